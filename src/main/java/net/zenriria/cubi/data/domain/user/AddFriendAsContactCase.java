/*
 * Carries one request to add a contact as a friend: the public constructor fixes the user's UUID
 * and name plus the contact's email, name and phone number, and buildUseCase hands them in that
 * order to the repository's addFriendAsContact.
 */
package net.zenriria.cubi.data.domain.user;

import io.reactivex.Single;

import net.zenriria.cubi.data.domain.core.usecase.SingleUseCase;
import net.zenriria.cubi.data.networking.group_friend.friend.model.responsebody.AddFriendFromContactResponse;

public class AddFriendAsContactCase extends SingleUseCase<AddFriendFromContactResponse> {

    private String userUUID;
    private String userName;
    private String email;
    private String name;
    private String phoneNumber;
    private IUserRepository repository;

    /**
     * Only this class can call it, so outside code must supply all six values.
     */
    private AddFriendAsContactCase() {}

    public AddFriendAsContactCase(String userUUID, String userName, String email, String name, String phoneNumber, IUserRepository repository) {
        this.userUUID = userUUID;
        this.userName = userName;
        this.email = email;
        this.name = name;
        this.phoneNumber = phoneNumber;
        this.repository = repository;
    }

    @Override
    public Single<AddFriendFromContactResponse> buildUseCase() {
        return repository.addFriendAsContact(userUUID, userName, email, name, phoneNumber);
    }
}

/*
 * Loads one user by the UUID given to the constructor, passing it to the repository's getCubiUser.
 */
package net.zenriria.cubi.data.domain.user;

import io.reactivex.Single;

import net.zenriria.cubi.data.domain.core.usecase.SingleUseCase;
import net.zenriria.cubi.data.networking.user.model.infor.User;

/**
 * Emits the networking model User from the infor package, not the domain User in the model
 * package.
 */
public class GetCubiUserCase extends SingleUseCase<User> {

    private String userUUID;

    private IUserRepository repository;

    public GetCubiUserCase(String userUUID, IUserRepository repository) {
        this.userUUID = userUUID;
        this.repository = repository;
    }

    @Override
    public Single<User> buildUseCase() {
        return repository.getCubiUser(userUUID);
    }
}

/*
 * Updates a user's profile through the repository. with stores the user UUID and packs the profile
 * fields into a UserRequestBody, and buildUseCase sends both to updateUser, which yields a
 * ResponseMessage.
 */
package net.zenriria.cubi.data.domain.user.profile

import io.reactivex.Single

import net.zenriria.cubi.data.domain.core.usecase.SingleUseCase
import net.zenriria.cubi.data.domain.user.IUserRepository
import net.zenriria.cubi.data.networking.user.model.error.ResponseMessage
import net.zenriria.cubi.data.networking.user.model.requestbody.UserRequestBody

class UpdateUserProfileCase(
    private val repository: IUserRepository
) : SingleUseCase<ResponseMessage>() {

    private lateinit var userUUID: String

    private lateinit var requestBody: UserRequestBody

    /**
     * Unlike GetCognitoIdentityCase.with, this returns Unit rather than the use case, so it cannot
     * be chained.
     */
    fun with(userUUID: String, description: String, email: String, name: String, userName: String) {
        this.userUUID = userUUID
        requestBody = UserRequestBody(description, email, name, userName)
    }

    override fun buildUseCase(): Single<ResponseMessage> = repository.updateUser(userUUID, requestBody)

}

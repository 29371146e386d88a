/*
 * Wraps the repository's Cognito identity lookup for one user as a use case with a single result.
 */
package net.zenriria.cubi.data.domain.user.aws

import io.reactivex.Single

import net.zenriria.cubi.data.domain.core.usecase.SingleUseCase
import net.zenriria.cubi.data.domain.user.IUserRepository
import net.zenriria.cubi.data.networking.user.model.responsebody.aws.CognitoIdentityResponse

class GetCognitoIdentityCase (
    private val repository: IUserRepository
) : SingleUseCase<CognitoIdentityResponse>() {

    /**
     * Only with sets this, so calling buildUseCase before with throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var userUUID: String

    /**
     * Returns this same instance through apply, so a call such as with(uuid) can be chained
     * straight into running the use case.
     */
    fun with(userUUID: String) = this.apply { this.userUUID = userUUID}


    override fun buildUseCase(): Single<CognitoIdentityResponse> = repository.getCognitoIdentity(userUUID)

}

/*
 * Use case that checks a confirmation code against a confirmation UUID through
 * repository.verifyForgotPassword. Both values come from setParams and are read when buildUseCase
 * runs.
 */
package net.zenriria.cubi.data.domain.user

import io.reactivex.Single

import net.zenriria.cubi.data.domain.core.usecase.SingleUseCase
import net.zenriria.cubi.data.networking.user.model.error.ResponseMessage

class VerifyChangePasswordCase(private val repository: IUserRepository) :
    SingleUseCase<ResponseMessage>() {
    private lateinit var confirmationUUID: String
    private lateinit var confirmationCode: String

    /**
     * Returns Unit rather than this, unlike the with methods of the other cases, so it cannot
     * start a chain.
     */
    fun setParams(confirmationUUID: String, confirmationCode: String) {
        this.apply {
            this.confirmationUUID = confirmationUUID
            this.confirmationCode = confirmationCode
        }
    }

    /**
     * Both fields are lateinit, so this throws if setParams was not called first.
     */
    override fun buildUseCase(): Single<ResponseMessage> =
        repository.verifyForgotPassword(
            confirmationUUID,
            confirmationCode
        )
}

/*
 * Use case that sets a new password for a confirmation UUID. with stores both strings and returns
 * the same instance for chaining, and buildUseCase passes them to repository.changePassword.
 */
package net.zenriria.cubi.data.domain.user

import io.reactivex.Single

import net.zenriria.cubi.data.domain.core.usecase.SingleUseCase
import net.zenriria.cubi.data.networking.user.model.error.ResponseMessage

class ChangePasswordCase(private val repository: IUserRepository) :
    SingleUseCase<ResponseMessage>() {
    private lateinit var confirmationUUID: String
    private lateinit var newPassword: String

    fun with(confirmationUUID: String, newPassword: String): ChangePasswordCase {
        this.apply {
            this.confirmationUUID = confirmationUUID
            this.newPassword = newPassword
        }
        return this
    }

    /**
     * Reads both lateinit fields, so it throws if with was skipped. The values persist after a
     * build.
     */
    override fun buildUseCase(): Single<ResponseMessage> =
        repository.changePassword(
            confirmationUUID,
            newPassword
        )
}

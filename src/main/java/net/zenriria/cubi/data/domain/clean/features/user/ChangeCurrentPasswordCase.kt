/*
 * Asks the user repository to replace the current password with a new one and emits the
 * ResponseMessage it returns. Both passwords are lateinit, so with() must run before buildUseCase.
 * Otherwise reading them throws UninitializedPropertyAccessException.
 */
package net.zenriria.cubi.data.domain.clean.features.user

import io.reactivex.Single

import net.zenriria.cubi.data.domain.core.usecase.SingleUseCase
import net.zenriria.cubi.data.domain.user.IUserRepository
import net.zenriria.cubi.data.networking.user.model.error.ResponseMessage

class ChangeCurrentPasswordCase(private val repository: IUserRepository): SingleUseCase<ResponseMessage>()
{
    private
    lateinit var currentPassword: String

    private
    lateinit var newPassword: String

    fun with(currentPassword: String, newPassword: String): ChangeCurrentPasswordCase
    {
        this.apply {
            this.currentPassword = currentPassword
            this.newPassword = newPassword
        }
        return this
    }

    override fun buildUseCase(): Single<ResponseMessage> =
        repository.changeCurrentPassword(currentPassword, newPassword)
}

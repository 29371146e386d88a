/*
 * Checks a password through the user repository and emits the ResponseMessage it returns. The
 * password is lateinit, so with() must be called first. Otherwise buildUseCase throws
 * UninitializedPropertyAccessException while reading it.
 */
package net.zenriria.cubi.data.domain.clean.features.user

import io.reactivex.Single

import net.zenriria.cubi.data.domain.core.usecase.SingleUseCase
import net.zenriria.cubi.data.domain.user.IUserRepository
import net.zenriria.cubi.data.networking.user.model.error.ResponseMessage

class VerifyPasswordCase(private val repository: IUserRepository): SingleUseCase<ResponseMessage>()
{
    private
    lateinit var oldPassword: String

    fun with(oldPassword: String): VerifyPasswordCase
    {
        this.apply {
            this.oldPassword = oldPassword
        }
        return this
    }

    override fun buildUseCase(): Single<ResponseMessage> =
            repository.verifyPassword(oldPassword)
}

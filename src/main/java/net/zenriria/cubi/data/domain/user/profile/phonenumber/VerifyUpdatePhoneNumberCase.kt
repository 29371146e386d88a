/*
 * Sends a stored confirmation code to the repository's phone-update verification call and returns
 * its response as a Single. setParams must run before buildUseCase.
 */
package net.zenriria.cubi.data.domain.user.profile.phonenumber

import io.reactivex.Single
import net.zenriria.cubi.data.domain.core.usecase.SingleUseCase
import net.zenriria.cubi.data.domain.user.IUserRepository
import net.zenriria.cubi.data.networking.user.model.responsebody.register.VerifyCodeResponse

class VerifyUpdatePhoneNumberCase(private val repository: IUserRepository) :
    SingleUseCase<VerifyCodeResponse>() {
    /**
     * This stays null until setParams runs, so a build before that forwards null.
     */
    private var confirmationCode: String? = null

    fun setParams(confirmationCode: String) {
        this.confirmationCode = confirmationCode
    }

    override fun buildUseCase(): Single<VerifyCodeResponse> =
        repository.verifyUpdatePhoneNumber(confirmationCode)
}

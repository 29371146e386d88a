/*
 * Confirms a phone-number update by handing a stored country code and number to the repository.
 * Call setParams before buildUseCase, which reads the fields only when it runs.
 */
package net.zenriria.cubi.data.domain.user.profile.phonenumber

import io.reactivex.Single
import net.zenriria.cubi.data.domain.core.usecase.SingleUseCase
import net.zenriria.cubi.data.domain.user.IUserRepository
import net.zenriria.cubi.data.networking.user.model.responsebody.ConfirmationUpdatePhoneResponse

class ConfirmationUpdatePhoneNumberCase(private val repository: IUserRepository) :
    SingleUseCase<ConfirmationUpdatePhoneResponse>() {
    /**
     * Both fields are null until setParams runs, and buildUseCase forwards whatever value is held,
     * null included.
     */
    private var isoAlpha2: String? = null
    private var phoneNumber: String? = null

    fun setParams(isoAlpha2: String, phoneNumber: String) {
        this.isoAlpha2 = isoAlpha2
        this.phoneNumber = phoneNumber
    }

    override fun buildUseCase(): Single<ConfirmationUpdatePhoneResponse> =
        repository.confirmationUpdatePhoneNumber(isoAlpha2, phoneNumber)
}

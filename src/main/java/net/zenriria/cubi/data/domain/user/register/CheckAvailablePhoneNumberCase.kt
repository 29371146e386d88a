/*
 * Asks the repository whether a phone number is available, wrapping the stored country code and
 * number into an AvailablePhoneNumberRequest each time buildUseCase runs. setParams supplies both
 * values.
 */
package net.zenriria.cubi.data.domain.user.register

import io.reactivex.Single
import net.zenriria.cubi.data.domain.core.usecase.SingleUseCase
import net.zenriria.cubi.data.domain.user.IUserRepository
import net.zenriria.cubi.data.networking.user.model.requestbody.AvailablePhoneNumberRequest
import net.zenriria.cubi.data.networking.user.model.responsebody.register.AvailablePhoneNumberResponse

class CheckAvailablePhoneNumberCase(private val repository: IUserRepository) : SingleUseCase<AvailablePhoneNumberResponse>() {
    /**
     * Both fields are lateinit, so reading either before setParams throws
     * UninitializedPropertyAccessException, and buildUseCase must not run first.
     */
    private lateinit var isoAlpha2: String
    private lateinit var phoneNumber: String

    fun setParams(isoAlpha2: String, phoneNumber: String) {
        this.isoAlpha2 = isoAlpha2
        this.phoneNumber = phoneNumber
    }

    override fun buildUseCase(): Single<AvailablePhoneNumberResponse> =
        repository.checkAvailablePhoneNumber(AvailablePhoneNumberRequest(isoAlpha2, phoneNumber))

}

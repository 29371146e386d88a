/*
 * Registration use case. with stores a user name, password, phone number and a terms flag, and
 * returns this. buildUseCase forwards all four, in that order, to repository.registerUser.
 */
package net.zenriria.cubi.data.domain.user

import io.reactivex.Single

import net.zenriria.cubi.data.domain.core.usecase.SingleUseCase
import net.zenriria.cubi.data.networking.user.model.error.ResponseMessage

class RegisterCase(private val repository: IUserRepository) :
    SingleUseCase<ResponseMessage>() {
    private lateinit var username: String
    private lateinit var password: String
    private lateinit var phoneNumber: String
    /**
     * The only field with a default, false. The three strings are lateinit, so reading them in
     * buildUseCase before with has run throws.
     */
    private var termsOfAgreement: Boolean = false

    fun with(
        username: String,
        password: String,
        phoneNumber: String,
        termsOfAgreement: Boolean
    ): RegisterCase {
        this.apply {
            this.username = username
            this.password = password
            this.phoneNumber = phoneNumber
            this.termsOfAgreement = termsOfAgreement
        }
        return this
    }

    /**
     * Argument order must match registerUser's parameters, since three of them are plain Strings.
     */
    override fun buildUseCase(): Single<ResponseMessage> =
        repository.registerUser(username, password, phoneNumber, termsOfAgreement)
}

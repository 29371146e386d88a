/*
 * Login use case. with stores the user name and password, and buildUseCase hands them to
 * repository.login and returns its Single.
 */
package net.zenriria.cubi.data.domain.user

import io.reactivex.Single

import net.zenriria.cubi.data.domain.core.usecase.SingleUseCase
import net.zenriria.cubi.data.networking.user.model.error.ResponseMessage

class LoginCase(private val repository: IUserRepository) :
    SingleUseCase<ResponseMessage>() {
    private lateinit var userName: String
    private lateinit var password: String

    fun with(userName: String, password: String): LoginCase {
        this.apply {
            this.userName = userName
            this.password = password
        }
        return this
    }

    /**
     * The fields stay set, so reusing the instance resends the last credentials unless with is
     * called again.
     */
    override fun buildUseCase(): Single<ResponseMessage> =
        repository.login(userName, password)
}

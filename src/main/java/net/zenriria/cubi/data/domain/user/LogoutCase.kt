/*
 * Logout use case with no inputs. Each buildUseCase call returns whatever Single repository.logout
 * gives for that call.
 */
package net.zenriria.cubi.data.domain.user

import io.reactivex.Single

import net.zenriria.cubi.data.domain.core.usecase.SingleUseCase
import net.zenriria.cubi.data.networking.user.model.responsebody.LogoutResponse

class LogoutCase(val repository: IUserRepository) : SingleUseCase<LogoutResponse>() {
    override fun buildUseCase(): Single<LogoutResponse> {
        return repository.logout()
    }
}

/*
 * Exposes the repository's fetch of user configurations as a use case with a single result that
 * needs no parameters. Each buildUseCase call hands back the repository's Single unchanged.
 */
package net.zenriria.cubi.data.domain.user.configurations

import io.reactivex.Single

import net.zenriria.cubi.data.domain.core.usecase.SingleUseCase
import net.zenriria.cubi.data.domain.user.IUserRepository
import net.zenriria.cubi.data.networking.user.model.configurations.UserConfigurations

class GetUserConfigsCase(
    private val repository: IUserRepository
) : SingleUseCase<UserConfigurations>() {

    override fun buildUseCase(): Single<UserConfigurations> = repository.getUserConfigs()

}

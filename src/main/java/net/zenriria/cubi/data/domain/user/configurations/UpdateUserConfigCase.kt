/*
 * Sends one user configuration change to the repository. setParams stores the setting type and the
 * value converted to a string, and buildUseCase passes both to updateUserConfig, which answers
 * with a UserConfigurations.
 */
package net.zenriria.cubi.data.domain.user.configurations

import io.reactivex.Single

import net.zenriria.cubi.data.domain.core.usecase.SingleUseCase
import net.zenriria.cubi.data.domain.user.IUserRepository
import net.zenriria.cubi.data.networking.user.model.configurations.UserConfigurations
import net.zenriria.cubi.data.networking.user.model.responsebody.configurations.UserConfigResponseType

class UpdateUserConfigCase(
    private val repository: IUserRepository
) : SingleUseCase<UserConfigurations>() {

    /**
     * Both fields stay null until setParams runs, and buildUseCase passes them to the repository
     * as they are.
     */
    private var type: UserConfigResponseType? = null

    private var value: String? = null

    fun setParams(type: UserConfigResponseType, value: Any) {
        this.type = type
        this.value = UserConfigurations.mapValueOf(type, value)
    }

    override fun buildUseCase(): Single<UserConfigurations> = repository.updateUserConfig(type, value)

}

/*
 * Tells the repository that the avatar has changed and returns its String reply. This use case
 * takes no parameters.
 */
package net.zenriria.cubi.data.domain.user.profile

import io.reactivex.Single

import net.zenriria.cubi.data.domain.core.usecase.SingleUseCase
import net.zenriria.cubi.data.domain.user.IUserRepository

class NotifyAvatarChangeCase(
    private val repository: IUserRepository
) : SingleUseCase<String>() {

    override fun buildUseCase(): Single<String> = repository.notifyAvatarChange()

}

/*
 * Fetches an avatar URL string from the repository as a use case with a single result and no
 * parameters.
 */
package net.zenriria.cubi.data.domain.user.profile

import io.reactivex.Single

import net.zenriria.cubi.data.domain.core.usecase.SingleUseCase
import net.zenriria.cubi.data.domain.user.IUserRepository

class GetAvatarUrlCase(
    private val repository: IUserRepository
) : SingleUseCase<String>() {

    override fun buildUseCase(): Single<String> = repository.getAvatarUrl()

}

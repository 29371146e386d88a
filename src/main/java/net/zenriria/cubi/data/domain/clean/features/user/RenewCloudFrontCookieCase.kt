/*
 * Requests fresh CloudFront cookies from the user repository. It takes no inputs and completes or
 * fails exactly as that Completable does.
 */
package net.zenriria.cubi.data.domain.clean.features.user

import io.reactivex.Completable

import net.zenriria.cubi.data.domain.clean.CompletableUseCase
import net.zenriria.cubi.data.domain.user.IUserRepository

class RenewCloudFrontCookieCase(private val repository: IUserRepository): CompletableUseCase()
{
    override fun buildUseCase(): Completable =
            repository.getCloudFrontCookies()
}

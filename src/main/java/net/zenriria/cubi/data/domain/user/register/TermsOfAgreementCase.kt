/*
 * Fetches the terms of agreement from the repository as a BaseBody. It takes no parameters, so
 * buildUseCase needs no setup call beforehand.
 */
package net.zenriria.cubi.data.domain.user.register

import io.reactivex.Single
import net.zenriria.cubi.data.domain.core.usecase.SingleUseCase
import net.zenriria.cubi.data.domain.user.IUserRepository
import net.zenriria.cubi.data.networking.user.model.BaseBody

class TermsOfAgreementCase(private val repository: IUserRepository) : SingleUseCase<BaseBody>() {
    override fun buildUseCase(): Single<BaseBody> =
        repository.getTermsOfAgreement()
}

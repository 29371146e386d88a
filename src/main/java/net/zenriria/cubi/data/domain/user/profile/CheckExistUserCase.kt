/*
 * Asks the repository whether a username already exists and returns the answer as a Single of
 * Boolean. setParams must store the username before buildUseCase runs.
 */
package net.zenriria.cubi.data.domain.user.profile

import io.reactivex.Single

import net.zenriria.cubi.data.domain.core.usecase.SingleUseCase
import net.zenriria.cubi.data.domain.user.IUserRepository

class CheckExistUserCase(
    private val repository: IUserRepository
) : SingleUseCase<Boolean>() {

    private lateinit var username: String

    fun setParams(username: String) {
        this.username = username
    }


    override fun buildUseCase(): Single<Boolean> = repository.checkExitsUser(username)

}

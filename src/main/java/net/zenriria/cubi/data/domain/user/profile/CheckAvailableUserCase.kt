/*
 * Asks the repository whether a username is available and returns its ResponseMessage. setParams
 * stores the username that buildUseCase then sends to checkAvailableUser.
 */
package net.zenriria.cubi.data.domain.user.profile

import io.reactivex.Single

import net.zenriria.cubi.data.domain.core.usecase.SingleUseCase
import net.zenriria.cubi.data.domain.user.IUserRepository
import net.zenriria.cubi.data.networking.user.model.error.ResponseMessage

class CheckAvailableUserCase(
    private val repository: IUserRepository
) : SingleUseCase<ResponseMessage>() {

    /**
     * Because this is lateinit, calling buildUseCase before setParams throws.
     */
    private lateinit var username: String

    fun setParams(username: String) {
        this.username = username
    }


    override fun buildUseCase(): Single<ResponseMessage> = repository.checkAvailableUser(username)

}

/*
 * Uploads an avatar file to a given URL through the repository and returns the raw OkHttp
 * ResponseBody. setParams must set both the URL and the file before buildUseCase runs.
 */
package net.zenriria.cubi.data.domain.user.profile

import io.reactivex.Single

import java.io.File

import net.zenriria.cubi.data.domain.core.usecase.SingleUseCase
import net.zenriria.cubi.data.domain.user.IUserRepository

import okhttp3.ResponseBody

class PutAvatarToUrlCase(
    private val repository: IUserRepository
) : SingleUseCase<ResponseBody>() {

    private lateinit var url: String

    private lateinit var file: File

    fun setParams(url: String, file: File) {
        this.file = file
        this.url = url
    }

    override fun buildUseCase():Single<ResponseBody> = repository.putAvatarToServer(url, file)

}

/*
 * Exposes the last recorded video path from the video controller repository as a single-value use
 * case, built by delegating straight to getLastVideoPath.
 */
package net.zenriria.cubi.data.domain.clean.features.video

import io.reactivex.Single

import net.zenriria.cubi.data.domain.clean.SingleUseCase
import net.zenriria.cubi.data.domain.video.controller.IVideoControllerRepository

class GetLastVideoPathCase(private val repository: IVideoControllerRepository)
    : SingleUseCase<String>() {
    override fun buildUseCase(): Single<String> = repository.getLastVideoPath()
}

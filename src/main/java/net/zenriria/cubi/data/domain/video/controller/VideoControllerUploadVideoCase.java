/*
 * Uploads a video body to a caller-given URL. setParams stores both, and buildUseCase calls
 * uploadVideoFile, which emits the raw response body.
 */
package net.zenriria.cubi.data.domain.video.controller;

import io.reactivex.Single;

import net.zenriria.cubi.data.domain.core.usecase.SingleUseCase;

import okhttp3.RequestBody;
import okhttp3.ResponseBody;

public class VideoControllerUploadVideoCase extends SingleUseCase<ResponseBody> {
    private String url;
    private RequestBody video;

    private IVideoControllerRepository repository;

    /**
     * The destination is the full URL, so no video UUID is involved.
     */
    public void setParams(String url, RequestBody video) {
        this.url = url;
        this.video = video;
    }

    public VideoControllerUploadVideoCase(IVideoControllerRepository repository) {
        this.repository = repository;
    }

    @Override
    public Single<ResponseBody> buildUseCase() {
        return repository.uploadVideoFile(url, video);
    }
}

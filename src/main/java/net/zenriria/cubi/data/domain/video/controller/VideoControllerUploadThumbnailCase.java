/*
 * Uploads a thumbnail body to a caller-given URL. setParams stores both, and buildUseCase calls
 * uploadVideoThumbnailFile, which emits the raw ResponseBody.
 */
package net.zenriria.cubi.data.domain.video.controller;

import io.reactivex.Single;

import net.zenriria.cubi.data.domain.core.usecase.SingleUseCase;

import okhttp3.RequestBody;
import okhttp3.ResponseBody;

public class VideoControllerUploadThumbnailCase extends SingleUseCase<ResponseBody> {
    private String url;
    private RequestBody thumbnail;

    private IVideoControllerRepository repository;

    /**
     * The URL is the full destination, so no video UUID is needed here.
     */
    public void setParams(String url, RequestBody thumbnail) {
        this.url = url;
        this.thumbnail = thumbnail;

    }

    public VideoControllerUploadThumbnailCase(IVideoControllerRepository repository) {
        this.repository = repository;
    }

    @Override
    public Single<ResponseBody> buildUseCase() {
        return repository.uploadVideoThumbnailFile(url, thumbnail);
    }
}

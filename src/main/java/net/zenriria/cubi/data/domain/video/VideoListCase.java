/*
 * Turns a stored video-list query into one repository call. A caller stores the bounding box,
 * paging, filters and sort through setParams, may set a next-page token, and then calls
 * buildUseCase, which passes every stored value to getVideoList. Nothing resets the fields between
 * builds, so the same object can be built again for a following page with only the token changed.
 */
package net.zenriria.cubi.data.domain.video;

import io.reactivex.Single;

import java.util.ArrayList;

import net.zenriria.cubi.data.domain.core.usecase.SingleUseCase;
import net.zenriria.cubi.data.networking.user.model.responsebody.VideoResponse;

public class VideoListCase extends SingleUseCase<VideoResponse> {
    private Double bottom, top, left, right;
    private int zoomLevel;
    private String[] modes;
    private String[] shareTypes;
    private String[] groupUUIDs;
    private String[] labels;
    private String geoHash;
    private Integer page;
    private Integer size;
    /**
     * Both start as null, so a build made before any setter passes null for the token and the
     * sort.
     */
    private String nextPage = null;
    private String sorting = null;

    private IVideoRepository repository;

    public VideoListCase(IVideoRepository repository) {
        this.repository = repository;
    }

    public void setParams(Double bottom, Double top, Double left, Double right,
                          Integer page, Integer size, int zoomLevel, String geoHash,
                          String[] modes, String[] shareTypes,
                          String[] groupUUIDs, ArrayList<String> labelList, String sorting) {
        this.bottom = bottom;
        this.top    = top;
        this.left = left;
        this.right = right;
        this.modes = modes;
        this.shareTypes = shareTypes;
        this.groupUUIDs = groupUUIDs;
        this.zoomLevel = zoomLevel;
        this.geoHash = geoHash;

        this.page = page;
        this.size = size;
        // A null list leaves labels as it was, which is null on a new object or the array from an
        // earlier setParams call. Otherwise the list is copied into a new array of the same size.
        if (labelList != null) {
            this.labels = labelList.toArray(new String[labelList.size()]);
        }
        this.sorting = sorting;
    }

    /**
     * Changes only the token. The box and filters from the last setParams call are reused on the
     * next build.
     */
    public void setNextPage(String nextPage) {
        this.nextPage = nextPage;
    }

    @Override
    public Single<VideoResponse> buildUseCase() {
        // groupUUIDs goes into the repository's share parameter.
        return repository.getVideoList(bottom, top, left, right,
                page, size, zoomLevel, geoHash, modes, shareTypes, groupUUIDs, labels, nextPage, sorting);
    }
}

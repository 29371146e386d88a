/*
 * Turns a stored map query into one getVideoMap call. setParams stores a bounding box, a zoom
 * level and the filters, and buildUseCase forwards them. Group UUIDs and labels arrive as lists
 * and are copied into arrays, and there is no paging or sorting.
 */
package net.zenriria.cubi.data.domain.video;

import io.reactivex.Single;

import java.util.ArrayList;

import net.zenriria.cubi.data.domain.core.usecase.SingleUseCase;
import net.zenriria.cubi.data.networking.user.model.responsebody.VideoResponse;

public class VideoMapCase extends SingleUseCase<VideoResponse>  {
    private IVideoRepository repository;
    private Double bottom, top, left, right;
    private int zoomLevel;
    private String[] modes;
    private String[] shareTypes;
    private String[] groupUUIDs;
    private String[] labels;

    public void setParams(Double bottom, Double top, Double left, Double right, int zoomLevel,
                          String[] modes, String[] shareTypes, ArrayList<String> groupUUIDList, ArrayList<String> labelList) {
        this.bottom = bottom;
        this.top    = top;
        this.left = left;
        this.right = right;
        this.modes = modes;
        this.shareTypes = shareTypes;
        // When either list is null, that array keeps its previous value, which is null on a new
        // object. A filter set by an earlier call therefore carries over when null is passed
        // later.
        if (groupUUIDList != null) {
            this.groupUUIDs = groupUUIDList.toArray(new String[groupUUIDList.size()]);
        }
        this.zoomLevel = zoomLevel;
        if (labelList != null) {
            this.labels = labelList.toArray(new String[labelList.size()]);
        }
    }

    public VideoMapCase(IVideoRepository repository) {
        this.repository = repository;
    }

    @Override
    public Single<VideoResponse> buildUseCase() {
        // groupUUIDs fills the repository's share position.
        return repository.getVideoMap(bottom, top, left, right, zoomLevel, modes, shareTypes, groupUUIDs, labels);
    }
}

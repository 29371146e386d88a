package net.zenriria.cubi.data.database.model;

import androidx.room.Entity;
import androidx.room.PrimaryKey;

/**
 * Links a recorded video file to the score file the camera engine wrote for it (video_event_score
 * table).
 */
@Entity(tableName = "video_event_score")
public class VideoEventScore {
    /**
     * An id of 0 at insert time lets SQLite assign the key.
     */
    @PrimaryKey(autoGenerate = true)
    private long id;
    /**
     * Both paths are stored as plain strings, and the row does not check whether either file
     * exists.
     */
    private String videoPath;
    private String scorePath;
    /**
     * This defaults to the time the object is built, in epoch milliseconds. When Room loads a row
     * it sets the stored value through setTimeCreate, so a loaded row keeps its original time.
     */
    private long timeCreate = System.currentTimeMillis();
    private String other1;
    private String other2;
    private String other3;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getVideoPath() {
        return videoPath;
    }

    public void setVideoPath(String videoPath) {
        this.videoPath = videoPath;
    }

    public String getScorePath() {
        return scorePath;
    }

    public void setScorePath(String scorePath) {
        this.scorePath = scorePath;
    }

    public long getTimeCreate() {
        return timeCreate;
    }

    public void setTimeCreate(long timeCreate) {
        this.timeCreate = timeCreate;
    }

    public String getOther1() {
        return other1;
    }

    public void setOther1(String other1) {
        this.other1 = other1;
    }

    public String getOther2() {
        return other2;
    }

    public void setOther2(String other2) {
        this.other2 = other2;
    }

    public String getOther3() {
        return other3;
    }

    public void setOther3(String other3) {
        this.other3 = other3;
    }
}

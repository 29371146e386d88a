package net.zenriria.cubi.data.database.model;

import androidx.room.Entity;
import androidx.room.PrimaryKey;

/**
 * One GPS fix of the route tracking, kept in the gps table until it is sent.
 */
@Entity(tableName = "gps")
public class Gps {
    /**
     * With autoGenerate, an id of 0 at insert time tells Room to let SQLite assign the next rowid.
     * Set an id only to update or delete a row that is already stored.
     */
    @PrimaryKey(autoGenerate = true)
    private long id;
    private Double latitude;
    private Double longitude;
    private Double altitude;
    private Double course;
    private Double speed;
    /**
     * This is the horizontal dilution of precision reported with the reading; a lower value means
     * a tighter position.
     */
    private Double hdop;
    private Long fixAge;
    private Long time;
    /**
     * Because this is primitive it is never NULL in the table, and a reading whose type was never
     * set stores 0.
     */
    private int type;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public Double getLatitude() {
        return latitude;
    }

    public void setLatitude(Double latitude) {
        this.latitude = latitude;
    }

    public Double getLongitude() {
        return longitude;
    }

    public void setLongitude(Double longitude) {
        this.longitude = longitude;
    }

    public Double getAltitude() {
        return altitude;
    }

    public void setAltitude(Double altitude) {
        this.altitude = altitude;
    }

    public Double getCourse() {
        return course;
    }

    public void setCourse(Double course) {
        this.course = course;
    }

    public Double getSpeed() {
        return speed;
    }

    public void setSpeed(Double speed) {
        this.speed = speed;
    }

    public Double getHdop() {
        return hdop;
    }

    public void setHdop(Double hdop) {
        this.hdop = hdop;
    }

    public Long getFixAge() {
        return fixAge;
    }

    public void setFixAge(Long fixAge) {
        this.fixAge = fixAge;
    }

    public Long getTime() {
        return time;
    }

    public void setTime(Long time) {
        this.time = time;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }
}

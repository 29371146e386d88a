/*
 * A Room entity for one event row. eventUUID is the primary key, and the other fields map to
 * nullable columns with the same names. It starts as the empty string so that a newly built object
 * already satisfies the non-null key. Inserting a second row with the same UUID conflicts on that
 * key, and the DAO's conflict strategy decides whether the new row replaces the old one or is
 * rejected.
 */
package net.zenriria.cubi.data.database.model;

import androidx.annotation.NonNull;
import androidx.room.Entity;
import androidx.room.PrimaryKey;

/**
 * An event of the recorder's list, kept in the event_store table so the list can be shown offline.
 */
@Entity(tableName = "event_store")
public class EventStore {
    @PrimaryKey
    @NonNull
    private String eventUUID = "";
    private String title;
    /**
     * The times are boxed Longs, so an unset time is stored as SQL NULL rather than 0.
     */
    private Long startedAt;
    private Long expiredAt;
    private Long createdAt;
    private String groupUUID;
    /**
     * The group and user details are kept in the same row rather than in linked tables, so a
     * single row holds everything shown for the event.
     */
    private String groupName;
    private String userUUID;
    private String username;
    private String profileImageUrl;

    public String getEventUUID() {
        return eventUUID;
    }

    public void setEventUUID(String eventUUID) {
        this.eventUUID = eventUUID;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public Long getStartedAt() {
        return startedAt;
    }

    public void setStartedAt(Long startedAt) {
        this.startedAt = startedAt;
    }

    public Long getExpiredAt() {
        return expiredAt;
    }

    public void setExpiredAt(Long expiredAt) {
        this.expiredAt = expiredAt;
    }

    public Long getCreatedAt() {
        return createdAt;
    }

    public void setCreatedAt(Long createdAt) {
        this.createdAt = createdAt;
    }

    public String getGroupUUID() {
        return groupUUID;
    }

    public void setGroupUUID(String groupUUID) {
        this.groupUUID = groupUUID;
    }

    public String getGroupName() {
        return groupName;
    }

    public void setGroupName(String groupName) {
        this.groupName = groupName;
    }

    public String getUserUUID() {
        return userUUID;
    }

    public void setUserUUID(String userUUID) {
        this.userUUID = userUUID;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getProfileImageUrl() {
        return profileImageUrl;
    }

    public void setProfileImageUrl(String profileImageUrl) {
        this.profileImageUrl = profileImageUrl;
    }
}

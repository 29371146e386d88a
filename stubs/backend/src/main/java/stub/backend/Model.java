// Stand-in for the app's backend: the records it keeps in memory and the lookups over them.
package stub.backend;

import com.google.gson.JsonArray;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

final class Model {
    final Map<String, User> users = new LinkedHashMap<>();
    final Map<String, Confirmation> confirmations = new LinkedHashMap<>();
    /** Every code sent, oldest first (read by Backend.lastCode). */
    final List<Code> codes = new ArrayList<>();
    /** "followerUUID followeeUUID" pairs. */
    final Set<String> follows = new LinkedHashSet<>();
    final Map<String, Friend> friends = new LinkedHashMap<>();
    final Map<String, Group> groups = new LinkedHashMap<>();
    final Map<String, Video> videos = new LinkedHashMap<>();
    final Map<String, Share> shares = new LinkedHashMap<>();
    final Map<String, Comment> comments = new LinkedHashMap<>();
    final Map<String, Event> events = new LinkedHashMap<>();
    final Map<String, Movie> movies = new LinkedHashMap<>();
    final Map<String, Song> songs = new LinkedHashMap<>();
    /** S3 objects by "bucket/key". */
    final Map<String, S3Object> objects = new LinkedHashMap<>();
    final Map<String, Upload> uploads = new LinkedHashMap<>();
    /** Cognito developer tokens handed out by cognito-identity. */
    final Map<String, CognitoLogin> cognitoLogins = new LinkedHashMap<>();
    /** Social-login provider -> user created on its first use. */
    final Map<String, String> socialUsers = new LinkedHashMap<>();

    static final class User {
        final String uuid = Backend.id();
        String username;
        String salt;
        String passwordHash;
        String iso;
        String phone;
        String email;
        String name;
        String description;
        String avatarKey;
        String pendingAvatarKey;
        String pendingIso;
        String pendingPhone;
        String pendingCode;
        String identityId;
        boolean terms;
        long createdAt = System.currentTimeMillis();
        long updatedAt = createdAt;
        final Map<String, String> configs = new LinkedHashMap<>();
        final Map<String, String> devices = new LinkedHashMap<>();
        final JsonArray route = new JsonArray();

        User() {
            configs.put("IS_AUTO_UPLOAD_WIFI", "ON");
            configs.put("IS_UPLOAD_OVER_LTE", "ON");
            configs.put("IS_VIDEO_STABILIZATION", "OFF");
            configs.put("IS_AUTO_SAVE_LIBRARY", "OFF");
            configs.put("DISTANCE_UNIT", "KM");
        }

        void setPassword(String password, String salt) {
            this.salt = salt;
            this.passwordHash = hash(password);
        }

        boolean checkPassword(String password) {
            return password != null && hash(password).equals(passwordHash);
        }

        private String hash(String password) {
            return Backend.hex(Backend.digest("SHA-256", (salt + ":" + password).getBytes(StandardCharsets.UTF_8)));
        }
    }

    static final class Confirmation {
        final String uuid = Backend.id();
        boolean byEmail;
        String iso;
        String phone;
        String email;
        String code;
        boolean verified;
        boolean used;
    }

    static final class Code {
        final String phone;
        final String dial;
        final String email;
        final String code;

        Code(String phone, String dial, String email, String code) {
            this.phone = phone;
            this.dial = dial;
            this.email = email;
            this.code = code;
        }
    }

    /** A friend record of one owner: a contact (phone) or a user added by name. */
    static final class Friend {
        final String uuid = Backend.id();
        String owner;
        String name;
        String iso;
        String phone;
        String email;
        String userUUID;
        boolean favorite;
        long createdAt = System.currentTimeMillis();
        long updatedAt = createdAt;
    }

    static final class Group {
        final String uuid = Backend.id();
        String name;
        String creator;
        long createdAt = System.currentTimeMillis();
        long updatedAt = createdAt;
        final List<Member> members = new ArrayList<>();
        final Set<String> favorites = new HashSet<>();
    }

    static final class Member {
        final String uuid = Backend.id();
        final String userUUID;

        Member(String userUUID) {
            this.userUUID = userUUID;
        }
    }

    static final class Video {
        String uuid = Backend.id();
        String owner;
        String title;
        String description;
        String mode;
        String status;
        String regionId;
        String eventUUID;
        long createdAt = System.currentTimeMillis();
        long updatedAt = createdAt;
        Long recordingStartedAt;
        Double duration;
        Long bytes;
        Double distance;
        String location;
        Double lat;
        Double lng;
        JsonArray gps = new JsonArray();
        final Set<String> labels = new LinkedHashSet<>();
        String cameraOrientation;
        String thumbBucket;
        String thumbKey;
        String miniKey;
        String videoBucket;
        String videoKey;
        boolean live;
        boolean onAir;
        int watching;
    }

    static final class Share {
        final String uuid = Backend.id();
        String videoUUID;
        String owner;
        String type;
        String groupUUID;
        String targetUserUUID;
        String eventUUID;
        long createdAt = System.currentTimeMillis();
        /** user -> time of the like. */
        final Map<String, Long> likes = new LinkedHashMap<>();
        long views;
        final Set<String> reports = new HashSet<>();
    }

    static final class Comment {
        final String uuid = Backend.id();
        String shareUUID;
        String parentUUID;
        String userUUID;
        String text;
        long createdAt = System.currentTimeMillis();
        long updatedAt = createdAt;
        boolean deleted;
        final Set<String> likes = new LinkedHashSet<>();
        final Set<String> reports = new HashSet<>();
    }

    static final class Event {
        final String uuid = Backend.id();
        String groupUUID;
        String userUUID;
        String title;
        long startedAt;
        long expiredAt;
        long createdAt = System.currentTimeMillis();
        long updatedAt = createdAt;
    }

    static final class Movie {
        final String uuid = Backend.id();
        String eventUUID;
        String mp3UUID;
        String userUUID;
        String status;
        long readyAt;
    }

    static final class Song {
        final String uuid = Backend.id();
        String name;
        float duration;
        String key;
    }

    static final class S3Object {
        final byte[] data;
        final String type;
        final String etag;
        final long modified = System.currentTimeMillis();

        S3Object(byte[] data, String type) {
            this.data = data;
            this.type = type;
            this.etag = Backend.hex(Backend.digest("MD5", data));
        }
    }

    static final class Upload {
        final String id = Backend.id();
        String bucket;
        String key;
        String type;
        final TreeMap<Integer, byte[]> parts = new TreeMap<>();
    }

    static final class CognitoLogin {
        String identityId;
        String userUUID;
        long expireAt;
    }

    // ---------------------------------------------------------------- lookups

    User userByName(String username) {
        if (username == null) return null;
        for (User u : users.values()) if (u.username != null && u.username.equalsIgnoreCase(username.trim())) return u;
        return null;
    }

    User userByEmail(String email) {
        if (email == null || email.trim().isEmpty()) return null;
        for (User u : users.values()) if (u.email != null && u.email.equalsIgnoreCase(email.trim())) return u;
        return null;
    }

    User userByPhone(String iso, String phone) {
        if (phone == null) return null;
        for (User u : users.values()) if (phone.equals(u.phone) && iso != null && iso.equalsIgnoreCase(u.iso)) return u;
        return null;
    }

    boolean follows(User follower, String followee) {
        return follower != null && follows.contains(follower.uuid + " " + followee);
    }

    int countFollowers(String uuid) {
        int n = 0;
        for (String f : follows) if (f.endsWith(" " + uuid)) n++;
        return n;
    }

    int countFollowings(String uuid) {
        int n = 0;
        for (String f : follows) if (f.startsWith(uuid + " ")) n++;
        return n;
    }

    /** The user a friend record stands for: linked by name, or a user who has the contact's phone. */
    User linked(Friend f) {
        if (f.userUUID != null && users.containsKey(f.userUUID)) return users.get(f.userUUID);
        return userByPhone(f.iso, f.phone);
    }

    /** The owner's friend record that stands for the given user, or null. */
    Friend friendOf(String owner, String userUUID) {
        for (Friend f : friends.values()) {
            if (!f.owner.equals(owner)) continue;
            User u = linked(f);
            if (u != null && u.uuid.equals(userUUID)) return f;
        }
        return null;
    }

    boolean isMember(Group g, String userUUID) {
        for (Member m : g.members) if (m.userUUID.equals(userUUID)) return true;
        return false;
    }

    int groupCount(String userUUID) {
        int n = 0;
        for (Group g : groups.values()) if (isMember(g, userUUID)) n++;
        return n;
    }

    /** Whether the viewer (null = guest) may see this share. */
    boolean canSee(Share s, User viewer) {
        if ("PUBLIC".equals(s.type)) return true;
        if (viewer == null) return false;
        if (s.owner.equals(viewer.uuid)) return true;
        if ("GROUP".equals(s.type)) {
            Group g = groups.get(s.groupUUID);
            return g != null && isMember(g, viewer.uuid);
        }
        return viewer.uuid.equals(s.targetUserUUID);
    }

    /** A video that can be listed: uploaded, made, or live. */
    static boolean ready(Video v) {
        return v.live || "UPLOADING_DONE".equals(v.status) || "DONE".equals(v.status);
    }

    /** A comment that counts: not deleted, and its parent (if any) not deleted. */
    boolean visible(Comment c) {
        if (c.deleted) return false;
        Comment p = c.parentUUID == null ? null : comments.get(c.parentUUID);
        return p == null || !p.deleted;
    }

    int commentCount(String shareUUID) {
        int n = 0;
        for (Comment c : comments.values()) if (c.shareUUID.equals(shareUUID) && visible(c)) n++;
        return n;
    }

    int childCount(Comment parent) {
        int n = 0;
        for (Comment c : comments.values()) if (parent.uuid.equals(c.parentUUID) && visible(c)) n++;
        return n;
    }

    /** The newest share of a video, or null when it was never shared. */
    Share latestShare(Video v) {
        Share last = null;
        for (Share s : shares.values()) if (s.videoUUID.equals(v.uuid)) last = s;
        return last;
    }

    void deleteShare(Share s) {
        shares.remove(s.uuid);
        comments.values().removeIf(c -> c.shareUUID.equals(s.uuid));
    }

    void deleteVideo(Video v) {
        for (Share s : new ArrayList<>(shares.values())) if (s.videoUUID.equals(v.uuid)) deleteShare(s);
        videos.remove(v.uuid);
    }
}

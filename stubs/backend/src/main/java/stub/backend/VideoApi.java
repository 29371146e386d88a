// Stand-in for the app's backend: videos (upload records, shares, likes, views, reports, feeds, my lists) and comments.
package stub.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;
import java.util.Objects;
import java.util.Set;

import static stub.backend.Backend.Auth.NONE;
import static stub.backend.Backend.Auth.OPTIONAL;
import static stub.backend.Backend.Auth.REQUIRED;
import static stub.backend.Backend.arr;
import static stub.backend.Backend.fail;
import static stub.backend.Backend.obj;
import static stub.backend.Backend.objectUrl;
import static stub.backend.Backend.ok;
import static stub.backend.Backend.str;
import static stub.backend.Backend.text;

final class VideoApi {
    static final String V = "/api/v1.1/video-service";
    static final String V2 = "/api/v1.2/video-service";
    private static final String C = V + "/videos/shares/{share}/comments";
    private static final Set<String> ORIENTATIONS = Set.of("PORTRAIT", "LANDSCAPE_LEFT", "LANDSCAPE_RIGHT", "NO_DATA");

    private final Backend b;
    private final Model db;

    VideoApi(Backend b) {
        this.b = b;
        this.db = b.db;
    }

    void register() {
        b.route("POST", V + "/videos", REQUIRED, this::createVideo);
        b.route("GET", V + "/videos/last-video", REQUIRED, this::lastVideo);
        b.route("POST", V + "/videos/{video}/segments", REQUIRED, this::createSegment);
        b.route("PUT", V + "/videos/{video}", REQUIRED, this::updateVideo);
        b.route("DELETE", V + "/videos/{video}", REQUIRED, this::deleteVideo);
        b.route("GET", V + "/videos/{video}/sensors/GPS", OPTIONAL, this::gps);
        b.route("POST", V + "/videos/{video}/shares", REQUIRED, this::share);
        b.route("DELETE", V + "/videos/{video}/shares/{share}", REQUIRED, this::stopShare);
        b.route("POST", V + "/videos/{video}/shares/{share}/likes", REQUIRED, r -> like(r, true));
        b.route("DELETE", V + "/videos/{video}/shares/{share}/likes", REQUIRED, r -> like(r, false));
        b.route("POST", V + "/videos/{video}/shares/{share}/views", OPTIONAL, this::view);
        b.route("POST", V + "/videos/{video}/shares/{share}/reports", REQUIRED, this::report);
        b.route("GET", V2 + "/list-view-videos", REQUIRED, this::listView);
        b.route("GET", V2 + "/public/list-view-videos", NONE, this::listView);
        b.route("GET", V2 + "/map-view-videos", REQUIRED, this::mapView);
        b.route("GET", V2 + "/public/map-view-videos", NONE, this::mapView);
        b.route("GET", V2 + "/self-videos", REQUIRED, this::selfVideos);

        b.route("POST", C, REQUIRED, this::addComment);
        b.route("GET", C, OPTIONAL, r -> comments(r, null));
        b.route("GET", C + "/total-count", OPTIONAL, this::commentCount);
        b.route("GET", C + "/{comment}/children", OPTIONAL, r -> comments(r, comment(r)));
        b.route("POST", C + "/{comment}/likes", REQUIRED, r -> likeComment(r, true));
        b.route("DELETE", C + "/{comment}/likes", REQUIRED, r -> likeComment(r, false));
        b.route("DELETE", C + "/{comment}", REQUIRED, r -> deleteComment(r, true));
        b.route("PUT", C + "/{comment}/delete/undo", REQUIRED, r -> deleteComment(r, false));
        b.route("POST", C + "/{comment}/reports", REQUIRED, this::reportComment);
    }

    // ---------------------------------------------------------------- shared item shape

    /** One feed/list item (keys of VideoListResponse items, AllVideoResponse items and group timeline items). */
    static JsonObject item(Model db, Backend.Req r, Model.Video v, Model.Share s, String type) {
        Model.User o = db.users.get(v.owner);
        Model.Group g = s == null || s.groupUUID == null ? null : db.groups.get(s.groupUUID);
        String file = objectUrl(r, v.videoBucket, v.videoKey);
        return obj("videoUUID", v.uuid, "videoShareUUID", s == null ? null : s.uuid, "userUUID", v.owner,
                "username", o == null ? null : o.username, "profileImageUrl", o == null ? "" : UserApi.avatar(r, o),
                "title", v.title, "description", v.description, "mode", v.mode, "type", type,
                "groupUUID", s == null ? null : s.groupUUID, "groupMemberCount", g == null ? 0 : g.members.size(),
                "eventUUID", v.eventUUID, "lat", v.lat, "lng", v.lng, "location", v.location, "distance", v.distance,
                "duration", v.duration == null ? 0.0 : v.duration, "bytes", v.bytes == null ? 0 : v.bytes,
                "onAir", v.onAir, "makingVideo", false, "cameraOrientation", v.cameraOrientation,
                "countOfViews", s == null ? 0 : s.views, "countOfLikes", s == null ? 0 : s.likes.size(),
                "countOfComments", s == null ? 0 : db.commentCount(s.uuid),
                "like", r.me != null && s != null && s.likes.containsKey(r.me.uuid), "follow", db.follows(r.me, v.owner),
                "createdAt", s == null ? v.createdAt : s.createdAt,
                "recordingStartedAt", v.recordingStartedAt == null ? v.createdAt : v.recordingStartedAt,
                "thumbnailS3PresignedURL", objectUrl(r, v.thumbBucket, v.thumbKey),
                "thumbnailMiniS3PresignedURL", objectUrl(r, v.thumbBucket, v.miniKey),
                "videoFileS3PresignedURL", file, "videoFileOriginDownloadURL", file);
    }

    /** An item with what sorting needs. */
    private static final class Row {
        final JsonObject json;
        final long time;
        final int likes;
        final long views;
        Model.Video video;

        Row(JsonObject json, long time, Model.Share s) {
            this.json = json;
            this.time = time;
            this.likes = s == null ? 0 : s.likes.size();
            this.views = s == null ? 0 : s.views;
        }
    }

    private static JsonObject page(List<Row> rows, int page, int size, String itemsKey, String nextLink) {
        List<JsonElement> items = new ArrayList<>();
        for (int i = page * size; i < rows.size() && i < (page + 1) * size; i++) items.add(rows.get(i).json);
        JsonArray links = new JsonArray();
        if ((page + 1) * size < rows.size()) links.add(obj("rel", "next", "link", nextLink));
        return obj(itemsKey, arr(items), "links", links);
    }

    private Model.Video video(Backend.Req r) {
        Model.Video v = db.videos.get(r.p(0));
        if (v == null) throw fail(404, "No such video");
        return v;
    }

    private Model.Video myVideo(Backend.Req r) {
        Model.Video v = video(r);
        if (!v.owner.equals(r.me.uuid)) throw fail(403, "Not your video");
        return v;
    }

    /** The share of the path, under the video of the path, that the caller may see. */
    private Model.Share share(Backend.Req r, int index) {
        Model.Share s = db.shares.get(r.p(index));
        if (s == null || !db.canSee(s, r.me) || (index == 1 && !s.videoUUID.equals(r.p(0)))) throw fail(404, "No such shared video");
        return s;
    }

    // ---------------------------------------------------------------- upload records

    private Backend.Res createVideo(Backend.Req r) {
        JsonObject body = r.json();
        Model.Video v = new Model.Video();
        v.owner = r.me.uuid;
        v.title = str(body, "title");
        v.description = str(body, "description");
        v.mode = text(body, "mode") == null ? "DAILY" : text(body, "mode").toUpperCase(Locale.ROOT);
        v.regionId = text(body, "regionId") == null ? AwsApi.REGION : text(body, "regionId");
        v.status = "CREATED";
        String eventUUID = text(body, "eventUUID");
        if (eventUUID != null) {
            Model.Event e = db.events.get(eventUUID);
            Model.Group g = e == null ? null : db.groups.get(e.groupUUID);
            if (g == null || !db.isMember(g, r.me.uuid)) throw fail(404, "No such event");
            v.eventUUID = eventUUID;
        }
        v.thumbBucket = AwsApi.THUMBNAILS;
        v.thumbKey = "thumbnails/" + v.uuid + ".jpeg";
        v.miniKey = "thumbnails/" + v.uuid + "_mini.jpeg";
        db.videos.put(v.uuid, v);
        String thumb = objectUrl(r, v.thumbBucket, v.thumbKey), mini = objectUrl(r, v.thumbBucket, v.miniKey);
        return Backend.created(obj("createVideoResponse", obj("videoUUID", v.uuid, "thumbnailS3PresignedURL", thumb,
                "thumbnailMiniS3PresignedURL", mini, "putThumbnailS3PresignedURL", thumb, "putThumbnailMiniS3PresignedURL", mini,
                "thumbnailRegionId", v.regionId, "thumbnailBucketName", v.thumbBucket, "thumbnailS3ObjectKey", v.thumbKey,
                "thumbnailMiniS3ObjectKey", v.miniKey, "status", v.status)));
    }

    private Backend.Res createSegment(Backend.Req r) {
        Model.Video v = myVideo(r);
        JsonObject body = r.json();
        int no = body.has("videoSegmentNo") ? body.get("videoSegmentNo").getAsInt() : 1;
        String ext = text(body, "fileExtension") == null ? "mp4" : text(body, "fileExtension");
        v.videoBucket = AwsApi.VIDEOS;
        v.videoKey = "videos/" + v.uuid + "/" + no + "." + ext;
        String region = text(body, "regionId") == null ? v.regionId : text(body, "regionId");
        return Backend.created(obj("createVideoSegmentResponse", obj("bucketName", v.videoBucket, "s3ObjectKey", v.videoKey,
                "s3PresignedURL", objectUrl(r, v.videoBucket, v.videoKey), "regionId", region, "videoSegmentNo", no,
                "fileExtension", ext, "mimeType", str(body, "mimeType"))));
    }

    /** The video document after upload: status, metadata, GPS track (kept for sensors/GPS), detected labels. */
    private Backend.Res updateVideo(Backend.Req r) {
        Model.Video v = myVideo(r);
        JsonObject body = r.json();
        if (text(body, "status") != null) v.status = text(body, "status");
        if (text(body, "mode") != null) v.mode = text(body, "mode").toUpperCase(Locale.ROOT);
        if (body.has("title")) v.title = str(body, "title");
        if (body.has("description")) v.description = str(body, "description");
        if (body.has("location")) v.location = str(body, "location");
        if (Backend.dbl(body, "distance") != null) v.distance = Backend.dbl(body, "distance");
        if (Backend.dbl(body, "recordingStartedAt") != null) v.recordingStartedAt = Backend.dbl(body, "recordingStartedAt").longValue();
        String orientation = text(body, "cameraOrientation");
        if (orientation != null && ORIENTATIONS.contains(orientation)) v.cameraOrientation = orientation;
        if (body.has("gpsSensorData")) {
            v.gps = Backend.array(body, "gpsSensorData");
            v.lat = v.lng = null;
            for (JsonElement e : v.gps) {
                JsonObject p = Backend.object(e);
                if (p != null && Backend.dbl(p, "latitude") != null && Backend.dbl(p, "longitude") != null) {
                    v.lat = Backend.dbl(p, "latitude");
                    v.lng = Backend.dbl(p, "longitude");
                    break;
                }
            }
        }
        if (body.has("detectionObjects")) {
            v.labels.clear();
            for (JsonElement d : Backend.array(body, "detectionObjects")) {
                JsonObject det = Backend.object(d);
                for (JsonElement l : Backend.array(det, "labels")) if (l.isJsonPrimitive()) v.labels.add(l.getAsString());
                for (JsonElement c : Backend.array(det, "chunks")) {
                    for (JsonElement l : Backend.array(Backend.object(c), "labels")) {
                        String name = str(Backend.object(l), "name");
                        if (name != null) v.labels.add(name);
                    }
                }
            }
        }
        if (body.has("videoSegments")) {
            double duration = 0;
            long bytes = 0;
            for (JsonElement e : Backend.array(body, "videoSegments")) {
                JsonObject seg = Backend.object(e);
                if (Backend.dbl(seg, "duration") != null) duration += Backend.dbl(seg, "duration");
                if (Backend.dbl(seg, "bytes") != null) bytes += Backend.dbl(seg, "bytes").longValue();
            }
            v.duration = duration;
            v.bytes = bytes;
        }
        v.updatedAt = System.currentTimeMillis();
        return ok(obj("videoUUID", v.uuid, "status", v.status));
    }

    private Backend.Res lastVideo(Backend.Req r) {
        Model.Video last = null;
        for (Model.Video v : db.videos.values()) {
            if (v.owner.equals(r.me.uuid) && Model.ready(v) && (last == null || v.createdAt >= last.createdAt)) last = v;
        }
        if (last == null) throw fail(404, "No video yet");
        Model.User o = r.me;
        return ok(obj("getVideoResponse", obj("videoUUID", last.uuid, "userUUID", o.uuid, "username", o.username,
                "title", last.title, "mode", last.mode, "status", last.status, "createdAt", last.createdAt, "updatedAt", last.updatedAt,
                "thumbnailS3PresignedURL", objectUrl(r, last.thumbBucket, last.thumbKey),
                "thumbnailMiniS3PresignedURL", objectUrl(r, last.thumbBucket, last.miniKey),
                "thumbnailBucketName", last.thumbBucket, "thumbnailS3ObjectKey", last.thumbKey,
                "thumbnailMiniS3ObjectKey", last.miniKey, "thumbnailRegionId", last.regionId)));
    }

    private Backend.Res deleteVideo(Backend.Req r) {
        Model.Video v = myVideo(r);
        db.deleteVideo(v);
        db.objects.remove(v.thumbBucket + "/" + v.thumbKey);
        db.objects.remove(v.thumbBucket + "/" + v.miniKey);
        if (!v.live) db.objects.remove(v.videoBucket + "/" + v.videoKey);
        return ok(obj("videoUUID", v.uuid));
    }

    private Backend.Res gps(Backend.Req r) {
        Model.Video v = video(r);
        boolean visible = r.me != null && v.owner.equals(r.me.uuid);
        for (Model.Share s : db.shares.values()) if (s.videoUUID.equals(v.uuid) && db.canSee(s, r.me)) visible = true;
        if (!visible) throw fail(404, "No such video");
        return ok(obj("getVideoSensorResponse", obj("data", v.gps.toString(), "type", "GPS", "videoUUID", v.uuid)));
    }

    // ---------------------------------------------------------------- shares, likes, views, reports

    private Backend.Res share(Backend.Req r) {
        Model.Video v = myVideo(r);
        JsonObject body = r.json();
        String type = text(body, "videoShareType") == null ? "GROUP" : text(body, "videoShareType").toUpperCase(Locale.ROOT);
        String groupUUID = null, target = null;
        if (type.equals("GROUP")) {
            groupUUID = text(body, "groupUUID");
            Model.Group g = groupUUID == null ? null : db.groups.get(groupUUID);
            if (g == null || !db.isMember(g, r.me.uuid)) throw fail(404, "No such group");
        } else if (type.equals("USER")) {
            target = text(body, "targetUserUUID");
            if (target == null || !db.users.containsKey(target)) throw fail(404, "No such user");
        } else if (!type.equals("PUBLIC")) {
            throw fail(400, "Unknown share type " + type);
        }
        for (Model.Share s : db.shares.values()) {
            if (s.videoUUID.equals(v.uuid) && s.type.equals(type) && Objects.equals(s.groupUUID, groupUUID)
                    && Objects.equals(s.targetUserUUID, target)) {
                throw fail(409, "This video is already shared there");
            }
        }
        Model.Share s = new Model.Share();
        s.videoUUID = v.uuid;
        s.owner = r.me.uuid;
        s.type = type;
        s.groupUUID = groupUUID;
        s.targetUserUUID = target;
        s.eventUUID = v.eventUUID;
        db.shares.put(s.uuid, s);
        return Backend.created(obj("createVideoShareResponse", obj("createdAt", s.createdAt, "eventUUID", s.eventUUID,
                "groupUUID", s.groupUUID, "targetUserUUID", s.targetUserUUID, "userUUID", s.owner, "videoShareType", s.type,
                "videoShareUUID", s.uuid, "videoUUID", s.videoUUID)));
    }

    private Backend.Res stopShare(Backend.Req r) {
        Model.Share s = share(r, 1);
        if (!s.owner.equals(r.me.uuid)) throw fail(403, "Not your share");
        db.deleteShare(s);
        return ok(obj("videoShareUUID", s.uuid));
    }

    private Backend.Res like(Backend.Req r, boolean on) {
        Model.Share s = share(r, 1);
        if (on) s.likes.putIfAbsent(r.me.uuid, System.currentTimeMillis());
        else s.likes.remove(r.me.uuid);
        return ok(obj("videoShareUUID", s.uuid, "like", on, "countOfLikes", s.likes.size()));
    }

    private Backend.Res view(Backend.Req r) {
        share(r, 1).views++;
        return ok(null);
    }

    private Backend.Res report(Backend.Req r) {
        // Viewers of a live video know only its UUID, which then names its share as well.
        Model.Video live = db.videos.get(r.p(0));
        Model.Share s = live != null && live.live && r.p(1).equals(live.uuid) && db.latestShare(live) != null
                && db.canSee(db.latestShare(live), r.me) ? db.latestShare(live) : share(r, 1);
        if (!s.reports.add(r.me.uuid)) throw fail(409, "Already reported");
        return ok(obj("videoShareUUID", s.uuid));
    }

    // ---------------------------------------------------------------- feeds and my lists

    private static boolean inBox(Model.Video v, Double bottom, Double top, Double left, Double right) {
        if (v.lat == null || v.lng == null) return false;
        if (bottom != null && top != null && (v.lat < Math.min(bottom, top) || v.lat > Math.max(bottom, top))) return false;
        if (left == null || right == null) return true;
        return left <= right ? v.lng >= left && v.lng <= right : v.lng >= left || v.lng <= right;
    }

    private static boolean hasLabel(Model.Video v, List<String> labels) {
        if (labels.isEmpty()) return true;
        for (String l : v.labels) for (String want : labels) if (l.equalsIgnoreCase(want)) return true;
        return false;
    }

    /** Which requested share type lets the viewer see this share in the feed (null: not listed). */
    private String feedType(Model.Share s, Model.User me, List<String> types, List<String> groups, String userUUID) {
        if (!db.canSee(s, me)) return null;
        boolean inGroups = groups.isEmpty() || groups.contains(s.groupUUID);
        boolean byUser = userUUID == null || userUUID.equals(s.owner);
        if (types.isEmpty()) {
            if (s.type.equals("PUBLIC") && groups.isEmpty()) return "PUBLIC";
            return s.type.equals("GROUP") && !groups.isEmpty() && inGroups ? "GROUP" : null;
        }
        for (String t : types) {
            switch (t.toUpperCase(Locale.ROOT)) {
                case "PUBLIC":
                    if (s.type.equals("PUBLIC") && byUser) return "PUBLIC";
                    break;
                case "GROUP":
                    if (s.type.equals("GROUP") && inGroups && byUser) return "GROUP";
                    break;
                case "LIKE":
                    if (me != null && s.likes.containsKey(me.uuid)) return "LIKE";
                    break;
                case "FOLLOW":
                    if (db.follows(me, s.owner)) return "FOLLOW";
                    break;
                default:
            }
        }
        return null;
    }

    /** The shares (and, for SELF, own videos) in the request's box that pass its share-type, group, mode and label filters. */
    private List<Row> boxRows(Backend.Req r) {
        Double bottom = r.qd("bottom"), top = r.qd("top"), left = r.qd("left"), right = r.qd("right");
        List<String> modes = r.qs("mode"), types = r.me == null ? List.of() : r.qs("shareType"), groups = r.qs("groupUUID"),
                labels = r.qs("labels");
        String userUUID = r.q("userUUID");
        List<Row> rows = new ArrayList<>();
        if (r.me != null && types.stream().anyMatch(t -> t.equalsIgnoreCase("SELF"))) {
            for (Model.Video v : db.videos.values()) {
                if (v.owner.equals(r.me.uuid) && Model.ready(v) && inBox(v, bottom, top, left, right)
                        && (modes.isEmpty() || modes.contains(v.mode)) && hasLabel(v, labels)) {
                    Model.Share s = db.latestShare(v);
                    Row row = new Row(item(db, r, v, s, "SELF"), v.createdAt, s);
                    row.video = v;
                    rows.add(row);
                }
            }
        }
        for (Model.Share s : db.shares.values()) {
            Model.Video v = db.videos.get(s.videoUUID);
            if (v == null || !Model.ready(v) || !inBox(v, bottom, top, left, right)) continue;
            if ((!modes.isEmpty() && !modes.contains(v.mode)) || !hasLabel(v, labels)) continue;
            String type = feedType(s, r.me, types, groups, userUUID);
            if (type == null) continue;
            Row row = new Row(item(db, r, v, s, type), s.createdAt, s);
            row.video = v;
            rows.add(row);
        }
        rows.sort(Comparator.comparingLong((Row x) -> x.time).reversed());
        return rows;
    }

    /** Map-area feed (list view): the box's videos, only those of one map cell when geoHash is given; paged by links. */
    private Backend.Res listView(Backend.Req r) {
        List<Row> rows = boxRows(r);
        String cell = r.q("geoHash");
        if (cell != null && !cell.isEmpty()) {
            String prefix = cell.toLowerCase(Locale.ROOT);
            rows.removeIf(row -> !Geohash.encode(row.video.lat, row.video.lng, 12).startsWith(prefix));
        }
        if ("POPULAR".equalsIgnoreCase(r.q("sorting"))) {
            rows.sort(Comparator.comparingInt((Row x) -> x.likes).reversed()
                    .thenComparing(Comparator.comparingLong((Row x) -> x.views).reversed())
                    .thenComparing(Comparator.comparingLong((Row x) -> x.time).reversed()));
        }
        int page = r.qi("page", 0), size = r.qi("size", 20);
        return ok(page(rows, page, size, "listViewVideoSearchResponse", r.pageLink(page + 1)));
    }

    /**
     * Map view: the box's videos (filtered as the list view) grouped by geohash cell, the cell finer as the map
     * zooms in. Each cell gives its count, geoHash, the place of its newest video (and that video's thumbnail),
     * whether one of its videos is on air, and the places of its newest videos.
     */
    private Backend.Res mapView(Backend.Req r) {
        int precision = Geohash.precisionForZoom(r.qi("zoomLevel", 15));
        java.util.Map<String, List<Row>> cells = new java.util.LinkedHashMap<>();
        for (Row row : boxRows(r)) {
            cells.computeIfAbsent(Geohash.encode(row.video.lat, row.video.lng, precision), k -> new ArrayList<>()).add(row);
        }
        List<JsonElement> items = new ArrayList<>();
        for (java.util.Map.Entry<String, List<Row>> cell : cells.entrySet()) {
            List<Row> rows = cell.getValue();
            Model.Video newest = rows.get(0).video;
            boolean onAir = false;
            JsonArray topGps = new JsonArray();
            for (Row row : rows) {
                onAir |= row.video.onAir;
                if (topGps.size() < 5) topGps.add(row.video.lat + "," + row.video.lng);
            }
            items.add(obj("geoHash", cell.getKey(), "count", rows.size(), "lat", newest.lat, "lng", newest.lng,
                    "onAir", onAir, "representativeThumbnail", objectUrl(r, newest.thumbBucket, newest.thumbKey), "topGps", topGps));
        }
        return ok(obj("mapViewType", "GEOHASH", "mapViewVideoSearchResponse", arr(items)));
    }

    /** My page lists: SELF (my videos), SHARE (my shares), FAVORITE (liked), OTHER (a user's shares I can see). */
    private Backend.Res selfVideos(Backend.Req r) {
        String searchType = r.q("searchType") == null ? "SELF" : r.q("searchType").toUpperCase(Locale.ROOT);
        String userUUID = r.q("userUUID");
        List<Row> rows = new ArrayList<>();
        switch (searchType) {
            case "SELF":
                for (Model.Video v : db.videos.values()) {
                    if (!v.owner.equals(r.me.uuid) || !Model.ready(v)) continue;
                    Model.Share s = db.latestShare(v);
                    rows.add(new Row(item(db, r, v, s, "SELF"), v.createdAt, s));
                }
                break;
            case "SHARE":
            case "FAVORITE":
            case "OTHER":
                if (searchType.equals("OTHER") && (userUUID == null || !db.users.containsKey(userUUID))) throw fail(404, "No such user");
                for (Model.Share s : db.shares.values()) {
                    Model.Video v = db.videos.get(s.videoUUID);
                    if (v == null || !Model.ready(v) || !db.canSee(s, r.me)) continue;
                    if (searchType.equals("SHARE") && s.owner.equals(r.me.uuid)) {
                        rows.add(new Row(item(db, r, v, s, s.type), s.createdAt, s));
                    } else if (searchType.equals("FAVORITE") && s.likes.containsKey(r.me.uuid)) {
                        rows.add(new Row(item(db, r, v, s, "LIKE"), s.likes.get(r.me.uuid), s));
                    } else if (searchType.equals("OTHER") && s.owner.equals(userUUID)) {
                        rows.add(new Row(item(db, r, v, s, s.type), s.createdAt, s));
                    }
                }
                break;
            default:
                throw fail(400, "Unknown searchType " + searchType);
        }
        rows.sort(Comparator.comparingLong((Row x) -> x.time).reversed());
        int page = r.qi("page", 0), size = r.qi("size", 20);
        String next = r.base() + r.path + "?searchType=" + searchType
                + (userUUID == null ? "" : "&userUUID=" + Backend.encode(userUUID)) + "&page=" + (page + 1) + "&size=" + size;
        return ok(page(rows, page, size, "listVideoSearchResponse", next));
    }

    // ---------------------------------------------------------------- comments

    private Model.Comment comment(Backend.Req r) {
        Model.Share s = share(r, 0);
        Model.Comment c = db.comments.get(r.p(1));
        if (c == null || !c.shareUUID.equals(s.uuid)) throw fail(404, "No such comment");
        return c;
    }

    private JsonObject commentJson(Backend.Req r, Model.Comment c) {
        Model.User u = db.users.get(c.userUUID);
        return obj("videoShareCommentUUID", c.uuid, "videoShareUUID", c.shareUUID, "parentVideoShareCommentUUID", c.parentUUID,
                "userUUID", c.userUUID, "username", u == null ? null : u.username, "profileImageUrl", u == null ? "" : UserApi.avatar(r, u),
                "isLike", r.me != null && c.likes.contains(r.me.uuid), "comment", c.text, "depth", c.parentUUID == null ? 1 : 2,
                "countOfChildComments", db.childCount(c), "countOfLikes", c.likes.size(), "delete", c.deleted,
                "createdAt", c.createdAt, "updatedAt", c.updatedAt);
    }

    /** Top-level comments of a share, newest first (10 a page), or replies of one comment, oldest first (5 a page). */
    private Backend.Res comments(Backend.Req r, Model.Comment parent) {
        Model.Share s = share(r, 0);
        List<Model.Comment> list = new ArrayList<>();
        for (Model.Comment c : db.comments.values()) {
            if (!c.shareUUID.equals(s.uuid) || !db.visible(c)) continue;
            if (parent == null ? c.parentUUID == null : parent.uuid.equals(c.parentUUID)) list.add(c);
        }
        if (parent == null) Collections.reverse(list);
        int page = r.qi("page", 0), size = r.qi("size", parent == null ? 10 : 5);
        List<JsonElement> items = new ArrayList<>();
        for (int i = page * size; i < list.size() && i < (page + 1) * size; i++) items.add(commentJson(r, list.get(i)));
        JsonArray links = new JsonArray();
        if ((page + 1) * size < list.size()) links.add(obj("rel", "next", "link", r.pageLink(page + 1)));
        return ok(obj("comments", arr(items), "links", links));
    }

    private Backend.Res commentCount(Backend.Req r) {
        return ok(obj("totalCount", db.commentCount(share(r, 0).uuid)));
    }

    private Backend.Res addComment(Backend.Req r) {
        Model.Share s = share(r, 0);
        JsonObject body = r.json();
        String text = text(body, "comment");
        if (text == null) throw fail(400, "Comment is empty");
        String parentUUID = text(body, "parentVideoShareCommentUUID");
        if (parentUUID != null) {
            Model.Comment p = db.comments.get(parentUUID);
            if (p == null || !p.shareUUID.equals(s.uuid) || !db.visible(p)) throw fail(404, "No such comment to reply to");
            if (p.parentUUID != null) parentUUID = p.parentUUID;
        }
        Model.Comment c = new Model.Comment();
        c.shareUUID = s.uuid;
        c.parentUUID = parentUUID;
        c.userUUID = r.me.uuid;
        c.text = text;
        db.comments.put(c.uuid, c);
        return Backend.created(obj("createVideoCommentResponse", obj("comment", c.text, "createdAt", c.createdAt,
                "parentVideoCommentUUID", c.parentUUID, "videoCommentUUID", c.uuid, "videoUUID", s.videoUUID)));
    }

    private Backend.Res likeComment(Backend.Req r, boolean on) {
        Model.Comment c = comment(r);
        if (!db.visible(c)) throw fail(404, "No such comment");
        if (on) c.likes.add(r.me.uuid);
        else c.likes.remove(r.me.uuid);
        Model.Share s = db.shares.get(c.shareUUID);
        return ok(obj("comments", obj("videoUUID", s.videoUUID, "videoCommentUUID", c.uuid, "createdAt", System.currentTimeMillis(),
                "like", on, "countOfLikes", c.likes.size())));
    }

    /** Soft delete (or undo) by the comment's writer or the share's owner. */
    private Backend.Res deleteComment(Backend.Req r, boolean delete) {
        Model.Comment c = comment(r);
        Model.Share s = db.shares.get(c.shareUUID);
        if (!c.userUUID.equals(r.me.uuid) && !s.owner.equals(r.me.uuid)) throw fail(403, "Not your comment");
        c.deleted = delete;
        c.updatedAt = System.currentTimeMillis();
        return ok(obj("updateVideoShareCommentResponse", obj("videoShareCommentUUID", c.uuid,
                "parentVideoShareCommentUUID", c.parentUUID, "comment", c.text, "delete", c.deleted,
                "createdAt", c.createdAt, "updatedAt", c.updatedAt)));
    }

    private Backend.Res reportComment(Backend.Req r) {
        Model.Comment c = comment(r);
        if (!c.reports.add(r.me.uuid)) throw fail(409, "Already reported");
        return ok(obj("reportVideoCommentResponse", true));
    }
}

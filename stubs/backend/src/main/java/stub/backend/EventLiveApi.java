// Stand-in for the app's backend: group events, event movies and music, the group timeline, live videos and their watchers.
package stub.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;

import static stub.backend.Backend.Auth.OPTIONAL;
import static stub.backend.Backend.Auth.REQUIRED;
import static stub.backend.Backend.arr;
import static stub.backend.Backend.fail;
import static stub.backend.Backend.obj;
import static stub.backend.Backend.objectUrl;
import static stub.backend.Backend.ok;
import static stub.backend.Backend.str;
import static stub.backend.Backend.text;

final class EventLiveApi {
    private static final String E = "/api/v1.1/event-service";
    /** How long "making" an event movie takes. */
    static final long MOVIE_MAKING_MS = 3000;

    private final Backend b;
    private final Model db;

    EventLiveApi(Backend b) {
        this.b = b;
        this.db = b.db;
        addSong("Morning Walk", 12f);
        addSong("City Lights", 20f);
        addSong("Summer Road", 30f);
    }

    void register() {
        b.route("GET", E + "/events/groups/{group}/scheduled", REQUIRED, this::scheduled);
        b.route("GET", E + "/events/groups/{group}/ongoing", REQUIRED, this::ongoing);
        b.route("POST", E + "/events", REQUIRED, this::createEvent);
        b.route("GET", E + "/events", REQUIRED, this::myEvents);
        b.route("POST", E + "/sample-event", REQUIRED, r -> ok(obj()));
        b.route("GET", E + "/events/{event}", REQUIRED, r -> ok(obj("getEventResponse", eventJson(r, event(r, r.p(0))))));
        b.route("PUT", E + "/events/{event}", REQUIRED, this::updateEvent);
        b.route("DELETE", E + "/events/{event}", REQUIRED, this::deleteEvent);
        b.route("GET", E + "/mp3-play-lists", REQUIRED, this::songs);
        b.route("POST", E + "/events/{event}/movies", REQUIRED, this::makeMovie);
        b.route("GET", E + "/events/{event}/movies/{movie}/status", REQUIRED, this::movieStatus);
        b.route("GET", VideoApi.V2 + "/group-videos", REQUIRED, this::groupVideos);
        b.route("POST", VideoApi.V + "/live-videos", REQUIRED, this::createLive);
        b.route("PUT", VideoApi.V + "/live-videos/{live}", REQUIRED, this::updateLive);
        b.route("POST", VideoApi.V + "/live-videos/{live}/watching", OPTIONAL, r -> watching(r, 1));
        b.route("DELETE", VideoApi.V + "/live-videos/{live}/watching", OPTIONAL, r -> watching(r, -1));
        b.route("GET", VideoApi.V + "/live-videos/{live}/watching", OPTIONAL, r -> watching(r, 0));
    }

    // ---------------------------------------------------------------- music

    /** A song of silent MPEG audio frames (32 kbit/s mono, 44.1 kHz) stored as an S3 object. */
    private void addSong(String name, float seconds) {
        Model.Song s = new Model.Song();
        s.name = name;
        s.duration = seconds;
        s.key = "mp3/" + s.uuid + ".mp3";
        byte[] frame = new byte[104];
        frame[0] = (byte) 0xFF;
        frame[1] = (byte) 0xFB;
        frame[2] = (byte) 0x10;
        frame[3] = (byte) 0xC0;
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        for (int i = 0; i < Math.round(seconds * 44100 / 1152); i++) out.write(frame, 0, frame.length);
        db.objects.put(AwsApi.MUSIC + "/" + s.key, new Model.S3Object(out.toByteArray(), "audio/mpeg"));
        db.songs.put(s.uuid, s);
    }

    private Backend.Res songs(Backend.Req r) {
        List<JsonElement> list = new ArrayList<>();
        for (Model.Song s : db.songs.values()) {
            list.add(obj("eventMp3UUID", s.uuid, "name", s.name, "duration", s.duration, "url", objectUrl(r, AwsApi.MUSIC, s.key)));
        }
        return ok(obj("listEventMp3Response", arr(list)));
    }

    // ---------------------------------------------------------------- events

    private Model.Group myGroup(Backend.Req r, String groupUUID) {
        Model.Group g = groupUUID == null ? null : db.groups.get(groupUUID);
        if (g == null || !db.isMember(g, r.me.uuid)) throw fail(404, "No such group");
        return g;
    }

    /** An event of a group the caller belongs to. */
    private Model.Event event(Backend.Req r, String eventUUID) {
        Model.Event e = db.events.get(eventUUID);
        Model.Group g = e == null ? null : db.groups.get(e.groupUUID);
        if (g == null || !db.isMember(g, r.me.uuid)) throw fail(404, "No such event");
        return e;
    }

    /** Shares of the event's videos to its group, oldest first. */
    private List<Model.Share> eventShares(Model.Event e) {
        List<Model.Share> list = new ArrayList<>();
        for (Model.Share s : db.shares.values()) {
            Model.Video v = db.videos.get(s.videoUUID);
            if (v != null && Model.ready(v) && e.uuid.equals(s.eventUUID) && e.groupUUID.equals(s.groupUUID)) list.add(s);
        }
        return list;
    }

    private JsonObject eventJson(Backend.Req r, Model.Event e) {
        Model.Group g = db.groups.get(e.groupUUID);
        Model.User u = db.users.get(e.userUUID);
        return obj("eventUUID", e.uuid, "title", e.title, "startedAt", e.startedAt, "expiredAt", e.expiredAt,
                "createdAt", e.createdAt, "updatedAt", e.updatedAt, "groupUUID", e.groupUUID, "groupName", g == null ? null : g.name,
                "userUUID", e.userUUID, "username", u == null ? null : u.username, "profileImageUrl", u == null ? "" : UserApi.avatar(r, u),
                "countOfVideos", eventShares(e).size(), "scheduled", e.startedAt > System.currentTimeMillis());
    }

    /** The card of an ongoing or closed event in the group timeline, with its videos. */
    private JsonObject eventCard(Backend.Req r, Model.Event e) {
        List<JsonElement> videos = new ArrayList<>();
        List<Model.Share> shares = eventShares(e);
        for (Model.Share s : shares) {
            JsonObject it = VideoApi.item(db, r, db.videos.get(s.videoUUID), s, "GROUP");
            it.addProperty("event", false);
            videos.add(it);
        }
        boolean making = false, made = false;
        for (Model.Movie m : db.movies.values()) {
            if (!m.eventUUID.equals(e.uuid)) continue;
            making |= m.status.equals("MAKING");
            made |= m.status.equals("DONE");
        }
        Model.User u = db.users.get(e.userUUID);
        Model.Group g = db.groups.get(e.groupUUID);
        long now = System.currentTimeMillis();
        return obj("event", true, "eventUUID", e.uuid, "eventTitle", e.title, "startedAt", e.startedAt, "expiredAt", e.expiredAt,
                "groupUUID", e.groupUUID, "groupMemberCount", g == null ? 0 : g.members.size(), "userUUID", e.userUUID,
                "username", u == null ? null : u.username, "profileImageUrl", u == null ? "" : UserApi.avatar(r, u),
                "type", "GROUP", "mode", "EVENT", "createdAt", e.expiredAt <= now ? e.expiredAt : e.startedAt,
                "eventMake", e.expiredAt <= now && !shares.isEmpty() && !making && !made, "makingVideo", making,
                "eventVideos", arr(videos));
    }

    private Backend.Res scheduled(Backend.Req r) {
        Model.Group g = myGroup(r, r.p(0));
        long now = System.currentTimeMillis();
        List<Model.Event> list = new ArrayList<>();
        for (Model.Event e : db.events.values()) if (e.groupUUID.equals(g.uuid) && e.startedAt > now) list.add(e);
        list.sort(Comparator.comparingLong(e -> e.startedAt));
        List<JsonElement> out = new ArrayList<>();
        for (Model.Event e : list) out.add(eventJson(r, e));
        return ok(obj("listScheduledEventResponse", arr(out)));
    }

    private Backend.Res ongoing(Backend.Req r) {
        Model.Group g = myGroup(r, r.p(0));
        long now = System.currentTimeMillis();
        List<JsonElement> out = new ArrayList<>();
        for (Model.Event e : db.events.values()) {
            if (e.groupUUID.equals(g.uuid) && e.startedAt <= now && now < e.expiredAt) out.add(eventCard(r, e));
        }
        return ok(obj("listOngoingEventResponse", arr(out)));
    }

    /** Events of all the caller's groups that have not ended, soonest first. */
    private Backend.Res myEvents(Backend.Req r) {
        long now = System.currentTimeMillis();
        List<Model.Event> list = new ArrayList<>();
        for (Model.Event e : db.events.values()) {
            Model.Group g = db.groups.get(e.groupUUID);
            if (g != null && db.isMember(g, r.me.uuid) && e.expiredAt > now) list.add(e);
        }
        list.sort(Comparator.comparingLong(e -> e.startedAt));
        int page = r.qi("page", 0), size = r.qi("size", 20);
        List<JsonElement> out = new ArrayList<>();
        for (int i = page * size; i < list.size() && i < (page + 1) * size; i++) out.add(eventJson(r, list.get(i)));
        return ok(obj("getEventList", arr(out)));
    }

    private JsonObject eventResult(Model.Event e) {
        return obj("eventUUID", e.uuid, "title", e.title, "startedAt", e.startedAt, "expiredAt", e.expiredAt,
                "groupUUID", e.groupUUID, "createdAt", e.createdAt, "updatedAt", e.updatedAt);
    }

    /** Title, start (ms, default now), duration (min) and group of a create/update body. */
    private void apply(Backend.Req r, Model.Event e, JsonObject body) {
        String title = text(body, "title");
        if (title == null) throw fail(400, "Event title is required");
        Double duration = Backend.dbl(body, "durationMin");
        if (duration == null || duration <= 0) throw fail(400, "Event duration must be positive");
        Double started = Backend.dbl(body, "startedAt");
        e.groupUUID = myGroup(r, text(body, "groupUUID")).uuid;
        e.title = title;
        e.startedAt = started == null || started <= 0 ? System.currentTimeMillis() : started.longValue();
        e.expiredAt = e.startedAt + Math.round(duration * 60_000);
        e.updatedAt = System.currentTimeMillis();
    }

    private Backend.Res createEvent(Backend.Req r) {
        Model.Event e = new Model.Event();
        e.userUUID = r.me.uuid;
        apply(r, e, r.json());
        db.events.put(e.uuid, e);
        return Backend.created(eventResult(e));
    }

    /** Looks the event up by the path id, then by the body's eventUUID (the app may put the group id in the path). */
    private Backend.Res updateEvent(Backend.Req r) {
        JsonObject body = r.json();
        Model.Event e = db.events.get(r.p(0));
        if (e == null) e = db.events.get(String.valueOf(str(body, "eventUUID")));
        if (e == null) throw fail(404, "No such event");
        e = event(r, e.uuid);
        if (!e.userUUID.equals(r.me.uuid)) throw fail(403, "Only the creator can change this event");
        apply(r, e, body);
        return ok(obj("updateEventResponse", eventResult(e)));
    }

    private Backend.Res deleteEvent(Backend.Req r) {
        Model.Event e = event(r, r.p(0));
        if (!e.userUUID.equals(r.me.uuid)) throw fail(403, "Only the creator can delete this event");
        db.events.remove(e.uuid);
        return ok(obj("eventUUID", e.uuid));
    }

    // ---------------------------------------------------------------- event movies

    private Backend.Res makeMovie(Backend.Req r) {
        Model.Event e = event(r, r.p(0));
        JsonObject body = r.json();
        if (e.expiredAt > System.currentTimeMillis()) throw fail(400, "The event has not ended yet");
        if (!db.songs.containsKey(String.valueOf(str(body, "eventMp3UUID")))) throw fail(404, "No such music");
        if (eventShares(e).isEmpty()) throw fail(400, "The event has no videos");
        for (Model.Movie m : db.movies.values()) {
            if (m.eventUUID.equals(e.uuid) && !m.status.equals("FAIL")) throw fail(409, "A movie of this event exists already");
        }
        Model.Movie m = new Model.Movie();
        m.eventUUID = e.uuid;
        m.mp3UUID = str(body, "eventMp3UUID");
        m.userUUID = r.me.uuid;
        m.status = "MAKING";
        m.readyAt = System.currentTimeMillis() + MOVIE_MAKING_MS;
        db.movies.put(m.uuid, m);
        return ok(obj("createEventMovieResponse", obj("videoUUID", m.uuid, "eventUUID", e.uuid)));
    }

    private Backend.Res movieStatus(Backend.Req r) {
        if (db.events.containsKey(r.p(0))) event(r, r.p(0));
        Model.Movie m = db.movies.get(r.p(1));
        boolean gone = m == null || !m.eventUUID.equals(r.p(0)) || !db.events.containsKey(r.p(0));
        String status = gone ? "NOT_FOUND_OR_DELETE" : m.status;
        return ok(obj("getEventMovieStatusResponse", obj("status", status, "eventUUID", r.p(0), "videoUUID", r.p(1))));
    }

    /**
     * Finishes movies whose making time has passed: the movie becomes a video of its maker (no real merging:
     * its file is a copy of the event's first uploaded clip), shared to the event's group.
     */
    void finishMovies(long now) {
        for (Model.Movie m : db.movies.values()) {
            if (!m.status.equals("MAKING") || m.readyAt > now) continue;
            Model.Event e = db.events.get(m.eventUUID);
            Model.Group g = e == null ? null : db.groups.get(e.groupUUID);
            Model.S3Object clip = null;
            Model.Video first = null;
            double duration = 0;
            if (g != null) {
                for (Model.Share s : eventShares(e)) {
                    Model.Video v = db.videos.get(s.videoUUID);
                    duration += v.duration == null ? 0 : v.duration;
                    Model.S3Object o = db.objects.get(v.videoBucket + "/" + v.videoKey);
                    if (clip == null && o != null) {
                        clip = o;
                        first = v;
                    }
                }
            }
            if (clip == null || !db.isMember(g, m.userUUID)) {
                m.status = "FAIL";
                continue;
            }
            Model.Video v = new Model.Video();
            v.uuid = m.uuid;
            v.owner = m.userUUID;
            v.title = e.title;
            v.mode = "EVENT";
            v.status = "DONE";
            v.regionId = first.regionId;
            v.duration = duration;
            v.bytes = (long) clip.data.length;
            v.lat = first.lat;
            v.lng = first.lng;
            v.location = first.location;
            v.gps = first.gps;
            v.cameraOrientation = first.cameraOrientation;
            v.recordingStartedAt = e.startedAt;
            v.thumbBucket = first.thumbBucket;
            v.thumbKey = first.thumbKey;
            v.miniKey = first.miniKey;
            v.videoBucket = AwsApi.VIDEOS;
            v.videoKey = "movies/" + v.uuid + ".mp4";
            db.objects.put(v.videoBucket + "/" + v.videoKey, new Model.S3Object(clip.data, clip.type));
            db.videos.put(v.uuid, v);
            Model.Share s = new Model.Share();
            s.videoUUID = v.uuid;
            s.owner = m.userUUID;
            s.type = "GROUP";
            s.groupUUID = g.uuid;
            db.shares.put(s.uuid, s);
            m.status = "DONE";
        }
    }

    // ---------------------------------------------------------------- group timeline

    /** A group's timeline, newest first: its shared and live videos, and the cards of its closed events. */
    private Backend.Res groupVideos(Backend.Req r) {
        Model.Group g = myGroup(r, r.q("groupUUID"));
        List<String> labels = r.qs("labels");
        long now = System.currentTimeMillis();
        List<JsonObject> items = new ArrayList<>();
        for (Model.Share s : db.shares.values()) {
            Model.Video v = db.videos.get(s.videoUUID);
            if (v == null || !Model.ready(v) || !g.uuid.equals(s.groupUUID)) continue;
            if (s.eventUUID != null && db.events.containsKey(s.eventUUID)) continue;
            if (!labels.isEmpty() && v.labels.stream().noneMatch(l -> labels.stream().anyMatch(l::equalsIgnoreCase))) continue;
            JsonObject it = VideoApi.item(db, r, v, s, "GROUP");
            it.addProperty("event", false);
            items.add(it);
        }
        for (Model.Event e : db.events.values()) {
            if (e.groupUUID.equals(g.uuid) && e.expiredAt <= now) items.add(eventCard(r, e));
        }
        items.sort(Comparator.comparingLong((JsonObject o) -> o.get("createdAt").getAsLong()).reversed());
        int page = r.qi("page", 0), size = r.qi("size", 20);
        List<JsonElement> out = new ArrayList<>();
        for (int i = page * size; i < items.size() && i < (page + 1) * size; i++) out.add(items.get(i));
        return ok(obj("listGroupVideoSearchResponse", arr(out)));
    }

    // ---------------------------------------------------------------- live

    /** A live broadcast: a LIVE video on air, shared to everyone or one group; chunks go to S3 under its path. */
    private Backend.Res createLive(Backend.Req r) {
        JsonObject body = r.json();
        String type = text(body, "videoShareType") == null ? "PUBLIC" : text(body, "videoShareType").toUpperCase(Locale.ROOT);
        String groupUUID = null;
        if (type.equals("GROUP")) {
            JsonArray ids = Backend.array(body, "groupUUIDs");
            groupUUID = myGroup(r, ids.size() == 0 ? null : ids.get(0).getAsString()).uuid;
        } else if (!type.equals("PUBLIC")) {
            throw fail(400, "Unknown share type " + type);
        }
        Model.Video v = new Model.Video();
        v.owner = r.me.uuid;
        v.title = str(body, "title");
        v.description = str(body, "description");
        v.mode = "LIVE";
        v.status = "ON_AIR";
        v.live = true;
        v.onAir = true;
        v.regionId = text(body, "regionId") == null ? AwsApi.REGION : text(body, "regionId");
        String orientation = text(body, "cameraOrientation");
        if (orientation != null && List.of("PORTRAIT", "LANDSCAPE_LEFT", "LANDSCAPE_RIGHT", "NO_DATA").contains(orientation)) {
            v.cameraOrientation = orientation;
        }
        JsonObject gps = Backend.object(body.get("gpsSensorData"));
        if (gps != null && Backend.dbl(gps, "latitude") != null && Backend.dbl(gps, "longitude") != null) {
            v.lat = Backend.dbl(gps, "latitude");
            v.lng = Backend.dbl(gps, "longitude");
            v.gps.add(gps);
        }
        v.recordingStartedAt = v.createdAt;
        v.videoBucket = AwsApi.LIVE;
        v.videoKey = "live/" + v.uuid;
        v.thumbBucket = AwsApi.LIVE;
        v.thumbKey = "live/" + v.uuid + "/thumbnail.jpeg";
        db.videos.put(v.uuid, v);
        Model.Share s = new Model.Share();
        s.videoUUID = v.uuid;
        s.owner = r.me.uuid;
        s.type = type;
        s.groupUUID = groupUUID;
        db.shares.put(s.uuid, s);
        return Backend.created(obj("liveVideo", obj("liveVideoUUID", v.uuid, "videoUUID", v.uuid, "videoShareUUID", s.uuid,
                "thumbnailBucketName", AwsApi.LIVE, "path", v.videoKey, "regionId", v.regionId,
                "streamUrl", objectUrl(r, v.videoBucket, v.videoKey))));
    }

    private Backend.Res updateLive(Backend.Req r) {
        Model.Video v = db.videos.get(r.p(0));
        if (v == null || !v.live) throw fail(404, "No such live video");
        if (!v.owner.equals(r.me.uuid)) throw fail(403, "Not your live video");
        JsonObject body = r.json();
        String status = text(body, "liveVideoStatus");
        if (status == null) throw fail(400, "liveVideoStatus is required");
        v.status = status;
        v.onAir = status.equals("ON_AIR");
        JsonArray meta = Backend.array(body, "videoMeta");
        if (meta.size() > 0 && Backend.dbl(Backend.object(meta.get(0)), "total_duration") != null) {
            v.duration = Backend.dbl(Backend.object(meta.get(0)), "total_duration");
        }
        v.updatedAt = System.currentTimeMillis();
        return ok(obj("liveVideoUUID", v.uuid, "liveVideoStatus", v.status, "onAir", v.onAir));
    }

    /** Joins (+1), leaves (-1) or reads (0) the watcher count; the id may be the live video's or its share's. */
    private Backend.Res watching(Backend.Req r, int delta) {
        Model.Video v = db.videos.get(r.p(0));
        if (v == null && db.shares.containsKey(r.p(0))) v = db.videos.get(db.shares.get(r.p(0)).videoUUID);
        if (v == null || !v.live) throw fail(404, "No such live video");
        v.watching = Math.max(0, v.watching + delta);
        return ok(obj("video", obj("videoUUID", v.uuid, "userUUID", v.owner, "countOfWatching", v.watching)));
    }
}

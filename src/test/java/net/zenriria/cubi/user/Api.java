/*
 * Creates test data by calling the backend's REST API over HttpURLConnection. The constructor
 * signs an account in with the shared Accounts.PASSWORD and keeps the returned JWT and user UUID.
 * Every later call sends that token as a Bearer header and addresses this user by uuid. All
 * requests go through send, which posts JSON bodies built by string concatenation and parses the
 * answer as a JSON object. send turns any status of 400 or more, and any IOException, into an
 * IllegalStateException. Only avatar also talks to a second URL that the server hands out.
 */
package net.zenriria.cubi.user;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import net.zenriria.cubi.Accounts;
import net.zenriria.cubi.CubiTestRunner;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

/** Test data made through the backend stand-in's HTTP API, as another client of the server would. */
final class Api {
    /**
     * Path prefixes for user and video resources; each ends in a slash so an id can be appended
     * directly.
     */
    private static final String U = "/api/v1.1/user-service/users/";
    private static final String V = "/api/v1.1/video-service/videos/";

    final String userId;
    final String uuid;
    /**
     * JWT from sign-in, sent as the Bearer token on every call this instance makes.
     */
    private final String token;

    /** Signs in a registered account. */
    Api(String userId) {
        this.userId = userId;
        // Sign-in is the one call here made without a token; the answer's data object holds both
        // jwtToken and userUUID.
        JsonObject o = send("POST", "/api/v1.1/user-service/sign-in", null,
                "{\"loginId\":\"" + userId + "\",\"password\":\"" + Accounts.PASSWORD + "\"}");
        JsonObject data = o.getAsJsonObject("data");
        token = data.get("jwtToken").getAsString();
        uuid = data.get("userUUID").getAsString();
    }

    /** A new registered account. */
    static Api user() {
        // Accounts.registered() supplies a registered login id, which the constructor then signs
        // in.
        return new Api(Accounts.registered());
    }

    void profile(String name, String description) {
        send("PUT", U + uuid, token, "{\"name\":\"" + name + "\",\"description\":\"" + description + "\"}");
    }

    /** Sets one of this user's configurations. */
    void config(String type, String value) {
        send("PUT", U + uuid + "/configurations", token, "{\"type\":\"" + type + "\",\"value\":\"" + value + "\"}");
    }

    /** The value of one of this user's configurations on the server. */
    String config(String type) {
        // Scans the getUserConfigurationResponse array and returns the value of the first entry
        // whose type matches, or null when none does.
        for (com.google.gson.JsonElement e : get(U + uuid + "/configurations").getAsJsonObject("data").getAsJsonArray("getUserConfigurationResponse")) {
            if (e.getAsJsonObject().get("type").getAsString().equals(type)) return e.getAsJsonObject().get("value").getAsString();
        }
        return null;
    }

    void follow(String userUUID) {
        // This user follows the given one; the POST carries no body.
        send("POST", U + userUUID + "/followers", token, null);
    }

    String group(String name) {
        // Returns the groupUUID of the group created under this user's path.
        return send("POST", U + uuid + "/groups", token, "{\"name\":\"" + name + "\"}").getAsJsonObject("data")
                .get("groupUUID").getAsString();
    }

    /** An uploaded video recorded at the place, distance in km; returns its videoUUID. */
    String video(String location, double distanceKm) {
        // Three calls make a finished video: create it as DAILY with the title "t", add segment 1
        // as mp4, then mark it UPLOADING_DONE with the place, the distance and one segment of
        // duration 30 and 100 bytes.
        String id = send("POST", "/api/v1.1/video-service/videos", token, "{\"title\":\"t\",\"mode\":\"DAILY\"}")
                .getAsJsonObject("data").getAsJsonObject("createVideoResponse").get("videoUUID").getAsString();
        send("POST", V + id + "/segments", token, "{\"videoSegmentNo\":1,\"fileExtension\":\"mp4\"}");
        // The distance goes in as a JSON number through Java's double formatting, so 2.5 becomes
        // 2.5.
        send("PUT", V + id, token, "{\"status\":\"UPLOADING_DONE\",\"location\":\"" + location + "\",\"distance\":" + distanceKm
                + ",\"videoSegments\":[{\"duration\":30,\"bytes\":100}]}");
        return id;
    }

    /** Shares a video publicly; returns the videoShareUUID. */
    String sharePublic(String videoUUID) {
        return send("POST", V + videoUUID + "/shares", token, "{\"videoShareType\":\"PUBLIC\"}").getAsJsonObject("data")
                .getAsJsonObject("createVideoShareResponse").get("videoShareUUID").getAsString();
    }

    /** Shares a video to a group; returns the videoShareUUID. */
    String shareToGroup(String videoUUID, String groupUUID) {
        return send("POST", V + videoUUID + "/shares", token, "{\"videoShareType\":\"GROUP\",\"groupUUID\":\"" + groupUUID + "\"}")
                .getAsJsonObject("data").getAsJsonObject("createVideoShareResponse").get("videoShareUUID").getAsString();
    }

    void like(String videoUUID, String shareUUID) {
        // Likes the given share as this user; no body is sent.
        send("POST", V + videoUUID + "/shares/" + shareUUID + "/likes", token, null);
    }

    /** Sets a new avatar as the app does (upload URL, PUT of the picture, notice); returns the avatar's URL. */
    String avatar(byte[] jpeg) throws IOException {
        // The server first hands out the URL to PUT the picture to.
        String put = get(U + uuid + "/profile-image").getAsJsonObject("data").getAsJsonObject("getUserProfileImageResponse")
                .get("putProfileImageUrl").getAsString();
        // That PUT goes straight to the given URL with the raw JPEG bytes and no Bearer token; a
        // status of 400 or more stops here.
        HttpURLConnection c = (HttpURLConnection) new URL(put).openConnection();
        c.setRequestMethod("PUT");
        c.setRequestProperty("Content-Type", "image/jpeg");
        c.setDoOutput(true);
        try (OutputStream out = c.getOutputStream()) {
            out.write(jpeg);
        }
        if (c.getResponseCode() >= 400) throw new IllegalStateException("PUT " + put + ": " + c.getResponseCode());
        // A body-less PUT on the profile-image path then tells the server the picture is in place,
        // and its answer carries the avatar's URL.
        return send("PUT", U + uuid + "/profile-image", token, null).getAsJsonObject("data").get("profileImageUrl").getAsString();
    }

    /** GET of a path as this user; the parsed answer. */
    JsonObject get(String path) {
        return send("GET", path, token, null);
    }

    private static JsonObject send(String method, String path, String token, String body) {
        try {
            HttpURLConnection c = (HttpURLConnection) new URL(CubiTestRunner.BACKEND.url() + path).openConnection();
            c.setRequestMethod(method);
            c.setRequestProperty("Content-Type", "application/json");
            // A null token, as in sign-in, sends no Authorization header; a null body, as in GET
            // and the body-less POSTs, opens no output stream.
            if (token != null) c.setRequestProperty("Authorization", "Bearer " + token);
            if (body != null) {
                c.setDoOutput(true);
                try (OutputStream out = c.getOutputStream()) {
                    out.write(body.getBytes(StandardCharsets.UTF_8));
                }
            }
            int code = c.getResponseCode();
            // Error answers are read from the error stream, so the server's message ends up in the
            // exception text.
            try (InputStream in = code < 400 ? c.getInputStream() : c.getErrorStream()) {
                String text = new String(in.readAllBytes(), StandardCharsets.UTF_8);
                if (code >= 400) throw new IllegalStateException(method + " " + path + ": " + code + " " + text);
                // A successful answer must be a JSON object, or getAsJsonObject throws.
                return JsonParser.parseString(text).getAsJsonObject();
            }
        } catch (IOException e) {
            // The IOException is wrapped as an unchecked exception, so callers need no throws
            // clause.
            throw new IllegalStateException(e);
        }
    }
}

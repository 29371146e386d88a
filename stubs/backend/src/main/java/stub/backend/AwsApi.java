// Stand-in for S3 (path-style object PUT/GET and multipart upload) and Cognito Identity (GetId, GetCredentialsForIdentity).
package stub.backend;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.Map;

import static stub.backend.Backend.obj;
import static stub.backend.Backend.str;

final class AwsApi {
    static final String REGION = "us-east-1";
    static final String PROVIDER = "login.cubi.backend";
    static final String AVATARS = "cubi-avatars";
    static final String THUMBNAILS = "cubi-thumbnails";
    static final String VIDEOS = "cubi-videos";
    static final String LIVE = "cubi-live";
    static final String MUSIC = "cubi-music";
    static final long LOGIN_MS = 60 * 60 * 1000;

    final String poolId = REGION + ":" + Backend.id();
    final String keyPairId;
    private final Backend b;
    private final Model db;

    AwsApi(Backend b) {
        this.b = b;
        this.db = b.db;
        this.keyPairId = "K" + b.randomToken(9).toUpperCase().replaceAll("[^A-Z0-9]", "7");
    }

    /** A Cognito developer token for the user's identity, valid for an hour (exchanged by GetCredentialsForIdentity). */
    String issueLogin(Model.User u) {
        if (u.identityId == null) u.identityId = REGION + ":" + Backend.id();
        Model.CognitoLogin l = new Model.CognitoLogin();
        l.identityId = u.identityId;
        l.userUUID = u.uuid;
        l.expireAt = System.currentTimeMillis() + LOGIN_MS;
        String token = b.randomToken(32);
        db.cognitoLogins.put(token, l);
        return token;
    }

    // ---------------------------------------------------------------- Cognito Identity (AWS JSON 1.1)

    Backend.Res cognito(Backend.Req r) {
        String target = r.header("X-Amz-Target");
        String op = target.substring(target.lastIndexOf('.') + 1);
        JsonObject body = r.json();
        Model.CognitoLogin login = null;
        JsonObject logins = Backend.object(body.get("Logins"));
        if (logins != null) {
            for (Map.Entry<String, JsonElement> e : logins.entrySet()) {
                Model.CognitoLogin l = e.getValue().isJsonNull() ? null : db.cognitoLogins.get(e.getValue().getAsString());
                if (l != null && l.expireAt > System.currentTimeMillis()) login = l;
            }
        }
        switch (op) {
            case "GetId":
                // The request's IdentityPoolId is not read here; Cognito requires it and rejects a
                // pool that does not exist.
                if (login == null) return awsError("NotAuthorizedException", "Invalid login token.");
                return awsJson(obj("IdentityId", login.identityId));
            case "GetCredentialsForIdentity":
                if (login == null || !login.identityId.equals(str(body, "IdentityId"))) {
                    return awsError("NotAuthorizedException", "Invalid login token.");
                }
                String key = "ASIA" + b.randomToken(12).toUpperCase().replaceAll("[^A-Z0-9]", "Q").substring(0, 16);
                long expire = Math.min(login.expireAt, System.currentTimeMillis() + LOGIN_MS) / 1000;
                return awsJson(obj("IdentityId", login.identityId, "Credentials", obj("AccessKeyId", key,
                        "SecretKey", b.randomToken(30), "SessionToken", b.randomToken(96), "Expiration", expire)));
            default:
                return awsError("UnknownOperationException", "Unknown operation " + target);
        }
    }

    private static Backend.Res awsJson(JsonObject o) {
        Backend.Res res = Backend.json(200, o);
        res.type = "application/x-amz-json-1.1";
        return res;
    }

    private static Backend.Res awsError(String type, String message) {
        Backend.Res res = Backend.json(400, obj("__type", type, "message", message));
        res.type = "application/x-amz-json-1.1";
        return res.header("x-amzn-ErrorType", type);
    }

    // ---------------------------------------------------------------- S3 (path-style: /bucket/key)

    Backend.Res s3(Backend.Req r) {
        String path = Backend.decode(r.path.substring(1));
        int slash = path.indexOf('/');
        String bucket = slash < 0 ? path : path.substring(0, slash);
        String key = slash < 0 ? "" : path.substring(slash + 1);
        if (key.isEmpty()) return s3Error(400, "InvalidRequest", "An object key is required", path);
        String uploadId = r.q("uploadId");
        switch (r.method) {
            case "PUT": {
                byte[] data = payload(r);
                if (uploadId != null) {
                    Model.Upload u = upload(uploadId, bucket, key);
                    if (u == null) return s3Error(404, "NoSuchUpload", "The specified upload does not exist.", path);
                    // Parts are stored without the size check S3 applies, which refuses to
                    // complete an upload whose parts other than the last are under 5 MB.
                    u.parts.put(r.qi("partNumber", 1), data);
                    return new Backend.Res(200, null, null).header("ETag", "\"" + Backend.hex(Backend.digest("MD5", data)) + "\"");
                }
                Model.S3Object o = new Model.S3Object(data, r.header("Content-Type"));
                db.objects.put(bucket + "/" + key, o);
                return new Backend.Res(200, null, null).header("ETag", "\"" + o.etag + "\"");
            }
            case "POST": {
                if (r.query.containsKey("uploads")) {
                    Model.Upload u = new Model.Upload();
                    u.bucket = bucket;
                    u.key = key;
                    u.type = r.header("Content-Type");
                    db.uploads.put(u.id, u);
                    return xml(200, "<InitiateMultipartUploadResult xmlns=\"http://s3.amazonaws.com/doc/2006-03-01/\"><Bucket>"
                            + esc(bucket) + "</Bucket><Key>" + esc(key) + "</Key><UploadId>" + u.id + "</UploadId></InitiateMultipartUploadResult>");
                }
                if (uploadId == null) return s3Error(400, "InvalidRequest", "Unsupported POST", path);
                Model.Upload u = upload(uploadId, bucket, key);
                if (u == null) return s3Error(404, "NoSuchUpload", "The specified upload does not exist.", path);
                ByteArrayOutputStream all = new ByteArrayOutputStream();
                // Every stored part is joined and the part list in the request body is ignored,
                // whereas S3 builds the object only from the parts listed there.
                for (byte[] part : u.parts.values()) all.write(part, 0, part.length);
                Model.S3Object o = new Model.S3Object(all.toByteArray(), u.type);
                db.objects.put(bucket + "/" + key, o);
                db.uploads.remove(u.id);
                // The ETag is the whole object's etag plus the part count; S3 instead derives the
                // part before the dash from the MD5 digests of the parts.
                return xml(200, "<CompleteMultipartUploadResult xmlns=\"http://s3.amazonaws.com/doc/2006-03-01/\"><Location>"
                        + esc(r.base() + "/" + bucket + "/" + key) + "</Location><Bucket>" + esc(bucket) + "</Bucket><Key>" + esc(key)
                        + "</Key><ETag>\"" + o.etag + "-" + u.parts.size() + "\"</ETag></CompleteMultipartUploadResult>");
            }
            case "GET":
            case "HEAD": {
                Model.S3Object o = db.objects.get(bucket + "/" + key);
                if (o == null) {
                    // A live video's URL names its chunk folder: answer with the newest chunk in it.
                    String prefix = bucket + "/" + key + "/";
                    // S3 has no such fallback and would answer NoSuchKey.
                    for (Map.Entry<String, Model.S3Object> e : db.objects.entrySet()) {
                        if (e.getKey().startsWith(prefix) && (o == null || e.getValue().modified >= o.modified)) o = e.getValue();
                    }
                }
                if (o == null) return s3Error(404, "NoSuchKey", "The specified key does not exist.", path);
                return new Backend.Res(200, o.type == null ? "application/octet-stream" : o.type, o.data).header("ETag", "\"" + o.etag + "\"");
            }
            case "DELETE":
                if (uploadId != null && upload(uploadId, bucket, key) == null) {
                    return s3Error(404, "NoSuchUpload", "The specified upload does not exist.", path);
                }
                if (uploadId != null) db.uploads.remove(uploadId);
                else db.objects.remove(bucket + "/" + key);
                return new Backend.Res(204, null, null);
            default:
                return s3Error(405, "MethodNotAllowed", "The specified method is not allowed", path);
        }
    }

    private Model.Upload upload(String id, String bucket, String key) {
        Model.Upload u = db.uploads.get(id);
        return u == null || !u.bucket.equals(bucket) || !u.key.equals(key) ? null : u;
    }

    /** The object bytes; the SDK's signed streaming bodies (aws-chunked) are unwrapped. */
    private static byte[] payload(Backend.Req r) {
        String sha = r.header("x-amz-content-sha256");
        String enc = r.header("Content-Encoding");
        // No request signature is checked, including the per-chunk signatures inside aws-chunked
        // bodies, which S3 verifies.
        if (!(sha != null && sha.startsWith("STREAMING-")) && !(enc != null && enc.contains("aws-chunked"))) return r.body;
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] in = r.body;
        int p = 0;
        while (p < in.length) {
            int eol = p;
            while (eol + 1 < in.length && !(in[eol] == '\r' && in[eol + 1] == '\n')) eol++;
            String head = new String(in, p, eol - p, StandardCharsets.ISO_8859_1);
            int size = Integer.parseInt(head.split(";")[0].trim(), 16);
            p = eol + 2;
            if (size == 0) break;
            out.write(in, p, size);
            p += size + 2;
        }
        return out.toByteArray();
    }

    private static String esc(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }

    private static Backend.Res xml(int status, String body) {
        return new Backend.Res(status, "application/xml",
                ("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n" + body).getBytes(StandardCharsets.UTF_8));
    }

    private static Backend.Res s3Error(int status, String code, String message, String resource) {
        return xml(status, "<Error><Code>" + code + "</Code><Message>" + esc(message) + "</Message><Resource>/" + esc(resource)
                + "</Resource><RequestId>" + Backend.id() + "</RequestId></Error>");
    }
}

// Stand-in for the app's backend: accounts, sign-in, profile, settings, follows, countries, cookies, tracking, social login.
package stub.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;
import java.util.Map;

import static stub.backend.Backend.Auth.NONE;
import static stub.backend.Backend.Auth.OPTIONAL;
import static stub.backend.Backend.Auth.REQUIRED;
import static stub.backend.Backend.arr;
import static stub.backend.Backend.fail;
import static stub.backend.Backend.obj;
import static stub.backend.Backend.ok;
import static stub.backend.Backend.str;
import static stub.backend.Backend.text;

final class UserApi {
    static final String U = "/api/v1.1/user-service";
    /** isoAlpha2, isoAlpha3, dial, English name, local name. */
    static final String[][] COUNTRIES = {
            {"US", "USA", "1", "United States", "United States"},
            {"CA", "CAN", "1", "Canada", "Canada"},
            {"KR", "KOR", "82", "Korea, Republic of", "대한민국"},
            {"VN", "VNM", "84", "Viet Nam", "Việt Nam"},
            {"JP", "JPN", "81", "Japan", "日本"},
            {"CN", "CHN", "86", "China", "中国"},
            {"TH", "THA", "66", "Thailand", "ประเทศไทย"},
            {"PH", "PHL", "63", "Philippines", "Pilipinas"},
            {"SG", "SGP", "65", "Singapore", "Singapore"},
            {"IN", "IND", "91", "India", "भारत"},
            {"AU", "AUS", "61", "Australia", "Australia"},
            {"GB", "GBR", "44", "United Kingdom", "United Kingdom"},
            {"DE", "DEU", "49", "Germany", "Deutschland"},
            {"FR", "FRA", "33", "France", "France"},
    };

    private final Backend b;
    private final Model db;

    UserApi(Backend b) {
        this.b = b;
        this.db = b.db;
    }

    void register() {
        b.route("POST", U + "/sign-in", NONE, this::signIn);
        b.route("POST", U + "/sign-up", NONE, this::signUp);
        b.route("POST", U + "/confirmation", NONE, r -> confirmation(r, false));
        b.route("POST", U + "/confirmation/forgot-password", NONE, r -> confirmation(r, true));
        b.route("POST", U + "/confirmation/verify", NONE, r -> verify(r, false));
        b.route("POST", U + "/confirmation/forgot-password-verify", NONE, r -> verify(r, true));
        b.route("POST", U + "/new-password", NONE, this::newPassword);
        b.route("POST", U + "/sign-in/regenerate-token", REQUIRED, this::regenerate);
        b.route("POST", U + "/sign-out", REQUIRED, this::signOut);
        b.route("POST", U + "/check-available-user", OPTIONAL, this::checkExists);
        b.route("POST", U + "/get-available-user", NONE, this::checkAvailable);
        b.route("GET", U + "/users/{user}", OPTIONAL, this::getUser);
        b.route("PUT", U + "/users/{user}", REQUIRED, this::updateUser);
        b.route("GET", U + "/users/{user}/profile-image", REQUIRED, this::avatarUploadUrl);
        b.route("PUT", U + "/users/{user}/profile-image", REQUIRED, this::avatarChanged);
        b.route("GET", U + "/users/{user}/configurations", REQUIRED, this::configs);
        b.route("PUT", U + "/users/{user}/configurations", REQUIRED, this::updateConfig);
        b.route("PUT", U + "/users/{user}/password", REQUIRED, this::changePassword);
        b.route("POST", U + "/users/{user}/password-verify", REQUIRED, this::verifyPassword);
        b.route("POST", U + "/users/{user}/phone-number-confirmations", REQUIRED, this::phoneChange);
        b.route("POST", U + "/users/{user}/phone-number-confirmations/verify", REQUIRED, this::phoneChangeVerify);
        b.route("PUT", U + "/users/{user}/devices/{device}/deviceToken", REQUIRED, this::deviceToken);
        b.route("POST", U + "/signed-cookie", REQUIRED, this::signedCookie);
        b.route("GET", U + "/users/{user}/cognito-identity", REQUIRED, this::cognitoIdentity);
        b.route("GET", "/api/v1.1/public-common-service/countries", NONE, this::countries);
        b.route("POST", U + "/users/{user}/followers", REQUIRED, r -> follow(r, true));
        b.route("DELETE", U + "/users/{user}/followers", REQUIRED, r -> follow(r, false));
        b.route("GET", U + "/users/{user}/followers", OPTIONAL, r -> follows(r, true));
        b.route("GET", U + "/users/{user}/followings", OPTIONAL, r -> follows(r, false));
        b.route("POST", "/api/v1.1/tracking-service/my-route", REQUIRED, this::myRoute);
        b.route("GET", "/social/{provider}-login", NONE, this::socialLogin);
        b.route("GET", "/social/login-success", NONE, r -> new Backend.Res(200, "text/html;charset=UTF-8",
                "<html><body><p>Signed in.</p></body></html>".getBytes(StandardCharsets.UTF_8)));
    }

    // ---------------------------------------------------------------- shared helpers

    static String dial(String iso) {
        if (iso == null) return null;
        for (String[] c : COUNTRIES) if (c[0].equalsIgnoreCase(iso.trim())) return c[2];
        return null;
    }

    private static String stripZeros(String digits) {
        String d = digits.replaceFirst("^0+", "");
        return d.isEmpty() ? null : d;
    }

    /** {isoAlpha2, national digits} of a number typed for a country (or written +dial...), or null if unusable. */
    static String[] phone(String iso, String raw) {
        if (raw == null) return null;
        String s = raw.trim();
        String digits = s.replaceAll("\\D", "");
        if (digits.isEmpty()) return null;
        if (s.startsWith("+") || s.startsWith("00")) {
            if (s.startsWith("00")) digits = digits.substring(2);
            String d = dial(iso);
            if (d != null && digits.startsWith(d)) {
                String n = stripZeros(digits.substring(d.length()));
                return n == null ? null : new String[]{iso.trim().toUpperCase(), n};
            }
            for (String[] c : COUNTRIES) {
                if (!digits.startsWith(c[2])) continue;
                String n = stripZeros(digits.substring(c[2].length()));
                return n == null ? null : new String[]{c[0], n};
            }
            return null;
        }
        if (dial(iso) == null) return null;
        String n = stripZeros(digits);
        return n == null ? null : new String[]{iso.trim().toUpperCase(), n};
    }

    /** "+dial-number" as the app shows and splits it; null without a phone. */
    static String phoneText(String iso, String phone) {
        return phone == null ? null : "+" + dial(iso) + "-" + phone;
    }

    static String avatar(Backend.Req r, Model.User u) {
        return u.avatarKey == null ? "" : Backend.objectUrl(r, AwsApi.AVATARS, u.avatarKey);
    }

    /** The caller, who must be the {user} of the path. */
    private static Model.User self(Backend.Req r) {
        if (!r.p(0).equals(r.me.uuid)) throw fail(403, "Not your account");
        return r.me;
    }

    private Model.User byLogin(String login) {
        if (login == null || login.trim().isEmpty()) return null;
        Model.User u = db.userByName(login);
        if (u == null) u = db.userByEmail(login);
        if (u != null) return u;
        String digits = login.replaceAll("\\D", "").replaceFirst("^0+", "");
        if (digits.isEmpty() || !login.trim().matches("[+0-9 ()-]+")) return null;
        for (Model.User x : db.users.values()) {
            if (x.phone != null && (digits.equals(x.phone) || digits.equals(dial(x.iso) + x.phone))) return x;
        }
        return null;
    }

    private JsonObject userJson(Backend.Req r, Model.User u) {
        return obj("userUUID", u.uuid, "username", u.username, "phoneNumber", phoneText(u.iso, u.phone), "isoAlpha2", u.iso,
                "email", u.email, "name", u.name, "description", u.description, "termsOfAgreement", u.terms,
                "countOfFollowings", db.countFollowings(u.uuid), "countOfFollowers", db.countFollowers(u.uuid),
                "countOfGroups", db.groupCount(u.uuid), "countOfCoins", 0, "profileImageUrl", avatar(r, u),
                "createdAt", u.createdAt, "updatedAt", u.updatedAt, "follow", db.follows(r.me, u.uuid));
    }

    private Model.User accountOf(Model.Confirmation c) {
        return c.byEmail ? db.userByEmail(c.email) : db.userByPhone(c.iso, c.phone);
    }

    private Model.Confirmation confirmationOf(JsonObject body) {
        Model.Confirmation c = db.confirmations.get(String.valueOf(str(body, "confirmationUUID")));
        if (c == null) throw fail(404, "Unknown confirmation");
        return c;
    }

    // ---------------------------------------------------------------- sign-in and sign-up

    private Backend.Res signIn(Backend.Req r) {
        JsonObject body = r.json();
        Model.User u = byLogin(str(body, "loginId"));
        if (u == null || !u.checkPassword(str(body, "password"))) throw fail(401, "Wrong ID or password");
        String device = text(body, "deviceId");
        if (device != null) u.devices.put(device, str(body, "deviceToken") == null ? "" : str(body, "deviceToken"));
        long expire = System.currentTimeMillis() + 7 * Backend.DAY;
        return ok(obj("jwtToken", b.jwt(u.uuid, expire), "jwtExpire", expire, "userUUID", u.uuid, "username", u.username));
    }

    private Backend.Res signUp(Backend.Req r) {
        JsonObject body = r.json();
        String username = text(body, "userId");
        String password = str(body, "password");
        if (username == null || password == null || password.isEmpty()) throw fail(400, "ID and password are required");
        if (!Boolean.TRUE.equals(Backend.bool(body, "termsOfAgreement"))) throw fail(400, "Terms of agreement must be accepted");
        Model.Confirmation c = confirmationOf(body);
        if (!c.verified || c.used) throw fail(400, "Confirmation is not verified");
        if (accountOf(c) != null) throw fail(409, c.byEmail ? "E-mail already registered" : "Phone number already registered");
        if (db.userByName(username) != null) throw fail(409, "ID already in use");
        Model.User u = new Model.User();
        u.username = username;
        u.setPassword(password, b.randomToken(12));
        u.terms = true;
        if (c.byEmail) {
            u.email = c.email;
        } else {
            u.iso = c.iso;
            u.phone = c.phone;
        }
        db.users.put(u.uuid, u);
        c.used = true;
        return Backend.created(obj("changedUserId", u.username, "user", obj("userUUID", u.uuid, "username", u.username,
                "displayName", u.username, "phoneNumber", phoneText(u.iso, u.phone), "isoAlpha2", u.iso, "email", u.email,
                "termsOfAgreement", true, "createdAt", u.createdAt)));
    }

    private Backend.Res confirmation(Backend.Req r, boolean forgot) {
        JsonObject body = r.json();
        Model.Confirmation c = new Model.Confirmation();
        String email = text(body, "email");
        c.byEmail = "EMAIL".equalsIgnoreCase(str(body, "confirmationType")) || (text(body, "phoneNumber") == null && email != null);
        if (c.byEmail) {
            if (email == null || !email.contains("@")) throw fail(400, "A valid e-mail address is required");
            c.email = email;
        } else {
            String[] p = phone(str(body, "isoAlpha2"), str(body, "phoneNumber"));
            if (p == null) throw fail(400, "A valid phone number and country are required");
            c.iso = p[0];
            c.phone = p[1];
        }
        if (forgot && accountOf(c) == null) throw fail(404, c.byEmail ? "No account with this e-mail" : "No account with this phone number");
        c.code = b.newCode();
        db.confirmations.put(c.uuid, c);
        db.codes.add(new Model.Code(c.phone, dial(c.iso), c.email, c.code));
        return ok(obj("confirmationUUID", c.uuid, "tempConfirmationCodeDoNotUseLater", c.code,
                "phoneNumber", phoneText(c.iso, c.phone), "email", c.email, "confirmationType", c.byEmail ? "EMAIL" : "PHONE"));
    }

    private Backend.Res verify(Backend.Req r, boolean forgot) {
        JsonObject body = r.json();
        Model.Confirmation c = confirmationOf(body);
        if (c.used || !c.code.equals(str(body, "confirmationCode"))) throw fail(400, "Wrong confirmation code");
        if (forgot && accountOf(c) == null) throw fail(404, "No account for this confirmation");
        c.verified = true;
        return forgot ? ok(obj("isValid", true)) : ok(obj("confirmationUUID", c.uuid, "verified", true));
    }

    private Backend.Res newPassword(Backend.Req r) {
        JsonObject body = r.json();
        Model.Confirmation c = confirmationOf(body);
        if (!c.verified || c.used) throw fail(400, "Confirmation is not verified");
        Model.User u = accountOf(c);
        if (u == null) throw fail(404, "No account for this confirmation");
        String password = str(body, "newPassword");
        if (password == null || password.isEmpty()) throw fail(400, "New password is required");
        u.setPassword(password, b.randomToken(12));
        u.updatedAt = System.currentTimeMillis();
        c.used = true;
        return ok(obj("newPasswordResponse", obj("username", u.username)));
    }

    private Backend.Res regenerate(Backend.Req r) {
        long expire = System.currentTimeMillis() + 7 * Backend.DAY;
        return ok(obj("jwt", b.jwt(r.me.uuid, expire), "jwtExpire", expire));
    }

    private Backend.Res signOut(Backend.Req r) {
        String device = text(r.json(), "deviceId");
        if (device != null) r.me.devices.remove(device);
        return ok(obj());
    }

    /** The bare JSON string body of the two user-name checks. */
    private static String bareString(Backend.Req r) {
        JsonElement e = r.jsonAny();
        String s = e == null || e.isJsonNull() ? null : e.isJsonPrimitive() ? e.getAsString() : null;
        if (s == null || s.trim().isEmpty()) throw fail(400, "User name is required");
        return s.trim();
    }

    private Backend.Res checkExists(Backend.Req r) {
        Model.User u = db.userByName(bareString(r));
        return ok(obj("isExist", u != null && u != r.me));
    }

    private Backend.Res checkAvailable(Backend.Req r) {
        String name = bareString(r);
        if (db.userByName(name) != null) throw fail(409, "ID already in use");
        return ok(obj("checkAvailableUserResponse", obj("isChanged", false, "username", name)));
    }

    // ---------------------------------------------------------------- profile

    private Backend.Res getUser(Backend.Req r) {
        Model.User u = db.users.get(r.p(0));
        if (u == null) throw fail(404, "No such user");
        return ok(obj("getUserResponse", userJson(r, u)));
    }

    private Backend.Res updateUser(Backend.Req r) {
        Model.User u = self(r);
        JsonObject body = r.json();
        String username = text(body, "username");
        if (username != null && !username.equalsIgnoreCase(u.username)) {
            if (db.userByName(username) != null) throw fail(409, "ID already in use");
        }
        if (username != null) u.username = username;
        if (body.has("name")) u.name = str(body, "name");
        if (body.has("email")) u.email = text(body, "email");
        if (body.has("description")) u.description = str(body, "description");
        u.updatedAt = System.currentTimeMillis();
        return ok(obj("getUserResponse", userJson(r, u)));
    }

    private Backend.Res avatarUploadUrl(Backend.Req r) {
        Model.User u = self(r);
        u.pendingAvatarKey = "avatars/" + u.uuid + "/" + Backend.id() + ".jpg";
        return ok(obj("getUserProfileImageResponse", obj("profileImageUrl", avatar(r, u),
                "putProfileImageUrl", Backend.objectUrl(r, AwsApi.AVATARS, u.pendingAvatarKey), "userUUID", u.uuid)));
    }

    private Backend.Res avatarChanged(Backend.Req r) {
        Model.User u = self(r);
        if (u.pendingAvatarKey == null || !db.objects.containsKey(AwsApi.AVATARS + "/" + u.pendingAvatarKey)) {
            throw fail(400, "No new profile image was uploaded");
        }
        u.avatarKey = u.pendingAvatarKey;
        u.pendingAvatarKey = null;
        u.updatedAt = System.currentTimeMillis();
        return ok(obj("profileImageUrl", avatar(r, u), "userUUID", u.uuid));
    }

    private Backend.Res configs(Backend.Req r) {
        Model.User u = self(r);
        List<JsonElement> list = new ArrayList<>();
        for (Map.Entry<String, String> e : u.configs.entrySet()) list.add(obj("type", e.getKey(), "value", e.getValue()));
        return ok(obj("getUserConfigurationResponse", arr(list)));
    }

    private Backend.Res updateConfig(Backend.Req r) {
        Model.User u = self(r);
        JsonObject body = r.json();
        String type = String.valueOf(str(body, "type")).toUpperCase();
        String value = String.valueOf(str(body, "value")).toUpperCase();
        if (!u.configs.containsKey(type)) throw fail(400, "Unknown configuration " + type);
        boolean valid = type.equals("DISTANCE_UNIT") ? value.equals("KM") || value.equals("MILE") : value.equals("ON") || value.equals("OFF");
        if (!valid) throw fail(400, "Bad value " + value + " for " + type);
        u.configs.put(type, value);
        return ok(obj("createUserConfigurationResponse", obj("type", type, "value", value)));
    }

    private Backend.Res changePassword(Backend.Req r) {
        Model.User u = self(r);
        JsonObject body = r.json();
        if (!u.checkPassword(str(body, "oldPassword"))) throw fail(400, "Current password is wrong");
        String password = str(body, "newPassword");
        if (password == null || password.isEmpty()) throw fail(400, "New password is required");
        u.setPassword(password, b.randomToken(12));
        u.updatedAt = System.currentTimeMillis();
        return ok(obj("changed", true));
    }

    private Backend.Res verifyPassword(Backend.Req r) {
        Model.User u = self(r);
        if (!u.checkPassword(str(r.json(), "oldPassword"))) throw fail(400, "Current password is wrong");
        return ok(obj("valid", true));
    }

    private Backend.Res phoneChange(Backend.Req r) {
        Model.User u = self(r);
        JsonObject body = r.json();
        String[] p = phone(str(body, "isoAlpha2"), str(body, "phoneNumber"));
        if (p == null) throw fail(400, "A valid phone number and country are required");
        Model.User other = db.userByPhone(p[0], p[1]);
        if (other != null && other != u) throw fail(409, "Phone number already registered");
        u.pendingIso = p[0];
        u.pendingPhone = p[1];
        u.pendingCode = b.newCode();
        db.codes.add(new Model.Code(p[1], dial(p[0]), null, u.pendingCode));
        return ok(obj("CreatePhoneNumberConfirmationResponse", obj("tempConfirmationCodeDoNotUseLater", u.pendingCode)));
    }

    private Backend.Res phoneChangeVerify(Backend.Req r) {
        Model.User u = self(r);
        if (u.pendingCode == null || !u.pendingCode.equals(str(r.json(), "confirmationCode"))) {
            throw fail(400, "Wrong confirmation code");
        }
        Model.User other = db.userByPhone(u.pendingIso, u.pendingPhone);
        if (other != null && other != u) throw fail(409, "Phone number already registered");
        u.iso = u.pendingIso;
        u.phone = u.pendingPhone;
        u.pendingIso = u.pendingPhone = u.pendingCode = null;
        u.updatedAt = System.currentTimeMillis();
        return ok(obj("phoneNumber", phoneText(u.iso, u.phone), "isoAlpha2", u.iso));
    }

    private Backend.Res deviceToken(Backend.Req r) {
        Model.User u = self(r);
        String token = str(r.json(), "deviceToken") == null ? "" : str(r.json(), "deviceToken");
        u.devices.put(r.p(1), token);
        return ok(obj("deviceId", r.p(1), "deviceToken", token));
    }

    /** Three CloudFront-style cookies (policy, its signature, key pair id) for this server's files. */
    private Backend.Res signedCookie(Backend.Req r) {
        long expire = System.currentTimeMillis() + Backend.DAY;
        JsonObject policy = obj("Statement", arr(List.of(obj("Resource", r.base() + "/*",
                "Condition", obj("DateLessThan", obj("AWS:EpochTime", expire / 1000))))));
        String p = cloudFront(policy.toString().getBytes(StandardCharsets.UTF_8));
        // CloudFront checks an RSA-SHA1 signature made with the key pair's private key over the
        // policy JSON itself. This stub instead passes the already encoded policy string to
        // b.hmac, so the cookie's signature would not verify against real CloudFront.
        String sig = cloudFront(b.hmac(p));
        return ok(obj("expireAt", expire))
                .header("Set-Cookie", "CloudFront-Policy=" + p + "; Path=/")
                .header("Set-Cookie", "CloudFront-Signature=" + sig + "; Path=/")
                .header("Set-Cookie", "CloudFront-Key-Pair-Id=" + b.aws.keyPairId + "; Path=/");
    }

    private static String cloudFront(byte[] data) {
        return Base64.getEncoder().encodeToString(data).replace('+', '-').replace('=', '_').replace('/', '~');
    }

    private Backend.Res cognitoIdentity(Backend.Req r) {
        Model.User u = self(r);
        String token = b.aws.issueLogin(u);
        Model.CognitoLogin l = db.cognitoLogins.get(token);
        return ok(obj("getCognitoIdentity", obj("authenticationRegion", AwsApi.REGION, "expireAt", l.expireAt,
                "identityId", l.identityId, "identityPoolId", b.aws.poolId, "identityPoolProviderName", AwsApi.PROVIDER,
                "issuedAt", System.currentTimeMillis(), "token", token)));
    }

    private Backend.Res countries(Backend.Req r) {
        List<JsonElement> list = new ArrayList<>();
        for (String[] c : COUNTRIES) {
            list.add(obj("isoAlpha2", c[0], "isoAlpha3", c[1], "dial", c[2], "defaultEnName", c[3], "localizedName", c[4]));
        }
        return ok(obj("countries", arr(list)));
    }

    // ---------------------------------------------------------------- follows

    private Backend.Res follow(Backend.Req r, boolean on) {
        Model.User target = db.users.get(r.p(0));
        if (target == null) throw fail(404, "No such user");
        if (target == r.me) throw fail(400, "You cannot follow yourself");
        String pair = r.me.uuid + " " + target.uuid;
        if (on) db.follows.add(pair);
        else db.follows.remove(pair);
        return ok(obj("followUserUUID", target.uuid, "follow", on));
    }

    private Backend.Res follows(Backend.Req r, boolean followers) {
        Model.User u = db.users.get(r.p(0));
        if (u == null) throw fail(404, "No such user");
        List<JsonElement> list = new ArrayList<>();
        for (String pair : db.follows) {
            String[] p = pair.split(" ");
            String other = followers ? (p[1].equals(u.uuid) ? p[0] : null) : (p[0].equals(u.uuid) ? p[1] : null);
            Model.User o = other == null ? null : db.users.get(other);
            if (o == null) continue;
            list.add(obj("username", o.username, "userUUID", o.uuid, "profileImageUrl", avatar(r, o), "follow", db.follows(r.me, o.uuid)));
        }
        return ok(obj(followers ? "getFollowResponse" : "getFollowingResponse", arr(list)));
    }

    // ---------------------------------------------------------------- tracking

    private Backend.Res myRoute(Backend.Req r) {
        JsonElement e = r.jsonAny();
        if (e == null || !e.isJsonArray()) throw fail(400, "Body must be a JSON array of points");
        JsonArray points = e.getAsJsonArray();
        for (JsonElement p : points) {
            JsonObject o = Backend.object(p);
            if (o == null || Backend.dbl(o, "latitude") == null || Backend.dbl(o, "longitude") == null) {
                throw fail(400, "Each point needs latitude and longitude");
            }
        }
        r.me.route.addAll(points);
        return ok(obj("received", points.size(), "total", r.me.route.size()));
    }

    // ---------------------------------------------------------------- social login

    /** Signs in the provider's user (created on first use, with a digits-only ID) and redirects to the success page. */
    private Backend.Res socialLogin(Backend.Req r) {
        String provider = r.p(0);
        if (!provider.equals("google") && !provider.equals("facebook")) throw fail(404, "Unknown provider");
        Model.User u = db.users.get(db.socialUsers.getOrDefault(provider, ""));
        if (u == null) {
            u = new Model.User();
            do {
                u.username = String.valueOf(10_000_000 + b.random.nextInt(90_000_000));
            } while (db.userByName(u.username) != null);
            u.setPassword(b.randomToken(24), b.randomToken(12));
            u.terms = true;
            db.users.put(u.uuid, u);
            db.socialUsers.put(provider, u.uuid);
        }
        String jwt = b.jwt(u.uuid, System.currentTimeMillis() + 7 * Backend.DAY);
        return new Backend.Res(302, "text/html;charset=UTF-8", new byte[0])
                .header("Location", r.base() + "/social/login-success")
                .header("Set-Cookie", "JWT_TOKEN=" + jwt + "; Path=/")
                .header("Set-Cookie", "USER_UUID=" + u.uuid + "; Path=/");
    }
}

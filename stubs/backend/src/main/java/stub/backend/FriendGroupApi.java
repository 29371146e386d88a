// Stand-in for the app's backend: friends (contacts and users added by name) and groups.
package stub.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

import static stub.backend.Backend.Auth.REQUIRED;
import static stub.backend.Backend.arr;
import static stub.backend.Backend.fail;
import static stub.backend.Backend.obj;
import static stub.backend.Backend.ok;
import static stub.backend.Backend.str;
import static stub.backend.Backend.text;

final class FriendGroupApi {
    private static final String F = UserApi.U + "/users/{user}/friends";
    private static final String G = UserApi.U + "/users/{user}/groups";

    private final Backend b;
    private final Model db;

    FriendGroupApi(Backend b) {
        this.b = b;
        this.db = b.db;
    }

    void register() {
        b.route("GET", F, REQUIRED, r -> ok(obj("getFriendResponse", friends(r, false))));
        b.route("GET", F + "/favorites", REQUIRED, r -> ok(obj("friends", friends(r, true))));
        b.route("POST", F, REQUIRED, this::addFriends);
        b.route("DELETE", F + "/{friend}", REQUIRED, this::deleteFriend);
        b.route("PUT", F + "/{friend}/favorite", REQUIRED, this::favoriteFriend);
        b.route("GET", G, REQUIRED, r -> ok(obj("getGroupResponse", groups(r, false))));
        b.route("POST", G, REQUIRED, this::createGroup);
        b.route("GET", G + "/favorite", REQUIRED, r -> ok(obj("groups", groups(r, true))));
        b.route("GET", G + "/{group}", REQUIRED, r -> ok(obj("getGroupResponse", groupJson(r, group(r)))));
        b.route("PUT", G + "/{group}", REQUIRED, this::editGroup);
        b.route("GET", G + "/{group}/group-users", REQUIRED, this::members);
        b.route("GET", G + "/{group}/group-profile-image", REQUIRED, this::memberAvatars);
        b.route("DELETE", G + "/{group}/exit", REQUIRED, this::exitGroup);
        b.route("PUT", G + "/{group}/favorite", REQUIRED, this::favoriteGroup);
        b.route("PUT", G + "/{group}/admission", REQUIRED, r -> ok(obj("groupUUID", group(r).uuid)));
    }

    private static void checkSelf(Backend.Req r) {
        if (!r.p(0).equals(r.me.uuid)) throw fail(403, "Not your account");
    }

    // ---------------------------------------------------------------- friends

    private JsonObject friendJson(Backend.Req r, Model.Friend f) {
        Model.User u = db.linked(f);
        int onAir = 0;
        if (u != null) {
            for (Model.Share s : db.shares.values()) {
                Model.Video v = db.videos.get(s.videoUUID);
                if (v != null && v.onAir && s.owner.equals(u.uuid) && db.canSee(s, r.me)) onAir++;
            }
        }
        String phone = f.phone != null ? UserApi.phoneText(f.iso, f.phone) : u == null ? null : UserApi.phoneText(u.iso, u.phone);
        return obj("friendUUID", f.uuid, "friendUserUUID", u == null ? null : u.uuid, "userUUID", u == null ? null : u.uuid,
                "registered", u != null, "name", f.name != null ? f.name : u == null ? null : u.name != null ? u.name : u.username,
                "username", u == null ? null : u.username, "profileImageUrl", u == null ? "" : UserApi.avatar(r, u),
                "phoneNumber", phone, "email", f.email, "favorite", f.favorite, "createdAt", f.createdAt, "updatedAt", f.updatedAt,
                "countOfOnAir", onAir);
    }

    private JsonArray friends(Backend.Req r, boolean favoritesOnly) {
        checkSelf(r);
        List<JsonElement> list = new ArrayList<>();
        for (Model.Friend f : db.friends.values()) {
            if (f.owner.equals(r.me.uuid) && (!favoritesOnly || f.favorite)) list.add(friendJson(r, f));
        }
        return arr(list);
    }

    private Model.Friend myFriend(Backend.Req r, String friendUUID) {
        Model.Friend f = db.friends.get(friendUUID);
        if (f == null || !f.owner.equals(r.me.uuid)) throw fail(404, "No such friend");
        return f;
    }

    /** Adds friends from phone-book contacts ({contacts, isoAlpha2}) or one user by name ({username}). */
    private Backend.Res addFriends(Backend.Req r) {
        checkSelf(r);
        JsonObject body = r.json();
        if (!body.has("contacts")) {
            Model.User u = db.userByName(text(body, "username"));
            if (u == null) throw fail(404, "No user with this ID");
            if (u == r.me) throw fail(400, "You cannot add yourself");
            if (db.friendOf(r.me.uuid, u.uuid) != null) throw fail(409, "Already your friend");
            Model.Friend f = new Model.Friend();
            f.owner = r.me.uuid;
            f.userUUID = u.uuid;
            f.name = u.name != null && !u.name.isEmpty() ? u.name : u.username;
            db.friends.put(f.uuid, f);
            return ok(obj("invalidRequestCount", 0, "alreadyAddedCount", 0, "selfRequestCount", 0, "addedCount", 1));
        }
        String iso = str(body, "isoAlpha2");
        int invalid = 0, already = 0, self = 0, added = 0;
        for (JsonElement e : Backend.array(body, "contacts")) {
            JsonObject c = Backend.object(e);
            String[] p = UserApi.phone(iso, c == null ? null : str(c, "phoneNumber"));
            if (p == null) {
                invalid++;
                continue;
            }
            if (p[1].equals(r.me.phone) && p[0].equalsIgnoreCase(r.me.iso)) {
                self++;
                continue;
            }
            Model.User u = db.userByPhone(p[0], p[1]);
            boolean dup = u != null && db.friendOf(r.me.uuid, u.uuid) != null;
            for (Model.Friend f : db.friends.values()) {
                if (f.owner.equals(r.me.uuid) && p[1].equals(f.phone) && p[0].equalsIgnoreCase(f.iso)) dup = true;
            }
            if (dup) {
                already++;
                continue;
            }
            Model.Friend f = new Model.Friend();
            f.owner = r.me.uuid;
            f.name = text(c, "name");
            f.email = text(c, "email");
            f.iso = p[0];
            f.phone = p[1];
            db.friends.put(f.uuid, f);
            added++;
        }
        return ok(obj("invalidRequestCount", invalid, "alreadyAddedCount", already, "selfRequestCount", self, "addedCount", added));
    }

    private Backend.Res deleteFriend(Backend.Req r) {
        checkSelf(r);
        db.friends.remove(myFriend(r, r.p(1)).uuid);
        return ok(obj());
    }

    private Backend.Res favoriteFriend(Backend.Req r) {
        checkSelf(r);
        Model.Friend f = myFriend(r, r.p(1));
        Boolean fav = Backend.bool(r.json(), "favorite");
        if (fav == null) throw fail(400, "favorite is required");
        f.favorite = fav;
        f.updatedAt = System.currentTimeMillis();
        return ok(obj("friendUUID", f.uuid, "favorite", f.favorite));
    }

    // ---------------------------------------------------------------- groups

    /** The group of the path, which the caller must belong to. */
    private Model.Group group(Backend.Req r) {
        checkSelf(r);
        Model.Group g = db.groups.get(r.p(1));
        if (g == null || !db.isMember(g, r.me.uuid)) throw fail(404, "No such group");
        return g;
    }

    static JsonObject groupJson(Backend.Req r, Model db, Model.Group g) {
        long now = System.currentTimeMillis();
        int onAir = 0, scheduled = 0;
        for (Model.Share s : db.shares.values()) {
            Model.Video v = db.videos.get(s.videoUUID);
            if (v != null && v.onAir && g.uuid.equals(s.groupUUID)) onAir++;
        }
        for (Model.Event e : db.events.values()) if (g.uuid.equals(e.groupUUID) && e.startedAt > now) scheduled++;
        Model.User creator = db.users.get(g.creator);
        return obj("groupUUID", g.uuid, "createdUserUUID", g.creator, "groupAvatar", creator == null ? "" : UserApi.avatar(r, creator),
                "name", g.name, "countOfGroupUsers", g.members.size(), "createdAt", g.createdAt, "updatedAt", g.updatedAt,
                "onAirCount", onAir, "scheduledEventCount", scheduled, "favorite", r.me != null && g.favorites.contains(r.me.uuid));
    }

    private JsonObject groupJson(Backend.Req r, Model.Group g) {
        return groupJson(r, db, g);
    }

    private JsonArray groups(Backend.Req r, boolean favoritesOnly) {
        checkSelf(r);
        List<JsonElement> list = new ArrayList<>();
        for (Model.Group g : db.groups.values()) {
            if (db.isMember(g, r.me.uuid) && (!favoritesOnly || g.favorites.contains(r.me.uuid))) list.add(groupJson(r, g));
        }
        return arr(list);
    }

    /** Adds the registered users behind the caller's friend records; unknown records are a 404. */
    private void addMembers(Backend.Req r, Model.Group g, Iterable<JsonElement> friendUUIDs) {
        for (JsonElement e : friendUUIDs) {
            Model.User u = db.linked(myFriend(r, e.getAsString()));
            if (u != null && !db.isMember(g, u.uuid)) g.members.add(new Model.Member(u.uuid));
        }
    }

    private Backend.Res createGroup(Backend.Req r) {
        checkSelf(r);
        JsonObject body = r.json();
        String name = text(body, "name");
        if (name == null) throw fail(400, "Group name is required");
        Model.Group g = new Model.Group();
        g.name = name;
        g.creator = r.me.uuid;
        g.members.add(new Model.Member(r.me.uuid));
        addMembers(r, g, Backend.array(body, "friendUUIDs"));
        db.groups.put(g.uuid, g);
        return Backend.created(groupJson(r, g));
    }

    private Backend.Res editGroup(Backend.Req r) {
        Model.Group g = group(r);
        JsonObject body = r.json();
        addMembers(r, g, Backend.array(body, "addFriendUUIDs"));
        for (JsonElement e : Backend.array(body, "deleteGroupUserUUIDs")) {
            String id = e.getAsString();
            g.members.removeIf(m -> m.uuid.equals(id));
        }
        String name = text(body, "name");
        if (name != null) g.name = name;
        g.updatedAt = System.currentTimeMillis();
        if (g.members.isEmpty()) db.groups.remove(g.uuid);
        return ok(obj("updateGroupResponse", obj("groupUUID", g.uuid, "createdUserUUID", g.creator, "name", g.name,
                "countOfGroupUsers", g.members.size(), "updatedAt", g.updatedAt)));
    }

    private Backend.Res members(Backend.Req r) {
        Model.Group g = group(r);
        List<JsonElement> list = new ArrayList<>();
        for (Model.Member m : g.members) {
            Model.User u = db.users.get(m.userUUID);
            if (u == null) continue;
            Model.Friend f = db.friendOf(r.me.uuid, u.uuid);
            list.add(obj("groupUserUUID", m.uuid, "friendUUID", f == null ? null : f.uuid, "userUUID", u.uuid,
                    "username", u.username, "name", f != null && f.name != null ? f.name : u.name,
                    "profileImageUrl", UserApi.avatar(r, u)));
        }
        return ok(obj("listGroupUserResponse", arr(list)));
    }

    private Backend.Res memberAvatars(Backend.Req r) {
        Model.Group g = group(r);
        List<JsonElement> list = new ArrayList<>();
        // The group's picture: the app draws it from one to four avatars.
        for (Model.Member m : g.members) {
            Model.User u = db.users.get(m.userUUID);
            if (u != null && list.size() < 4) list.add(obj("username", u.username, "profileImageUrl", UserApi.avatar(r, u)));
        }
        return ok(obj("getGroupProfileImageResponse", arr(list)));
    }

    private Backend.Res exitGroup(Backend.Req r) {
        Model.Group g = group(r);
        g.members.removeIf(m -> m.userUUID.equals(r.me.uuid));
        g.favorites.remove(r.me.uuid);
        g.updatedAt = System.currentTimeMillis();
        if (g.members.isEmpty()) db.groups.remove(g.uuid);
        return ok(obj("groupUUID", g.uuid));
    }

    private Backend.Res favoriteGroup(Backend.Req r) {
        Model.Group g = group(r);
        Boolean fav = Backend.bool(r.json(), "favorite");
        if (fav == null) throw fail(400, "favorite is required");
        if (fav) g.favorites.add(r.me.uuid);
        else g.favorites.remove(r.me.uuid);
        return ok(obj("groupUUID", g.uuid, "favorite", fav));
    }
}

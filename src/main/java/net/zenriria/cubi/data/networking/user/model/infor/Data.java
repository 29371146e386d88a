/*
 * Unwraps the JSON key getUserResponse into a User, reached through getUser(), which is null when
 * that key is missing.
 */
package net.zenriria.cubi.data.networking.user.model.infor;

import com.google.gson.annotations.SerializedName;

public class Data {
    @SerializedName("getUserResponse")
    private User mUser;

    public User getUser() {
        return mUser;
    }

    public void setUser(User mUser) {
        this.mUser = mUser;
    }
}

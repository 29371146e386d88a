/*
 * Holds an identity token with its issue time and expiry as read from JSON, the issue time kept as
 * a raw string and the expiry as a boxed Long that is null when the key is absent.
 */
package net.zenriria.cubi.data.networking.user.model.infor;

import com.google.gson.annotations.SerializedName;

public class CognitoIdentity {

    @SerializedName("expire")
    private Long mExpire;
    @SerializedName("issuedAt")
    private String mIssuedAt;
    @SerializedName("token")
    private String mToken;

    public Long getExpire() {
        return mExpire;
    }

    public void setExpire(Long mExpire) {
        this.mExpire = mExpire;
    }

    public String getIssuedAt() {
        return mIssuedAt;
    }

    public void setIssuedAt(String mIssuedAt) {
        this.mIssuedAt = mIssuedAt;
    }

    public String getToken() {
        return mToken;
    }

    public void setToken(String mToken) {
        this.mToken = mToken;
    }
}

/*
 * Describes one country as five strings read from JSON through Gson: an English name, a dial
 * value, two ISO codes and a localized name.
 */
package net.zenriria.cubi.data.networking.user.model.countrycode;

import com.google.gson.annotations.SerializedName;

public class Country {

    /**
     * Each annotation fixes the JSON key, so the m-prefixed field names can change freely, but
     * editing an annotation value stops existing payloads from filling that field. Nothing is
     * validated here, so any field may be null.
     */
    @SerializedName(value = "defaultEnName")
    private String mDefaultEnName;
    @SerializedName(value = "dial")
    private String mDial;
    @SerializedName(value = "isoAlpha2")
    private String mIsoAlpha2;
    @SerializedName(value = "isoAlpha3")
    private String mIsoAlpha3;
    @SerializedName(value = "localizedName")
    private String mLocalizedName;

    public String getDefaultEnName() {
        return mDefaultEnName;
    }

    public void setDefaultEnName(String mDefaultEnName) {
        this.mDefaultEnName = mDefaultEnName;
    }

    public String getDial() {
        return mDial;
    }

    public void setDial(String mDial) {
        this.mDial = mDial;
    }

    public String getIsoAlpha2() {
        return mIsoAlpha2;
    }

    public void setIsoAlpha2(String mIsoAlpha2) {
        this.mIsoAlpha2 = mIsoAlpha2;
    }

    public String getIsoAlpha3() {
        return mIsoAlpha3;
    }

    public void setIsoAlpha3(String mIsoAlpha3) {
        this.mIsoAlpha3 = mIsoAlpha3;
    }

    public String getLocalizedName() {
        return mLocalizedName;
    }

    public void setLocalizedName(String mLocalizedName) {
        this.mLocalizedName = mLocalizedName;
    }

}

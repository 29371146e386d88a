/*
 * A Gson model of the country list reply. The status fields come from BaseResponse, and data is
 * null when the key is absent.
 */
package net.zenriria.cubi.data.networking.user.model.countrycode;

import com.google.gson.annotations.SerializedName;

import net.zenriria.cubi.data.networking.video.model.responsebody.BaseResponse;

/**
 * Country list reply: {"data": {"countries": [...]}}.
 */
public class CountryCodeBody extends BaseResponse {

    @SerializedName("data")
    private Data data;

    public Data getData() {
        return data;
    }
}

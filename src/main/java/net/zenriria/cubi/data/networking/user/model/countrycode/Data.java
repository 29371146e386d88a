/*
 * A Gson holder for the countries array. The list is null, not empty, when the reply has no such
 * key.
 */
package net.zenriria.cubi.data.networking.user.model.countrycode;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class Data {

    @SerializedName("countries")
    private List<Country> countries;

    public List<Country> getCountries() {
        return countries;
    }
}

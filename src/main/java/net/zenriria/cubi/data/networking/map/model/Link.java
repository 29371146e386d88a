package net.zenriria.cubi.data.networking.map.model;

import com.google.gson.annotations.SerializedName;

/**
 * Paging link, {"link"}. Callers take the first link as the next page's URL.
 */
public class Link {

    @SerializedName("link")
    private String link;

    public String getLink() {
        return link;
    }
}

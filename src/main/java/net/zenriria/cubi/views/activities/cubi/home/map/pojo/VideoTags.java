package net.zenriria.cubi.views.activities.cubi.home.map.pojo;

public enum VideoTags {
    /**
     * GroupFilter.tag() returns name(), so renaming a constant changes the tag string.
     */
    ALL, TRAVEL, SECURITY, PET, BABY, EVENT, LIVE, DAILY
}

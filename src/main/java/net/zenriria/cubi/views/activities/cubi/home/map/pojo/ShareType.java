package net.zenriria.cubi.views.activities.cubi.home.map.pojo;

public enum ShareType {
    /**
     * Adding or reordering constants changes their ordinal() values.
     */
    SELF, PUBLIC, GROUP, PRIVATE, LIKE, FOLLOW
}

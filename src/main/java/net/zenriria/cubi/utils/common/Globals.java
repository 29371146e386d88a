package net.zenriria.cubi.utils.common;

import java.util.List;

/**
 * Global state shared between the home map and its lists.
 */
public class Globals {

    /**
     * The group filter of the home videos; a null or empty list means no group filter.
     */
    public static MapVideoFilter mapVideoFilter = new MapVideoFilter();

    public static class MapVideoFilter {

        private List<String> groupUUID;

        public List<String> getGroupUUID() {
            return groupUUID;
        }

        public void setGroupUUID(List<String> groupUUID) {
            this.groupUUID = groupUUID;
        }
    }
}

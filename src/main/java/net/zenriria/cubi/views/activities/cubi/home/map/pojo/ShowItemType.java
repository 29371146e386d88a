package net.zenriria.cubi.views.activities.cubi.home.map.pojo;

import java.io.Serializable;

public enum ShowItemType implements Serializable {
    /**
     * Enums serialize by constant name, so renaming one breaks previously serialized values.
     */
    NONE, SINGLE_VIDEO, ONLY_GRID_VIEW, ONLY_LIST_VIEW, GRID_IMAGE
}

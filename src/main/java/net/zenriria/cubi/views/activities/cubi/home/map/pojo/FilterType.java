package net.zenriria.cubi.views.activities.cubi.home.map.pojo;

import java.io.Serializable;

/**
 * Slot 0 of arrShareTypes always holds the constructor's share type. Slots 1 and 2 are null until
 * addShareTypes fills them.
 */
public class FilterType implements Serializable {
    private String text;
    private int drawableRes;
    private boolean isSelected;
    private String groupUUID;
    private String[] arrShareTypes;

    /**
     * Passes a null group UUID, so getGroupUUID() returns null for filters built this way.
     */
    public FilterType(String text, int drawableRes, String shareTypes) {
        this(text, drawableRes, shareTypes, null);
    }

    public FilterType(String text, int drawableRes, String shareTypes, String groupUUID) {
        this.text = text;
        this.drawableRes = drawableRes;
        setGroupUUID(groupUUID);

        // allocate array
        this.arrShareTypes = new String[3];
        this.arrShareTypes[0] = shareTypes;
    }

    public String getText() {
        return text;
    }

    public int getDrawableRes() {
        return drawableRes;
    }

    public boolean isSelected() {
        return isSelected;
    }

    public void setSelected(boolean selected) {
        this.isSelected = selected;
    }

    public String getGroupUUID() {
        return groupUUID;
    }

    public void setGroupUUID(String groupUUID) {
        this.groupUUID = groupUUID;
    }

    public String[] getArrShareTypes() {
        return arrShareTypes;
    }

    /**
     * Overwrites slots 1 and 2 on each call. Slot 0 is left as set by the constructor.
     */
    public void addShareTypes(String shareType1, String shareType2) {
        this.arrShareTypes[1] = shareType1;
        this.arrShareTypes[2] = shareType2;
    }
}

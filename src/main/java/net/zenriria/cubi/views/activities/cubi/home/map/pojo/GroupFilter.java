package net.zenriria.cubi.views.activities.cubi.home.map.pojo;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

import net.zenriria.cubi.R;

/**
 * Only the three- and four-argument constructors set the atomic flag to true. The name-only
 * constructor leaves it false and videoTags null.
 */
public class GroupFilter implements Filter {

    private String name;
    private String fullName;
    private boolean isSelected = false;
    private VideoTags videoTags;
    private AtomicBoolean atomicBoolean = new AtomicBoolean();

    /**
     * videoTags stays null here, so tag() throws NullPointerException until setVideoTags is
     * called.
     */
    public GroupFilter(String name) {
        this.name = name;
    }

    public GroupFilter(String name, boolean isSelected, VideoTags videoTags) {
        this.name = name;
        this.isSelected = isSelected;
        this.videoTags = videoTags;
        atomicBoolean.set(true);
    }

    public GroupFilter(String name, boolean isSelected, VideoTags videoTags, String fullName) {
        this.name = name;
        this.isSelected = isSelected;
        this.videoTags = videoTags;
        this.fullName = fullName;
        atomicBoolean.set(true);
    }

    public String getFullName() {
        return fullName;
    }

    public void setFullName(String fullName) {
        this.fullName = fullName;
    }

    @Override
    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    @Override
    public boolean isSelected() {
        return isSelected;
    }

    @Override
    public void setSelected(boolean isSelected) {
        this.isSelected = isSelected;
    }

    public VideoTags getVideoTags() {
        return videoTags;
    }

    public void setVideoTags(VideoTags videoTags) {
        this.videoTags = videoTags;
    }

    /**
     * Returns the flag's current value boxed. It is false unless a fuller constructor or
     * setAtomicBoolean set it.
     */
    public Boolean getAtomicBoolean() {
        return atomicBoolean.get();
    }

    /**
     * The argument is unboxed, so passing null throws NullPointerException.
     */
    public void setAtomicBoolean(Boolean atomicBoolean) {
        this.atomicBoolean.set(atomicBoolean);
    }

    @Override
    public String tag() {
        return videoTags.name();
    }

    @Override
    public List<String> multiTags() {
        // Always a new empty list, so callers can modify it without affecting this filter.
        return new ArrayList<>();
    }

    @Override
    public int getNormalBackground() {
        return R.drawable.map_card_filter_unselect;
    }

    @Override
    public int getSelectedBackground() {
        return R.drawable.map_card_filter_selected;
    }

    @Override
    public int getTextColorNormal() {
        return R.color.black;
    }

    @Override
    public int getTextColorSelected() {
        return R.color.white;
    }
}

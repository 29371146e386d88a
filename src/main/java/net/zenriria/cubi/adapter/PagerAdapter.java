/*
 * Supplies the user-profile tabs to a ViewPager: position 0 is all videos, 1 is shared and 2 is
 * liked. The adapter keeps a reference to each tab's current fragment, so callers can reach it
 * through the getters or removeItemInTab. Fragments that the pager restores from saved state skip
 * getItem, so instantiateItem also records them. Every fragment reports POSITION_NONE, so each
 * notifyDataSetChanged rebuilds all the pages.
 */
package net.zenriria.cubi.adapter;

import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import net.zenriria.cubi.views.activities.cubi.user.tab.every.TabAllVideos;
import net.zenriria.cubi.views.activities.cubi.user.tab.liked.TabLikedVideo;
import net.zenriria.cubi.views.activities.cubi.user.tab.shared.TabSharedVideo;

public class PagerAdapter extends FragmentStatePagerAdapter {
    int mNumOfTabs;
    TabAllVideos allVideo;
    TabSharedVideo sharedVideo;
    TabLikedVideo likeVideo;


    public PagerAdapter(FragmentManager fm, int NumOfTabs) {
        super(fm);
        this.mNumOfTabs = NumOfTabs;
    }

    @Override
    public Fragment getItem(int position) {
        switch (position) {
            case 0:
                // Each call builds a new fragment and overwrites the field; instantiateItem also
                // sets the fields, so the getters return the most recently instantiated tab, or null before one exists.
                allVideo = new TabAllVideos();
                return allVideo;
            case 1:
                sharedVideo = new TabSharedVideo();
                return sharedVideo;
            case 2:
                likeVideo = new TabLikedVideo();
                return likeVideo;
            default:
                return null;
        }
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // super.instantiateItem can return a fragment that the FragmentManager restored instead of
        // calling getItem, so the fields are refreshed here to point at the live instance.
        Object item = super.instantiateItem(container, position);
        switch (position) {
            case 0:
                allVideo = (TabAllVideos) item;
                break;
            case 1:
                sharedVideo = (TabSharedVideo) item;
                break;
            case 2:
                likeVideo = (TabLikedVideo) item;
                break;
        }
        return item;
    }

    @Override
    public int getItemPosition(Object object) {
        // Returning POSITION_NONE makes the pager destroy and re-create every page on
        // notifyDataSetChanged, which calls instantiateItem again and updates the fields.
        return POSITION_NONE;
    }

    /**
     * Requires the tab at that index to have been instantiated. Indices other than 0 to
     * 2 do nothing.
     */
    public void removeItemInTab(int currentTabPersonsProfile) {
        switch (currentTabPersonsProfile) {
            case 0:
                getAllVideoTab().removeItemAt();
                break;
            case 1:
                getSharedVideo().removeItemAt();
                break;
            case 2:
                getLikeVideo().removeItemAt();
                break;
        }
    }

    @Override
    public int getCount() {
        // The tab count comes from the constructor; getItem returns null for any position other
        // than 0 to 2.
        return mNumOfTabs;
    }

    public TabAllVideos getAllVideoTab() {
        return allVideo;
    }

    public TabSharedVideo getSharedVideo() {
        return sharedVideo;
    }

    public  TabLikedVideo getLikeVideo() {
        return likeVideo;
    }

}

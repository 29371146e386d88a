/*
 * Supplies the sign-up pages to a ViewPager. Position 0 is a new SignupFragment, and the page
 * count comes from the constructor.
 */
package net.zenriria.cubi.adapter;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import net.zenriria.cubi.views.activities.signup.tab.SignupFragment;

public class SignUpTabAdapter extends FragmentStatePagerAdapter{
    int mNumOfTabs;


    public SignUpTabAdapter(FragmentManager fm, int NumOfTabs) {
        super(fm);
        this.mNumOfTabs = NumOfTabs;
    }

    @Override
    public Fragment getItem(int position) {

        switch (position) {
            case 0:
                // Each call creates a new fragment, and the state pager adapter restores saved
                // state into it.
                return new SignupFragment();
            default:
                return null;
        }
    }

    @Override
    public int getCount() {
        // getItem returns null for every position past 0.
        return mNumOfTabs;
    }
}

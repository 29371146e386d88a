/*
 * Hosts the signup steps inside one frame container. When its view is set up, it adds the
 * phone-number step to that frame. Later steps replace each other in the same frame through the
 * fragment manager. Its getTAG and getPageName both return null, so it reports no tag or page name
 * of its own.
 */
package net.zenriria.cubi.views.activities.signup.tab;

import android.view.View;
import android.widget.FrameLayout;

import androidx.fragment.app.FragmentTransaction;

import net.zenriria.cubi.R;
import net.zenriria.cubi.aws.PAGES;
import net.zenriria.cubi.base.BaseFragment;
import net.zenriria.cubi.views.activities.signup.tab.step1_phonenumber.PhoneNumberFragment;

public class SignupFragment extends BaseFragment {
    FrameLayout frameLayout;

    public SignupFragment() {
    }

    @Override
    protected int setLayout() {
        return R.layout.fragment_register;
    }

    @Override
    public String getTAG() {
        return null;
    }

    @Override
    public PAGES getPageName() {
        return null;
    }

    @Override
    protected void setupView(View view) {
        frameLayout = (FrameLayout) bind(R.id.frame_register);

        // The first step is added, not replaced, because the frame starts empty.
        BaseFragment baseFragment = new PhoneNumberFragment();
        // getFragmentManager is the manager this fragment belongs to. PhoneNumberFragment uses the
        // same manager to replace frame_register, so every step lives in one manager and one back
        // stack.
        FragmentTransaction fragTransaction = getFragmentManager().beginTransaction();
        fragTransaction.add(R.id.frame_register, baseFragment);
        fragTransaction.commit();
    }
}

/*
 * Last signup step: it shows the user ID passed from PasswordFragment and, on Next, asks
 * FinalStepViewModel to register with that ID, the password and the activity's confirmation UUID.
 * It then reacts to two LiveData results: a login outcome either opens CubiActivity or falls back
 * to the login screen, and a signup failure message sends the host activity back to the first
 * step.
 */
package net.zenriria.cubi.views.activities.signup.tab.step5_final;

import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.lifecycle.ViewModelProviders;

import net.zenriria.cubi.CubiApplication;
import net.zenriria.cubi.R;
import net.zenriria.cubi.aws.PAGES;
import net.zenriria.cubi.base.BaseFragment;
import net.zenriria.cubi.views.activities.cubi.CubiActivity;
import net.zenriria.cubi.views.activities.signup.CubiSignupActivity;

public class FinalStepFragment extends BaseFragment {

    private TextView txtWelcome;
    private Button btnNext;
    private CubiSignupActivity activity;
    private FinalStepViewModel viewModel;

    @Override
    protected void setupView(View root) {
        activity = (CubiSignupActivity) getActivity();
        activity.progressBarPercent(5);
        setToolbarTitle(getString(R.string.sign_up_toolbar_title_signed_up));
        viewModel = ViewModelProviders.of(this, new FinalStepViewModel.Factory((CubiApplication) getActivity().getApplication())).get(FinalStepViewModel.class);
        txtWelcome = bind(R.id.txtWelcome);

        // These keys mirror the Bundle built in PasswordFragment; a missing value defaults to the
        // empty string.
        String phoneNumber = getArguments().getString(getTAG(), "");
        String password = getArguments().getString("PW", "");
        String userIDL = getArguments().getString("ID", "");
        txtWelcome.setText(userIDL);

        btnNext = bind(R.id.btnNext);
        btnNext.setOnClickListener(v -> {
            // Next stays disabled until a result arrives, so repeated taps cannot start parallel
            // registrations; the login-failure branch below turns it back on.
            btnNext.setEnabled(false);
            ((CubiSignupActivity) getActivity()).showProcessBarLoading(true);
            viewModel.doRegister(userIDL, password, activity.getConfirmationUUID(), true);
        });
        viewModel.getLoginStatus().observe(this, bool -> {
            if(bool){
                startActivity(new Intent(getActivity(), CubiActivity.class));
                getActivity().finish();
            } else {
                btnNext.setEnabled(true);
                activity.getCubiApplication().showLoginActivity(12, activity);
            }
            ((CubiSignupActivity)getActivity()).showProcessBarLoading(false);
        });

        // Any non-null status, including the empty string used when no message exists, sends the
        // user back to the first step.
        viewModel.getSignupStatus().observe(this, status -> {
            if (status != null) {
                activity.backToFirst(status);
                ((CubiSignupActivity)getActivity()).showProcessBarLoading(false);
            }
        });
    }


    @Override
    public String getTAG() {
        return FinalStepFragment.class.getSimpleName();
    }

    @Override
    public PAGES getPageName() {
        return PAGES.SIGNUP_COMPLETED;
    }

    @Override
    protected int setLayout() {
        return R.layout.fragment_final_step;
    }

}

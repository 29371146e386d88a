/*
 * Runs the third signup step, where the user picks a user ID. setupView binds views and calls
 * setupEvent to read the phone and an optional "ID" argument and install listeners. It then
 * pre-fills the ID stored in CubiSignupActivity and observes the availability result. Typed text
 * is forced to lowercase, and Next follows the ViewModel's name validation. Tapping Next sends the
 * trimmed lowercase ID. A non-null name from the server is saved to the activity and leads to
 * PasswordFragment; null shows the error state.
 */
package net.zenriria.cubi.views.activities.signup.tab.step3_userid;

import android.app.Activity;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentTransaction;
import androidx.lifecycle.ViewModelProviders;

import net.zenriria.cubi.CubiApplication;
import net.zenriria.cubi.R;
import net.zenriria.cubi.aws.PAGES;
import net.zenriria.cubi.base.BaseFragment;
import net.zenriria.cubi.views.activities.signup.CubiSignupActivity;
import net.zenriria.cubi.views.activities.signup.tab.step4_password.PasswordFragment;

public class SettingUserFragment extends BaseFragment {

    private TextView                 txtTitle,  txtError;
    private Button                btnNext;
    private EditText              txtUserId;
    private ImageButton           btnCancel;
    private RelativeLayout layoutEdittext;
    /**
     * Kept as a field so the Next handler can hide the keyboard later.
     */
    private InputMethodManager imm;
    private String phone;
    private String userId;

    //Activity connection
    private CubiSignupActivity    activity;

    //ViewModel connection
    private SettingUserViewModel  viewModel;


    @Override
    protected void setupView(View view) {
        activity = (CubiSignupActivity) getActivity();
        // Marks signup progress as step 3.
        activity.progressBarPercent(3);
        setToolbarTitle(getString(R.string.sign_up_toolbar_title_setting));
        viewModel = ViewModelProviders.of(this, new SettingUserViewModel.Factory((CubiApplication) getActivity().getApplication())).get(SettingUserViewModel.class);

        //Data initialize
        txtTitle = bind(R.id.txtTitle);
        btnNext = bind(R.id.btnNext);
        txtUserId = bind(R.id.txtInput);
        txtUserId.setHint(getString(R.string.user_id));
        txtUserId.setSingleLine();
        txtUserId.requestFocus();
        imm = (InputMethodManager) activity.getSystemService(Activity.INPUT_METHOD_SERVICE);
        imm.showSoftInput(txtUserId, InputMethodManager.SHOW_IMPLICIT);
        btnCancel = bind(R.id.btnCancel);
        txtError = bind(R.id.txtError);
        layoutEdittext = bind(R.id.idLayout);

        setupEvent();

        // Runs after setupEvent, so a stored activity ID overrides the "ID" argument.
        if (activity.getUserId_2() != null) {
            txtUserId.setText(activity.getUserId_2());
        }
        
        // The initial state checks only that the text is non-empty; later edits go through the
        // watcher's isValidUserName check.
        if(txtUserId.getText().length()>0){
            btnNext.setEnabled(true);
        } else {
            btnNext.setEnabled(false);
        }

      observableLiveData();
    }

    private void observableLiveData() {
        // A non-null value is the user name returned by the server rather than the typed text, and
        // that name is what is stored and forwarded.
        viewModel.checkAvailableUser().observe(this, availableUserId -> {
            if (availableUserId!=null){
                activity.setUserId(availableUserId);
                BaseFragment nextFragment = new PasswordFragment();
                Bundle args = new Bundle();
                // PasswordFragment reads the phone under its own TAG; the chosen ID goes under
                // "ID".
                args.putString(nextFragment.getTAG(), phone);
                args.putString("ID",availableUserId);
                nextFragment.setArguments(args);
                FragmentTransaction transaction = getFragmentManager().beginTransaction();
                transaction.replace(R.id.frame_register, nextFragment);
                transaction.commit();
            } else {

                layoutEdittext.setSelected(true);
                txtError.setVisibility(View.VISIBLE);
            }
            ((CubiSignupActivity)getActivity()).showProcessBarLoading(false);
        });
    }

    private void setupEvent() {
        // Falls back to an empty string when the argument is missing.
        phone = getArguments().getString(getTAG(), "");

        try {
            userId = getArguments().getString("ID", "");
            // setText fires the TextWatcher, so validation and clear-button visibility follow the
            // restored ID.
            txtUserId.setText(userId);
        } catch (Exception ex ) {
            Log.e(getTAG(),String.valueOf(ex.getLocalizedMessage()));
        }

        btnNext.setOnClickListener(view -> {
            // Hides the keyboard before the availability request.
            imm.hideSoftInputFromWindow(getView().getRootView().getWindowToken(), 0);
            // Normalizes before sending, e.g. " Alice " becomes "alice".
            userId = txtUserId.getText().toString().trim().toLowerCase();
            viewModel.doCheckUser(userId);
        });

        txtUserId.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // Typed uppercase is replaced at once, e.g. "aB" becomes "ab" with the cursor at
                // the end. setText re-enters this watcher, and the second pass finds no uppercase
                // and stops.
                String str = txtUserId.getText().toString();

                if (hasUpperCase(str)) {
                    txtUserId.setText(str.toLowerCase());
                    txtUserId.setSelection(str.length());
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {
                int len = editable.toString().trim().length();
                if (len > 0) {
                    btnCancel.setVisibility(View.VISIBLE);
                    hideError();
                } else {
                    btnCancel.setVisibility(View.GONE);

                }

                // Next is enabled only when the trimmed text passes the shared user-name rules.
                if (viewModel.isValidUserName(editable.toString().trim())) {
                    btnNext.setEnabled(true);
                } else {
                    btnNext.setEnabled(false);

                }
            }
        });


        btnCancel.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                // Clearing fires afterTextChanged, which hides this button and re-runs validation.
                txtUserId.setText("");
            }
        });

    }

    @Override
    public String getTAG() {
        return SettingUserFragment.class.getSimpleName();
    }

    @Override
    public PAGES getPageName() {
        return PAGES.SIGNUP_USER_ID;
    }

    private void hideError() {
        if (txtError.getVisibility() == View.VISIBLE){
            txtError.setVisibility(View.GONE);
            layoutEdittext.setSelected(false);
        }
    }

    private boolean hasUpperCase(String str) {
        // True when lowercasing changes the string, e.g. "Abc" gives true and "abc1" gives false;
        // the default locale applies.
        return !str.equals(str.toLowerCase());
    }

    @Override
    protected int setLayout() {
        return R.layout.fragment_setting_user_id;
    }
}

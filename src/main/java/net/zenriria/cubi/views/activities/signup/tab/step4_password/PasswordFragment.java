/*
 * Fourth signup step, where the user enters a password. setupView binds the views, marks progress
 * on the host CubiSignupActivity, restores any password the activity already holds, and wires the
 * listeners in setupEvent. Typing re-checks the text through PasswordViewModel to enable Next, a
 * toggle switches between masked and plain text, and a clear button empties the field. Next stores
 * the password on the activity and replaces this fragment in frame_register with
 * FinalStepFragment, passing the phone, password and user ID in a Bundle.
 */
package net.zenriria.cubi.views.activities.signup.tab.step4_password;

import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ToggleButton;

import androidx.fragment.app.FragmentTransaction;
import androidx.lifecycle.ViewModelProviders;

import com.google.android.material.textfield.TextInputEditText;

import net.zenriria.cubi.CubiApplication;
import net.zenriria.cubi.R;
import net.zenriria.cubi.aws.PAGES;
import net.zenriria.cubi.base.BaseFragment;
import net.zenriria.cubi.views.activities.signup.CubiSignupActivity;
import net.zenriria.cubi.views.activities.signup.tab.step5_final.FinalStepFragment;

public class PasswordFragment extends BaseFragment {

    private TextInputEditText txtNewPassword;
    private ToggleButton imgNewPasswordToggle;
    private CubiSignupActivity activity;
    private ImageButton btnNewCancelPw;
    private Button btnNext;
    private PasswordViewModel viewModel;

    @Override
    protected void setupView(View root) {
        setToolbarTitle(getString(R.string.sign_up_toolbar_title_password));
        // The factory is needed because PasswordViewModel's constructor takes the CubiApplication;
        // passing this fragment scopes one ViewModel to it.
        viewModel = ViewModelProviders.of(this, new PasswordViewModel.Factory((CubiApplication) getActivity().getApplication())).get(PasswordViewModel.class);
        txtNewPassword = bind(R.id.txtNewPassword);
        // Focus is requested first so the showSoftInput call below has a focused field to open the
        // keyboard for.
        txtNewPassword.requestFocus();
        btnNext = bind(R.id.btnNext);

        imgNewPasswordToggle = bind(R.id.imgNewPasswordToggle);
        btnNewCancelPw = bind(R.id.btnNewCancelPw);

        activity = (CubiSignupActivity) getActivity();
        activity.progressBarPercent(4);

        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.showSoftInput(txtNewPassword, InputMethodManager.SHOW_IMPLICIT);

        // Listeners are attached before the stored password is restored, so the setText below
        // fires the watcher and sets the clear button's visibility.
        setupEvent();

        if (activity.getPw() != null) {
        	txtNewPassword.setText(activity.getPw());
        }
        // Whatever the watcher decided, Next ends up enabled here for any non-empty text, e.g. a
        // restored one-character password.
        if (txtNewPassword.getText().length() > 0) {
        	btnNext.setEnabled(true);
        } else {
        	btnNext.setEnabled(false);
        }
    }

    private void setupEvent() {
        btnNext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String password = txtNewPassword.getText().toString();
                // Saving it on the activity lets a later setupView refill the field through getPw.
                activity.setPw(password);
                String phoneNumber = activity.getPhone();
                String userID2 = activity.getUserId_2();
                BaseFragment fragment = new FinalStepFragment();

                Bundle b = new Bundle();
                // The phone is keyed by FinalStepFragment's own tag, the key that fragment reads
                // it back with; "PW" and "ID" must likewise match its getString calls.
                b.putString(fragment.getTAG(), phoneNumber);
                b.putString("PW", password);
                b.putString("ID", userID2);

                fragment.setArguments(b);
                FragmentTransaction ft = getFragmentManager().beginTransaction();
                ft.replace(R.id.frame_register, fragment);
                ft.commit();
            }
        });
        txtNewPassword.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {

                // Trimming means whitespace-only input such as three spaces hides the clear
                // button, while the validity check below still sees the untrimmed text.
                if (s.toString().trim().length() > 0) {
                    btnNewCancelPw.setVisibility(View.VISIBLE);
                } else {
                    btnNewCancelPw.setVisibility(View.GONE);
                }
                if(viewModel.isValidPassword(s.toString())) {
                    btnNext.setEnabled(true);
                } else {
                    btnNext.setEnabled(false);
                }
            }
        });
        imgNewPasswordToggle.setOnCheckedChangeListener((buttonView, isChecked) -> {
            if(isChecked) {
                // HideReturnsTransformationMethod shows the characters in plain text, so checked
                // means visible and unchecked restores the masking dots.
                txtNewPassword.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
            } else {
                txtNewPassword.setTransformationMethod(PasswordTransformationMethod.getInstance());
            }
        });
        btnNewCancelPw.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Clearing the text fires afterTextChanged, which hides this button and re-runs
                // the validity check on the empty string.
                txtNewPassword.setText("");
            }
        });
    }


    @Override
    public String getTAG() {
        return PasswordFragment.class.getSimpleName();
    }

    @Override
    public PAGES getPageName() {
        return PAGES.SIGNUP_CREATE_PASSWORD;
    }

    @Override
    protected int setLayout() {
        return R.layout.fragment_password;
    }

}

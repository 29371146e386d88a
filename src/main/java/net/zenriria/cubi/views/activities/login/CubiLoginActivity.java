/*
 * Runs the sign-in screen for email and password, and also starts Google and Facebook sign-in
 * through CubiLoginViewModel. Views are found in setupView, listeners are wired in setupEvent, and
 * the view model is created in initInjector. The view model answers through the loginView
 * callbacks, which hide the spinner and then either finish with RESULT_OK or show the error under
 * the matching field. Text watchers keep Next enabled only while both fields hold non-blank text,
 * and Pinpoint events record each visit and the time from start to sign-in. onActivityResult
 * passes results from edit profile and request codes 2 and 3 back to the view model.
 */
package net.zenriria.cubi.views.activities.login;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.text.Editable;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import androidx.core.view.ViewCompat;
import androidx.lifecycle.ViewModelProviders;

import com.google.android.material.textfield.TextInputEditText;

import net.zenriria.cubi.R;
import net.zenriria.cubi.aws.ACTIONS;
import net.zenriria.cubi.aws.AwsAnalytics;
import net.zenriria.cubi.aws.PAGES;
import net.zenriria.cubi.aws.PinpointEvent;
import net.zenriria.cubi.base.mvvm.fragment.BaseFragment;
import net.zenriria.cubi.core.parent.activity.BaseActivity;
import net.zenriria.cubi.core.service.NetworkReceiver;
import net.zenriria.cubi.utils.common.Constants;
import net.zenriria.cubi.utils.common.FuncUtils;
import net.zenriria.cubi.views.activities.cubi.user.dialog.tab1_edit_profile.EditProfileActivity;
import net.zenriria.cubi.views.activities.login.forgot_password.ForgotPasswordDialog;
import net.zenriria.cubi.views.activities.login.social.SocialWebViewDialog;
import net.zenriria.cubi.views.activities.signup.CubiSignupActivity;

public class CubiLoginActivity extends BaseActivity implements BaseFragment.OnFragmentListener {

    /**
     * Request code for the edit-profile screen, matched in onActivityResult.
     */
    private static final int RESULT_EDIT_PROFILE = 2124;
    private String TAG = getClass().getSimpleName();

    private TextView txtSignup, txtCancel;
    private TextInputEditText txtEmail;
    private EditText txtPassword;
    private TextView txtForgotPassword;
    private Button btnNext;
    private Button btnGoogle;
    private Button btnFacebook;
    private ImageButton btnCancelEmail, btnCancelPw;
    private ToggleButton imgPasswordToggle;
    private RelativeLayout layoutEdittextUUID, layoutEdittextPW;
    private TextView txtErrorUUID, txtErrorPW;
    /**
     * A field counts as filled only when its trimmed length is greater than this limit; with 0,
     * any non-blank text passes.
     */
    private int passwordLength = 0;//can be changed
    private int idLength = 0; //can be changed

    private CubiLoginViewModel loginViewModel;
    private ProgressBar progressCircular;
    private ProgressDialog progressDialog;
    /**
     * Start time in milliseconds for the sign-in duration; set in setupView and reset in every
     * onStart.
     */
    private long timeStart;

    /**
     * Callbacks the view model uses to drive this screen; handed to it in initInjector.
     */
    private CubiLoginViewModel.LoginView loginView = new CubiLoginViewModel.LoginView() {
        @Override
        public void loginSuccess() {
            if (progressDialog != null) {
                progressDialog.dismiss();
            }
            progressCircular.setVisibility(View.GONE);

            //pinpoint
            long timeEnd = System.currentTimeMillis();
            // The division runs on longs before the multiply, so the duration is cut to whole
            // seconds: 2500 ms gives 2, then 2.0.
            double timeDiff = ((timeEnd - timeStart) / 1000L) * 1.0;

            AwsAnalytics.sendPinpoint(CubiLoginActivity.this, new PinpointEvent(PAGES.SIGNIN, ACTIONS.ENTER, timeDiff));
            Intent intent = getIntent();
            // Returns the launching intent unchanged with RESULT_OK, so the caller can tell that
            // sign-in succeeded.
            setResult(Activity.RESULT_OK, intent);
            finish();
        }

        @Override
        public void showProgress() {

        }

        @Override
        public void hideProgress() {

        }

        @Override
        public void loginFailed(String error) {
            // Puts back the label that the Next click cleared to make room for the spinner.
            btnNext.setText(getString(R.string.login));
            progressCircular.setVisibility(View.GONE);
            showError(error);
        }

        @Override
        public void goToSocialWebViewActivity(String url) {
            Log.e("SocialWebViewActivity", "SocialWebViewActivity = " + url);
            SocialWebViewDialog dialog = new SocialWebViewDialog();
            dialog.setUrlStartLogin(url);
            // Only success is acted on, by telling the view model the social login succeeded;
            // cancel and failure leave the screen as it is.
            dialog.setCallback(new SocialWebViewDialog.onSocialLoginCallback() {
                @Override
                public void onSuccess(String idSocial) {
                    loginViewModel.doLoginSuccessWithSocial(true);
                }

                @Override
                public void onCancel() {

                }

                @Override
                public void onFailure(String reason) {

                }
            });
            // showNow commits the dialog synchronously, so it is attached before this callback
            // returns.
            dialog.showNow(getSupportFragmentManager(), SocialWebViewDialog.class.getSimpleName());
        }

        @Override
        public void showEditProfileDialog() {
            openEditProfile();
        }
    };

    @Override
    protected int setLayout() {
        return R.layout.activity_cubi_login;
    }

    @Override
    protected void setupView() {
        timeStart = System.currentTimeMillis();

        txtSignup = findViewById(R.id.txtSignup);
        txtCancel = findViewById(R.id.txtCancel);
        txtEmail = findViewById(R.id.txtInput);
        txtEmail.setHint(R.string.login_field_hint);
        txtEmail.setShowSoftInputOnFocus(true);
        txtPassword = findViewById(R.id.txtPassword);
        txtPassword.setShowSoftInputOnFocus(true);
        txtForgotPassword = findViewById(R.id.txtForgotPassword);
        btnNext = findViewById(R.id.btnNext);
        btnGoogle = findViewById(R.id.btnGoogle);
        btnFacebook = findViewById(R.id.btnFacebook);
        btnCancelEmail = findViewById(R.id.btnCancel);
        btnCancelPw = findViewById(R.id.btnCancelPw);
        imgPasswordToggle = findViewById(R.id.imgPasswordToggle);
        progressCircular = findViewById(R.id.progressCircular);
        // bringToFront together with a large translation Z keeps the spinner drawn above sibling
        // views, including ones with their own elevation, because Z decides drawing order before
        // child order does.
        progressCircular.bringToFront();
        ViewCompat.setTranslationZ(progressCircular, 100);
        layoutEdittextUUID = findViewById(R.id.layoutEdittext);
        layoutEdittextPW = findViewById(R.id.etPasswordLayout);
        txtErrorUUID = findViewById(R.id.txtErrorUUID);
        txtErrorPW = findViewById(R.id.txtErrorPW);
    }

    @Override
    protected void onResume() {
        super.onResume();
        FuncUtils.hideKeyboard(this);
        // While the screen is resumed the keyboard stays hidden and the window pans instead of
        // resizing; onPause switches the state back to visible.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
    }

    @Override
    protected void onPause() {
        super.onPause();
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
    }

    @Override
    protected void setupEvent() {
        setupEditText();

        txtForgotPassword.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ForgotPasswordDialog forgotPasswordDialog = new ForgotPasswordDialog();
                forgotPasswordDialog.showNow(getSupportFragmentManager(), forgotPasswordDialog.getTAG());
            }
        });

        btnNext.setOnClickListener(v -> {
            // Stops before any request when offline, leaving the button label and spinner as they
            // were.
            if (!NetworkReceiver.getCurrentNetworkState()) {
                Toast.makeText(this, getText(R.string.network_unavailable), Toast.LENGTH_SHORT).show();
                return;
            }
            progressCircular.setVisibility(View.VISIBLE);
            // Clearing the label leaves only the spinner showing on the button; loginFailed
            // restores the label, and loginSuccess finishes the activity.
            btnNext.setText("");
            loginViewModel.doLogin(txtEmail.getText().toString(), txtPassword.getText().toString());
        });

        btnGoogle.setOnClickListener(v -> {
            loginViewModel.doLoginWithGoogle();
        });

        btnFacebook.setOnClickListener(v -> {
            loginViewModel.doLoginWithFacebook();
        });

        txtCancel.setOnClickListener(v -> {
            // RESULT_CANCELED tells the caller that no sign-in took place.
            setResult(RESULT_CANCELED);
            finish();
        });

        txtSignup.setOnClickListener(v -> {
            Intent signUpIntent = new Intent(CubiLoginActivity.this, CubiSignupActivity.class);
            // Started without asking for a result, so sign-up does not report back here.
            startActivity(signUpIntent);

        });
    }

    @Override
    protected void initInjector() {
        // The factory passes loginView in, so the view model reports results through these
        // callbacks. A view model kept across a rotation reports to this activity from now on.
        loginViewModel = ViewModelProviders
                .of(this, new CubiLoginViewModel.Factory(cubiApplication, loginView)).get(CubiLoginViewModel.class);
        loginViewModel.view = loginView;
    }

    @Override
    public void onFragmentInteraction() {

    }

    @Override
    public void onStart() {
        // Reset on every start so the ENTER duration counts from the latest time the screen was
        // started, not from when it was created.
        timeStart = System.currentTimeMillis();
        // VISIT is sent on every start, so returning to this screen records another visit.
        AwsAnalytics.sendPinpoint(this, new PinpointEvent(PAGES.SIGNIN, ACTIONS.VISIT));
        super.onStart();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    private void openEditProfile() {
        Intent intent = new Intent(this, EditProfileActivity.class);
        startActivityForResult(intent, RESULT_EDIT_PROFILE);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case RESULT_EDIT_PROFILE:
                if (resultCode == Activity.RESULT_OK) {
                    // Only an explicit success flag from edit profile completes the login, and
                    // onLoginSuccess receives null as its argument.
                    boolean isSuccess = data.getBooleanExtra(Constants.SUCCESS_EDIT_PROFILE, false);
                    if (isSuccess) {
                        loginViewModel.onLoginSuccess(null);
                    }
                }
                break;
            case 2: {
                // Any result other than RESULT_OK is ignored; only RESULT_OK data reaches
                // processLoginSuccess.
                if (resultCode != Activity.RESULT_OK) {
                    return;
                }

                loginViewModel.processLoginSuccess(data);
                break;
            }
            case 3: {
                if (resultCode != Activity.RESULT_OK) {
                    return;
                }
                // The web view hands back the token it found; none means false.
                boolean status = data.getStringExtra("user_id") != null;
                loginViewModel.doLoginSuccessWithSocial(status);
                break;
            }
        }
    }

    /**
     * Installs watchers and click handlers on both fields, then sets the starting visibility and
     * enabled state to match the text already present.
     */
    private void setupEditText() {
        txtEmail.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Next turns on only when the other field is filled too, and clearing this field
                // always turns it off; for example, email "a" with password "  " leaves Next off
                // because the trimmed password has length 0.
                if (s.toString().trim().length() > idLength) {
                    btnCancelEmail.setVisibility(View.VISIBLE);
                    if (txtPassword.getText().toString().trim().length() > passwordLength) {
                        btnNext.setEnabled(true);
                    }
                    hideError();
                } else {
                    btnCancelEmail.setVisibility(View.GONE);
                    btnNext.setEnabled(false);
                }
            }
        });

        txtEmail.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // Losing focus always hides the clear button; gaining focus shows it only when
                // there is text to clear.
                if (hasFocus) {
                    if (txtEmail.getText().toString().trim().length() > idLength) {
                        btnCancelEmail.setVisibility(View.VISIBLE);
                    }
                } else {
                    btnCancelEmail.setVisibility(View.GONE);
                }
            }
        });

        btnCancelEmail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Setting empty text also fires the text watcher, which hides this clear button
                // and keeps Next disabled.
                txtEmail.setText("");
                btnNext.setEnabled(false);
                hideError();

            }
        });
        if (txtEmail.getText().toString().length() > idLength) {
            btnCancelEmail.setVisibility(View.VISIBLE);
        }

        txtPassword.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if (s.toString().trim().length() > passwordLength) {
                    // The visibility toggle and the clear button appear only while the password
                    // holds non-blank text.
                    imgPasswordToggle.setVisibility(View.VISIBLE);
                    imgPasswordToggle.setVisibility(View.VISIBLE);
                    btnCancelPw.setVisibility(View.VISIBLE);
                    if (txtEmail.getText().toString().trim().length() > idLength) {
                        btnNext.setEnabled(true);
                    }

                    hideError();
                } else {
                    btnCancelPw.setVisibility(View.GONE);
                    imgPasswordToggle.setVisibility(View.GONE);
                    imgPasswordToggle.setVisibility(View.GONE);
                    btnNext.setEnabled(false);
                }
            }
        });
        txtPassword.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    if (txtPassword.getText().toString().trim().length() > 0) {
                        btnCancelPw.setVisibility(View.VISIBLE);
                    }
                } else {
                    btnCancelPw.setVisibility(View.GONE);
                }
            }
        });
        btnCancelPw.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                txtPassword.setText("");
                btnNext.setEnabled(false);
                hideError();
            }
        });
        if (txtPassword.getText().toString().length() > 0) {
            btnCancelPw.setVisibility(View.VISIBLE);
        }
        // Checked shows the password as plain text and unchecked masks it; the cursor is moved to
        // the end because swapping the transformation method resets it.
        imgPasswordToggle.setOnCheckedChangeListener((buttonView, isChecked) -> {
            if (isChecked) {
                txtPassword.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
            } else {
                txtPassword.setTransformationMethod(PasswordTransformationMethod.getInstance());
            }
            txtPassword.setSelection(txtPassword.length());
        });
        // Both clear buttons start hidden whatever the checks above found; focus and typing show
        // them again.
        btnCancelPw.setVisibility(View.GONE);
        btnCancelEmail.setVisibility(View.GONE);
        btnCancelEmail.setVisibility(View.GONE);
        // Next starts in the state the watchers would give it: enabled only when both trimmed
        // fields are longer than their limits.
        if (txtEmail.getText().toString().trim().length() > idLength && txtPassword.getText().toString().trim().length() > passwordLength) {
            btnNext.setEnabled(true);
        } else {
            btnNext.setEnabled(false);
        }

    }

    /**
     * Hides any visible error text and clears the selected state that showError set on the field's
     * layout.
     */
    private void hideError() {
        if (txtErrorPW.getVisibility() == View.VISIBLE) {
            txtErrorPW.setVisibility(View.GONE);
            layoutEdittextPW.setSelected(false);
        }

        if (txtErrorUUID.getVisibility() == View.VISIBLE) {
            txtErrorUUID.setVisibility(View.GONE);
            layoutEdittextUUID.setSelected(false);
        }
    }

    private void showError(String error) {
        // Routing uses case-sensitive substrings: "Wrong password" goes under the password field,
        // "User not found" goes under the id field, and a message containing neither is not shown
        // at all.
        if (error.contains("password")) {
            txtErrorPW.setVisibility(View.VISIBLE);
            txtErrorPW.setText(error);
            layoutEdittextPW.setSelected(true);
        } else if (error.contains("User")) {
            txtErrorUUID.setVisibility(View.VISIBLE);
            txtErrorUUID.setText(error);
            layoutEdittextUUID.setSelected(true);
        }
    }

}

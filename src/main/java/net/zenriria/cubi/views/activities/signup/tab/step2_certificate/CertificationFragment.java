/*
 * Runs the second signup step, where the user types a six-digit SMS code. setupView binds the
 * views and limits the input to digits. It calls setupEvent to read the phone and code passed from
 * the previous step and to install listeners, then observes two LiveData streams from
 * CertificationViewModel. A verify result either moves on to SettingUserFragment or shows the
 * error state. A resend result updates the confirmation UUID and code held by CubiSignupActivity,
 * which the next verify reads. Between onStart and onStop the fragment is registered on EventBus,
 * so a ValidationCode event can fill the field automatically.
 */
package net.zenriria.cubi.views.activities.signup.tab.step2_certificate;

import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextWatcher;
import android.text.method.DigitsKeyListener;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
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
import net.zenriria.cubi.core.parent.activity.HostActivity;
import net.zenriria.cubi.utils.common.FuncUtils;
import net.zenriria.cubi.utils.common.StringUtils;
import net.zenriria.cubi.utils.rxbus.RxEvent;
import net.zenriria.cubi.views.activities.signup.CubiSignupActivity;
import net.zenriria.cubi.views.activities.signup.tab.step3_userid.SettingUserFragment;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class CertificationFragment extends BaseFragment {

    private Button                btnNext;
    private EditText              txtAuthenticationCode;
    private ImageButton           btnCancel;
    private TextView              txtChangeNumber,txtTitle, txtError, txtResentSms;
    private RelativeLayout layoutEdittext;
    /**
     * Starts as the "CODE" argument and is replaced by each resend response; on success it is
     * copied to the activity and the next step, while verification itself sends the typed text.
     */
    private String code;
    private long           timeStart;
    private CertificationViewModel viewModel;
    /**
     * Phone number from the previous step, read under this fragment's TAG and forwarded to the
     * next step.
     */
    private String                 phone;


    //Activity connection
    private CubiSignupActivity activity;

    @Override
    protected void setupView(View view) {
        // The cast requires a CubiSignupActivity host; any other activity throws
        // ClassCastException here.
        activity = (CubiSignupActivity) getActivity();
        activity.progressBarPercent(2);
        setToolbarTitle(getString(R.string.sign_up_toolbar_title_verification));
        // A custom factory is needed because the ViewModel constructor takes CubiApplication; the
        // instance is scoped to this fragment.
        viewModel = ViewModelProviders.of(this, new  CertificationViewModel.Factory((CubiApplication) getActivity().getApplication())).get( CertificationViewModel.class);

        //Data initialize
        txtTitle = bind(R.id.txtTitle);
        txtChangeNumber = bind(R.id.txtChangeNumber);
        txtResentSms = bind(R.id.txtResentSms);
        txtError = bind(R.id.txtError);
        layoutEdittext = bind(R.id.layoutCodeInput);
        btnCancel = bind(R.id.btnCancel);
        txtAuthenticationCode = bind(R.id.txtInput);
        // The six-character cap combined with the length > 5 checks means Next is enabled only at
        // exactly six characters.
        txtAuthenticationCode.setFilters(new InputFilter[] {new InputFilter.LengthFilter(6)});
        txtAuthenticationCode.setHint(R.string.authentication_code);

        txtAuthenticationCode.setInputType(InputType.TYPE_TEXT_FLAG_CAP_CHARACTERS);
        // Restricts keystrokes to the ASCII digits 0-9.
        txtAuthenticationCode.setKeyListener(DigitsKeyListener.getInstance("0123456789"));
        txtAuthenticationCode.requestFocus();
        FuncUtils.showKeyboard(getActivity());
        btnNext = bind(R.id.btnNext);

        // Sets the initial Next state: "12345" leaves it disabled and "123456" enables it.
        if (txtAuthenticationCode.getText().toString().trim().length() > 5){
            btnNext.setEnabled(true);
        } else {
            btnNext.setEnabled(false);
        }

        // Reads the arguments and wires listeners before the observers below are attached.
        setupEvent();

        // On true, stores the code in the activity and replaces the register frame with the
        // user-ID step; on false, shows the error and marks the input layout selected. The loading
        // bar is hidden in both cases.
        viewModel.verifySuccessful().observe(this, success -> {
            if(success) {
                activity.setCode(code);

                BaseFragment nextFragment = new SettingUserFragment();
                Bundle args = new Bundle();
                // SettingUserFragment reads the phone back with its own getTAG(), so this key must
                // be that fragment's TAG.
                args.putString(nextFragment.getTAG(), phone);
                args.putString("CODE",code);
                nextFragment.setArguments(args);
                FragmentTransaction transaction = getFragmentManager().beginTransaction();
                transaction.replace(R.id.frame_register, nextFragment);
                transaction.commit();
            } else {
                txtError.setVisibility(View.VISIBLE);
                layoutEdittext.setSelected(true);
            }
            ((CubiSignupActivity)getActivity()).showProcessBarLoading(false);
        });

        // The error path posts null, and a null response or null data leaves the code and UUID
        // unchanged; otherwise the new UUID replaces the old one, and later verifies use it.
        viewModel.resendSMS().observe(this, response -> {
            if (response != null && response.getData() != null){
                code = response.getData().getTempConfirmationCodeDoNotUseLater();
                Log.e("CreateConfirmation", "confirmation code received");
                activity.setConfirmationUUID(response.getData().getConfirmationUUID());
                activity.setCode(code);
            }
            ((CubiSignupActivity)getActivity()).showProcessBarLoading(false);
        });
    }

    @Override
    public void onStart() {
        super.onStart();
        // Registering here and unregistering in onStop keep EventBus registration paired with the
        // visible lifecycle, so codes arrive only while the fragment is started.
        EventBus.getDefault().register(this);
        if (getActivity() instanceof HostActivity) {
            ((HostActivity)getActivity()).startSmsUserConsent();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        EventBus.getDefault().unregister(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(RxEvent.ValidationCode code){
        // setText fires the TextWatcher, so a filled code also hides the error and updates the
        // Next button.
        if (code != null && !code.getCode().isEmpty()){
            txtAuthenticationCode.setText(code.getCode());
        }
    }

    private void setupEvent() {
        //Receive phone number from previous step
        phone = getArguments().getString(getTAG(), "");
        if (phone != null) {
            // Hyphens are removed before masking, e.g. "010-1234-5678" becomes "01012345678".
            String plainPhone = phone.replace("-", "");
            txtTitle.setText(getString(R.string.certification_title, StringUtils.INSTANCE.encodePhoneNumber(plainPhone)));
        }

        //Receive code from previous step
        code = getArguments().getString("CODE", "");

        btnNext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((CubiSignupActivity)getActivity()).showProcessBarLoading(true);
                // Sends the trimmed typed code with the UUID the activity holds from the previous
                // step or the latest resend.
                viewModel.doVerify( activity.getConfirmationUUID(), txtAuthenticationCode.getText().toString().trim());
            }
        });

        txtAuthenticationCode.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence s, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // The trimmed length drives both the clear-button visibility and the Next state.
                int len = editable.toString().trim().length();
                if (len > 0) {
                    btnCancel.setVisibility(View.VISIBLE);
                    // Any typed text clears a previous verification error.
                    hideError();
                } else {
                    btnCancel.setVisibility(View.GONE);

                }

                if (len > 5) {
                    btnNext.setEnabled(true);
                } else {
                    btnNext.setEnabled(false);

                }

            }
        });

        btnCancel.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                // Clearing fires afterTextChanged, which hides the clear button and disables Next.
                txtAuthenticationCode.setText("");
                hideError();
            }
        });

        txtChangeNumber.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View arg0, MotionEvent arg1) {
                // Acts on ACTION_DOWN only; returning true consumes the whole gesture, so no click
                // event follows.
                switch (arg1.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        activity.doBackPressed();
                        break;
                }
                return true;
            }
        });

        txtResentSms.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View arg0, MotionEvent arg1) {
                switch (arg1.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        // Restarts SMS consent before requesting a new code so the new message can
                        // be captured.
                        if (getActivity() instanceof HostActivity) {
                            ((HostActivity)getActivity()).startSmsUserConsent();
                        }
                        showDialogResendSMS();
                        break;
                }
                return true;
            }
        });

        if (txtAuthenticationCode.getText().toString().trim().length() > 5){
            btnNext.setEnabled(true);
        }

    }

    private void hideError() {
        // Only acts while the error is shown, so repeated calls do nothing.
        if (txtError.getVisibility() == View.VISIBLE){
            txtError.setVisibility(View.GONE);
            layoutEdittext.setSelected(false);
        }
    }

    @Override
    protected int setLayout() {
        return R.layout.fragment_certification;
    }

    @Override
    public String getTAG() {
        return CertificationFragment.class.getSimpleName();
    }

    @Override
    public PAGES getPageName() {
        return PAGES.SIGNUP_VERIFY_CODE;
    }

    private void showDialogResendSMS() {

        // The country name and phone come from the activity, not from the phone argument of this
        // fragment.
        if (activity != null) {
            activity.showProcessBarLoading(true);
            viewModel.doResendSMS(activity.getCountryName(), activity.getPhone());
        }

    }

}

/*
 * Runs the first signup step, which collects a country and a phone number and starts a phone
 * confirmation. setupView binds the views, obtains a PhoneNumberViewModel wired to the
 * phoneNumberView callback and may prefill the number from the SIM after a permission check. It
 * then restores or derives the country. Pressing Next stores the number in CubiSignupActivity and
 * asks the view model for availability; the availability callback requests a confirmation code. On
 * success the code and UUID are handed to the activity, and a CertificationFragment replaces this
 * step. Country name, dial code and phone are kept on the activity, so setBack can restore them
 * whenever this step's view is built again.
 */
package net.zenriria.cubi.views.activities.signup.tab.step1_phonenumber;

import android.Manifest;
import android.app.ActionBar;
import android.app.Dialog;
import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.telephony.TelephonyManager;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.text.method.DigitsKeyListener;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentTransaction;
import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.textfield.TextInputEditText;

import java.util.List;
import java.util.Locale;

import net.zenriria.cubi.CubiApplication;
import net.zenriria.cubi.R;
import net.zenriria.cubi.adapter.ListCountryCodeAdapter;
import net.zenriria.cubi.aws.ACTIONS;
import net.zenriria.cubi.aws.AwsAnalytics;
import net.zenriria.cubi.aws.PAGES;
import net.zenriria.cubi.aws.PinpointEvent;
import net.zenriria.cubi.base.BaseFragment;
import net.zenriria.cubi.data.networking.user.model.countrycode.Country;
import net.zenriria.cubi.ui.utils.CenterLinearLayoutManager;
import net.zenriria.cubi.ui.utils.DividerItemDecoration;
import net.zenriria.cubi.utils.common.FuncUtils;
import net.zenriria.cubi.utils.common.KeyboardUtils;
import net.zenriria.cubi.views.activities.signup.CubiSignupActivity;
import net.zenriria.cubi.views.activities.signup.tab.step2_certificate.CertificationFragment;

public class PhoneNumberFragment extends BaseFragment {
    /**
     * Only results with this code are handled in onRequestPermissionsResult. The request made in
     * bindPhoneNumber uses 123 and goes through the activity, so that request is not handled
     * there.
     */
    private static final int PERMISSION_REQUEST_READ_PHONE_NUMBERS = 1442;

    private CubiSignupActivity activity;
    private PhoneNumberViewModel viewModel;
    /**
     * The callback reads this fragment's fields (txtPhoneNumber, mCountry, phone, activity), so it
     * acts on whatever views and country are current when the view model calls it.
     */
    private PhoneNumberViewModel.PhoneNumberView phoneNumberView = new PhoneNumberViewModel.PhoneNumberView() {
        @Override
        public void onAvailablePhoneNumber(boolean isAvailable, String mess) {
            // doCheckAvailablePhoneNumber always reports true with a null message, so this branch
            // runs. The number is re-read from the field, so the request gets the bare digits with
            // the ISO code passed separately, not the "+dial-number" string.
            if (isAvailable) {
                String phoneNumber = txtPhoneNumber.getText().toString();
                // "PHONE" is passed as the confirmation type, the same text as Const.PHONE.
                viewModel.doCreateConfirmation(mCountry.getIsoAlpha2(), phoneNumber, "PHONE");
                return;
            }
            activity.showProcessBarLoading(false);
            showError(mess);
        }

        @Override
        public void onSuccess(String status, String code, String confirmationUUID) {
            Log.e("onSuccess", "confirmation code received");
            // With a null mCountry no navigation happens, but the progress bar is still hidden
            // below.
            if (mCountry != null) {
                activity.setCode(code);
                activity.setConfirmationUUID(confirmationUUID);
                // Puts a placeholder label on the activity so a null country name is not carried
                // into the next step.
                if (activity.getCountryName() == null) {
                    mCountryName = getResources().getString(R.string.button_text_country);
                    activity.setCountryName(mCountryName);
                }
                BaseFragment baseFragment = new CertificationFragment();
                Bundle bundle = new Bundle();
                // The key is the CertificationFragment's own tag, and the value is the formatted
                // phone from the Next click; for dial "82" and digits "1012345678" that is
                // "+82-1012345678".
                bundle.putString(baseFragment.getTAG(), phone);
                bundle.putString("CODE", code);
                baseFragment.setArguments(bundle);
                FragmentTransaction fragTransaction = getFragmentManager().beginTransaction();
                // Replacing under the tag and adding to the back stack lets Back return here; the
                // view is then rebuilt, and setupView and setBack run again.
                fragTransaction.replace(R.id.frame_register, baseFragment, baseFragment.getTAG());
                fragTransaction.addToBackStack(baseFragment.getTAG());
                fragTransaction.commit();
            }
            activity.showProcessBarLoading(false);
        }

        @Override
        public void onError(String message) {
            // The callback can arrive after the view is gone, so the error is shown only while
            // getView is non-null.
            FuncUtils.hideKeyboard(getActivity());
            activity.showProcessBarLoading(false);
            if (getView() != null) {
                showError(message);
            }
        }
    };

    private ImageButton btnCancel;
    private Button btnNext;
    private Button btnCountryCode;
    private TextInputEditText txtPhoneNumber;
    private View lockFocus;
    private TextView txtError;
    private RelativeLayout layoutEdittext;

    /**
     * Holds an ISO alpha-2 country code (from the locale, the network or the picked Country). It
     * is used for the button label and to find the country's row in the picker.
     */
    private String mCountryName;
    /**
     * Dial code found for mCountryName; it can stay null when no array entry matches.
     */
    private String mCountryCode;

    private ListCountryCodeAdapter countryCodeAdapter;
    /**
     * Read from the activity, and stays null until the activity has fetched the list.
     */
    private List<Country> countryList = null;
    private Country mCountry = null;
    private String phone = null;
    /**
     * Row to select and scroll to in the picker. It keeps its last value when no country matches
     * mCountryName.
     */
    private int scrollPosition = 0;
    /**
     * Set by setErrorFromLastStep and shown once when the view is next built.
     */
    private String errorFromLastStep = null;

    @Override
    protected int setLayout() {
        return R.layout.fragment_phone_number;
    }

    @Override
    protected void setupView(View view) {
        activity = (CubiSignupActivity) getActivity();
        activity.progressBarPercent(1);
        setToolbarTitle(getString(R.string.sign_up_toolbar_title));

        btnCountryCode = (Button) bind(R.id.btnCountryCode);
        lockFocus = bind(R.id.lockFocus);
        btnCancel = (ImageButton) bind(R.id.btnCancel);
        btnNext = (Button) bind(R.id.btnNext);
        txtError = (TextView) bind(R.id.txtError);
        layoutEdittext = (RelativeLayout) bind(R.id.layoutCodeInput);
        // showError and hideError toggle this layout's selected state together with the country
        // button's.
        layoutEdittext.setBackground(ContextCompat.getDrawable(layoutEdittext.getContext(), R.drawable.layout_border_error_not_round));
        txtPhoneNumber = (TextInputEditText) bind(R.id.txtInput);
        txtPhoneNumber.setHint(getString(R.string.register_phone_number));
        txtPhoneNumber.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_SIGNED);
        // The key listener accepts only the digits 0 to 9, so no sign, spaces or plus can be typed
        // despite the signed flag.
        txtPhoneNumber.setKeyListener(DigitsKeyListener.getInstance("0123456789"));

        // ViewModelProviders.of(this) scopes the model to this fragment. The factory runs only
        // when no model exists yet, so on a kept model the callback passed here is not used.
        viewModel = ViewModelProviders.of(this, new PhoneNumberViewModel.Factory(((CubiApplication) getActivity().getApplication()), phoneNumberView)).get(PhoneNumberViewModel.class);
        // A view model kept across a rotation reports to this fragment from now on.
        viewModel.phoneNumberView = phoneNumberView;

        // The view model must exist before setBack, which calls findCountryCode. setupEvent runs
        // before setBack, so the text watcher also fires for the phone that setBack restores.
        checkReadPhoneStatePermission();
        setupEvent();
        setBack();

        if (errorFromLastStep != null) {
            // Cleared after showing so the same message does not come back on the next rebuild.
            showError(errorFromLastStep);
            errorFromLastStep = null;
        }
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Focus first goes to lockFocus to hide the keyboard. After 300 ms the phone field takes
        // focus, the cursor moves to the end and the keyboard opens.
        forceFormFocus(lockFocus);

        txtPhoneNumber.postDelayed(() -> {
            txtPhoneNumber.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_SIGNED);
            txtPhoneNumber.setKeyListener(DigitsKeyListener.getInstance("0123456789"));
            txtPhoneNumber.requestFocus();
            txtPhoneNumber.setSelection(txtPhoneNumber.length());
            KeyboardUtils.showKeyBoard(txtPhoneNumber);
        }, 300);
    }

    @Override
    public void onStart() {
        super.onStart();
        // Re-read on each start because the activity may have fetched the list since the last
        // time.
        countryList = activity.getCountryList();
    }

    /**
     * Restores the country and phone from the activity only when phone, country name and dial are
     * all non-null. Otherwise it derives the country from the network ISO, falling back to the
     * locale, and saves it on the activity. mCountry is always replaced with a new Country here.
     */
    private void setBack() {
        mCountry = new Country();
        if (activity != null) {
            if (activity.getPhone() != null && activity.getCountryName() != null && activity.getCountryDial() != null) {
                mCountry.setDial(activity.getCountryDial());
                // The activity's country name holds the ISO alpha-2 code, so it serves as the
                // Country's isoAlpha2.
                mCountry.setIsoAlpha2(activity.getCountryName());

                btnCountryCode.setText(activity.getCountryName().concat(" +").concat(activity.getCountryDial()));
                txtPhoneNumber.setText(activity.getPhone());
                // setText above has already run the watcher, which enables Next only above 7
                // digits; this line enables it for any restored number.
                btnNext.setEnabled(true);

            } else {
                String countryName = getActivity().getResources().getConfiguration().locale.getCountry();
                String countryCodeValue = ((TelephonyManager) getActivity().getSystemService(Context.TELEPHONY_SERVICE)).getNetworkCountryIso().toUpperCase(Locale.ROOT);
                // Each entry is read as "dial,ISO" by findCountryCode, e.g. an entry "82,KR" gives
                // "82" for "KR".
                String[] rl = getResources().getStringArray(R.array.CountryCodes);
                String code = viewModel.findCountryCode(countryCodeValue,rl);

                Log.e("PhoneNumberFragment", "countryName = " + countryName + " code = " + code + " countryCodeValue = " + countryCodeValue);
                // The network country wins. Only when no entry matches it is the locale country
                // looked up instead, and that result may still be null.
                if (code == null) {
                    mCountryName = countryName;
                    mCountryCode = viewModel.findCountryCode(countryName, rl);
                } else {
                    mCountryName = countryCodeValue;
                    mCountryCode = code;
                }

                mCountry.setDial(mCountryCode);
                mCountry.setIsoAlpha2(mCountryName);

                activity.setCountryDial(mCountryCode);
                activity.setCountryName(mCountryName);

                // The button label is set only when a dial code was found; otherwise it keeps its
                // layout text.
                if (mCountryCode != null) {
                    btnCountryCode.setText(mCountryName.concat(" +").concat(mCountryCode));
                }
            }
        }
    }

    private void setupEvent() {
        btnCountryCode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The list is read again on each tap. If it is still null, a fetch is started and
                // no dialog opens on this tap.
                countryList = activity.getCountryList();
                if (countryList != null) {
                    for (Country country : countryList) {
                        // Finds the current country's row by ISO code; the first match wins.
                        if (country.getIsoAlpha2().equals(mCountryName)) {
                            scrollPosition = countryList.indexOf(country);
                            break;
                        }
                    }
                } else {
                    activity.doGetCountryCode();
                    return;
                }

                Log.e("CountryCode", "CountryCode = " + countryList.size());
                // Start time for the analytics durations. For example, 2500 ms elapsed gives 2500
                // / 1000L = 2 whole seconds, then 2.0 as a double.
                long timeStartOpen = System.currentTimeMillis();
                // Create custom dialog object
                final Dialog dialog = new Dialog(getContext(), android.R.style.Theme_Translucent_NoTitleBar);

                dialog.setContentView(R.layout.fragment_country_code);
                ImageButton btnBack = dialog.findViewById(R.id.btnBack);
                btnBack.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        AwsAnalytics.sendPinpoint(getContext(), (new PinpointEvent(PAGES.SIGNUP_COUNTRY_CODE, ACTIONS.EXIT, (System.currentTimeMillis() - timeStartOpen) / 1000L * 1.0)));
                        dialog.dismiss();
                    }
                });
                TextView txtTitle = dialog.findViewById(R.id.txtToolbarTitle);

                //make recyclerView autoScroll straight to the standing item.
                RecyclerView rvCountryCode = dialog.findViewById(R.id.rvCountryCode);
                Drawable dividerDrawable = ContextCompat.getDrawable(getContext(), R.drawable.divider_list_drawable);
                CenterLinearLayoutManager layoutManager = new CenterLinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false);
                rvCountryCode.setLayoutManager(layoutManager);
                rvCountryCode.addItemDecoration(new DividerItemDecoration(dividerDrawable));
                rvCountryCode.setItemAnimator(new DefaultItemAnimator());
                countryCodeAdapter = new ListCountryCodeAdapter(getActivity(), countryList, new ListCountryCodeAdapter.Callback() {
                    @Override
                    public void onItemClick(Country country, int position) {
                        // Choosing a country updates mCountry, the label and the activity's name
                        // and dial, so setBack and the Next click use the new values.
                        scrollPosition = position;
                        mCountry = country;
                        String concat = country.getIsoAlpha2().concat(" +").concat(country.getDial());
                        mCountryName = country.getIsoAlpha2();
                        activity.setCountryName(mCountryName);
                        activity.setCountryDial(country.getDial());
                        btnCountryCode.setText(concat);
                        AwsAnalytics.sendPinpoint(getContext(), (new PinpointEvent(PAGES.SIGNUP_COUNTRY_CODE, ACTIONS.SELECT, (System.currentTimeMillis() - timeStartOpen) / 1000L * 1.0)));
                        dialog.dismiss();
                    }
                });
                // The selection is set before the adapter is attached, and the scroll comes after
                // attaching, so the chosen row is marked and brought into view when the list first
                // shows.
                countryCodeAdapter.setSelectedItem(mCountryName, scrollPosition);// update selected item
                rvCountryCode.setAdapter(countryCodeAdapter);
                layoutManager.scrollToPosition(scrollPosition);

                Window window = dialog.getWindow();
                WindowManager.LayoutParams wlp = window.getAttributes();

                wlp.gravity = Gravity.CENTER;
                // Clears the blur flag, centers the window and then sizes it to fill the screen,
                // so the picker covers the whole step.
                wlp.flags &= ~WindowManager.LayoutParams.FLAG_BLUR_BEHIND;
                window.setAttributes(wlp);

                dialog.getWindow().setLayout(ActionBar.LayoutParams.MATCH_PARENT, ActionBar.LayoutParams.MATCH_PARENT);
                dialog.show();
                // The visit event carries no duration; only exit and select events measure time
                // since opening.
                AwsAnalytics.sendPinpoint(getContext(), (new PinpointEvent(PAGES.SIGNUP_COUNTRY_CODE, ACTIONS.VISIT)));
            }
        });

        btnNext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ((CubiSignupActivity) getActivity()).showProcessBarLoading(true);
                // The number is saved on the activity before the empty check, so setBack can
                // restore even a partial entry.
                String phoneNumber = txtPhoneNumber.getText().toString();
                activity.setPhone(phoneNumber);
                if (!phoneNumber.isEmpty()) {

                    hideError();

                    // Format example: dial "1" and digits "5551234" give "+1-5551234"; this value
                    // goes to CertificationFragment in onSuccess.
                    phone = String.format("+%s-%s", mCountry.getDial(), phoneNumber);
                    Log.e("signUp", "phone = " + phone);

                    // The availability answer arrives at once through onAvailablePhoneNumber,
                    // which then starts the confirmation request.
                    viewModel.doCheckAvailablePhoneNumber(mCountry.getIsoAlpha2(), phoneNumber);
                }
            }
        });

        txtPhoneNumber.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                Log.e("TAG", "onTextChanged: " + s);
            }

            @Override
            public void afterTextChanged(Editable s) {

                // Next needs more than 7 characters after trimming: 8 digits enable it, 7 disable
                // it.
                if (s.toString().trim().length() > 7) {
                    btnNext.setEnabled(true);
                } else btnNext.setEnabled(false);

                if (s.toString().trim().length() > 0) {
                    btnCancel.setVisibility(View.VISIBLE);
                } else btnCancel.setVisibility(View.GONE);

                // Any edit clears a shown error.
                hideError();
            }
        });

        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Clearing the text also runs the watcher, which hides this cancel button and
                // disables Next.
                txtPhoneNumber.setText("");
                btnNext.setEnabled(false);
            }
        });
    }

    /**
     * Refreshes the picker's list only after the dialog has been opened once, since the adapter is
     * created there; before that the call does nothing.
     */
    public void setAdapter(List<Country> countries) {
        if (countryCodeAdapter != null) {
            countryCodeAdapter.update(countries);
        }
    }

    @Override
    public String getTAG() {
        return PhoneNumberFragment.class.getSimpleName();
    }

    @Override
    public PAGES getPageName() {
        return PAGES.SIGNUP_PHONE_NUMBER;
    }

    private void checkReadPhoneStatePermission() {
        // Below API 26 no runtime request is made here, and bindPhoneNumber checks the permission
        // itself.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            if (ActivityCompat.checkSelfPermission(activity, Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) {
                if (ActivityCompat.shouldShowRequestPermissionRationale(activity, Manifest.permission.READ_PHONE_STATE)) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(activity);
                    builder.setTitle("Read phone state access needed");
                    // Both OK and cancelling the rationale dialog lead to the same request, so
                    // dismissing it does not skip asking.
                    builder.setPositiveButton(android.R.string.ok, (dialogInterface, which) -> requestPermissions(new String[]{Manifest.permission.READ_PHONE_STATE}, PERMISSION_REQUEST_READ_PHONE_NUMBERS));
                    builder.setMessage("Please, allow cubi to access read phone state.");
                    builder.setOnCancelListener(dialogInterface -> requestPermissions(new String[]{Manifest.permission.READ_PHONE_STATE}, PERMISSION_REQUEST_READ_PHONE_NUMBERS));
                    builder.show();
                } else {
                    requestPermissions(new String[]{Manifest.permission.READ_PHONE_STATE}, PERMISSION_REQUEST_READ_PHONE_NUMBERS);
                }
            } else {
                bindPhoneNumber();
            }
        } else {
            bindPhoneNumber();
        }
    }

    /**
     * Without the permission it asks through the activity with code 123. With it, the SIM's line
     * number replaces the field text, before setBack may overwrite it with a stored phone.
     */
    private void bindPhoneNumber() {
        TelephonyManager phone_info = (TelephonyManager) activity.getSystemService(Context.TELEPHONY_SERVICE);
        if (ContextCompat.checkSelfPermission(activity, Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.READ_PHONE_STATE}, 123);
        } else {
            String my_phone_number = phone_info.getLine1Number();
            txtPhoneNumber.setText(my_phone_number);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        if (requestCode == PERMISSION_REQUEST_READ_PHONE_NUMBERS) {
            // Only a grant fills the number; a denial or an empty result array leaves the field as
            // it is.
            if (grantResults.length != 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                bindPhoneNumber();
            }
        }
    }

    // Demand the focus for the view
    private void forceFormFocus(View view) {
        // Makes the view focusable if needed, and hides the keyboard only when focus was actually
        // taken.
        if (view != null) {
            if (!view.isFocusable()) {
                view.setFocusable(true);
                view.setFocusableInTouchMode(true);
            }

            view.requestFocus();
            if (view.isFocused()) {
                KeyboardUtils.hideKeyBoard(view);
            }
        }
    }

    private void hideError() {
        // Acts only when an error is shown, so repeated calls from the watcher cost nothing.
        if (txtError.getVisibility() == View.VISIBLE) {
            txtError.setVisibility(View.GONE);
            layoutEdittext.setSelected(false);
            btnCountryCode.setSelected(false);
        }
    }

    public void showError(String mess) {
        // While an error is visible, a new message is ignored and the first one stays on screen
        // until hideError runs.
        if (txtError.getVisibility() != View.VISIBLE) {
            txtError.setText(mess);
            txtError.setVisibility(View.VISIBLE);
            layoutEdittext.setSelected(true);
            btnCountryCode.setSelected(true);
        }
    }

    /**
     * Only stores the message; it appears during the next setupView.
     */
    public void setErrorFromLastStep(String error) {
        this.errorFromLastStep = error;
    }
}

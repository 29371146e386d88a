/*
 * Backs the phone-number step. It builds a CreateConfirmationCase from the application's user
 * repository and reports back through a PhoneNumberView callback. The fragment first calls
 * doCheckAvailablePhoneNumber, and its answer leads the fragment to call doCreateConfirmation.
 * Completion with status 200 or 201 maps to onSuccess; any other status or an error maps to
 * onError. findCountryCode looks up codes in comma-separated string entries.
 */
package net.zenriria.cubi.views.activities.signup.tab.step1_phonenumber;

import android.util.Log;

import androidx.annotation.NonNull;
import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;

import net.zenriria.cubi.CubiApplication;
import net.zenriria.cubi.data.domain.user.register.CreateConfirmationCase;
import net.zenriria.cubi.data.networking.user.model.error.BaseError;
import net.zenriria.cubi.utils.common.StringUtils;

public class PhoneNumberViewModel extends AndroidViewModel {
    private CreateConfirmationCase confirmationCase;
    /**
     * Package-private so the fragment can point a kept model at its current callback.
     */
    PhoneNumberView phoneNumberView;

    PhoneNumberViewModel(CubiApplication application, PhoneNumberView phoneNumberView) {
        super(application);
        this.phoneNumberView = phoneNumberView;
        confirmationCase = new CreateConfirmationCase(application.getUserRepository());
    }

    /**
     * Needed because the constructor takes the application and callback, which the default factory
     * cannot supply.
     */
    public static class Factory extends ViewModelProvider.NewInstanceFactory {
        private final CubiApplication mApplication;
        private PhoneNumberViewModel.PhoneNumberView phoneNumberView;

        public Factory(@NonNull CubiApplication application, PhoneNumberView phoneNumberView) {
            mApplication = application;
            this.phoneNumberView = phoneNumberView;
        }

        @NonNull
        @Override
        public <T extends ViewModel> T create(@NonNull Class<T> modelClass) {
            //noinspection unchecked
            return (T) new PhoneNumberViewModel(mApplication, phoneNumberView);
        }
    }

    void doCreateConfirmation(String isoAlpha2, String phoneNumber, String confirmationType) {
        Log.e("CreateConfirmation", "isoAlpha2 " + isoAlpha2 + "phoneNumber " + phoneNumber + "confirmationType " + confirmationType);

        confirmationCase.setParams(isoAlpha2, phoneNumber, "", confirmationType);
        confirmationCase.execute((func) -> {
            func.onComplete((res) -> {
                // Both 200 and 201 count as success; e.g. a 400 response sends its message to
                // onError.
                if (res.getStatus() == 200 || res.getStatus() == 201) {
                    phoneNumberView.onSuccess(res.getMessage(), res.getData().getTempConfirmationCodeDoNotUseLater(), res.getData().getConfirmationUUID());
                } else phoneNumberView.onError(res.getMessage());
                return null;
            });
            func.onError((e) -> {
                Log.e("CreateConfirmation", "throwable " + e.getLocalizedMessage());
                // Tries to read a BaseError from the failure; when that gives null, the
                // throwable's localized message is reported instead.
                BaseError obj = StringUtils.INSTANCE.parse2Object(e);
                phoneNumberView.onError(obj != null ? obj.getMessage() : e.getLocalizedMessage());
                return null;
            });
            return null;
        });
    }

    /**
     * Returns the first field of the first entry whose trimmed second field equals the argument,
     * or null when none matches. An entry without a comma throws ArrayIndexOutOfBoundsException.
     */
    public String findCountryCode(String countryDialCode,String[] arrayCountry){
        for (String s : arrayCountry) {
            String[] temp = s.split(",");
            if (temp[1].trim().equals(countryDialCode)) {
                return temp[0];
            }
        }
        return null;
    }

    void doCheckAvailablePhoneNumber(String isoAlpha2, String phoneNumber) {
        // Makes no request and ignores both arguments; it reports the number as available at once,
        // on the calling thread.
        phoneNumberView.onAvailablePhoneNumber(true, null);
    }

    public interface PhoneNumberView {
        void onSuccess(String message, String code, String confirmationUUID);

        void onError(String message);

        void onAvailablePhoneNumber(boolean availablePhoneNumber, String mess);
    }
}

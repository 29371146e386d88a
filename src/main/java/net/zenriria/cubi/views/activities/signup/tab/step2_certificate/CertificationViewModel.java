/*
 * Backs the certification screen by running two user-repository use cases and publishing their
 * results as LiveData. doVerify turns the verify response into a Boolean: true only for status
 * 200, false for any other status or an error. doCreateConfirmation, also reached through
 * doResendSMS, posts the ConfirmationResponse, or null on error. CertificationFragment observes
 * both streams through the package-private getters.
 */
package net.zenriria.cubi.views.activities.signup.tab.step2_certificate;

import android.util.Log;

import androidx.annotation.NonNull;
import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;

import net.zenriria.cubi.CubiApplication;
import net.zenriria.cubi.data.domain.user.register.CreateConfirmationCase;
import net.zenriria.cubi.data.domain.user.register.VerifyCodeCase;
import net.zenriria.cubi.data.networking.user.model.responsebody.register.ConfirmationResponse;

public class CertificationViewModel extends AndroidViewModel {

    /**
     * Written with setValue, so verify callbacks must arrive on the main thread; LiveData throws
     * otherwise.
     */
    private MutableLiveData<Boolean> verifySuccessful = new MutableLiveData<>();
    /**
     * Written with postValue, so it can be set from any thread; several posts made before the main
     * thread runs deliver only the last one.
     */
    private MutableLiveData<ConfirmationResponse> resendSMS = new MutableLiveData<>();

    private VerifyCodeCase verifyCodeCase;
    private CreateConfirmationCase confirmationCase;

    public CertificationViewModel(@NonNull CubiApplication application) {
        super(application);

        //init case
        verifyCodeCase = new VerifyCodeCase(application.getUserRepository());
        confirmationCase = new CreateConfirmationCase(application.getUserRepository());
    }

    LiveData<Boolean> verifySuccessful() {
        return verifySuccessful;
    }

    LiveData<ConfirmationResponse> resendSMS() {
        return resendSMS;
    }

    void doVerify(String confirmationUUID, String confirmationCode) {
        Log.e("CreateConfirmation", "confirmationUUID " + confirmationUUID);
        // Parameter order is code first, then UUID.
        verifyCodeCase.setParams(confirmationCode, confirmationUUID);
        verifyCodeCase.execute(value -> {
            value.onComplete(response -> {
                // Only an exact 200 counts as success; a 201 reports false.
                if (response.getStatus() == 200){
                    verifySuccessful.setValue(true);
                } else {
                    verifySuccessful.setValue(false);
                }
                return null;
            });

            value.onError(throwable -> {
                Log.e(getClass().getSimpleName(), String.valueOf(throwable.getMessage()));
                verifySuccessful.setValue(false);
                return null;
            });
            return null;
        });
    }

    void doResendSMS(String isoAlpha2, String phoneNumber) {
        Log.e("CreateConfirmation", "isoAlpha2 " + isoAlpha2 + "phoneNumber " + phoneNumber);
        // A resend is a new confirmation request of type "PHONE".
        doCreateConfirmation(isoAlpha2, phoneNumber, "PHONE");
    }

    void doCreateConfirmation(String isoAlpha2, String phoneNumber, String confirmationType) {
        Log.e("CreateConfirmation", "isoAlpha2 " + isoAlpha2 + "phoneNumber " + phoneNumber + "confirmationType " + confirmationType);
        confirmationCase.setParams(isoAlpha2, phoneNumber, "", confirmationType);
        confirmationCase.execute(value -> {
            value.onComplete(response -> {
                resendSMS.postValue(response)   ;
                return null;
            });

            value.onError(throwable -> {
                resendSMS.postValue(null)   ;
                return null;
            });
            return null;
        });

    }

    /**
     * NewInstanceFactory can only call a no-argument constructor, so this factory supplies the
     * application. create ignores aClass and always builds a CertificationViewModel, so it must
     * only be asked for that class.
     */
    public static class Factory extends ViewModelProvider.NewInstanceFactory{
        private final CubiApplication mApplication;

        public Factory(CubiApplication mApplication) {
            this.mApplication = mApplication;
        }

        @NonNull
        @Override
        @SuppressWarnings("unchecked")
        public <T extends ViewModel> T create(@NonNull Class<T> aClass) {
            return (T) new CertificationViewModel(mApplication);
        }
    }

}

/*
 * Checks whether a user name is available through CheckAvailableUserCase and exposes the result as
 * LiveData<String>. The value is the user name returned by the server on status 200 or 201, and
 * null on any other status or an error. isValidUserName delegates the local format check that the
 * fragment uses to enable Next.
 */
package net.zenriria.cubi.views.activities.signup.tab.step3_userid;

import android.util.Log;

import androidx.annotation.NonNull;
import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;

import net.zenriria.cubi.CubiApplication;
import net.zenriria.cubi.data.domain.user.profile.CheckAvailableUserCase;
import net.zenriria.cubi.utils.common.ValidationUtils;

public class SettingUserViewModel extends AndroidViewModel {

    /**
     * Holds the accepted user name, or null for a rejection.
     */
    private MutableLiveData<String> isUserExisted = new MutableLiveData<>();
    private CheckAvailableUserCase userExistCase;

    SettingUserViewModel(@NonNull CubiApplication application) {
        super(application);
        userExistCase = new CheckAvailableUserCase(application.getUserRepository());
    }

    LiveData<String> checkAvailableUser() {
        return isUserExisted;
    }

    void doCheckUser(String userName) {
        userExistCase.setParams(userName);
        userExistCase.execute(value -> {
            value.onComplete(response -> {
                Log.e("UserExist", response.getMessage());
                // Both 200 and 201 count as acceptance.
                if (response.getStatus() == 200 || response.getStatus() == 201){
                    // setValue requires these callbacks to arrive on the main thread.
                    isUserExisted.setValue(response.getUserName());
                } else {
                    isUserExisted.setValue(null);
                }
                return null;
            });

             value.onError(throwable -> {
                 Log.e("UserExist", String.valueOf(throwable.getMessage()), throwable);
                 isUserExisted.setValue(null);
                 return null;
             });
            return null;
        });
    }

    /**
     * Delegates to ValidationUtils so the fragment and any other caller share one rule.
     */
    public boolean isValidUserName(String userName) {
        return ValidationUtils.INSTANCE.isValidUserName(userName);
    }

    /**
     * Supplies CubiApplication to the constructor; create always returns a SettingUserViewModel
     * whatever class is requested.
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
            return (T) new SettingUserViewModel(mApplication);
        }
    }

}

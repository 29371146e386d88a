/*
 * Holds the password rule for the password step: isValidPassword delegates to ValidationUtils, and
 * the nested Factory supplies the CubiApplication the constructor requires, which the default
 * NewInstanceFactory cannot pass.
 */
package net.zenriria.cubi.views.activities.signup.tab.step4_password;

import androidx.annotation.NonNull;
import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;

import net.zenriria.cubi.CubiApplication;
import net.zenriria.cubi.utils.common.ValidationUtils;

public class PasswordViewModel extends AndroidViewModel {
    private MutableLiveData<Boolean> isSuccessful = new MutableLiveData<>();
    public PasswordViewModel(CubiApplication cubiApplication) {
        super(cubiApplication);
    }


    boolean isValidPassword(String password) {
        return ValidationUtils.INSTANCE.isValidPassword(password);
    }

    public static class Factory extends ViewModelProvider.NewInstanceFactory {
        private final CubiApplication mApplication;
        public Factory(@NonNull CubiApplication application) {
            mApplication = application;
        }

        /**
         * create ignores modelClass and always builds a PasswordViewModel, so the unchecked cast
         * holds only when that class is requested, as PasswordFragment does.
         */
        @NonNull
        @Override
        public <T extends ViewModel> T create(@NonNull Class<T> modelClass) {
            //noinspection unchecked
            return (T) new PasswordViewModel(mApplication);
        }

    }
}

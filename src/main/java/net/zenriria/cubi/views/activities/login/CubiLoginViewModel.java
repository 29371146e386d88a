/*
 * Drives the login screen: email and password login runs through LoginCase, while social login
 * only hands a start URL to the view and is finished later by doLoginSuccessWithSocial. After a
 * login succeeds, the user record is fetched by the UUID in shared preferences, and its phone
 * number and username decide between the edit-profile dialog and finishing login. Finishing login
 * fetches the user configurations and then calls loginSuccess. Results reach the screen through
 * the LoginView that Factory passes in.
 */
package net.zenriria.cubi.views.activities.login;

import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;

import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.tasks.Task;

import java.util.regex.Pattern;

import net.zenriria.cubi.CubiApplication;
import net.zenriria.cubi.data.domain.user.GetCubiUserCase;
import net.zenriria.cubi.data.domain.user.LoginCase;
import net.zenriria.cubi.data.domain.user.configurations.GetUserConfigsCase;
import net.zenriria.cubi.utils.common.PlainConsumer;
import net.zenriria.cubi.views.activities.login.social.StatusSocialLogin;

import timber.log.Timber;

class CubiLoginViewModel extends AndroidViewModel {
    private static final String TAG = CubiLoginViewModel.class.getSimpleName();
    private CubiApplication mContext;
    private LoginCase     loginCase;
    /**
     * Screen callbacks passed in by Factory; the model calls them from inside its use-case
     * callbacks.
     */
    LoginView     view;
    /**
     * Created on the first doCheckSettings call and reused after that.
     */
    private GetUserConfigsCase getConfigCase = null;
    private boolean result = false;

    interface LoginView {
        void showProgress();

        void hideProgress();

        void loginSuccess();

        void loginFailed(String error);

        void showEditProfileDialog();

        void goToSocialWebViewActivity(String redirectUrl);
    }

    private CubiLoginViewModel(CubiApplication app, LoginView view) {
        super(app);
        this.mContext = app;
        this.view = view;
        this.loginCase = new LoginCase(app.getUserRepository());
    }

    /**
     * Hands the GOOGLE_PAGE string to the view, which opens the social web view on it; no request
     * is made here.
     */
    public void doLoginWithGoogle() {
        view.goToSocialWebViewActivity(StatusSocialLogin.GOOGLE_PAGE.toString());
    }

    void doLoginWithFacebook() {
        view.goToSocialWebViewActivity(StatusSocialLogin.FACEBOOK_PAGE.toString());
    }

    /**
     * getResult(ApiException.class) throws when the sign-in result is a failure; success and
     * failure are both only logged, and no view callback runs.
     */
    void processLoginSuccess(Intent data) {
        Task<GoogleSignInAccount> task = GoogleSignIn.getSignedInAccountFromIntent(data);
        try {
            GoogleSignInAccount account = task.getResult(ApiException.class);
            Log.e("CubiLoginViewModel", "ServerAuthCode " + account.getDisplayName());
        } catch (ApiException e) {
            Log.e("CubiLoginViewModel", "doLoginWithGoogle " + e.getLocalizedMessage());
        }
    }

    /**
     * LoginCase checks the credentials, and a success message starts a user fetch whose phone
     * number picks the next screen. A failure message and a call error both end in loginFailed
     * plus a long toast.
     */
    void doLogin(String email, String password) {
        loginCase.with(email, password).execute(suc -> {

            suc.onComplete(loginMessage -> {
                if (loginMessage.isSuccess()) {
                    //get phone number
                    new GetCubiUserCase(
                        mContext.getSharedPreference().getUserUUID(),
                        ((CubiApplication) getApplication()).getUserRepository()
                    ).execute(suc1 -> {
                        suc1.onComplete(data -> {
                            Timber.d("User phone: %s", data.getPhoneNumber());
                            // TextUtils.isEmpty is true for null as well as empty, so a user with
                            // no phone goes to the edit-profile dialog, and login is neither
                            // finished nor the username saved.
                            if (TextUtils.isEmpty(data.getPhoneNumber())) {
                                view.showEditProfileDialog();
                            } else {
                                mContext.getSharedPreference().setUsername(data.getUsername());
                                onLoginSuccess(null);
                            }
                            return null;
                        });
                        // A failed user fetch still finishes login, only without saving the
                        // username.
                        suc1.onError(e -> {
                            onLoginSuccess(null);
                            return null;
                        });
                        return null;
                    });
                } else {
                    view.loginFailed(loginMessage.getMessage());
                    Toast.makeText(mContext, loginMessage.getMessage(), Toast.LENGTH_LONG).show();
                }
                return null;
            });

            suc.onError(e -> {
                suc.unsubscribe();
                Toast.makeText(mContext, e.getMessage(), Toast.LENGTH_LONG).show();
                view.loginFailed(e.getMessage());
                return null;
            });

            return null;
        });
    }

    /**
     * Runs after the web view has stored the session: the user is fetched by the saved UUID and
     * routed by username and phone number.
     */
    void doLoginSuccessWithSocial(boolean hasPhoneNum) {
        //get phone number
        new GetCubiUserCase(
                mContext.getSharedPreference().getUserUUID(),
                ((CubiApplication) getApplication()).getUserRepository()
        ).execute(suc -> {
            suc.onComplete(data -> {
                Timber.d("User phone: %s", data.getPhoneNumber());

                String username = data.getUsername();

                // usernames made only of digits are generated ones and must be edited
                Pattern pattern = Pattern.compile("^[0-9]{10,}");
                // matches() needs the whole username to be ten or more digits. With "0123456789"
                // the dialog shows and the username is not saved; "user42" with no phone is saved
                // and the dialog shows; "user42" with a phone is saved and login finishes.
                if (pattern.matcher(username).matches() ||
                        TextUtils.isEmpty(data.getPhoneNumber())) {
                    if(!pattern.matcher(username).matches()){
                        mContext.getSharedPreference().setUsername(data.getUsername());
                    }
                    view.showEditProfileDialog();
                } else {
                    mContext.getSharedPreference().setUsername(data.getUsername());
                    onLoginSuccess(null);
                }
                Timber.d("User phone: %s", data.getPhoneNumber());
                return null;
            });
            suc.onError(e -> {
                onLoginSuccess(null);
                return null;
            });
            return null;
        });
    }

    /**
     * The optional consumer gets true first; loginSuccess then follows the settings fetch whether
     * it loaded or failed, because the Boolean is ignored. The lambda parameter is named view,
     * hence this.view for the field.
     */
    void onLoginSuccess(PlainConsumer<Boolean> onGetMe) {
        if (onGetMe != null) {
            onGetMe.accept(true);
        }

        doCheckSettings(view -> {
            this.view.loginSuccess();
        });
    }

    /**
     * Reports true when the configurations load and false when they fail; the loaded data is not
     * used here.
     */
    private void doCheckSettings(PlainConsumer<Boolean> onNext) {

        if(getConfigCase == null)
            getConfigCase = new GetUserConfigsCase(
                    ((CubiApplication) getApplication()).getUserRepository()
            );

        getConfigCase.execute(suc -> {
            suc.onComplete(data -> {
                onNext.accept(true);
                return null;
            });
            suc.onError(e -> {
                Log.e(TAG, String.valueOf(e.getMessage()));
                onNext.accept(false);
                return null;
            });

            return null;
        });

    }

    static class Factory extends ViewModelProvider.NewInstanceFactory {

        private final CubiApplication mApplication;
        private       LoginView       fView;

        public Factory(CubiApplication application, LoginView navigator) {
            this.mApplication = application;
            fView = navigator;
        }

        @Override
        public <T extends ViewModel> T create(Class<T> modelClass) {
            // Unchecked cast: a CubiLoginViewModel is returned whatever modelClass asks for.
            // Factory exists because the constructor needs both the application and the view.
            return (T) new CubiLoginViewModel(mApplication, fView);
        }
    }
}

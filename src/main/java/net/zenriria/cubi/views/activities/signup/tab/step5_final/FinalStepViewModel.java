/*
 * Runs the final signup request and chains an automatic login: doRegister calls RegisterCase, and
 * on a status below 300 calls doLogin with the same ID and password. Results reach
 * FinalStepFragment through two LiveData: isLoginSuccessful carries true or false from the login,
 * and isSignupSuccessful carries a message when registration is rejected or fails. Both are
 * written with setValue, which requires the main thread, so the use-case callbacks must run there.
 */
package net.zenriria.cubi.views.activities.signup.tab.step5_final;

import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

import net.zenriria.cubi.CubiApplication;
import net.zenriria.cubi.data.domain.core.usecase.SingleUseCase;
import net.zenriria.cubi.data.domain.user.LoginCase;
import net.zenriria.cubi.data.domain.user.RegisterCase;
import net.zenriria.cubi.data.domain.user.register.TermsOfAgreementCase;
import net.zenriria.cubi.data.networking.user.model.BaseBody;
import net.zenriria.cubi.data.networking.user.model.error.ResponseMessage;

public class FinalStepViewModel extends AndroidViewModel {
    CubiApplication application;
    MutableLiveData<Boolean> isLoginSuccessful = new MutableLiveData<>();
    private MutableLiveData<String> isSignupSuccessful = new MutableLiveData<>();
    private TermsOfAgreementCase termsOfAgreementCase;
    private LoginCase loginCase;
    private RegisterCase registerCase;

    public FinalStepViewModel(CubiApplication cubiApplication) {
        super(cubiApplication);
        application = cubiApplication;
        // RegisterCase is built once and reused for every doRegister call, whereas doLogin builds
        // a fresh LoginCase each time.
        registerCase = new RegisterCase(cubiApplication.getUserRepository());
    }
    /**
     * The getters return read-only LiveData, so observers cannot post results through them.
     */
    LiveData<Boolean> getLoginStatus() {
        return isLoginSuccessful;
    }
    LiveData<String> getSignupStatus() {
        return isSignupSuccessful;
    }

    private void doGetTermAgreement() {
        termsOfAgreementCase = new TermsOfAgreementCase(application.getUserRepository());
        termsOfAgreementCase.execute((SingleUseCase<BaseBody> termAgreementSingleUseCase) -> {
            termAgreementSingleUseCase.onComplete(responseMessage -> {
                return null;
            });
            termAgreementSingleUseCase.onError(throwable -> {
                return null;
            });
            return null;
        });
    }
    /**
     * Called only from doRegister after the server accepts the registration; every outcome ends in
     * one isLoginSuccessful value, which the fragment turns into either opening CubiActivity or
     * showing the login screen.
     */
    private void doLogin(String id, String pass) {
        loginCase = new LoginCase(application.getUserRepository());
        loginCase.with(id, pass).execute((SingleUseCase<ResponseMessage> loginMessageSingleUseCase) -> {
            loginMessageSingleUseCase.onComplete(responseBody -> {
                // Only a successful login counts; a null body counts as failure.
                if (responseBody != null && responseBody.isSuccess()) {
                    isLoginSuccessful.setValue(true);
                } else {
                    isLoginSuccessful.setValue(false);
                }
                return null;
            });
            loginMessageSingleUseCase.onError(throwable -> {
                isLoginSuccessful.setValue(false);
                // On error the subscription is dropped and the throwable's message is shown as a
                // long toast using the application context.
                loginMessageSingleUseCase.unsubscribe();
                Toast.makeText(application, throwable.getMessage(), Toast.LENGTH_LONG).show();
                return null;
            });
            return null;
        });
    }

    public static class Factory extends ViewModelProvider.NewInstanceFactory {
        private final CubiApplication mApplication;
        public Factory(@NonNull CubiApplication application) {
            mApplication = application;
        }

        @NonNull
        @Override
        public <T extends ViewModel> T create(@NonNull Class<T> modelClass) {
            //noinspection unchecked
            return (T) new FinalStepViewModel(mApplication);
        }

    }

    /**
     * checked is forwarded unchanged to RegisterCase; FinalStepFragment always passes true.
     */
    void doRegister(String id, String password, String UUID, Boolean checked) {
        registerCase.with(id, password, UUID, checked);
        registerCase.execute(new Function1<SingleUseCase<ResponseMessage>, Unit>() {
            @Override
            public Unit invoke(final SingleUseCase<ResponseMessage> responseMessageSingleUseCase) {
                responseMessageSingleUseCase.onComplete(new Function1<ResponseMessage, Unit>() {
                    @Override
                    public Unit invoke(ResponseMessage responseMessage) {
                        // Any status under 300 counts as accepted, e.g. 200 or 201 continue to
                        // login, while 400 or a null response publish a message instead.
                        if (responseMessage != null && responseMessage.getStatus() < 300) {
                            doLogin(id, password);
                        } else {
                            // A null response publishes the empty string, which is still non-null,
                            // so the fragment still goes back to the first step.
                            isSignupSuccessful.setValue(responseMessage != null ? responseMessage.getMessage() : "");
                        }
                        return null;
                    }
                });
                // A registration error goes back to the first step with its message.
                responseMessageSingleUseCase.onError(new Function1<Throwable, Unit>() {
                    @Override
                    public Unit invoke(Throwable throwable) {
                        // The same empty-string fallback applies when the throwable has no
                        // message.
                        isSignupSuccessful.setValue(throwable.getMessage() != null ? throwable.getMessage() : "");
                        return null;
                    }
                });
                return null;
            }
        });
    }
}

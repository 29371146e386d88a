/*
 * Watches a social login web flow and turns its URLs and cookies into stored session data. Views
 * call setUrl with the start URL and forward web view navigation and page-finish events; the model
 * answers through LiveData streams for URLs to load, progress, success and error. When a finished
 * page's path holds the success marker, it wipes stored user data, copies session cookies into
 * UserPreferences and posts the token. pushNotification is a separate step the dialog runs after
 * success.
 */
package net.zenriria.cubi.views.activities.login.social;

import android.net.Uri;
import android.util.Log;
import android.webkit.CookieManager;
import android.webkit.WebResourceRequest;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import java.util.HashMap;
import java.util.Map;

import net.zenriria.cubi.CubiApplication;
import net.zenriria.cubi.base.mvvm.viewmodel.BaseViewModel;
import net.zenriria.cubi.data.domain.clean.features.push.UpdatePushNotificationCase;
import net.zenriria.cubi.data.networking.preferences.UserPreferences;
import net.zenriria.cubi.data.networking.user.repository.UserRepository;

public class SocialWebViewModel extends BaseViewModel {

    private String TAG                = getClass().getSimpleName();
    private MutableLiveData<String>      successLogin  = new MutableLiveData<>();
    private MutableLiveData<StatusSocialLogin> errorLogin    = new MutableLiveData<>();
    private MutableLiveData<String>           loadUrl       = new MutableLiveData<>();
    private MutableLiveData<Boolean>          progressBar   = new MutableLiveData<>();
    /**
     * Set to true when the push update ends, whether it succeeded or failed.
     */
    private MutableLiveData<Boolean>          finishPushNotifications = new MutableLiveData<>();
    private boolean                           loginFormDisplayed          = false;
    private boolean                           mustCancelProgress          = false;
    private int                               googleRedirectionsBeforeLogin = 0;
    /**
     * The static preferences held by UserRepository; doCheckPageFinished writes them and
     * pushNotification reads them.
     */
    private UserPreferences                   userPreferences               = UserRepository
            .userPreferences;

    public SocialWebViewModel(CubiApplication application) {
        super(application);
        // Progress starts visible and stays so until the first page finishes.
        progressBar.setValue(true);
    }

    void setUrl(String url) {
        loadUrl.setValue(url);
    }

    LiveData<String> successLogin() {
        return successLogin;
    }

    LiveData<StatusSocialLogin> errorLogin() {
        return errorLogin;
    }

    LiveData<String> loadUrl() {
        return loadUrl;
    }

    LiveData<Boolean> progressVisibility() {
        return progressBar;
    }

    LiveData<Boolean> finishPushNotifications() {
        return finishPushNotifications;
    }

    /**
     * Posts each URL with a non-null path to loadUrl, where the view's observer loads it, and
     * returns false, leaving the navigation to the web view.
     */
    boolean doCheckRedirect(WebResourceRequest request) {
        Uri url  = request.getUrl();
        String path = url.getPath();
        Log.e(TAG, "Page Redirect path = " + path);
        if(path != null) {
            if (path.contains(StatusSocialLogin.SUCCESS.toString())) {
                loadUrl.setValue(url.toString());
            } else {
                loadUrl.setValue(url.toString());
            }
        }

        return false;
    }

    void doCheckPageFinished(String url) {

        Log.e("doCheckPageFinished", "url response = " + url);
        // Only the URL path is tested for the success path; the query string is ignored.
        String successPath = Uri.parse(url).getPath();
        if (successPath != null && successPath.contains(StatusSocialLogin.SUCCESS.toString())) {
            //clear data
            UserRepository.getInstance(getApplication()).clearData();
            userPreferences.clear();
            Map<StatusSocialLogin, String> cookies = getCookie(url);
            String cookie = cookies.get(StatusSocialLogin.JSESSIONID);
            if (cookie != null) {
                userPreferences.setCookie(cookie);
            }
            cookie = cookies.get(StatusSocialLogin.USER_UUID);
            if (cookie != null) {
                userPreferences.setUserUUID(cookie);
            }
            cookie = null;
            // JWT_TOKEN wins over CUBI_SOCIAL_USER_JWT_TOKEN when both keys are present.
            if (cookies.containsKey(StatusSocialLogin.JWT_TOKEN)) {
                cookie = cookies.get(StatusSocialLogin.JWT_TOKEN);
            } else if (cookies.containsKey(StatusSocialLogin.CUBI_SOCIAL_USER_JWT_TOKEN)) {
                cookie = cookies.get(StatusSocialLogin.CUBI_SOCIAL_USER_JWT_TOKEN);
            }

            if (cookie != null) {
                userPreferences.setJwtToken(cookie);
                // Expiry is six days from now: 6 × 24 × 3600 × 1000 = 518,400,000 ms, computed in
                // long.
                userPreferences.setJwtExpire(System.currentTimeMillis() + 6 * 24 * 3600 * 1000L);
            }

            // Posted even when no token cookie was found, so observers can receive null.
            successLogin.postValue(cookie);
        } else if (url.contains(StatusSocialLogin.ERROR.toString())) {
            errorLogin.postValue(StatusSocialLogin.ERROR);
        }
    }

    /**
     * Sends the stored UUID, device id and Firebase token; completion and error both set
     * finishPushNotifications to true, so the caller goes on either way.
     */
    void pushNotification(UpdatePushNotificationCase upnc) {
        upnc.with(userPreferences.getUserUUID(),
                userPreferences.getDeviceId(), userPreferences.getFirebaseToken()).execute(suc -> {
                    suc.onComplete(data -> {
                        finishPushNotifications.setValue(true);
                        return null;
                    });
                    suc.onError(e -> {
                        finishPushNotifications.setValue(true);
                        return null;
                    });
                    return null;
        });
    }

    /**
     * Splits a header such as "JWT_TOKEN=abc; USER_UUID=u1" on ";" and then "=". Names keep their
     * leading space, so they are matched with contains. Cookies matching none of JWT_TOKEN,
     * USER_UUID and JSESSIONID are skipped, and a later match overwrites an earlier one.
     */
    private Map<StatusSocialLogin, String> getCookie(String url) {

        Map<StatusSocialLogin, String> ret = new HashMap<>();
        String cookies = CookieManager.getInstance().getCookie(url);
        Log.e(TAG, "cookies present " + (cookies != null));
        if(cookies != null) {

            String[] list_cookies = cookies.split(";");
            for (String cookie : list_cookies) {
                // The limit of 2 keeps later "=" signs in the value, so "a=b=c" yields value
                // "b=c".
                String[] cookie_split = cookie.split("=", 2);
                Log.e(TAG, "cookies" + cookie_split[0]);
                // skip cookies without a value
                if (cookie_split.length < 2) {
                    continue;
                }
                StatusSocialLogin key = null;
                // Names are tested in this order, so "CUBI_SOCIAL_USER_JWT_TOKEN=x" also contains
                // JWT_TOKEN and is stored under JWT_TOKEN.
                if(cookie_split[0].contains(StatusSocialLogin.JWT_TOKEN.toString())) {
                    key = StatusSocialLogin.JWT_TOKEN;
                } else if(cookie_split[0].contains(StatusSocialLogin.USER_UUID.toString())) {
                    key = StatusSocialLogin.USER_UUID;
                } else if(cookie_split[0].contains(StatusSocialLogin.JSESSIONID.toString())) {
                    key = StatusSocialLogin.JSESSIONID;
                }
                if (key != null)
                    ret.put(key, cookie_split[1]);
            }

        }

        return ret;
    }

    void clearReference() {

    }
}

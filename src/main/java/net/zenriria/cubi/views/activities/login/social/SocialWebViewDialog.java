/*
 * Runs the same social login web flow as a full-screen dialog and reports through
 * onSocialLoginCallback instead of an activity result. The host sets the start URL and callback
 * before the view exists; onViewCreated then builds a SocialWebViewModel owned by this dialog,
 * observes it, wipes the web view's cookies and loads the URL. Success first sends push
 * notification details through UpdatePushNotificationCase and calls onSuccess once that call ends
 * either way; an error calls onFailure and a user cancel calls onCancel.
 */
package net.zenriria.cubi.views.activities.login.social;

import android.content.DialogInterface;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.CookieManager;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.RelativeLayout;

import androidx.lifecycle.ViewModelProviders;

import net.zenriria.cubi.CubiApplication;
import net.zenriria.cubi.R;
import net.zenriria.cubi.base.BaseDialogFullScreen;
import net.zenriria.cubi.base.mvvm.viewmodel.BaseViewModel;
import net.zenriria.cubi.data.domain.clean.features.push.UpdatePushNotificationCase;
import net.zenriria.cubi.utils.common.Constants;

public class SocialWebViewDialog extends BaseDialogFullScreen {

    private final String TAG = getClass().getSimpleName();

    private SocialWebViewModel viewModel;

    private WebView mWebView;

    private RelativeLayout progressLayout;

    /**
     * May stay null; every use checks it first.
     */
    private onSocialLoginCallback callback;

    private int count = 0;
    /**
     * Read once in setupView, so setUrlStartLogin must be called before the view is created.
     */
    private String urlStartLogin = null;

    public interface onSocialLoginCallback {
        void onSuccess(String userId);
        void onFailure(String error);
        void onCancel();
    }

    public void setUrlStartLogin(String urlStartLogin) {
        this.urlStartLogin = urlStartLogin;
    }

    public void setCallback(onSocialLoginCallback callback) {
        this.callback = callback;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.activity_social_webview, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        setupView();
        setupEvent();
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        super.onCancel(dialog);

        if(callback != null) {
            callback.onCancel();
        }
    }

    /**
     * getView() is non-null here because this runs from onViewCreated. The model comes from
     * BaseViewModel.Factory with this dialog as owner, so it lives as long as the dialog fragment.
     */
    private void setupView() {
        viewModel = ViewModelProviders
                .of(SocialWebViewDialog.this, new BaseViewModel.Factory(CubiApplication.getInstance(), SocialWebViewModel.class))
                .get(SocialWebViewModel.class);

        mWebView = this.getView().findViewById(R.id.webview);
        progressLayout = this.getView().findViewById(R.id.progressLayout);

        observeLiveData();
        setupWebView();

        Log.e("SocialWebViewModel", "urlStartLogin = " + urlStartLogin);
        viewModel.setUrl(urlStartLogin);
    }

    private void observeLiveData() {

        // Success does not call back yet: it first sends the newly stored user's push details, and
        // finishPushNotifications completes the flow.
        viewModel.successLogin().observe(this, data -> {
            UpdatePushNotificationCase upnc = new UpdatePushNotificationCase(
                    CubiApplication.getInstance().getUserRepository()
            );
            viewModel.pushNotification(upnc);
        });

        // Neither the error value nor the success token is passed on; the callbacks get empty
        // strings.
        viewModel.errorLogin().observe(this, error -> {
            if(callback != null) {
                callback.onFailure("");
            }
        });

        viewModel.loadUrl().observe(this, data -> {
            Log.e("SocialWebViewModel", "loadUrl = " + data);
            mWebView.loadUrl(data);
        });

        viewModel.progressVisibility().observe(this, this::progressbar);

        // Shows progress again and leaves it up while the host handles onSuccess; whether the push
        // call succeeded is not told apart.
        viewModel.finishPushNotifications().observe(this, finished -> {
            progressbar(true);

            if(callback != null) {
                callback.onSuccess("");
            }
        });
    }

    /**
     * bringToFront keeps the overlay above the web view in the shared layout.
     */
    private void progressbar(Boolean visible) {
        if (visible) {
            progressLayout.setVisibility(View.VISIBLE);
            progressLayout.bringToFront();
        } else {
            progressLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Configured like the activity's web view: JavaScript on, fixed user agent, cache, history and
     * cookies cleared before the first load.
     */
    private void setupWebView() {
        mWebView.setWebViewClient(new CubiWebViewClient());
        mWebView.getSettings().setJavaScriptEnabled(true);
        mWebView.getSettings().setAllowContentAccess(true);
        mWebView.getSettings().setUserAgentString(StatusSocialLogin.USER_AGENT.toString());
        mWebView.clearCache(true);
        mWebView.clearHistory();
        clearCookies();
    }

    private void clearCookies() {
        CookieManager cookieManager = CookieManager.getInstance();
        String cookies = cookieManager.getCookie(Constants.LOGIN_SUCCESS);
        Log.e(TAG, "Cookies present :" + (cookies != null));

        cookieManager.setAcceptThirdPartyCookies(mWebView, true);
        CookieManager.setAcceptFileSchemeCookies(true);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {

            cookieManager.removeAllCookies(ret -> {
                Log.e(TAG, "remove all Cookies = " + ret.toString());
            });

            cookieManager.removeSessionCookies(ret -> {
                Log.e(TAG, "remove Session Cookies = " + ret.toString());
            });

        } else {
            cookieManager.removeAllCookie();
            cookieManager.removeSessionCookie();
        }

        cookies = CookieManager.getInstance().getCookie(Constants.LOGIN_SUCCESS);
        Log.e(TAG, "Cookies present :" + (cookies != null));

        viewModel.clearReference();

        cookieManager.flush();
    }

    private class CubiWebViewClient extends WebViewClient {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
            // doCheckRedirect returns false, so the web view keeps the navigation and progress
            // stays up until onPageFinished.
            progressbar(true);
            count++;
            Log.e(TAG, "OverrideUrlLoading = " + count);
            return viewModel.doCheckRedirect(request);
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            progressbar(false);
            Log.e(TAG, "PageFinished = " + count + url);
            viewModel.doCheckPageFinished(url);

            super.onPageFinished(view, url);
        }
    }

    private void setupEvent() {

    }
}

/*
 * Hosts the social login page in a web view, started with an "urlStartLogin" extra and answering
 * with an activity result. Setup registers the LiveData observers, configures the web view and
 * wipes its cookies, then hands the start URL to SocialWebViewModel, whose loadUrl stream drives
 * what the web view loads. Navigation and page-finish events go back to the model, and its success
 * or error sets the result and finishes the activity.
 */
package net.zenriria.cubi.views.activities.login.social;

import android.content.Intent;
import android.os.Build;
import android.util.Log;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.RelativeLayout;

import androidx.appcompat.widget.Toolbar;

import net.zenriria.cubi.R;
import net.zenriria.cubi.base.mvvm.activity.BaseActivity;
import net.zenriria.cubi.utils.common.Constants;

public class SocialWebViewActivity extends BaseActivity<SocialWebViewModel> {

    private WebView              mWebView;
    private RelativeLayout       progressLayout;
    private String TAG           = getClass().getSimpleName();
    /**
     * Counts shouldOverrideUrlLoading calls; it is read only by log lines.
     */
    int           count         = 0;

    @Override
    protected int getLayoutResource() {
        return R.layout.activity_social_webview;
    }

    @Override
    protected Class<SocialWebViewModel> getViewModelClass() {
        return SocialWebViewModel.class;
    }

    @Override
    protected void observeViewModel() {

    }

    @Override
    protected void setupEvent() {

    }

    /**
     * The web view client, user agent and cookie wipe are in place before setUrl, so the first
     * page loads into a fresh session and its navigations reach the model.
     */
    @Override
    protected void setupView() {
        mWebView = findViewById(R.id.webview);
        progressLayout = findViewById(R.id.progressLayout);

        setupToolbar();
        observeLiveData();
        setupWebView();

        String urlStartLogin = getIntent().getStringExtra("urlStartLogin");
        Log.e("SocialWebViewModel", "urlStartLogin = " + urlStartLogin);
        viewModel.setUrl(urlStartLogin);
    }

    private void observeLiveData() {

        // The value posted by the model is the JWT cookie value, which can be null, and goes back
        // under "user_id" with RESULT_OK.
        viewModel.successLogin().observe(this, data -> {
            Intent resultIntent = new Intent();
            resultIntent.putExtra("user_id", data);
            setResult(RESULT_OK, resultIntent);
            finish();
        });

        // The StatusSocialLogin error value is Serializable, so it travels in the intent under
        // "social_error" with RESULT_CANCELED.
        viewModel.errorLogin().observe(this, error -> {
            Intent resultIntent = new Intent();
            resultIntent.putExtra("social_error", error);
            setResult(RESULT_CANCELED, resultIntent);
            finish();
        });

        viewModel.loadUrl().observe(this, data -> {
            Log.e("SocialWebViewModel", "loadUrl = " + data);
            mWebView.loadUrl(data);
        });

        viewModel.progressVisibility().observe(this, this::progressbar);
    }

    private void progressbar(Boolean visible) {
        if (visible) {
            progressLayout.setVisibility(View.VISIBLE);
        } else {
            progressLayout.setVisibility(View.GONE);
        }
    }

    private void setupToolbar() {
        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setTitle(getString(R.string.login));
        setSupportActionBar(toolbar);
    }

    /**
     * Cache and history are cleared along with cookies, so nothing from an earlier login carries
     * into this page.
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

    /**
     * Logs whether cookies exist for the LOGIN_SUCCESS constant before and after the wipe. From
     * API 21 removal is asynchronous and reports through the callbacks, so the second check may
     * run before it ends; older versions use the synchronous calls.
     */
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
            // Each navigation shows progress and onPageFinished hides it; doCheckRedirect returns
            // false, so the web view loads the URL itself.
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
}

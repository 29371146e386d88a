/*
 * Shows the splash screen and decides which screen the app opens next. onResume waits 250 ms and
 * then asks SplashViewModel for a version check. An empty update link starts token verification
 * right away. A non-empty link shows a dialog, and dismissing that dialog starts verification.
 * Once the view model reports that both the cache load and the token check have succeeded, the
 * activity routes to one of three places: the video tutorial, the main CubiActivity, or a
 * CubiActivity tab chosen from the push notification's "type" extra. It then finishes, so the
 * splash screen does not stay on the back stack.
 */
package net.zenriria.cubi.views.activities.splash;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;

import androidx.appcompat.app.AlertDialog;
import androidx.lifecycle.ViewModelProviders;

import net.zenriria.cubi.CubiApplication;
import net.zenriria.cubi.R;
import net.zenriria.cubi.clean.core.util.ExtensionsKt;
import net.zenriria.cubi.clean.features.onboarding.activity.VideoTutorialActivity;
import net.zenriria.cubi.core.parent.activity.BaseActivity;
import net.zenriria.cubi.views.activities.cubi.CubiActivity;

/**
 * The splash screen.
 */
public class SplashActivity extends BaseActivity {

    private SplashViewModel viewModel;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        CubiApplication.getInstance().removeShortcutBadger();

        // The preference file and the key inside it share one name. The flag defaults to true, so
        // the tutorial is offered whenever the device is online until something stores false.
        prefs = getSharedPreferences(SPF_SHOULD_SHOW_VIDEO_TUTORIAL, MODE_PRIVATE);
    }

    @Override
    protected int setLayout() {
        return R.layout.activity_splash;
    }

    @Override
    protected void initInjector() {
    }

    @Override
    protected void setupEvent() {
    }

    private SharedPreferences prefs;

    private static final String SPF_SHOULD_SHOW_VIDEO_TUTORIAL = "SHOULD_SHOW_VIDEO_TUTORIAL";

    @Override
    protected void setupView() {
        // The factory always builds the view model with the application object. Because the view
        // model outlives configuration changes, its LiveData streams keep their last values across
        // rotation.
        viewModel = ViewModelProviders.of(this, new SplashViewModel.Factory(cubiApplication)).get(SplashViewModel.class);
        // The view model can emit the same shared status object several times: after the cache
        // loads, after the token is regenerated, and after settings are fetched. Navigation waits
        // until both flags are true.
        viewModel.getVerifyToken().observe(this, data -> {
            Log.e("SplashViewModel", "result =" + data.isTokenStatus() + " LruCache = " + data.isLoadLruCacheCompleted());
            if (data.isLoadLruCacheCompleted() && data.isTokenStatus()) {
                // Removing the observer stops later emissions of that object from starting a
                // second activity.
                viewModel.getVerifyToken().removeObservers(this);

                //parse notification message
                if (getIntent().getExtras() == null || getIntent().getExtras().getString("type") == null) {
                    // The tutorial needs both the stored flag and a network connection. For
                    // example, a flag of true with no connectivity opens the app directly.
                    if (prefs.getBoolean(SPF_SHOULD_SHOW_VIDEO_TUTORIAL, true) && ExtensionsKt.hasConnectivity(this)) {
                        openVideoTutorial();
                    } else {
                        openApp();
                    }
                } else {
                    String type = getIntent().getExtras().getString("type");
                    // The type is non-null here because the branch above handled null. Each case
                    // passes its payload to CubiActivity along with the bottom-navigation tab to
                    // start on.
                    switch (type) {
                        case "LIVE_STREAM":
                            // An extra that is missing from the notification is read as null and
                            // forwarded as null.
                            String link = getIntent().getExtras().getString("link");
                            String username = getIntent().getExtras().getString("username");
                            String profileImageUrl = getIntent().getExtras().getString("profileImageUrl");
                            Intent intent = new Intent(this, CubiActivity.class);
                            intent.putExtra("HOME_START_TAB", R.id.navigation_home);
                            intent.putExtra("link", link);
                            intent.putExtra("username", username);
                            intent.putExtra("profileImageUrl", profileImageUrl);
                            startActivity(intent);
                            finish();
                            break;
                        case "CREATE_EVENT_VIDEO_COMPLETE":
                            Intent intent2 = new Intent(this, CubiActivity.class);
                            intent2.putExtra("HOME_START_TAB", R.id.navigation_user_infor);
                            startActivity(intent2);
                            finish();
                            break;
                        case "CREATE_GROUP_EVENT":
                            String eventUUID = getIntent().getExtras().getString("eventUUID");
                            String groupUUID = getIntent().getExtras().getString("groupUUID");
                            Intent intentEvent = new Intent(this, CubiActivity.class);
                            intentEvent.putExtra("HOME_START_TAB", R.id.navigation_group);
                            intentEvent.putExtra("eventUUID", eventUUID);
                            intentEvent.putExtra("groupUUID", groupUUID);
                            startActivity(intentEvent);
                            finish();
                            break;
                        case "CREATE_GROUP_LIVE":
                            String groupUUIDLive = getIntent().getExtras().getString("groupUUID");
                            Intent intentLive = new Intent(this, CubiActivity.class);
                            intentLive.putExtra("HOME_START_TAB", R.id.navigation_group);
                            intentLive.putExtra("groupUUID", groupUUIDLive);

                            startActivity(intentLive);
                            finish();
                            break;
                        default:
                            // Any other type (the video-failed push, for one) opens the app as usual.
                            openApp();
                            break;
                    }
                }
            }
        });
        // Copies the GPS tracking permission from the version check into the application's shared
        // preferences. This observer stays registered for the activity's lifetime.
        viewModel.getTrackGPSStatus().observe(this, data -> {
            cubiApplication.getSharedPreference().setAllowTrackGPS(data);
            if (data) {
                Log.d("****TrackGPS", "allow track");
            } else {
                Log.d("****TrackGPS", "avoid track");
            }
        });

        viewModel.getCheckUpdate().observe(this, forceUpdateRequired -> {
            // An empty string means no forced update is needed. Any other value is treated as the
            // update link.
            if (!forceUpdateRequired.isEmpty()) {
                showDialogNeedToUpdate(forceUpdateRequired);
            } else {
                viewModel.doVerifyToken();
            }
        });
    }

    private void openApp() {
        //No message so we open the app normally
        Intent intent = new Intent(this, CubiActivity.class);
        startActivity(intent);
        // Finishing drops the splash screen from the back stack, so Back does not return here.
        finish();
    }

    private void openVideoTutorial() {
        startActivity(VideoTutorialActivity.Companion.getIntent(this, false));
        finish();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, so returning to this screen repeats the version check. The
        // no-argument Handler posts to the current thread's looper, which is the main thread here.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                viewModel.doCheckVersion();
            }
        }, 250);
    }

    AlertDialog dialog;
    DialogRequireUpdate dialogRequireUpdate;

    private void showDialogNeedToUpdate(String link) {
        // The dialog is created once and reused. Its link is set only on that first creation.
        if (dialogRequireUpdate == null) {
            dialogRequireUpdate = new DialogRequireUpdate();
            dialogRequireUpdate.setLink(link);
            // Dismissing the update dialog lets startup go on to token verification.
            dialogRequireUpdate.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    viewModel.doVerifyToken();
                }
            });
        }
        // The visibility check stops a repeated check, such as one after another resume, from
        // showing the dialog on top of itself.
        if (!dialogRequireUpdate.isVisible()) {
            dialogRequireUpdate.show(getSupportFragmentManager(), dialogRequireUpdate.getTag());
        }
    }
}

/*
 * Process startup and shared app services. onCreate runs in a fixed order: it sets the static
 * instance, plants a debug log tree, starts Koin, initializes Firebase with remote config
 * defaults, initializes the typeface and screen helpers, and then registers the listeners.
 * CurrentActivityCallbacks keeps currentActivity up to date, and showLoginActivity reads it to
 * launch the login screen. The pushTokenPending flag is written by the result callbacks of
 * updatePushToken and read by SampleLifecycleListener, which retries a failed upload when the
 * process returns to the foreground.
 */
package net.zenriria.cubi;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.OnLifecycleEvent;
import androidx.lifecycle.ProcessLifecycleOwner;

import com.google.firebase.FirebaseApp;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;

import java.util.HashMap;
import java.util.Map;

import kotlin.Unit;

import net.zenriria.cubi.data.di.DataModuleKt;
import net.zenriria.cubi.data.domain.clean.features.push.UpdatePushNotificationCase;
import net.zenriria.cubi.data.domain.di.DomainModuleKt;
import net.zenriria.cubi.data.networking.group_friend.friend.repository.FriendRepository;
import net.zenriria.cubi.data.networking.group_friend.group.repository.GroupFriendRepository;
import net.zenriria.cubi.data.networking.map.repository.VideoRepository;
import net.zenriria.cubi.data.networking.preferences.UserPreferences;
import net.zenriria.cubi.data.networking.user.repository.UserRepository;
import net.zenriria.cubi.data.networking.video.repository.EventVideoRepository;
import net.zenriria.cubi.data.networking.video.repository.VideoCommentRespository;
import net.zenriria.cubi.data.networking.video.repository.VideoControllerRepository;
import net.zenriria.cubi.di.AppModuleKt;
import net.zenriria.cubi.utils.cache.ClusterMemoryCache;
import net.zenriria.cubi.utils.cache.TypefaceHelper;
import net.zenriria.cubi.utils.common.Constants;
import net.zenriria.cubi.utils.common.ScreenHelper;
import net.zenriria.cubi.utils.remote_config.ForceUpdateChecker;
import net.zenriria.cubi.utils.rxbus.RxBus;
import net.zenriria.cubi.utils.rxbus.RxEvent;
import net.zenriria.cubi.views.activities.login.CubiLoginActivity;

import org.koin.core.context.GlobalContext;
import org.koin.core.context.GlobalContextExtKt;

import me.leolin.shortcutbadger.ShortcutBadger;
import timber.log.Timber;

/**
 * The application. Repository getters do not cache: UserRepository.clearData() drops every
 * repository singleton when the token changes, and the next getInstance builds one with the new
 * token.
 */
public class CubiApplication extends Application {

    /**
     * This is set in onCreate and is null before that, so any static caller that runs earlier sees
     * null.
     */
    public static CubiApplication instance;

    /**
     * This holds the last resumed activity. It is cleared only when that same activity is
     * destroyed, so between its pause and its destroy it still points at an activity that is no
     * longer in front.
     */
    private Activity currentActivity;

    // Set when the last push token update failed; it is sent again when the app returns to the foreground.
    private volatile boolean pushTokenPending;

    public static CubiApplication getInstance() {
        return instance;
    }

    /**
     * This casts the given context's application context. It throws ClassCastException if that
     * context is not a CubiApplication.
     */
    public static CubiApplication get(Context context) {
        return (CubiApplication) context.getApplicationContext();
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // The instance is assigned first so that the listeners registered below can reach the app
        // through getInstance().
        instance = this;

        // A tree is planted only when none exists, so a second onCreate in the same process does
        // not log every line twice.
        if (Timber.treeCount() == 0) {
            Timber.plant(new Timber.DebugTree());
        }
        // Koin keeps one global context per process, so a second Application in the same process
        // (a new test) reuses it.
        if (GlobalContext.INSTANCE.getOrNull() == null) {
            GlobalContextExtKt.startKoin(GlobalContext.INSTANCE, app -> {
                // All six modules are passed in one call, so every definition is registered before
                // any of them is resolved.
                app.modules(AppModuleKt.getViewModelModule(), DataModuleKt.getServiceModule(),
                        DataModuleKt.getRepositoryModule(), DataModuleKt.getPreferenceModule(),
                        DataModuleKt.getCacheModule(), DomainModuleKt.getUseCaseModule());
                // A Kotlin function type called from Java must return Unit.INSTANCE explicitly.
                return Unit.INSTANCE;
            });
        }

        // Firebase must be initialized before FirebaseRemoteConfig.getInstance() below, because
        // that call needs the default FirebaseApp.
        FirebaseApp.initializeApp(this);
        // Remote config is never fetched; these defaults mean no forced update and no GPS tracking.
        Map<String, Object> defaults = new HashMap<>();
        defaults.put(ForceUpdateChecker.KEY_UPDATE_REQUIRED, false);
        defaults.put(ForceUpdateChecker.KEY_CURRENT_VERSION, BuildConfig.VERSION_NAME);
        defaults.put(ForceUpdateChecker.KEY_UPDATE_URL, "");
        defaults.put(ForceUpdateChecker.KEY_TRACK_GPS, false);
        // The returned Task is not awaited, so onCreate continues while the defaults are still
        // being stored.
        FirebaseRemoteConfig.getInstance().setDefaultsAsync(defaults);

        // Both helpers receive the application before any activity of the process is created.
        TypefaceHelper.init(this);
        ScreenHelper.init(this);

        // This keeps currentActivity pointing at the activity most recently resumed.
        registerActivityLifecycleCallbacks(new CurrentActivityCallbacks());
        // The process lifecycle sends ON_START when the first activity starts and ON_STOP shortly
        // after the last one stops. It does not fire on each activity change.
        ProcessLifecycleOwner.get().getLifecycle().addObserver(new SampleLifecycleListener());
        // A new push token goes to the server at once when someone is logged in.
        RxBus.INSTANCE.listen(RxEvent.EventFirebaseTokenUpdate.class).subscribe(event -> updatePushToken());
    }

    /**
     * The upload is sent only when both the user UUID and the device ID are non-empty. Otherwise
     * nothing happens, and pushTokenPending keeps its current value.
     */
    private void updatePushToken() {
        UserPreferences preferences = getSharedPreference();
        if (!preferences.getUserUUID().isEmpty() && !preferences.getDeviceId().isEmpty()) {
            // The token is read from preferences at call time, so a retry sends the newest stored
            // token rather than the one that failed.
            new UpdatePushNotificationCase(getUserRepository())
                    .with(preferences.getUserUUID(), preferences.getDeviceId(), preferences.getFirebaseToken())
                    .execute(result -> {
                        // On success the pending flag is cleared, so the next return to the
                        // foreground sends nothing.
                        result.onComplete(done -> {
                            pushTokenPending = false;
                            return null;
                        });
                        result.onError(error -> {
                            // On failure the token is marked pending, and onMoveToForeground calls
                            // this method again at the next process ON_START.
                            pushTokenPending = true;
                            Timber.w("Push token update failed: %s", error);
                            return null;
                        });
                        // The null returns satisfy the Kotlin lambdas' Unit return type, and their
                        // value is not read.
                        return null;
                    });
        }
    }

    public UserPreferences getSharedPreference() {
        return UserPreferences.Companion.getInstance(this);
    }

    /**
     * Each call goes through getInstance, so a repository kept in a caller's field would still be
     * the one built with the old token.
     */
    public UserRepository getUserRepository() {
        return UserRepository.getInstance(this);
    }

    public VideoRepository getVideoRepository() {
        return VideoRepository.getInstance(this);
    }

    public VideoControllerRepository getVideoControllerRepository() {
        return VideoControllerRepository.getInstance(this);
    }

    public VideoCommentRespository getVideoCommentRespository() {
        return VideoCommentRespository.getInstance(this);
    }

    public EventVideoRepository getEventVideoRepository() {
        return EventVideoRepository.Companion.getInstance(this);
    }

    public FriendRepository getFriendRepository() {
        return FriendRepository.Companion.getInstance(this);
    }

    public GroupFriendRepository getGroupFriendRepository() {
        return GroupFriendRepository.Companion.getInstance(this);
    }

    public ClusterMemoryCache getClusterMemoryCache(ClusterMemoryCache.Callback callback) {
        return ClusterMemoryCache.Companion.getInstance(this, callback);
    }

    public void clearCache() {
        ClusterMemoryCache.Companion.clearCache();
    }

    public Activity getCurrentActivity() {
        return currentActivity;
    }

    /**
     * This lets a caller override the tracked activity. The next onActivityResumed replaces the
     * value again.
     */
    public void setCurrentActivity(Activity currentActivity) {
        this.currentActivity = currentActivity;
    }

    /**
     * Opens the login screen for a result from the current activity. The login screen hands its
     * starting intent back, so the video and keyboard extras return to the caller's
     * onActivityResult.
     */
    public void showLoginActivity(int requestCode, String videoShareUUID, boolean isKeyboardShown) {
        // The field is read once into a local, so the null check and the launch use the same
        // activity.
        Activity from = currentActivity;
        if (from == null) {
            // With no tracked activity the request is dropped silently, and the caller's
            // onActivityResult never runs.
            return;
        }
        Intent intent = new Intent(from, CubiLoginActivity.class);
        intent.putExtra(Constants.VIDEO_UUID_PARAM, videoShareUUID);
        intent.putExtra(Constants.IS_KEYBOARD_SHOWN_PARAM, isKeyboardShown);
        from.startActivityForResult(intent, requestCode);
    }

    /**
     * This launches from the given activity instead of currentActivity, and it adds no video or
     * keyboard extras.
     */
    public void showLoginActivity(int requestCode, Activity from) {
        from.startActivityForResult(new Intent(from, CubiLoginActivity.class), requestCode);
    }

    /**
     * Nothing in the app sets a launcher badge count, so there is nothing to clear.
     */
    public void removeShortcutBadger() {
        ShortcutBadger.removeCount(this);
    }

    /**
     * Process-wide start and stop, forwarded by the generated
     * CubiApplication_SampleLifecycleListener_LifecycleAdapter.
     */
    public static class SampleLifecycleListener implements LifecycleObserver {

        /**
         * This also fires at the first start after launch, but pushTokenPending is still false
         * then, so nothing is resent.
         */
        @OnLifecycleEvent(Lifecycle.Event.ON_START)
        void onMoveToForeground() {
            // Listeners act on any event they receive, so coming back publishes nothing.
            CubiApplication app = CubiApplication.getInstance();
            // The null check covers a call that arrives before onCreate has set instance.
            if (app != null && app.pushTokenPending) {
                app.updatePushToken();
            }
        }

        @OnLifecycleEvent(Lifecycle.Event.ON_STOP)
        void onMoveToBackground() {
            // Every background event carries true; this class never publishes false.
            RxBus.INSTANCE.publish(new RxEvent.EventAppGoToBackground(true));
        }
    }

    /**
     * This is an inner class, not a static one, so it writes the outer currentActivity field
     * directly.
     */
    private class CurrentActivityCallbacks implements ActivityLifecycleCallbacks {
        @Override
        public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        }

        @Override
        public void onActivityStarted(Activity activity) {
        }

        @Override
        public void onActivityResumed(Activity activity) {
            // Only a resume sets the field, so it names the activity that most recently came to
            // the front.
            currentActivity = activity;
        }

        @Override
        public void onActivityPaused(Activity activity) {
        }

        @Override
        public void onActivityStopped(Activity activity) {
        }

        @Override
        public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
        }

        @Override
        public void onActivityDestroyed(Activity activity) {
            // The identity check means that destroying an older activity in the back stack leaves
            // the front activity in place.
            if (currentActivity == activity) {
                currentActivity = null;
            }
        }
    }
}

/*
 * Holds the splash screen's startup logic and reports its results through three LiveData streams.
 * doCheckVersion registers this class as a ForceUpdateChecker listener, and the checker's
 * callbacks post the update link and the GPS tracking flag. doVerifyToken starts several things at
 * once: the cache load, an optional push-notification registration update, and the token check.
 * The token check may regenerate the token and then fetches user settings. Results from the cache
 * load and the token check are written into one shared BitmapData object, which is re-emitted on
 * the verify stream after each step.
 */
package net.zenriria.cubi.views.activities.splash;

import android.util.Log;

import androidx.annotation.NonNull;
import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;

import net.zenriria.cubi.CubiApplication;
import net.zenriria.cubi.data.domain.clean.features.push.UpdatePushNotificationCase;
import net.zenriria.cubi.data.domain.user.RegenerateTokenCase;
import net.zenriria.cubi.data.domain.user.configurations.GetUserConfigsCase;
import net.zenriria.cubi.data.networking.preferences.UserPreferences;
import net.zenriria.cubi.data.networking.user.repository.UserRepository;
import net.zenriria.cubi.utils.common.PlainConsumer;
import net.zenriria.cubi.utils.remote_config.ForceUpdateChecker;

public class SplashViewModel extends AndroidViewModel implements ForceUpdateChecker.OnUpdateNeededListener {
    private static final String TAG = SplashViewModel.class.getSimpleName();

    /**
     * Unlike the other two streams, this one is created lazily by getVerifyToken. That method must
     * therefore be called before doVerifyToken emits into it.
     */
    private MutableLiveData<BitmapData> verifyTokenStatus;
    private MutableLiveData<Boolean> trackGPSStatus = new MutableLiveData<>();
    private MutableLiveData<String> checkUpdateNeeded = new MutableLiveData<>();


    private UpdatePushNotificationCase updatePushNotificationCase;
    private UserPreferences mUserPreferences;
    private CubiApplication application;

    /**
     * Only one instance exists. Each step changes it in place and emits the same reference again,
     * so observers always see the latest combined flags.
     */
    private BitmapData bmData;

    @NonNull
    private RegenerateTokenCase regenerateTokenCase;

    /**
     * Private constructor, so instances come only from Factory.
     */
    private SplashViewModel(CubiApplication application) {
        super(application);
        this.application = application;
        regenerateTokenCase = new RegenerateTokenCase(UserRepository.getInstance(getApplication()));
        updatePushNotificationCase = new UpdatePushNotificationCase(UserRepository.getInstance(getApplication()));
        mUserPreferences = UserPreferences.Companion.getInstance(getApplication());
        bmData = new BitmapData();
    }

    LiveData<BitmapData> getVerifyToken() {
        return verifyTokenStatus != null ? verifyTokenStatus : (verifyTokenStatus = new MutableLiveData<>());
    }

    LiveData<Boolean> getTrackGPSStatus() {
        return trackGPSStatus;
    }

    LiveData<String> getCheckUpdate() {
        return checkUpdateNeeded;
    }

    void doVerifyToken() {
        initializeDiskCache();
        updatePushNotification();

        String jwtToken = mUserPreferences.getJwtToken();
        long jwtExpire = mUserPreferences.getJwtExpire();

        // The token is regenerated when it expires within the next 12 hours
        boolean isRegenerateToken = false;
        // Example: an expiry 6 hours from now triggers regeneration. An expiry 20 hours away skips
        // regeneration. An empty token, a non-positive expiry, or an expiry in the past clears the
        // stored preferences first.
        if (jwtToken.isEmpty() || jwtExpire <= 0) {
            mUserPreferences.clear();
        } else if (mUserPreferences.getJwtExpire() < System.currentTimeMillis()) {
            mUserPreferences.clear();
        } else if (mUserPreferences.getJwtExpire() < (System.currentTimeMillis() + 43200000L)) {
            isRegenerateToken = true;
        }
        if (isRegenerateToken) {
            // On success the settings are fetched before emitting. On failure the status is
            // emitted with tokenStatus false.
            regenerateTokenCase.execute(suc -> {
                suc.onComplete(result -> {
                    Log.d(TAG, "verify a token: " + result);

                    bmData.setTokenStatus(result);
                    if (result) {
                        // The settings callback's boolean is only logged. The status is emitted
                        // whether or not the fetch succeeded.
                        doCheckSettings(s -> {
                            Log.d(TAG, "get user settings : " + s);
                            verifyTokenStatus.setValue(bmData);
                        });
                    } else {
                        verifyTokenStatus.setValue(bmData);
                    }
                    return null;
                });
                suc.onError(error -> {
                    Log.e(TAG, String.valueOf(error.getMessage()));
                    bmData.setTokenStatus(false);
                    verifyTokenStatus.setValue(bmData);
                    return null;
                });
                return null;
            });
        } else {
            // This branch also covers the case where the preferences were just cleared.
            doCheckSettings(s -> {
                Log.d(TAG, "get user settings : " + s);
                verifyTokenStatus.setValue(bmData);
            });
        }
    }

    void doCheckVersion() {
        ForceUpdateChecker.with(application.getApplicationContext()).onUpdateNeeded(this).check();
    }


    private GetUserConfigsCase getConfigCase;

    /**
     * Creates the use case on first use and reuses it afterwards. The callback receives true on
     * success and false on error, and the fetched configurations are not passed on.
     */
    private void doCheckSettings(PlainConsumer<Boolean> callback) {
        if (getConfigCase == null) {
            getConfigCase = new GetUserConfigsCase(((CubiApplication) getApplication()).getUserRepository());
        }
        getConfigCase.execute(suc -> {
            suc.onComplete(configurations -> {
                callback.accept(true);
                return null;
            });
            suc.onError(error -> {
                Log.e(TAG, String.valueOf(error.getMessage()));
                callback.accept(false);
                return null;
            });
            return null;
        });
    }

    /**
     * Initialize memory cache
     */
    private void initializeDiskCache() {
        // Clears the application cache before it is reloaded.
        application.clearCache();
        Log.e(TAG, "before");
        // When the load completes, this callback sets both flags to true and emits. On its own,
        // that meets the activity's navigation condition.
        application.getClusterMemoryCache(createdCacheLru -> {
            Log.e(TAG, "after");
            bmData.setLoadLruCache();
            bmData.setTokenStatus(true);
            verifyTokenStatus.setValue(bmData);
        });
    }

    private void updatePushNotification() {
        String userUuid = mUserPreferences.getUserUUID();
        String deviceId = mUserPreferences.getDeviceId();
        String firebaseToken = mUserPreferences.getFirebaseToken();

        // The update runs only when both the user UUID and the device ID are non-empty. The
        // Firebase token is not checked, and both outcomes are ignored.
        if (!userUuid.isEmpty() && !deviceId.isEmpty()) {
            updatePushNotificationCase.with(userUuid, deviceId, firebaseToken).execute(suc -> {
                suc.onComplete(x -> null);
                suc.onError(error -> null);
                return null;
            });
        }
    }

    @Override
    public void onUpdateNeeded(String updateUrl) {
        // postValue hands the value to the main thread, so the checker may call this listener from
        // any thread.
        checkUpdateNeeded.postValue(updateUrl);
    }

    @Override
    public void onCheckTrackGPS(Boolean trackGPS) {
        trackGPSStatus.postValue(trackGPS);
    }

    /**
     * Factory for splash view model.
     */
    public static class Factory extends ViewModelProvider.NewInstanceFactory {

        @NonNull
        private final CubiApplication mApplication;

        public Factory(@NonNull CubiApplication application) {
            mApplication = application;
        }

        @Override
        @NonNull
        public <T extends ViewModel> T create(@NonNull Class<T> modelClass) {
            //noinspection unchecked
            return (T) new SplashViewModel(mApplication);
        }
    }

    /**
     * Both flags start false. The cache flag can only be set to true, while the token flag is
     * overwritten by each step that reports a result.
     */
    class BitmapData {
        private boolean loadLruCacheCompleted = false;
        private boolean tokenStatus = false;

        boolean isLoadLruCacheCompleted() {
            return loadLruCacheCompleted;
        }

        void setLoadLruCache() {
            this.loadLruCacheCompleted = true;
        }

        boolean isTokenStatus() {
            return tokenStatus;
        }

        void setTokenStatus(boolean status) {
            this.tokenStatus = status;
        }
    }
}

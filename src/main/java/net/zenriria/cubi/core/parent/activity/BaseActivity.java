/*
 * Base class for app screens. onCreate gives the window a white status bar with dark icons. It
 * then runs the subclass hooks in a fixed order: setLayout, initInjector, setupView and
 * setupEvent. After that it records the screen size and creates the cookie-renewal use case. Each
 * onResume marks this activity as current, renews the cookie and subscribes to two RxBus streams;
 * onPause disposes them. The streams open the user's own or a friend's profile, and show a top
 * snackbar with the result of making a video. The SMS consent flow parses a six-digit code from
 * the message and posts it on EventBus.
 */
package net.zenriria.cubi.core.parent.activity;

import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.androidadvance.topsnackbar.TSnackbar;
import com.crashlytics.android.Crashlytics;
import com.google.android.gms.auth.api.phone.SmsRetriever;
import com.google.android.gms.common.api.CommonStatusCodes;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.tasks.Task;

import io.fabric.sdk.android.Fabric;
import io.reactivex.disposables.Disposable;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import net.zenriria.cubi.CubiApplication;
import net.zenriria.cubi.R;
import net.zenriria.cubi.clean.core.util.ExtensionsKt;
import net.zenriria.cubi.data.domain.clean.features.user.RenewCloudFrontCookieCase;
import net.zenriria.cubi.utils.cache.TypefaceHelper;
import net.zenriria.cubi.utils.common.FuncUtils;
import net.zenriria.cubi.utils.rxbus.RxBus;
import net.zenriria.cubi.utils.rxbus.RxEvent;
import net.zenriria.cubi.views.activities.cubi.CubiActivity;
import net.zenriria.cubi.views.activities.cubi.friends_and_group.friends.friend_profile.FriendProfileDialogFragment;
import net.zenriria.cubi.views.activities.cubi.user.dialog.MyProfileDialogFragment;

import org.greenrobot.eventbus.EventBus;

import timber.log.Timber;

public abstract class BaseActivity extends HostActivity {

    /**
     * Runs after setContentView and before setupView, so views exist and injected objects are
     * ready for setupView and setupEvent.
     */
    protected abstract void initInjector();

    protected abstract int setLayout();

    /**
     * The default ignores the saved state; override this variant to restore from the bundle.
     */
    protected void setupView(Bundle bundle) {
        setupView();
    }

    protected abstract void setupView();

    protected abstract void setupEvent();

    protected CubiApplication cubiApplication;
    /**
     * Display size in pixels, captured once in onCreate.
     */
    private int height;
    private int width;
    /**
     * Null while not subscribed; registerRxBus checks for null so a resume does not subscribe
     * twice.
     */
    private Disposable disposableFriendProfile;
    private Disposable disposableMakeVideoResult;
    private RenewCloudFrontCookieCase renewCloudFrontCookieCase;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // setStatusBarColor only takes effect when the translucent flag is cleared and the window
        // draws the system bar backgrounds.
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        getWindow().setStatusBarColor(getResources().getColor(R.color.white));

        // Relies on the application class being CubiApplication.
        cubiApplication = (CubiApplication) getApplicationContext();

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // A light status bar (API 23+) draws dark icons so they stay visible on the white bar.
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        }

        Fabric.with(this, new Crashlytics());
        setContentView(setLayout());
        initInjector();
        setupView(savedInstanceState);
        setupEvent();

        DisplayMetrics metrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metrics);
        height = metrics.heightPixels;
        width = metrics.widthPixels;

        // Executed on every resume and unsubscribed in onDestroy.
        renewCloudFrontCookieCase = new RenewCloudFrontCookieCase(CubiApplication.getInstance().getUserRepository());
    }

    @Override
    protected void onResume() {
        super.onResume();
        cubiApplication.setCurrentActivity(this);
        // The renewal result is ignored; the callback does nothing.
        renewCloudFrontCookieCase.execute(cuc -> null);
        Timber.d("onResume = ");
        // The subscriptions live only between onResume and onPause.
        registerRxBus();
    }

    @Override
    protected void onPause() {
        super.onPause();
        unregisterRxBus();
    }

    /**
     * Tracks the receiver registration, because unregistering a receiver that is not registered
     * throws IllegalArgumentException.
     */
    private boolean isSMSRegistered = false;

    BroadcastReceiver onSmsRetriever = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (SmsRetriever.SMS_RETRIEVED_ACTION.equals(intent.getAction())) {
                Bundle extras = intent.getExtras();
                Status status = (Status) extras.get(SmsRetriever.EXTRA_STATUS);

                // Only SUCCESS is handled; any other status code is ignored.
                switch (status.getStatusCode()) {
                    case CommonStatusCodes.SUCCESS:
                        // Intent that asks the user for consent to read the message
                        Intent messageIntent = extras.getParcelable(SmsRetriever.EXTRA_CONSENT_INTENT);
                        // startActivityForResult may throw ActivityNotFoundException
                        try {
                            // Shows the system consent prompt; the answer comes back to
                            // onActivityResult under SMS_CONSENT_REQUEST.
                            startActivityForResult(messageIntent, SMS_CONSENT_REQUEST);
                        } catch (ActivityNotFoundException e) {
                            e.printStackTrace();
                        }
                        break;
                }
            }
        }
    };

    @Override
    protected void onStop() {
        super.onStop();

        // The receiver is dropped when the activity stops, so startSmsUserConsent must be called
        // again to keep listening.
        if (isSMSRegistered) {
            try {
                unregisterReceiver(onSmsRetriever);
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
            }
            isSMSRegistered = false;
        }
    }

    @Override
    protected void onDestroy() {
        clearReferences();
        renewCloudFrontCookieCase.unsubscribe();
        super.onDestroy();
    }

    private static final int SMS_CONSENT_REQUEST = 2123;  // Set to an unused request code

    @Override
    public void startSmsUserConsent() {
        // A null sender asks the SMS User Consent API to accept a message from any sender.
        Task<Void> task = SmsRetriever.getClient(this).startSmsUserConsent(null);
        task.addOnSuccessListener(command -> Timber.d("LISTENING_SUCCESS"))
                .addOnFailureListener(command -> Timber.d("LISTENING_FAILURE"));

        // Unregistering first avoids registering the same receiver twice.
        if (isSMSRegistered) {
            unregisterReceiver(onSmsRetriever);
        }

        // SEND_PERMISSION limits the broadcasts to senders that hold Play services' permission.
        registerReceiver(onSmsRetriever, new IntentFilter(SmsRetriever.SMS_RETRIEVED_ACTION),
                SmsRetriever.SEND_PERMISSION, null);

        isSMSRegistered = true;
    }

    /**
     * find() takes the first run of six digits: for "Code 123456 expires", the code is "123456",
     * and "12345678" yields "123456".
     */
    private static final String VERIFICATION_CODE_REGEX = "\\d{6}";

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        switch (requestCode) {
            case SMS_CONSENT_REQUEST:
                if (resultCode == RESULT_OK && data != null) {
                    // Get SMS message content
                    String message = data.getStringExtra(SmsRetriever.EXTRA_SMS_MESSAGE);
                    // `message` contains the entire text of the SMS, so the six-digit code
                    // has to be parsed out of it.
                    Matcher matcher = Pattern.compile(VERIFICATION_CODE_REGEX).matcher(message != null ? message : "");
                    if (matcher.find())
                    {
                        String code = matcher.group();
                        // The code is delivered on EventBus, so subscribers must listen there for
                        // RxEvent.ValidationCode.
                        EventBus.getDefault().post(new RxEvent.ValidationCode(code));
                    }
                }
                break;
        }
    }

    public int getHeight() {
        return height;
    }

    public int getWidth() {
        return width;
    }

    public CubiApplication getCubiApplication() {
        return cubiApplication;
    }

    /** RX Bus **/
    private void registerRxBus() {
        if (disposableFriendProfile == null) {
            // If the clicked user UUID equals the stored own UUID, the own profile opens; any
            // other UUID opens the friend profile.
            disposableFriendProfile = RxBus.INSTANCE.listen(RxEvent.EventUserUUIDClick.class).subscribe(click -> {
                if (click.getUserUUID().equals(CubiApplication.getInstance().getSharedPreference().getUserUUID())) {

                    goToMyProfile();

                } else {

                    showDialogFriendProfile(click.getUserUUID());

                }
            });
        }

        if (disposableMakeVideoResult == null) {
            disposableMakeVideoResult = RxBus.INSTANCE.listen(RxEvent.EventMakeVideo.class).subscribe(
                    video -> {
                        // Running on the UI thread first binds the new Handler to the main Looper,
                        // and the notice appears 3 seconds after the event.
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                new Handler().postDelayed(() ->
                                        showNoticeMakeVideoResult(video.getEventUUID(), video.isSuccess()), 3000);
                            }
                        });
            });
        }
    }

    private void unregisterRxBus() {
        // Both disposables were created by registerRxBus in onResume, which always precedes
        // onPause.
        if (!disposableFriendProfile.isDisposed()) {
            disposableFriendProfile.dispose();
            disposableFriendProfile = null;
        }

        if (!disposableMakeVideoResult.isDisposed()) {
            disposableMakeVideoResult.dispose();
            disposableMakeVideoResult = null;
        }
    }

    private void goToMyProfile() {
        // Inside CubiActivity the bottom navigation switches to the user tab; other screens show
        // the profile as a dialog.
        if (this instanceof CubiActivity) {
            ((CubiActivity) this).setSelectedItem(R.id.navigation_user_infor);
        } else {
            MyProfileDialogFragment profileFragment = new MyProfileDialogFragment();
            profileFragment.show(getSupportFragmentManager(), profileFragment.getTag());
        }
    }

    public void showDialogFriendProfile(String userUUID) {

        if (userUUID == null) return;
        if (userUUID.isEmpty()) return;

        // Without a stored JWT token, the login screen is shown instead of the profile.
        if (getCubiApplication().getSharedPreference().getJwtToken().isEmpty()) {
            getCubiApplication().showLoginActivity(11, "", false);
            return;
        }

        FriendProfileDialogFragment profileFragment = new FriendProfileDialogFragment();
        profileFragment.setUserUUID(userUUID);

        // Inside CubiActivity the profile is loaded into R.id.main_container as a fragment;
        // elsewhere it is shown as a dialog.
        if (this instanceof CubiActivity) {
            ExtensionsKt.loadFragment(BaseActivity.this,
                    profileFragment,
                    R.id.main_container,
                    true,
                    FriendProfileDialogFragment.Companion.getTAG());
        } else {
            profileFragment.show(getSupportFragmentManager(), profileFragment.getTag());
        }
    }

    private void clearReferences() {

    }

    protected int getOrientation() {
        Configuration configuration = getResources().getConfiguration();
        // Returns ORIENTATION_UNDEFINED when no configuration is available.
        return configuration != null ? configuration.orientation : Configuration.ORIENTATION_UNDEFINED;
    }

    protected int color(int id) {
        return ContextCompat.getColor(this, id);
    }

    final void showNoticeMakeVideoResult(String eventUUID, Boolean isSuccess) {

        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The window stays fullscreen, with the status bar hidden, for 3 seconds while the
                // top snackbar appears.
                getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
                new Handler().postDelayed(() -> {
                    getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
                }, 3000);


            }
        });

        String text = "";
        int bg = 0;

        // isSuccess is unboxed here, so it must not be null.
        if (isSuccess) {
            text = getString(R.string.noti_it_was_made_video);
            bg = ContextCompat.getColor(getApplicationContext(), R.color.deep_sky_blue);
        } else {
            text = getString(R.string.detail_group_make_video_fail);
            bg = ContextCompat.getColor(getApplicationContext(), R.color.red);
        }

        // The snackbar is anchored to the activity's content view.
        TSnackbar snackbar = TSnackbar.make(findViewById(android.R.id.content), text,TSnackbar.LENGTH_LONG);
        snackbar.getView().setBackgroundColor(bg);
        snackbar.setActionTextColor(ContextCompat.getColor(getApplicationContext(), R.color.white));
        ((View) snackbar.getView()).setMinimumHeight(FuncUtils.convertDpToPx(60, this));

        // The cast relies on TSnackbar's root view being a LinearLayout.
        LinearLayout snackbarView = (LinearLayout) snackbar.getView();
        snackbarView.setGravity(Gravity.CENTER);
        snackbarView.setPadding(0,0,0,0);

        //Text
        TextView snackbarText = snackbar.getView().findViewById(R.id.snackbar_text);
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams)snackbarText.getLayoutParams();
        snackbarText.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.white));
        snackbarText.setTypeface(TypefaceHelper.it().getNotosans(getApplicationContext()), Typeface.BOLD);
        snackbarText.setPadding(FuncUtils.convertDpToPx(15, getApplicationContext()), 0, 0, 0);

        //Button
        Button btn = snackbar.getView().findViewById(R.id.snackbar_action);
        params = (LinearLayout.LayoutParams) btn.getLayoutParams();
        btn.setGravity(Gravity.END | Gravity.CENTER_VERTICAL);
        btn.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.white));
        btn.setText(getString(R.string.noti_view));
        btn.setAllCaps(false);
        btn.setPadding(0,0, FuncUtils.convertDpToPx(15, getApplicationContext()),0);
        btn.setTypeface(TypefaceHelper.it().getNotosans(getApplicationContext()), Typeface.BOLD);

       // The "view" action is offered only when the video was made successfully.
       if (isSuccess) {
           btn.setVisibility(View.VISIBLE);
       } else {
           btn.setVisibility(View.GONE);
       }

        final String senderUUID = eventUUID;
        btn.setOnClickListener(view -> {
            doGoToGroupTimeLine(senderUUID);
            snackbar.dismiss();
        });


        snackbar.show();
    }

    private void updateStatusBarWithToast(boolean isSuccess) {
        if (isSuccess) {
            getWindow().setStatusBarColor(getResources().getColor(R.color.deep_sky_blue));
        } else {
            getWindow().setStatusBarColor(getResources().getColor(R.color.red));
        }

        new Handler().postDelayed(() -> {
            getWindow().setStatusBarColor(getResources().getColor(R.color.white));
        }, 1950);
    }

    /**
     * Opens CubiActivity and asks it, through the HOME_START_TAB extra, to start on the
     * navigation_user_infor tab.
     */
    private void doGoToGroupTimeLine(String uuid) {
        Intent intent = new Intent(this, CubiActivity.class);
        intent.putExtra("HOME_START_TAB", R.id.navigation_user_infor);
        startActivity(intent);
    }
}

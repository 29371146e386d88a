/*
 * Shows the signed-in user's profile screen: the view model's user LiveData fills the header,
 * three video tabs sit in a pager, and a right-side drawer holds navigation entries. setupView
 * runs the setup in a fixed order, and the LiveData observers it registers (user data, logout
 * status, onboarding) drive the screen afterwards. onStart and onStop subscribe to and dispose
 * RxBus listeners for video deletion, screen refresh and avatar upload. onResume and onPause
 * refetch the user and register or unregister the network listener. The isUpdatingAvatar flag is
 * shared between the avatar bus handlers and the user observer, and it keeps the edit button
 * locked while an upload is in flight.
 */
package net.zenriria.cubi.views.activities.cubi.user;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.lifecycle.ViewModelProviders;
import androidx.viewpager.widget.ViewPager;

import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.tabs.TabLayout;

import de.hdodenhof.circleimageview.CircleImageView;

import io.reactivex.disposables.Disposable;

import java.io.File;
import java.util.Objects;

import net.zenriria.cubi.R;
import net.zenriria.cubi.adapter.PagerAdapter;
import net.zenriria.cubi.aws.PAGES;
import net.zenriria.cubi.base.BaseFragment;
import net.zenriria.cubi.clean.core.util.AppBarLayoutProvider;
import net.zenriria.cubi.clean.features.onboarding.activity.VideoTutorialActivity;
import net.zenriria.cubi.clean.features.onboarding.fragment.OnboardingFragment;
import net.zenriria.cubi.clean.features.onboarding.fragment.OnboardingType;
import net.zenriria.cubi.clean.features.password.fragment.ChangePasswordFragment;
import net.zenriria.cubi.core.service.NetworkReceiver;
import net.zenriria.cubi.data.networking.user.model.infor.User;
import net.zenriria.cubi.data.networking.user.model.responsebody.follower.FollowType;
import net.zenriria.cubi.ui.DisableSwipeViewPager;
import net.zenriria.cubi.utils.cache.TypefaceHelper;
import net.zenriria.cubi.utils.common.Constants;
import net.zenriria.cubi.utils.rxbus.RxBus;
import net.zenriria.cubi.utils.rxbus.RxEvent;
import net.zenriria.cubi.views.activities.cubi.CubiActivity;
import net.zenriria.cubi.views.activities.cubi.home.map.pojo.FilterType;
import net.zenriria.cubi.views.activities.cubi.home.map.pojo.ShareType;
import net.zenriria.cubi.views.activities.cubi.user.dialog.EditProfileDialog;
import net.zenriria.cubi.views.activities.cubi.user.dialog.full_screen_avatar.FullScreenAvatarDialog;
import net.zenriria.cubi.views.activities.cubi.user.follow.UserFollowsFragment;
import net.zenriria.cubi.views.activities.cubi.user.navigation.message.MessageFragment;
import net.zenriria.cubi.views.activities.cubi.user.navigation.policy.ServicePolicyDialog;
import net.zenriria.cubi.views.activities.cubi.user.navigation.preference.PreferenceFragment;

/**
 * Fragment that listens for network state changes and exposes its app bar through
 * AppBarLayoutProvider.
 */
public class UserInforFragment extends BaseFragment implements NetworkReceiver.NetworkStateReceiverListener,
                                                               AppBarLayoutProvider {

    /**
     * Argument key written by newInstance and read by checkChangePassword.
     */
    private static final String SHOW_PASSWORD_CHANGE = "show_password_change";
    private Disposable disposable;
    private Disposable disposableUpdateScreen;
    private Disposable disposableRequestUpdateAvatar;
    private TextView txtName;
    private TextView txtDescription;
    private TextView txtCoin;
    private TextView txtFollower;
    private TextView txtFollowing;
    private TextView txtGroup;
    private CircleImageView mCircleImage;
    private Button btnModify;
    private User user = null;
    private AppBarLayout appBarLayout;
    private TextView toolbarTitle;
    private UserInforViewModel viewModel;
    private TabLayout tabLayout;

    /**
     * Empty callback object handed to the view model factory in setupView.
     */
    public UserInforViewModel.UserView userView = new UserInforViewModel.UserView() {};
    private PagerAdapter adapterTabVideo;

    private CubiActivity cubiActivity;
    /**
     * Index of the last selected tab, so its bold typeface can be reset when another tab is
     * chosen. It stays -1 until setupTablayout sets it to 0.
     */
    private int previewTabPosition = -1;
    /**
     * Local file picked in the edit dialog. While it is non-null, the user observer shows it in
     * place of the profile image URL.
     */
    private File newAvatar = null;
    private ImageButton btnBack;

    /**
     * Static, so a caller can set it before this fragment's view is created. referenceToUI reads
     * it to show or hide the back button, and setupView then resets it to false.
     */
    public static Boolean isBackable = false;

    private OnBackButtonClickListener onBackButtonClickListener;
    private Disposable disposableResultUpdateAvatar = null;
    /**
     * True between an avatar upload request event and its result event. While it is true, the user
     * observer does not re-enable btnModify.
     */
    private Boolean isUpdatingAvatar = false;
    private LinearLayout llGroup;
    private ProgressBar progressBar;
    private View itemFollower;
    private View itemFollowing;
    private TextView tvUserIDNav;
    private TextView tvMailBox;
    private TextView tvServicePolicy;
    private TextView tvSetting;
    private TextView tvTutorial;
    private TextView tvChangePassword;
    private View btnNavSignOut;

    /**
     * Stores the flag in the arguments, where checkChangePassword reads it to show a success snack
     * after a password change.
     */
    public static UserInforFragment newInstance(boolean isShowPasswordChangeSuccess) {
        UserInforFragment fragment = new UserInforFragment();
        Bundle bundle = new Bundle();
        bundle.putBoolean(SHOW_PASSWORD_CHANGE, isShowPasswordChangeSuccess);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected void setupView(View view) {

        // The view model is scoped to this fragment and built by a factory that receives the
        // application and userView.
        cubiActivity = (CubiActivity) getActivity();
        //setupViewModel
        viewModel = ViewModelProviders.of(this,
                new UserInforViewModel.Factory(cubiActivity.getCubiApplication(),userView))
                .get(UserInforViewModel.class);

        // Setup View
        setupToolbar();
        setupRightNavigation();
        // Runs before the reset below, so the value of isBackable set by a caller still decides
        // whether the back button is visible.
        referenceToUI();
        isBackable = false;
        // Get data
        getUserData();

        // Event
        setEvent();

        // Setup Tablayout
        setupTablayout();

        // Registers the logout-status observer. The sign-out drawer entry only calls the view
        // model, and this observer handles the result.
        logout();

        showOnBoarding();

        checkChangePassword();

        cancelAlarmNotification();
    }

    /**
     * Asks the view model to check the first-time state, then shows the profile onboarding dialog
     * when it emits true. Null is treated as false.
     */
    private void showOnBoarding() {
        viewModel.checkShowOnBoarding();
        viewModel.isFirstTime().observe(this, (isFirstTime) -> {
            if (isFirstTime != null && isFirstTime) {
                OnboardingFragment onboardingFragment = OnboardingFragment.Companion.newInstance(
                        OnboardingType.FROM_PROFILE);
                onboardingFragment.show(getFragmentManager(), null);
            }
        });
    }

    /**
     * Uses the application context to cancel the notification posted under id 1001. requireNonNull
     * throws if the fragment is no longer attached to an activity.
     */
    private void cancelAlarmNotification() {
        NotificationManager notificationManager =
                (NotificationManager) Objects.requireNonNull(getActivity())
                        .getApplicationContext().getSystemService(
                        Context.NOTIFICATION_SERVICE);
        notificationManager.cancel(1001);
    }

    private void checkChangePassword() {
        // Arguments are null when the fragment is built without newInstance, and in that case no
        // snack is shown.
        if (getArguments() != null && getArguments().getBoolean(SHOW_PASSWORD_CHANGE)) {
            showTopSnack(-1, getString(R.string.change_password_success));
        }
    }

    /**
     * The activity inflates the drawer layout at the END edge and passes its root to the callback.
     * The drawer's views only exist there, so binding them and wiring their clicks both happen
     * inside it.
     */
    private void setupRightNavigation() {
        getCubiAct(activity -> {

            activity.setupDrawer(Gravity.END, R.layout.layout_right_navigation, view -> {
                tvUserIDNav = view.findViewById(io.n3n.cubicam.R.id.toolbar_title);
                tvMailBox = view.findViewById(R.id.tvMailBox);
                tvServicePolicy = view.findViewById(R.id.tvServicePolicy);
                tvSetting = view.findViewById(R.id.tvSetting);
                tvTutorial = view.findViewById(R.id.tvTutorial);
                tvChangePassword = view.findViewById(R.id.tvChangePassword);
                btnNavSignOut = view.findViewById(R.id.btnNavSignOut);

                setEventRightNavigation();
            });
        });
    }

    private void referenceToUI() {
        appBarLayout = bind(R.id.app_bar_layout);

        // Brought to the front so it draws over its sibling views, and hidden until
        // showProgressBar is called.
        progressBar = bind(io.n3n.cubicam.R.id.pbLoading);
        progressBar.bringToFront();
        progressBar.setVisibility(View.GONE);

        txtName = bind(R.id.txtName);
        txtDescription = bind(R.id.txtDescription);
        btnModify = bind(R.id.btnModify);
        btnBack = bind(io.n3n.cubicam.R.id.btnBack);
        // btnModify starts disabled. The user observer enables it once data arrives, unless an
        // avatar upload is in progress.
        btnBack.setVisibility(isBackable ? View.VISIBLE : View.GONE);
        btnModify.setEnabled(false);
        mCircleImage = bind(R.id.civ_user);
        txtCoin = bind(R.id.txtCoin);
        txtFollower = bind(R.id.txtFollower);
        txtFollowing = bind(R.id.txtFollowing);
        txtGroup = bind(R.id.txtGroup);
        llGroup = bind(R.id.itemGroup);
        itemFollower = bind(R.id.itemFollower);
        itemFollowing = bind(R.id.itemFollowing);
    }

    // Tablayout

    private void setupTablayout() {

        // Three tabs are added, and their count (3) is passed to the PagerAdapter further down.
        tabLayout = bind(io.n3n.cubicam.R.id.tab_layout);

        // Add tab

        tabLayout.addTab(tabLayout.newTab().setText(R.string.title_my_video));
        tabLayout.addTab(tabLayout.newTab().setText(R.string.tab_shared_video));
        tabLayout.addTab(tabLayout.newTab().setText(R.string.tab_liked_video));
        tabLayout.setTabGravity(TabLayout.GRAVITY_FILL);
        tabLayout.setSelectedTabIndicatorColor(ContextCompat.getColor(getContext(), R.color.black));
        // A 2 dp indicator converted to pixels. For example, a density of 3.0 gives 6 px.
        tabLayout.setSelectedTabIndicatorHeight((int) (2 * getResources().getDisplayMetrics().density));
        // The normal and selected text colors are both black, so the selected tab stands out only
        // through the typeface swap in selectTabChecking.
        tabLayout.setTabTextColors(ContextCompat.getColor(getContext(), R.color.black),
                ContextCompat.getColor(getContext(), R.color.black));

        final DisableSwipeViewPager viewPager = bind(io.n3n.cubicam.R.id.pager);

        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {

                Log.e("TabLayout", "onPageSelected = " + position);
                // Swiping is turned off on page 0 and on for the other pages.
                viewPager.setPagingEnabled(position != 0);

                // Pauses the all-videos player on every page change so playback does not continue
                // off screen.
                if (adapterTabVideo != null && adapterTabVideo.getAllVideoTab() != null) {
                    adapterTabVideo.getAllVideoTab().pausePlayer();
                }

                // Restores the regular typeface on the previously selected tab before the new one
                // is made bold. The value -1 means no previous tab.
                if (previewTabPosition > -1) {
                    selectTabChecking(previewTabPosition, false);
                }
                // Keeps the tab strip in step when the page change comes from the pager rather
                // than from a tab tap.
                tabLayout.getTabAt(position).select();
                selectTabChecking(position, true);

                previewTabPosition = position;
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        // Tab taps move the pager, and the page listener above moves the tabs, so each side
        // follows the other.
        tabLayout.addOnTabSelectedListener(new TabLayout.ViewPagerOnTabSelectedListener(viewPager));
        viewPager.setPagingEnabled(false);
        adapterTabVideo = new PagerAdapter(getChildFragmentManager(), tabLayout.getTabCount());

        // A limit of 3 keeps all three pages alive, so switching tabs does not rebuild them.
        viewPager.setOffscreenPageLimit(3);
        viewPager.setAdapter(adapterTabVideo);
        // Initial state: tab 0 is marked as the previous tab and made bold directly, without a
        // call to onPageSelected.
        previewTabPosition = 0;
        selectTabChecking(0, true);
    }

    /**
     * Walks the TabLayout's children: child 0 holds the tab views, and child 1 of a tab view is
     * taken as its label. Style 1 is applied when the tab is chosen and style 0 otherwise. The
     * parameter shadows the field of the same name.
     */
    private void selectTabChecking(int previewTabPosition, boolean isChooseFont) {
        if (tabLayout != null) {
            ViewGroup vg = (ViewGroup) tabLayout.getChildAt(0);
            LinearLayout tab = (LinearLayout) vg.getChildAt(previewTabPosition);
            TextView tabTextView = (TextView) tab.getChildAt(1);

            // Set custom TextView
            if (tabTextView != null)
                TypefaceHelper.it().applyText(isChooseFont ? 1 : 0, tabTextView);
        }
    }

    private void setupToolbar() {
        Toolbar toolbar = bind(R.id.toolbar);
        toolbar.setTitleTextColor(getResources().getColor(android.R.color.black));
        toolbarTitle = bind(io.n3n.cubicam.R.id.toolbar_title);

        ImageView toolbarListView = bind(R.id.toolbarListView);
        toolbarListView.setOnClickListener(this::onToolbarMenuClick);
    }

    /**
     * The drawer only opens while the network is reported as available.
     */
    private void onToolbarMenuClick(View v) {
        if (!NetworkReceiver.getCurrentNetworkState()) return;

        getCubiAct(CubiActivity::toggleDrawer);
    }

    @Override
    public String getTAG() {
        return UserInforFragment.class.getSimpleName();
    }

    private void setEvent() {
        // Opens the edit dialog only when online, when a user has been loaded and while the
        // fragment is attached. The user is passed as a Serializable under "USER_INFOR", and the
        // dialog cannot be dismissed by tapping outside or pressing back.
        btnModify.setOnClickListener(v -> {
            if (!NetworkReceiver.getCurrentNetworkState()) return;
            if (user == null) return;
            if (getFragmentManager() != null) {
                profileDialog = new EditProfileDialog(true, updateProfileCallback());
                Bundle bundle = new Bundle();
                bundle.putSerializable("USER_INFOR", user);
                profileDialog.setArguments(bundle);
                profileDialog.setCancelable(false);
                profileDialog.showNow(getFragmentManager(), profileDialog.getTAG());
            }

        });

        // Opens the full-screen avatar viewer when online. showFullScreenDialog applies its own
        // check for a missing image URL.
        mCircleImage.setOnClickListener(v -> {
            if (!NetworkReceiver.getCurrentNetworkState()) return;
            showFullScreenDialog();

        });

        btnBack.setOnClickListener(view -> {
            if (onBackButtonClickListener != null) {
                onBackButtonClickListener.onClick();
            }
        });

        // The follower list is opened with the UUID stored in the user preferences, not the one in
        // the loaded user. It replaces the content of the activity's main container.
        itemFollower.setOnClickListener(v -> {
            if (!NetworkReceiver.getCurrentNetworkState()) return;
            UserFollowsFragment.newInstanceAndReplace(getActivity().getSupportFragmentManager(),
                    R.id.main_container, getUserPref().getUserUUID(), FollowType.FOLLOWER);
        });

        itemFollowing.setOnClickListener(v -> {
            if (!NetworkReceiver.getCurrentNetworkState()) return;
            UserFollowsFragment.newInstanceAndReplace(getActivity().getSupportFragmentManager(),
                    R.id.main_container, getUserPref().getUserUUID(), FollowType.FOLLOWING);
        });

        // The group manager is reached through the host activity, and the tap is ignored when the
        // fragment is detached.
        llGroup.setOnClickListener(v -> {
            if (!NetworkReceiver.getCurrentNetworkState()) return;
            if (getActivity() != null) {
                ((CubiActivity) getActivity()).gotoFriendGroupManagerFragment(true);
            }


        });


    }

    /**
     * Mailbox, settings and password entries replace the main container through this fragment's
     * manager. The policy entry closes the drawer first. Sign out goes through the view model,
     * whose status the logout observer handles.
     */
    private void setEventRightNavigation() {
        tvMailBox.setOnClickListener(view -> {
            MessageFragment fragment = new MessageFragment();
            getFragmentManager().beginTransaction()
                    .replace(R.id.main_container, fragment)
                    .commit();
        });
        tvServicePolicy.setOnClickListener(view -> {
            getCubiAct(CubiActivity::closeDrawer);
            showServicePolicy();
        });
        tvSetting.setOnClickListener(view -> {
            PreferenceFragment fragment = new PreferenceFragment();
            getFragmentManager().beginTransaction()
                    .replace(R.id.main_container, fragment)
                    .commit();
        });
        tvTutorial.setOnClickListener(view -> {
            openVideoTutorial();
        });
        tvChangePassword.setOnClickListener(view -> {
            openChangePassword();
        });
        btnNavSignOut.setOnClickListener(view -> {
            viewModel.doLogout();
        });

        // Shows the username from the preferences at once. The user observer overwrites it when
        // fresh data arrives.
        tvUserIDNav.setText(getUserPref().getUsername());
    }

    private void openVideoTutorial() {
        startActivity(VideoTutorialActivity.Companion.getIntent(cubiActivity, true));
    }

    private void openChangePassword() {

        ChangePasswordFragment changePasswordFragment = new ChangePasswordFragment();
        getFragmentManager().beginTransaction()
                .replace(R.id.main_container, changePasswordFragment)
                .commit();
    }

    EditProfileDialog profileDialog;

    /**
     * data.getData() throws NullPointerException when data is null, and in that case the camera
     * file path kept by the view model is used instead.
     */
    public void setCircleImage(Intent data) {

        Uri resultUri;
        try {
            resultUri = data.getData();
        }
        catch (NullPointerException exception) {
            resultUri = Uri.parse(viewModel.getCameraFilePath());
        }
        loadAvatar(resultUri);
    }

    /**
     * Null, Uri and File sources skip both the memory and disk caches, so a local image replaced
     * at the same path is read again. Any other source, such as a URL string, is cached with
     * DiskCacheStrategy.ALL. The image is resized to the circle_image_85 dimension on both sides.
     */
    private void loadAvatar(Object image) {
        boolean isFile = image == null
                || image instanceof Uri || image instanceof File;
        getGlide().load(image)
                .placeholder(R.drawable.ic_avatar_default)
                .error(R.drawable.ic_avatar_default)
                .centerCrop()
                .override(dimenOf(R.dimen.circle_image_85), dimenOf(R.dimen.circle_image_85))
                .skipMemoryCache(isFile)
                .diskCacheStrategy(isFile
                        ? DiskCacheStrategy.NONE : DiskCacheStrategy.ALL)
                .into(mCircleImage);
    }

    private void logout() {
        viewModel.getLogOutStatus().observe(this, aBoolean -> {
            // The map filter is reset to all public videos whenever the status emits, whether it
            // is true or false.
            FilterType filterTypeUserVideo = new FilterType(getContext().getString(R.string.title_menu_all_videos),
                                                            R.drawable.button_filter_allvideo, ShareType.PUBLIC.name());
            ((CubiActivity) getActivity()).setLastMapFilter(filterTypeUserVideo);
            if (aBoolean) {
                // On a successful logout, the friend-tab first-open flag is set back to true, the
                // application preferences are cleared, and the login screen is started with the
                // logout request code.
                cubiActivity.getSharedPreferences("SHARE_PRE_FIRST_TIME_OPEN_FRIEND_TAB", 0).edit().
                        putBoolean("SHARE_PRE_FIRST_TIME_OPEN_FRIEND_TAB", true).apply();
                cubiActivity.getCubiApplication().getSharedPreference().clear();
                cubiActivity.getCubiApplication().showLoginActivity(Constants.LOG_OUT_REQUEST_CODE, getActivity());
            }
        });
    }

    /**
     * Registers the observer that fills the header each time the view model publishes a user,
     * including after each doGetCubiUser call.
     */
    private void getUserData() {
        viewModel.getUserLiveData().observe(this, mUser -> {
            // The edit button is enabled before the null check, so a null user still unlocks it.
            // The isUpdatingAvatar check keeps it locked during an avatar upload.
            if (!isUpdatingAvatar) btnModify.setEnabled(true);
            user = mUser;
            // A null user leaves the previously shown values in place.
            if (user == null) {
                return;
            }

            // A file chosen in the edit dialog takes priority over the server URL, because
            // newAvatar is never cleared once set.
            Object image = newAvatar == null ? user.getProfileImageUrl() : newAvatar;
            loadAvatar(image);

            tvUserIDNav.setText(user.getUsername());
            toolbarTitle.setText(user.getUsername());
            txtName.setText(user.getName());
            txtDescription.setText(user.getDescription());
            // Coins are truncated to a whole number, so 12.7 shows as 12. A null count shows 0.
            txtCoin.setText(user.getCountOfCoins() != null ? "" + Double.valueOf(user.getCountOfCoins()).intValue() : "0");
            txtFollower.setText(user.getCountOfFollowers());
            txtFollowing.setText(user.getCountOfFollowings());
            txtGroup.setText(user.getCountOfGroups());
        });
    }

    @Override
    public void onPause() {
        // Pauses playback and stops network callbacks. This pairs with the registration in
        // onResume.
        if (adapterTabVideo != null && adapterTabVideo.getAllVideoTab() != null) {
            adapterTabVideo.getAllVideoTab().pausePlayer();
        }
        NetworkReceiver.unregisterNetworkListener(this);
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        Log.e("UserManagement", "onResume");
        // Refetches the user on every resume, so returning from a follow list or dialog shows
        // updated counts. The offline toast is shown before the listener is registered.
        viewModel.doGetCubiUser();
        if (!NetworkReceiver.getCurrentNetworkState()) {
            Toast.makeText(cubiActivity,
                           getString(R.string.network_unavailable), Toast.LENGTH_SHORT).show();
        }
        NetworkReceiver.registerNetworkListener(this);
    }

    @Override
    public void onStart() {
        super.onStart();

        // Bus listeners live from onStart to onStop, and unregisterRxBus nulls them so the next
        // start subscribes again.
        registerRxBus();
    }

    @Override
    public void onStop() {
        super.onStop();
        unregisterRxBus();
    }

    @Override
    public void onDestroyView() {
        // Removes the drawer installed by setupRightNavigation, so the next view creation can
        // install a fresh one.
        getCubiAct(CubiActivity::removeDrawer);
        super.onDestroyView();
    }

    // Public Interface
    public interface OnBackButtonClickListener {
        void onClick();
    }

    /**
     * The null check covers calls made before referenceToUI has bound the bar.
     */
    public synchronized void showProgressBar(boolean isVisible) {
        Log.e(getTag(), "synchronized updateLoading = " + isVisible);

        if (progressBar != null) {
            if (isVisible) {
                progressBar.setVisibility(View.VISIBLE);
            }
            else {
                progressBar.setVisibility(View.GONE);
            }
        }
    }

    /**
     * The callback gives the edit dialog the loaded user. After an update it refetches the user
     * and takes the dialog's new avatar file, so the observer shows that file. Cancel does
     * nothing.
     */
    private EditProfileDialog.UpdateCallback updateProfileCallback() {
        return new EditProfileDialog.UpdateCallback() {
            @Override
            public User getUserData() {
                return user;
            }

            @Override
            public void onUpdate() {
                viewModel.doGetCubiUser();
                newAvatar = profileDialog.getNewAvatar();

            }

            @Override
            public void onCancel() {

            }
        };
    }

    /**
     * The viewer needs a non-empty image URL, and without one a toast is shown instead. Dismissing
     * the viewer refetches the user.
     */
    private void showFullScreenDialog() {
        if (user == null || user.getProfileImageUrl() == null
                || user.getProfileImageUrl().isEmpty()) {
            Toast.makeText(getContext(), "Image is not ready.", Toast.LENGTH_SHORT).show();
            return;
        }
        FullScreenAvatarDialog dialog = new FullScreenAvatarDialog();
        dialog.setOnDismissListener(() -> viewModel.doGetCubiUser());
        dialog.setLinkAvatar(user.getProfileImageUrl());
        dialog.setUserName(user.getUsername());
        dialog.show(getChildFragmentManager(), dialog.getTag());
    }

    public void setOnBackButtonClickListener(OnBackButtonClickListener onBackButtonClickListener) {
        this.onBackButtonClickListener = onBackButtonClickListener;
    }

    private void showServicePolicy() {
        ServicePolicyDialog servicePolicyDialog = new ServicePolicyDialog();
        servicePolicyDialog.show(getChildFragmentManager(), servicePolicyDialog.getTag());
    }

    /**
     * Re-enables the counters and the edit button only when isShow is true. A false value changes
     * nothing.
     */
    @Override
    public void networkAvailable(boolean isShow) {
        Log.e("NetWork","networkAvailable = " +isShow);
        if (isShow) {
            txtCoin.setEnabled(true);
            txtFollower.setEnabled(true);
            txtFollowing.setEnabled(true);
            txtGroup.setEnabled(true);
            btnModify.setEnabled(true);
        }
    }

    @Override
    public void networkUnavailable() {
        Log.e("NetWork","networkUnavailable");
        Toast.makeText(cubiActivity,
                       getString(R.string.network_unavailable), Toast.LENGTH_SHORT).show();
        txtCoin.setEnabled(false);
        txtFollower.setEnabled(false);
        txtFollowing.setEnabled(false);
        txtGroup.setEnabled(false);
        btnModify.setEnabled(true);
    }

    private void registerRxBus() {
        // The null checks keep repeated onStart calls from adding duplicate subscriptions to the
        // same event.
        if (disposable == null) {
            disposable = RxBus.INSTANCE.listen(RxEvent.EventDeleteVideo.class)
                    .subscribe(eventDeleteVideo -> {

                        if (eventDeleteVideo.isSuccess()) {

                            // A tabSelected value of -2 skips the removal. Otherwise the item is
                            // removed from the tab currently selected on screen, not from the tab
                            // named in the event.
                            if (eventDeleteVideo.getTabSelected() != -2) {
                                adapterTabVideo.removeItemInTab(tabLayout.getSelectedTabPosition());
                            }
                            // Refreshes the shared tab when the event asks for it.
                            if (eventDeleteVideo.getNeedMyShareDelete()) {
                                adapterTabVideo.getSharedVideo().onTabRefresh();
                            }
                        }
                    });
        }

        // This listener is subscribed without a null check. When the screen must update, it
        // refreshes all three tabs.
        disposableUpdateScreen = RxBus.INSTANCE.listen(RxEvent.EventMustUpdateScreen.class)
                .subscribe(eventUpdate -> {
                    adapterTabVideo.getAllVideoTab().onTabRefresh();
                    adapterTabVideo.getSharedVideo().onTabRefresh();
                    adapterTabVideo.getLikeVideo().onTabRefresh();
                });


        if (disposableResultUpdateAvatar == null) {
            disposableResultUpdateAvatar = RxBus.INSTANCE.listen(RxEvent.EventUserResultUpdateAvatar.class)
                    .subscribe(event -> {
                        // A successful upload refetches the user, and the user observer re-enables
                        // the edit button.
                        if (event.isSuccess()) {
                            viewModel.doGetCubiUser();
                        } else {
                            // A failure brings no reload of the user (which unlocks it), so it is unlocked here.
                            btnModify.setEnabled(true);
                        }
                        // Cleared after either outcome, so later user emissions can unlock the
                        // button again.
                        isUpdatingAvatar = false;

                    });
        }

        if (disposableRequestUpdateAvatar == null) {
            disposableRequestUpdateAvatar =
                    RxBus.INSTANCE.listen(RxEvent.EventUserRequestUpdateAvatar.class).
                            subscribe(event -> {
                                // An upload request locks the edit button until the matching
                                // result event arrives.
                                btnModify.setEnabled(false);
                                isUpdatingAvatar = true;
                            });
        }
    }

    private void unregisterRxBus() {
        // Each subscription is disposed and set to null, so the null checks in registerRxBus
        // subscribe again on the next start.
        if (!disposable.isDisposed()) {
            disposable.dispose();
            disposable = null;
        }

        if (disposableUpdateScreen != null && !disposableUpdateScreen.isDisposed()) {
            disposableUpdateScreen.dispose();
            disposableUpdateScreen = null;
        }

        if (!disposableResultUpdateAvatar.isDisposed()) {
            disposableResultUpdateAvatar.dispose();
            disposableResultUpdateAvatar = null;
        }

        if (!disposableRequestUpdateAvatar.isDisposed()) {
            disposableRequestUpdateAvatar.dispose();
            disposableRequestUpdateAvatar = null;
        }
    }

    @Override
    public AppBarLayout provideAppBarLayout() {
        return appBarLayout;
    }

    @Override
    public PAGES getPageName() {
        // This screen reports no page name.
        return null;
    }

    @Override
    protected int setLayout() {
        return R.layout.fragment_user_infor;
    }
}

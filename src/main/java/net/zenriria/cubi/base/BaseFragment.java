/*
 * Base for screen fragments: a subclass gives a layout id, onCreateView inflates it and keeps the
 * root, and onViewCreated hands that root to setupView. On start and stop it reports visit and
 * exit events with whole seconds spent, unless the page is null or NONE. Toolbar calls reach the
 * host activity only if it implements OnFragmentInteractionListener. It builds bottom-sheet menus
 * whose taps reach a caller's PlainConsumer as menu ids, shows styled top snackbars, and ties
 * refresh to the parent's app bar state.
 */
package net.zenriria.cubi.base;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.DimenRes;
import androidx.annotation.IdRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.androidadvance.topsnackbar.TSnackbar;
import com.google.android.material.appbar.AppBarLayout;

import java.util.ArrayList;

import net.zenriria.cubi.CubiApplication;
import net.zenriria.cubi.R;
import net.zenriria.cubi.aws.ACTIONS;
import net.zenriria.cubi.aws.AwsAnalytics;
import net.zenriria.cubi.aws.PAGES;
import net.zenriria.cubi.aws.PinpointEvent;
import net.zenriria.cubi.clean.core.util.AppBarLayoutProvider;
import net.zenriria.cubi.clean.core.util.AppBarStateChangeListener;
import net.zenriria.cubi.ui.CubiSheetDialog;
import net.zenriria.cubi.utils.cache.TypefaceHelper;
import net.zenriria.cubi.utils.common.FuncUtils;
import net.zenriria.cubi.utils.common.PlainConsumer;
import net.zenriria.cubi.utils.enums.STOP_SHARE_MODE;
import net.zenriria.cubi.views.activities.cubi.CubiActivity;
import net.zenriria.cubi.views.activities.cubi.home.map.pojo.ShareType;

/**
 * Base fragment. Activities that contain this fragment may implement the
 * {@link OnFragmentInteractionListener} interface
 * to handle interaction events.
 */
public abstract class BaseFragment extends HostFragment {

    /**
     * Created by setCollapsingToolbarLayoutListener on its first call, and reused afterwards.
     */
    protected AppBarStateChangeListener appBarStateChangeListener;

    /**
     * Layout resource id that onCreateView inflates, asked for once per view creation.
     */
    protected abstract int setLayout();

    /**
     * Receives the root inflated from setLayout once the view exists, so bind works from here on.
     */
    protected abstract void setupView(View rootView);

    /**
     * Set in onAttach only when the host activity implements the interface, and cleared in
     * onDetach. While it is null, onButtonPressed, setToolbarTitle and showBackButtonOnToolbar do
     * nothing.
     */
    private OnFragmentInteractionListener mListener;

    public abstract String getTAG();

    /**
     * A null or NONE result turns off the visit and exit events in onStart and onStop.
     */
    public abstract PAGES getPageName();

    /**
     * Root view from onCreateView, and bind searches inside it. Calling bind before onCreateView
     * therefore throws a NullPointerException.
     */
    private View itemview;

    /**
     * Options sheet currently opened by showVideoSheetOptions, kept so onConfigurationChanged can
     * show it again. The sheet listener sets it back to null after any choice.
     */
    CubiSheetDialog dialogOptions;

    /**
     * Wall-clock millis taken in onStart. onStop subtracts this value to get the time spent.
     */
    protected long timeStart;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        itemview = inflater.inflate(setLayout(), container, false);
        return itemview;
    }


    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // itemview is the view returned above, so setupView and bind work on the same root.
        setupView(itemview);
    }

    @Override
    public void setRetainInstance(boolean retain) {
        // The argument is ignored: every call turns instance retention on.
        super.setRetainInstance(true);
    }

    // Interaction
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof OnFragmentInteractionListener) {
            mListener = (OnFragmentInteractionListener) context;
        }
    }

    @Override
    public void onConfigurationChanged(@NonNull Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Dismisses the sheet and shows it again under the same tag, so it is laid out for the new
        // configuration. This happens only when the sheet class reports one showing and this
        // fragment still holds its own reference.
        if (CubiSheetDialog.Companion.isShowing() && dialogOptions != null) {
            dialogOptions.dismiss();
            dialogOptions.show(getActivity().getSupportFragmentManager(), "CubiSheetDialog");
        }

    }

    @Override
    public void onDetach() {
        mListener = null;
        super.onDetach();
    }

    @Override
    public void onStart() {
        // timeStart is set only for named pages, and onStop uses the same check before reading it.
        if (getPageName() != null && getPageName() != PAGES.NONE) {
            timeStart = System.currentTimeMillis();
            AwsAnalytics.sendPinpoint(getContext(), new PinpointEvent(getPageName(), ACTIONS.VISIT));
        }
        super.onStart();
    }

    @Override
    public void onStop() {
        if (getPageName() != null && getPageName() != PAGES.NONE) {
            // Elapsed millis are divided as longs before the multiply by 1.0, so fractions drop:
            // 2500 ms gives 2.0 seconds, and 999 ms gives 0.0.
            AwsAnalytics.sendPinpoint(getContext(),
                    new PinpointEvent(getPageName(), ACTIONS.EXIT, ((System.currentTimeMillis()-timeStart)/1000)*1.0));
        }
        super.onStop();
    }

    public void onButtonPressed(Uri uri) {
        if (mListener != null) {
            mListener.onFragmentInteraction(uri);
        }
    }

    /**
     * Returns null when the host activity does not implement the interface, or after onDetach.
     */
    protected OnFragmentInteractionListener getFragmentInteraction() {
        return mListener;
    }

    /**
     * The result type is inferred from the caller's variable. A mismatched view type fails with
     * ClassCastException where the result is assigned, and an id not found gives null.
     */
    @SuppressWarnings("unchecked")
    public <T extends View> T bind(int resId) {
        return itemview.findViewById(resId);
    }

    public void setToolbarTitle(String title) {
        if (mListener != null) {
            mListener.onUpdateToolbarTitle(title);
        }
    }

    public void showBackButtonOnToolbar(boolean isShow) {
        if (mListener != null) {
            mListener.showBackButton(isShow);
        }
    }

    /**
     * This interface may be implemented by activities that contain this
     * fragment to allow an interaction in this fragment to be communicated
     * to the activity.
     */
    public interface OnFragmentInteractionListener {
        void onFragmentInteraction(Uri uri);
        void onUpdateToolbarTitle(String title);
        void showBackButton(boolean isShow);
        void navigateTo(DirectTarget target, Object data);
        enum DirectTarget {
            LIST_MAP, HOME
        }
    }

    /**
     * Empty hook. The app bar listener from setCollapsingToolbarLayoutListener calls it with true
     * while the bar is fully expanded and false in any other state.
     */
    protected void enableRefreshLayout(boolean state) {
    }

    /**
     * Builds the video options sheet, with the copy entry always first and isUploaded passed as
     * its third flag. If the stored user UUID equals destUserUUID, modeStopSharing picks the
     * delete and stop-share entries; otherwise the sheet gets a report entry. Each tap reaches
     * consumer as a menu id.
     */
    public void showVideoSheetOptions(int position, String id, String destUserUUID, String linkShare, ShareType shareType, Boolean isUploaded, STOP_SHARE_MODE modeStopSharing, PlainConsumer<Integer> consumer) {
        // Without a context the fragment is detached, so no strings or sheet can be made.
        if(this.getContext() == null){
            return;
        }

        boolean isDest = this.getUserPref().getUserUUID().equals(destUserUUID);
        ArrayList<CubiSheetDialog.MenuSheet> listSheet = new ArrayList<>();
        listSheet.add(new CubiSheetDialog.MenuSheet(R.id.video_option_copy
                , getString(R.string.copy_a_link), isUploaded, false));
        if (isDest) {
            // For example, ONLY_STOP_SHARE with a share type other than GROUP or PUBLIC leaves
            // copy as the only entry. A null mode throws a NullPointerException at this switch.
            switch (modeStopSharing) {
                case SHOW_DELETE_AND_STOP_SHARE_BOTH:
                    listSheet.add(new CubiSheetDialog.MenuSheet(R.id.video_option_delete
                            , getString(R.string.delete), true, true));
                    listSheet.add(new CubiSheetDialog.MenuSheet(R.id.video_option_delete_share
                            , getString(R.string.stop_a_sharing), true, true));
                    break;
                case ONLY_STOP_SHARE:
                    android.util.Log.d("StopSharing", shareType.name());
                    if (shareType == ShareType.GROUP || shareType == ShareType.PUBLIC) {
                        listSheet.add(new CubiSheetDialog.MenuSheet(R.id.video_option_delete_share
                                , getString(R.string.stop_a_sharing), true, true));
                    }
                    break;
                case NOT_SHOW_STOP_SHARE:
                    listSheet.add(new CubiSheetDialog.MenuSheet(R.id.video_option_delete
                            , getString(R.string.delete), true, true));
                    break;
            }
        } else {
            listSheet.add(new CubiSheetDialog.MenuSheet(R.id.video_option_report
                    , getString(R.string.report), true, true));
        }
        // The false first argument makes the sheet non-cancelable, since showVideoSheetDelete
        // passes its cancelable parameter in the same position.
        dialogOptions = CubiSheetDialog.newInstance(false, getString(R.string.video_options_title), listSheet);
        // Copy goes straight to consumer. Report, delete and stop-share need a non-empty JWT
        // token, and without one the login activity opens instead. Delete and stop-share open a
        // confirmation sheet that calls consumer itself, rather than calling consumer here.
        dialogOptions.setSheetListener((dialog, sheet) -> {
            switch (sheet.getId()) {
                case R.id.video_option_copy:
                    if (consumer != null) {
                        consumer.accept(sheet.getId());
                    }
                    break;
                case R.id.video_option_report:
                    if(CubiApplication.get(getContext()).getSharedPreference().getJwtToken().isEmpty()){
                        CubiApplication.get(getContext()).showLoginActivity(10, "", false);
                    } else {
                        if (consumer != null) {
                            consumer.accept(sheet.getId());
                        }
                    }
                    break;
                case R.id.video_option_delete:
                    if(CubiApplication.get(getContext()).getSharedPreference().getJwtToken().isEmpty()){
                        CubiApplication.get(getContext()).showLoginActivity(10, "", false);
                    } else {
                        showVideoSheetDelete(position, id, destUserUUID, linkShare, consumer);
                    }
                    break;
                case R.id.video_option_delete_share:
                    if(CubiApplication.get(getContext()).getSharedPreference().getJwtToken().isEmpty()){
                        CubiApplication.get(getContext()).showLoginActivity(10, "", false);
                    } else {
                        showVideoSheetDeleteShare(position, id, destUserUUID, linkShare, consumer);
                    }
                    break;
            }
            // Runs after every branch, including ids the switch does not match, so any tap closes
            // the options sheet and clears the field.
            dialog.dismiss();
            dialogOptions = null;
            return null;
        });
        dialogOptions.show(getActivity().getSupportFragmentManager(), "CubiSheetDialog");
    }

    /**
     * id, destUserUUID and linkShare are not passed on, and the confirmation is non-cancelable.
     */
    protected void showVideoSheetDelete(int position, String id, String destUserUUID, String linkShare, PlainConsumer<Integer> consumer) {
        showVideoSheetDelete(position,false, consumer);
    }

    /**
     * Confirmation sheet with delete and cancel entries. consumer gets whichever id is tapped,
     * including video_option_cancel, so the caller must check the id before deleting.
     */
    protected void showVideoSheetDelete(int position, boolean cancelable, PlainConsumer<Integer> consumer) {
        ArrayList<CubiSheetDialog.MenuSheet> listSheet = new ArrayList<>();
        listSheet.add(new CubiSheetDialog.MenuSheet(R.id.video_option_delete
                , getString(R.string.delete), true, true));
        listSheet.add(new CubiSheetDialog.MenuSheet(R.id.video_option_cancel
                , getString(R.string.cancel), true, false));
        CubiSheetDialog dialog = CubiSheetDialog.newInstance(cancelable, getString(R.string.video_option_delete_title), listSheet);
        dialog.setSheetListener((activeDialog, sheet) -> {
            if (consumer != null) {
                consumer.accept(sheet.getId());
            }
            activeDialog.dismiss();
            return null;
        });
        dialog.show(getActivity().getSupportFragmentManager(), "CubiSheetDialog");
    }

    /**
     * Same shape as the delete confirmation, but the leave entry reuses the video_option_delete
     * id. consumer therefore sees that id when leaving is confirmed.
     */
    protected void showGroupSheetLeave(int position, boolean cancelable, PlainConsumer<Integer> consumer) {
        ArrayList<CubiSheetDialog.MenuSheet> listSheet = new ArrayList<>();
        listSheet.add(new CubiSheetDialog.MenuSheet(R.id.video_option_delete
                , getString(R.string.action_leave_group), true, true));
        listSheet.add(new CubiSheetDialog.MenuSheet(R.id.video_option_cancel
                , getString(R.string.cancel), true, false));
        CubiSheetDialog dialog = CubiSheetDialog.newInstance(cancelable, getString(R.string.msg_leave_group), listSheet);
        dialog.setSheetListener((activeDialog, sheet) -> {
            if (consumer != null) {
                consumer.accept(sheet.getId());
            }
            activeDialog.dismiss();
            return null;
        });
        dialog.show(getActivity().getSupportFragmentManager(), "CubiSheetDialog");
    }

    /**
     * Stop-sharing confirmation, always non-cancelable. consumer gets video_option_delete_share or
     * video_option_cancel.
     */
    protected void showVideoSheetDeleteShare(int position, String id, String destUserUUID, String linkShare, PlainConsumer<Integer> consumer) {
        ArrayList<CubiSheetDialog.MenuSheet> listSheet = new ArrayList<>();
        listSheet.add(new CubiSheetDialog.MenuSheet(R.id.video_option_delete_share
                , getString(R.string.stop), true, true));
        listSheet.add(new CubiSheetDialog.MenuSheet(R.id.video_option_cancel
                , getString(R.string.cancel), true, false));
        CubiSheetDialog dialog = CubiSheetDialog.newInstance(false, getString(R.string.do_you_want_to_stop_it), listSheet);
        dialog.setSheetListener((activeDialog, sheet) -> {
            if (consumer != null) {
                consumer.accept(sheet.getId());
            }
            activeDialog.dismiss();
            return null;
        });
        dialog.show(getActivity().getSupportFragmentManager(), "CubiSheetDialog");
    }

    /**
     * Shows a short snackbar on the activity's content view, and the id sets its look.
     * video_option_report gives red and passes false to the CubiActivity status bar update; any
     * other id gives blue and passes true.
     */
    protected void showTopSnack(@IdRes int id, String msg) {
        if (getActivity() != null) {
            TSnackbar tSnackbar = TSnackbar.make(getActivity().findViewById(android.R.id.content), msg
                    , TSnackbar.LENGTH_SHORT);
            tSnackbar.setActionTextColor(Color.WHITE);
            View sbView = tSnackbar.getView();
            // Sets a minimum height of 60 dp, converted to pixels for this activity's density.
            sbView.setMinimumHeight(FuncUtils.convertDpToPx(60, getActivity()));
            boolean isUploaded = false;
            if (id != R.id.video_option_report) {
                isUploaded = true;
                sbView.setBackgroundColor(getResources().getColor(R.color.deep_sky_blue));
            } else {
                isUploaded = false;
                sbView.setBackgroundColor(getResources().getColor(R.color.red));
            }
            TextView textView = applyTextTopSnack(tSnackbar);
            if (getActivity() != null && getActivity() instanceof CubiActivity) {
                ((CubiActivity)getActivity()).updateStatusBarWithToast(isUploaded);
            }
            tSnackbar.show();
        }
    }

    public void showTopSnack(View viewParent, @IdRes int id, String msg) {
        if (viewParent != null) {

            // Prefers the parent's android.R.id.content child as anchor, and falls back to
            // viewParent itself when there is none.
            TSnackbar tSnackbar = TSnackbar.make(viewParent.findViewById(android.R.id.content) != null ? viewParent.findViewById(android.R.id.content) : viewParent, msg
                    , TSnackbar.LENGTH_SHORT);
            tSnackbar.setActionTextColor(Color.WHITE);
            View sbView = tSnackbar.getView();
            sbView.setMinimumHeight(FuncUtils.convertDpToPx(60, viewParent.getContext()));
            boolean isUploaded = false;
            if (id != R.id.video_option_report) {
                isUploaded = true;
                // Colors still come from the fragment's resources, so the fragment must be
                // attached even though the anchor comes from the argument.
                sbView.setBackgroundColor(getResources().getColor(R.color.deep_sky_blue));
            } else {
                isUploaded = false;
                sbView.setBackgroundColor(getResources().getColor(R.color.red));
            }
            TextView textView = applyTextTopSnack(tSnackbar);
            if (getActivity() != null && getActivity() instanceof CubiActivity) {
                ((CubiActivity)getActivity()).updateStatusBarWithToast(isUploaded);
            }
            tSnackbar.show();
        }
    }

    /**
     * Styles the snackbar's text: bold Noto Sans from TypefaceHelper, white, 14 sp, filling the
     * bar and aligned bottom-center.
     */
    private TextView applyTextTopSnack(TSnackbar tSnackbar) {
        View sbView = tSnackbar.getView();
        TextView textView = sbView.findViewById(R.id.snackbar_text);
        textView.setTypeface(TypefaceHelper.it().getNotosans(sbView.getContext()), Typeface.BOLD);
        textView.setTextColor(Color.WHITE);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        // Filling the parent with bottom gravity puts the message at the bottom of the tall bar
        // rather than in its middle.
        textView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
        textView.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
        return textView;
    }

    protected int dimenOf(@DimenRes int id) {
        // getDimensionPixelOffset truncates to whole pixels, so 10.7 px becomes 10.
        return getResources().getDimensionPixelOffset(id);
    }

    /**
     * Works only when the parent fragment implements AppBarLayoutProvider and returns a bar;
     * otherwise it does nothing. The listener is created once and reused, so a later removal finds
     * the same object.
     */
    protected void setCollapsingToolbarLayoutListener(boolean isAdd) {
        AppBarLayout appBarLayout = null;
        if (getParentFragment() != null && getParentFragment() instanceof AppBarLayoutProvider) {
             appBarLayout = ((AppBarLayoutProvider) getParentFragment()).provideAppBarLayout();
        }
            if (appBarLayout != null) {
            if (appBarStateChangeListener == null) {
            appBarStateChangeListener = new AppBarStateChangeListener() {
                @Override
                public void onStateChanged(AppBarLayout appBarLayout, State state) {
                    // EXPANDED enables refresh, and collapsed or in-between states disable it.
                    enableRefreshLayout(state == State.EXPANDED);
                }
            };
            }
            if (isAdd) {
                // Removing before adding keeps repeated calls from registering the listener twice.
                appBarLayout.removeOnOffsetChangedListener(appBarStateChangeListener);
                appBarLayout.addOnOffsetChangedListener(appBarStateChangeListener);
            } else{
                appBarLayout.removeOnOffsetChangedListener(appBarStateChangeListener);
            }
        }
    }

    private void showLoginActivity(){

    }
}

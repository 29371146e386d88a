/*
 * Gives fragments helpers for reaching their host. The typed getters for CubiActivity and
 * HostActivity return null for other activity types, and their consumer forms then skip the
 * callback. Toasts appear only while NetworkReceiver reports a connection. isTabVisible compares
 * this fragment with the activity's current tab in containerIdRes. It also hands out the shared
 * user preferences, the application and a Glide request manager.
 */
package net.zenriria.cubi.base;

import android.view.Gravity;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.bumptech.glide.RequestManager;

import net.zenriria.cubi.CubiApplication;
import net.zenriria.cubi.R;
import net.zenriria.cubi.core.parent.activity.HostActivity;
import net.zenriria.cubi.core.service.NetworkReceiver;
import net.zenriria.cubi.data.networking.preferences.UserPreferences;
import net.zenriria.cubi.utils.common.PlainConsumer;
import net.zenriria.cubi.utils.glide.GlideApp;
import net.zenriria.cubi.views.activities.cubi.CubiActivity;

public class HostFragment extends Fragment {
    protected boolean isViewActive() {
        return isAdded();
    }

    protected boolean isViewVisible() {
        return isVisible();
    }

    /**
     * Matches on exact class, not instanceof. A subclass instance does not count, while another
     * instance of the same class does.
     */
    protected boolean isTabVisible() {
        HostFragment fragment = currentBottomFragment();
        return isViewVisible() && fragment != null
                && fragment.getClass() == this.getClass();
    }

    protected HostFragment currentBottomFragment() {
        if (getActivity() instanceof CubiActivity)
            return ((CubiActivity) getActivity()).getCurrentTabFragment(containerIdRes());
        return null;
    }

    /**
     * Shows a non-centered toast only when connected, and the two-argument form checks the state
     * again.
     */
    protected void toast(String msg) {
        if (NetworkReceiver.getCurrentNetworkState()) {
            toast(msg, false);
        }
    }

    /**
     * A null message or a missing connection shows nothing. isCenter centers the toast with zero
     * offsets.
     */
    protected void toast(String msg, boolean isCenter) {
        if (!NetworkReceiver.getCurrentNetworkState()) return;
        if (msg == null)
            return;
        Toast thongbao = Toast.makeText(getActivity(), msg, Toast.LENGTH_SHORT); //Toast là đối tượng hiện thông báo
        if (isCenter) thongbao.setGravity(Gravity.CENTER, 0, 0);
        thongbao.show(); //hiển thị nó lên đấy, nếu không có dòng này nó sẽ ko hiện thông báo lên đâu, nó sẽ chỉ chạy thầm lặng dưới nền hệ thống
    }

    /**
     * Unlike toast, this warning is shown whatever the network state. Returns true when connected;
     * otherwise it shows a network_unavailable toast and returns false.
     */
    protected Boolean checkStatusNetworkWhenOnClick() {
        if (NetworkReceiver.getCurrentNetworkState()) {
            return true;

        } else {
            Toast.makeText(getActivity(), getString(R.string.network_unavailable), Toast.LENGTH_SHORT).show();
        }
        return false;
    }

    public UserPreferences getUserPref() {
        return CubiApplication.getInstance().getSharedPreference();
    }

    protected CubiActivity getCubiAct() {
        FragmentActivity activity = getActivity();
        if (activity != null && activity instanceof CubiActivity)
            return (CubiActivity) activity;
        return null;
    }

    /**
     * Runs consumer only when the host is a CubiActivity and consumer is non-null.
     */
    protected void getCubiAct(PlainConsumer<CubiActivity> consumer) {
        CubiActivity activity = getCubiAct();
        if (activity != null && consumer != null) consumer.accept(activity);
    }

    public HostActivity getHostAct() {
        final FragmentActivity activity = getActivity();
        if (activity instanceof HostActivity) return (HostActivity) activity;
        return null;
    }
    public void getHostAct(PlainConsumer<HostActivity> consumer) {
        HostActivity activity = getHostAct();
        if (activity != null && consumer != null) consumer.accept(activity);
    }

    protected CubiApplication getCubiApp() {
        return CubiApplication.getInstance();
    }

    protected RequestManager getGlide() {
        // Glide requests are tied to this fragment's lifecycle and pause or clear with it.
        return GlideApp.with(this);
    }

    /**
     * Returns false here, so back presses are not consumed unless a subclass overrides this.
     */
    public boolean onBackPressConsumed() {return false;}

    protected int containerIdRes() {
        // Container id that isTabVisible passes to the activity. Subclasses in another container
        // can override it.
        return R.id.main_container;
    }
}

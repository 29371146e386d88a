package net.zenriria.cubi;

import android.os.Looper;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/** Steps on the app's screens that the tests of every area share: running the main looper, finding fragments and rows, clicking. */
public class Ui {

    protected Ui() {
    }

    /** Runs the main looper (and its clock) for about ms milliseconds while background calls finish. */
    public static void idle(long ms) {
        for (long t = 0; t < ms; t += 50) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            sleep(10);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    public static void sleep(long ms) {
        try {
            Thread.sleep(ms);
        } catch (InterruptedException e) {
            throw new RuntimeException(e);
        }
    }

    /** Every fragment added, depth first, in the activity and its children. */
    public static List<Fragment> fragments(FragmentManager fm) {
        List<Fragment> out = new ArrayList<>();
        for (Fragment f : fm.getFragments()) {
            out.add(f);
            out.addAll(fragments(f.getChildFragmentManager()));
        }
        return out;
    }

    /** The first added fragment of this type with a view, or null. */
    public static <T extends Fragment> T fragment(FragmentActivity activity, Class<T> type) {
        for (Fragment f : fragments(activity.getSupportFragmentManager())) {
            if (type.isInstance(f) && f.isAdded() && f.getView() != null) return type.cast(f);
        }
        return null;
    }

    /** Clicks the view, or the nearest ancestor that listens for clicks. */
    public static void click(View view) {
        View v = view;
        while (v != null && !v.hasOnClickListeners()) v = v.getParent() instanceof View ? (View) v.getParent() : null;
        if (v == null) fail("Nothing listens for clicks on " + view);
        v.performClick();
        idle(100);
    }

    /** Lays the list out and returns the item view at this position. */
    public static View row(RecyclerView list, int position) {
        if (list.findViewHolderForAdapterPosition(position) != null && !list.isLayoutRequested()) {
            return list.findViewHolderForAdapterPosition(position).itemView;
        }
        list.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(5000, View.MeasureSpec.AT_MOST));
        list.layout(0, 0, 720, Math.max(list.getMeasuredHeight(), 1280));
        RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(position);
        if (holder == null) fail("No row " + position + " in a list of " + list.getAdapter().getItemCount());
        return holder.itemView;
    }

    /** What a pull on the layout does once it lets go: its refresh listener runs. */
    public static void pullToRefresh(SwipeRefreshLayout layout) {
        ((SwipeRefreshLayout.OnRefreshListener) ReflectionHelpers.getField(layout, "mListener")).onRefresh();
        idle(100);
    }
}

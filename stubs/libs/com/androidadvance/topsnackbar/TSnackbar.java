// Stand-in for com.androidadvance.topsnackbar.TSnackbar (TopSnackbar 1.1): a message bar shown at the top of the screen for a while.
package com.androidadvance.topsnackbar;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.coordinatorlayout.widget.CoordinatorLayout;

public final class TSnackbar {
    public static final int LENGTH_INDEFINITE = -2;
    public static final int LENGTH_SHORT = -1;
    public static final int LENGTH_LONG = 0;

    private static final int SHORT_DURATION_MS = 1500;
    private static final int LONG_DURATION_MS = 2750;

    private final ViewGroup targetParent;
    private final LinearLayout view;
    private final Button actionView;
    private final int duration;
    private final Runnable dismissRunnable = this::dismiss;

    /**
     * The bar is a horizontal LinearLayout holding a TextView (id snackbar_text) and a Button (id
     * snackbar_action, hidden until made visible). The ids are the app's, looked up by name.
     */
    private TSnackbar(ViewGroup parent, CharSequence text, int duration) {
        Context context = parent.getContext();
        this.targetParent = parent;
        this.duration = duration;

        view = new LinearLayout(context);
        view.setOrientation(LinearLayout.HORIZONTAL);
        view.setGravity(Gravity.CENTER_VERTICAL);
        view.setBackgroundColor(0xFF323232);

        TextView textView = new TextView(context);
        textView.setId(context.getResources().getIdentifier("snackbar_text", "id", context.getPackageName()));
        textView.setText(text);
        textView.setTextColor(0xFFFFFFFF);
        view.addView(textView, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));

        actionView = new Button(context);
        actionView.setId(context.getResources().getIdentifier("snackbar_action", "id", context.getPackageName()));
        actionView.setVisibility(View.GONE);
        view.addView(actionView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
    }

    public static TSnackbar make(View view, CharSequence text, int duration) {
        return new TSnackbar(findSuitableParent(view), text, duration);
    }

    /**
     * The nearest CoordinatorLayout, else the window's content frame, else the outermost
     * FrameLayout above the view.
     */
    private static ViewGroup findSuitableParent(View view) {
        ViewGroup fallback = null;
        View current = view;
        while (current != null) {
            if (current instanceof CoordinatorLayout) {
                return (ViewGroup) current;
            }
            if (current instanceof FrameLayout) {
                if (current.getId() == android.R.id.content) {
                    return (ViewGroup) current;
                }
                fallback = (ViewGroup) current;
            }
            ViewParent parent = current.getParent();
            current = parent instanceof View ? (View) parent : null;
        }
        if (fallback == null) {
            throw new IllegalArgumentException("No suitable parent found from the given view.");
        }
        return fallback;
    }

    public View getView() {
        return view;
    }

    public TSnackbar setActionTextColor(int color) {
        actionView.setTextColor(color);
        return this;
    }

    /**
     * Adds the bar at the top of its parent, above the other children. LENGTH_SHORT and
     * LENGTH_LONG remove it after 1.5 s and 2.75 s; other negative values keep it until dismiss().
     * A positive value is a time in milliseconds.
     */
    public void show() {
        if (view.getParent() == null) {
            ViewGroup.LayoutParams params;
            if (targetParent instanceof CoordinatorLayout) {
                CoordinatorLayout.LayoutParams lp = new CoordinatorLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                lp.gravity = Gravity.TOP;
                params = lp;
            } else {
                params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP);
            }
            targetParent.addView(view, params);
        }
        int millis = duration == LENGTH_SHORT ? SHORT_DURATION_MS
                : duration == LENGTH_LONG ? LONG_DURATION_MS : duration;
        view.removeCallbacks(dismissRunnable);
        if (millis > 0) {
            view.postDelayed(dismissRunnable, millis);
        }
    }

    public void dismiss() {
        view.removeCallbacks(dismissRunnable);
        ViewParent parent = view.getParent();
        if (parent instanceof ViewGroup) {
            ((ViewGroup) parent).removeView(view);
        }
    }
}

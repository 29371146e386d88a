package net.zenriria.cubi.ui.tooltip;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;

/**
 * A content view laid over a root ViewGroup next to an anchor view. It fills the root, so a tap
 * anywhere dismisses a cancelable tooltip.
 */
@SuppressLint("ViewConstructor")
public class Tooltip extends ViewGroup {

    private static final String TAG = "Tooltip";

    public static final int LEFT = 0;
    public static final int TOP = 1;
    public static final int RIGHT = 2;
    public static final int BOTTOM = 3;

    private final View contentView;
    private final View anchorView;
    private final int position;
    private final int padding;
    private final boolean debug;
    private final int[] anchorLocation = new int[2];
    private final int[] holderLocation = new int[2];

    private Tooltip(Context context, Builder builder) {
        super(context);
        this.contentView = builder.contentView;
        this.anchorView = builder.anchorView;
        this.position = builder.position;
        this.padding = builder.padding;
        this.debug = builder.debug;
        LayoutParams params = contentView.getLayoutParams();
        if (params == null) {
            params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        }
        addView(contentView, params);
        if (builder.cancelable) {
            setOnClickListener(v -> dismiss());
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        measureChild(contentView, widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        anchorView.getLocationInWindow(anchorLocation);
        getLocationInWindow(holderLocation);
        int w = contentView.getMeasuredWidth();
        int h = contentView.getMeasuredHeight();
        // Anchor position relative to this view.
        int left = anchorLocation[0] - holderLocation[0];
        int top = anchorLocation[1] - holderLocation[1];
        switch (position) {
            case LEFT:
                left -= w + padding;
                top += (anchorView.getHeight() - h) / 2;
                break;
            case RIGHT:
                left += anchorView.getWidth() + padding;
                top += (anchorView.getHeight() - h) / 2;
                break;
            case TOP:
                left += (anchorView.getWidth() - w) / 2;
                top -= h + padding;
                break;
            default:
                left += (anchorView.getWidth() - w) / 2;
                top += anchorView.getHeight() + padding;
                break;
        }
        // Kept inside this view horizontally.
        int width = r - l;
        left = Math.max(0, Math.min(left, width - w));
        if (debug) Log.d(TAG, "content at " + left + "," + top + " size " + w + "x" + h);
        contentView.layout(left, top, left + w, top + h);
    }

    public void dismiss() {
        ViewGroup parent = (ViewGroup) getParent();
        if (parent != null) parent.removeView(this);
    }

    public static class Builder {
        private final Context context;
        private View contentView;
        private View anchorView;
        private ViewGroup rootView;
        private int position = TOP;
        private int padding = 0;
        private boolean cancelable = true;
        private boolean debug = false;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder anchor(View view, int position) {
            this.anchorView = view;
            this.position = position;
            return this;
        }

        public Builder withPadding(int padding) {
            this.padding = padding;
            return this;
        }

        public Builder content(View view) {
            this.contentView = view;
            return this;
        }

        public Builder cancelable(boolean cancelable) {
            this.cancelable = cancelable;
            return this;
        }

        public Builder into(ViewGroup viewGroup) {
            this.rootView = viewGroup;
            return this;
        }

        public Builder debug(boolean debug) {
            this.debug = debug;
            return this;
        }

        public Tooltip show() {
            Tooltip tooltip = new Tooltip(context, this);
            rootView.addView(tooltip, new ViewGroup.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
            return tooltip;
        }
    }
}

// Stand-in for com.baoyz.widget.PullRefreshLayout (baoyz 1.2): pull-to-refresh around one content child, built on androidx SwipeRefreshLayout.
package com.baoyz.widget;

import android.content.Context;
import android.util.AttributeSet;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

/**
 * setOnRefreshListener, setRefreshing and isRefreshing come from SwipeRefreshLayout. The listener
 * type below extends SwipeRefreshLayout's, so both objects of it and plain lambdas are accepted.
 */
public class PullRefreshLayout extends SwipeRefreshLayout {

    public interface OnRefreshListener extends SwipeRefreshLayout.OnRefreshListener {
    }

    public PullRefreshLayout(Context context) {
        super(context);
    }

    public PullRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}

// Stand-in for Android-PullToRefresh's PullToRefreshAdapterViewBase: pull rules, scroll and last-item callbacks of a list.
package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;

public abstract class PullToRefreshAdapterViewBase<T extends AbsListView> extends PullToRefreshBase<T>
        implements AbsListView.OnScrollListener {

    private AbsListView.OnScrollListener scrollListener;
    private OnLastItemVisibleListener lastItemListener;
    private boolean lastVisible;

    public PullToRefreshAdapterViewBase(Context context) {
        this(context, null);
    }

    public PullToRefreshAdapterViewBase(Context context, AttributeSet attrs) {
        super(context, attrs);
        getRefreshableView().setOnScrollListener(this);
    }

    public final void setOnScrollListener(AbsListView.OnScrollListener listener) {
        scrollListener = listener;
    }

    public final void setOnLastItemVisibleListener(OnLastItemVisibleListener listener) {
        lastItemListener = listener;
    }

    public final void setEmptyView(View emptyView) {
        if (emptyView.getParent() != null) {
            ((ViewGroup) emptyView.getParent()).removeView(emptyView);
        }
        wrapper.addView(emptyView);
        getRefreshableView().setEmptyView(emptyView);
    }

    @Override
    public void onScroll(AbsListView view, int first, int visible, int total) {
        boolean now = total > 0 && first + visible >= total;
        if (now && !lastVisible && lastItemListener != null) {
            lastItemListener.onLastItemVisible();
        }
        lastVisible = now;
        if (scrollListener != null) {
            scrollListener.onScroll(view, first, visible, total);
        }
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int state) {
        if (scrollListener != null) {
            scrollListener.onScrollStateChanged(view, state);
        }
    }

    @Override
    protected boolean isReadyForPullStart() {
        T v = getRefreshableView();
        if (v.getCount() == 0) {
            return true;
        }
        View child = v.getChildAt(0);
        return v.getFirstVisiblePosition() == 0 && child != null && child.getTop() >= v.getPaddingTop();
    }

    @Override
    protected boolean isReadyForPullEnd() {
        T v = getRefreshableView();
        int count = v.getCount();
        if (count == 0) {
            return true;
        }
        int last = v.getLastVisiblePosition();
        View child = v.getChildAt(last - v.getFirstVisiblePosition());
        return last == count - 1 && child != null
                && child.getBottom() <= v.getHeight() - v.getPaddingBottom();
    }
}

// Stand-in for Android-PullToRefresh's PullToRefreshBase: a container whose drag past its view's start or end refreshes.
package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

public abstract class PullToRefreshBase<T extends View> extends LinearLayout {

    public enum Mode {
        DISABLED, PULL_FROM_START, PULL_FROM_END, BOTH
    }

    public interface OnRefreshListener<V extends View> {
        void onRefresh(PullToRefreshBase<V> refreshView);
    }

    public interface OnRefreshListener2<V extends View> {
        void onPullDownToRefresh(PullToRefreshBase<V> refreshView);

        void onPullUpToRefresh(PullToRefreshBase<V> refreshView);
    }

    public interface OnLastItemVisibleListener {
        void onLastItemVisible();
    }

    public class LoadingLayoutProxy {
        public void setLastUpdatedLabel(CharSequence label) {
            lastUpdated = label;
            showLoading();
        }
    }

    private final T refreshableView;
    protected final FrameLayout wrapper;
    private final TextView header, footer;
    private final LoadingLayoutProxy proxy = new LoadingLayoutProxy();
    private final int slop, threshold;
    private Mode mode = Mode.PULL_FROM_START;
    private OnRefreshListener<T> listener;
    private OnRefreshListener2<T> listener2;
    private CharSequence lastUpdated;
    private boolean refreshing, dragging, fromStart;
    private float startY;

    public PullToRefreshBase(Context context) {
        this(context, null);
    }

    public PullToRefreshBase(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        slop = ViewConfiguration.get(context).getScaledTouchSlop();
        // A release refreshes only after a drag of at least 48dp from the touch-down point,
        // whereas the library's trigger distance follows the size of its loading layout.
        threshold = (int) (48 * getResources().getDisplayMetrics().density);
        refreshableView = createRefreshableView(context, attrs);
        refreshableView.setId(NO_ID);
        header = loadingLine(context);
        wrapper = new FrameLayout(context);
        wrapper.addView(refreshableView, new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT,
                LayoutParams.MATCH_PARENT));
        addView(wrapper, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1));
        footer = loadingLine(context);
    }

    private TextView loadingLine(Context context) {
        TextView tv = new TextView(context);
        tv.setGravity(Gravity.CENTER);
        int pad = threshold / 4;
        tv.setPadding(pad, pad, pad, pad);
        tv.setVisibility(GONE);
        addView(tv, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        return tv;
    }

    protected abstract T createRefreshableView(Context context, AttributeSet attrs);

    protected abstract boolean isReadyForPullStart();

    protected abstract boolean isReadyForPullEnd();

    public final T getRefreshableView() {
        return refreshableView;
    }

    public final LoadingLayoutProxy getLoadingLayoutProxy() {
        return proxy;
    }

    public final void setMode(Mode mode) {
        this.mode = mode;
    }

    public final Mode getMode() {
        return mode;
    }

    public final void setOnRefreshListener(OnRefreshListener<T> listener) {
        this.listener = listener;
        listener2 = null;
    }

    public final void setOnRefreshListener(OnRefreshListener2<T> listener) {
        listener2 = listener;
        this.listener = null;
    }

    public final boolean isRefreshing() {
        return refreshing;
    }

    public final void onRefreshComplete() {
        refreshing = false;
        header.setVisibility(GONE);
        footer.setVisibility(GONE);
    }

    /**
     * Refreshing shows only a plain text line at the pulled edge, whereas the library slides out
     * an animated loading layout there.
     */
    private void showLoading() {
        if (!refreshing) {
            return;
        }
        TextView line = fromStart ? header : footer;
        line.setText(lastUpdated == null ? "加载中..." : "加载中...\n" + lastUpdated);
        line.setVisibility(VISIBLE);
    }

    private boolean idle() {
        return mode == Mode.DISABLED || refreshing;
    }

    private boolean checkDrag(MotionEvent ev) {
        float dy = ev.getY() - startY;
        if (!dragging && dy > slop && (mode == Mode.PULL_FROM_START || mode == Mode.BOTH)
                && isReadyForPullStart()) {
            dragging = true;
            fromStart = true;
        } else if (!dragging && dy < -slop && (mode == Mode.PULL_FROM_END || mode == Mode.BOTH)
                && isReadyForPullEnd()) {
            dragging = true;
            fromStart = false;
        }
        return dragging;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (idle()) {
            return false;
        }
        switch (ev.getActionMasked()) {
        case MotionEvent.ACTION_DOWN:
            startY = ev.getY();
            dragging = false;
            return false;
        case MotionEvent.ACTION_MOVE:
            return checkDrag(ev);
        default:
            dragging = false;
            return false;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (idle()) {
            return false;
        }
        switch (ev.getActionMasked()) {
        case MotionEvent.ACTION_DOWN:
            startY = ev.getY();
            dragging = false;
            return true;
        case MotionEvent.ACTION_MOVE:
            checkDrag(ev);
            return true;
        case MotionEvent.ACTION_UP:
            if (dragging && Math.abs(ev.getY() - startY) >= threshold) {
                refresh();
            }
            dragging = false;
            return true;
        default:
            dragging = false;
            return true;
        }
    }

    private void refresh() {
        refreshing = true;
        showLoading();
        if (listener != null) {
            listener.onRefresh(this);
        } else if (listener2 != null && fromStart) {
            listener2.onPullDownToRefresh(this);
        } else if (listener2 != null) {
            listener2.onPullUpToRefresh(this);
        }
    }
}

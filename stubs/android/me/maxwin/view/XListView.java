/*
 * Stand-in for the XListView library (not served by any registry): a small working replacement.
 * A ListView with one header row (so item clicks arrive at adapter position + 1) that refreshes
 * when pulled down from the top, and a footer row that loads more when tapped.
 */
package me.maxwin.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

public class XListView extends ListView {
    private static final int PULL_DISTANCE = 120;
    private final TextView mHeader;
    private final TextView mFooter;
    private IXListViewRefreshListener mRefreshListener;
    private IXListViewLoadMore mLoadMoreListener;
    private String mRefreshTime = "";
    private float mDownY = -1;

    public XListView(Context context) {
        this(context, null);
    }

    public XListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mHeader = row(context, "下拉刷新");
        mFooter = row(context, "加载更多");
        mFooter.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mLoadMoreListener != null) {
                    mFooter.setText("正在加载...");
                    mLoadMoreListener.onLoadMore();
                }
            }
        });
        addHeaderView(mHeader, null, false);
        addFooterView(mFooter, null, false);
        mFooter.setVisibility(GONE);
    }

    private static TextView row(Context context, String text) {
        TextView view = new TextView(context);
        view.setGravity(Gravity.CENTER);
        view.setPadding(0, 24, 0, 24);
        view.setText(text);
        return view;
    }

    public void setPullRefreshEnable(IXListViewRefreshListener listener) {
        mRefreshListener = listener;
    }

    public void setPullLoadEnable(IXListViewLoadMore listener) {
        mLoadMoreListener = listener;
        mFooter.setVisibility(listener == null ? GONE : VISIBLE);
    }

    public void setRefreshTime(String time) {
        mRefreshTime = time;
    }

    /** Shows the refreshing header and asks the listener for new data. */
    public void startRefresh() {
        mHeader.setText("正在刷新...");
        if (mRefreshListener != null) {
            mRefreshListener.onRefresh();
        }
    }

    public void stopRefresh() {
        mHeader.setText("下拉刷新 (" + mRefreshTime + ")");
    }

    public void stopLoadMore() {
        mFooter.setText("加载更多");
    }

    /** Leaves the list as it is, without a refresh. */
    public void NotRefreshAtBegin() {
        stopRefresh();
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                mDownY = getFirstVisiblePosition() == 0 ? ev.getRawY() : -1;
                break;
            case MotionEvent.ACTION_UP:
                if (mDownY >= 0 && ev.getRawY() - mDownY > PULL_DISTANCE) {
                    startRefresh();
                }
                mDownY = -1;
                break;
        }
        return super.onTouchEvent(ev);
    }
}

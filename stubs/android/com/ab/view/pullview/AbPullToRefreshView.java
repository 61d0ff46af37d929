package com.ab.view.pullview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.LinearLayout;

/**
 * Stand-in for AndBase's AbPullToRefreshView (com.ab.view.pullview; AndBase is served by no
 * registry): a vertical layout around one list or scroll view, declared in the layouts. Pulling
 * the content down from its top past the header's height and letting go shows the header and
 * calls the OnHeaderRefreshListener; pulling up at its end shows the footer and calls the
 * OnFooterLoadListener. The screen hides them again with onHeaderRefreshFinish and
 * onFooterLoadFinish when its data has come.
 */
public class AbPullToRefreshView extends LinearLayout {

	public interface OnHeaderRefreshListener {
		public void onHeaderRefresh(AbPullToRefreshView view);
	}

	public interface OnFooterLoadListener {
		public void onFooterLoad(AbPullToRefreshView view);
	}

	private static final int PULL_NONE = 0;
	private static final int PULL_DOWN = 1;
	private static final int PULL_UP = 2;

	private AbListViewHeader mHeaderView;
	private AbListViewFooter mFooterView;
	private View mContentView;
	private int mHeaderHeight;
	private int mTouchSlop;
	private float mDownY;
	private int mPull = PULL_NONE;
	private boolean mRefreshing = false;
	private boolean mLoading = false;
	private boolean mLoadMoreEnable = true;
	private OnHeaderRefreshListener mOnHeaderRefreshListener;
	private OnFooterLoadListener mOnFooterLoadListener;

	public AbPullToRefreshView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
		mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		mHeaderHeight = (int) (50 * getResources().getDisplayMetrics().density);
		mHeaderView = new AbListViewHeader(context);
		LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT, mHeaderHeight);
		lp.topMargin = -mHeaderHeight;
		addView(mHeaderView, 0, lp);
	}

	/**
	 * The list of the layout becomes the part that takes the room left, so that the footer below
	 * it shows when it is made visible.
	 */
	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		if (getChildCount() > 1) {
			mContentView = getChildAt(1);
			mContentView.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1));
		}
		mFooterView = new AbListViewFooter(getContext());
		mFooterView.setVisibility(View.GONE);
		addView(mFooterView, new LayoutParams(LayoutParams.MATCH_PARENT, mHeaderHeight));
	}

	public void setOnHeaderRefreshListener(OnHeaderRefreshListener listener) {
		mOnHeaderRefreshListener = listener;
	}

	public void setOnFooterLoadListener(OnFooterLoadListener listener) {
		mOnFooterLoadListener = listener;
	}

	public void setLoadMoreEnable(boolean enable) {
		mLoadMoreEnable = enable;
	}

	public AbListViewHeader getHeaderView() {
		return mHeaderView;
	}

	public AbListViewFooter getFooterView() {
		return mFooterView;
	}

	/**
	 * Shows the header as if it had been pulled and calls the refresh listener.
	 */
	public void headerRefreshing() {
		mRefreshing = true;
		setHeaderTopMargin(0);
		mHeaderView.setState(true, false);
		if (mOnHeaderRefreshListener != null) {
			mOnHeaderRefreshListener.onHeaderRefresh(this);
		}
	}

	public void onHeaderRefreshFinish() {
		mRefreshing = false;
		setHeaderTopMargin(-mHeaderHeight);
		mHeaderView.setState(false, false);
	}

	private void footerLoading() {
		mLoading = true;
		if (mFooterView != null) {
			mFooterView.setVisibility(View.VISIBLE);
		}
		if (mOnFooterLoadListener != null) {
			mOnFooterLoadListener.onFooterLoad(this);
		}
	}

	public void onFooterLoadFinish() {
		mLoading = false;
		if (mFooterView != null) {
			mFooterView.setVisibility(View.GONE);
		}
	}

	private void setHeaderTopMargin(int margin) {
		LayoutParams lp = (LayoutParams) mHeaderView.getLayoutParams();
		lp.topMargin = margin;
		mHeaderView.setLayoutParams(lp);
	}

	/**
	 * Decides from a move of dy pixels since the finger went down whether a pull starts: down
	 * while the content shows its first row, up while it shows its last.
	 */
	private boolean startPull(float dy) {
		if (mRefreshing || mLoading) {
			return false;
		}
		boolean atTop = mContentView == null || !mContentView.canScrollVertically(-1);
		boolean atEnd = mContentView == null || !mContentView.canScrollVertically(1);
		if (dy > mTouchSlop && atTop && mOnHeaderRefreshListener != null) {
			mPull = PULL_DOWN;
		} else if (dy < -mTouchSlop && atEnd && mLoadMoreEnable && mOnFooterLoadListener != null) {
			mPull = PULL_UP;
		}
		return mPull != PULL_NONE;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent e) {
		switch (e.getAction()) {
		case MotionEvent.ACTION_DOWN:
			mDownY = e.getRawY();
			mPull = PULL_NONE;
			break;
		case MotionEvent.ACTION_MOVE:
			return mPull != PULL_NONE || startPull(e.getRawY() - mDownY);
		}
		return false;
	}

	@Override
	public boolean onTouchEvent(MotionEvent e) {
		float dy = e.getRawY() - mDownY;
		switch (e.getAction()) {
		case MotionEvent.ACTION_DOWN:
			mDownY = e.getRawY();
			mPull = PULL_NONE;
			return true;
		case MotionEvent.ACTION_MOVE:
			if (mPull == PULL_NONE) {
				startPull(dy);
			}
			if (mPull == PULL_DOWN) {
				// The header follows half the finger's way, at most to twice its height.
				int shown = (int) Math.min(Math.max(dy / 2, 0), 2 * mHeaderHeight);
				setHeaderTopMargin(shown - mHeaderHeight);
				mHeaderView.setState(false, shown >= mHeaderHeight);
			}
			return true;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			if (mPull == PULL_DOWN) {
				if (dy / 2 >= mHeaderHeight) {
					headerRefreshing();
				} else {
					onHeaderRefreshFinish();
				}
			} else if (mPull == PULL_UP && -dy >= mHeaderHeight) {
				footerLoading();
			}
			mPull = PULL_NONE;
			return true;
		}
		return super.onTouchEvent(e);
	}
}

/*
 * Adds pull-up-to-load-more to a ListView through a footer row that can be dragged taller. When
 * pull-up is enabled, dragging up past the last row stretches the footer; releasing after more
 * than 60 dp starts loading and calls the OnRefreshListener. refreshComplete returns the footer to
 * its idle state. Tapping the footer also requests a load.
 */
package com.teltalio.customer.utils.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.teltalio.customer.Config;
import com.teltalio.customer.R;

public class RefreshListView extends ListView implements AbsListView.OnScrollListener,View.OnClickListener {
	private static final String TAG = "listview";
	/**
	 * The states are -1 (none yet), 0 (idle), 1 (dragged far enough to load on release) and 2
	 * (loading).
	 */
	private int mCurPullUpState = -1;
	private float mStartY;
	private float mPullUpY;
	private int mItemIndex;
	private boolean mCanPullUp = false;
	private boolean mPullUp;
	private LinearLayout mFooter;
	private ProgressBar mFooterProgress;
	private TextView mFooterText;
	private int mFooterHeight;
	
	private Context context;
	public interface OnRefreshListener {
		void onRefresh();
	}
	private OnRefreshListener refreshListener;
	public RefreshListView(Context context){
		super(context);
		this.context = context;
		init(context);
	}
	public RefreshListView(Context context , AttributeSet attrs){
		super(context,attrs);
		this.context = context;
		init(context);
	}
	
	private void addFooter(Context context) {
		mFooter = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.refresh_list_footer, null);
		mFooter.setOnClickListener(this);
		mFooterProgress = (ProgressBar) mFooter.findViewById(R.id.footer_progress);
		mFooterText = (TextView) mFooter.findViewById(R.id.footer_text);
		addFooterView(mFooter);
	}
	
	public boolean canPullUp() {
		return mCanPullUp;
	}

	/**
	 * Keeps the footer in step with the flag. Any exception while adding or removing it is
	 * swallowed, and the flag stays set.
	 */
	public void setCanPullUp(boolean flag) {
		try {
			mCanPullUp = flag;
			if (!mCanPullUp && getFooterViewsCount() > 0) {
				removeFooterView(mFooter);
			} else if (mCanPullUp && getFooterViewsCount() == 0) {
				addFooterView(mFooter);
			}
		} catch (Exception e) {

		}
	}
	
	private void init(Context context){
		addFooter(context);
		this.setOnScrollListener(this);
	}
	@Override
	public void onScroll(AbsListView arg0, int arg1, int arg2, int arg3) {
		mItemIndex = this.getLastVisiblePosition();
	}
	@Override
	public void onScrollStateChanged(AbsListView arg0, int arg1) {
	}
	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (!mCanPullUp) {
			return super.onTouchEvent(ev);
		}
		switch (ev.getAction()) {
			case MotionEvent.ACTION_DOWN:
				break;
			case MotionEvent.ACTION_MOVE:
				// listview向上滚动，看到最后一个item
				if (!mPullUp && this.getLastVisiblePosition() == this.getCount() - 1) {
					if (mFooter != null) {
						// Pull tracking starts once the footer's bottom is fully inside the list.
						// The finger's Y is recorded as the anchor, and the base footer height is
						// 60 dp in pixels.
						if (mFooter.getBottom() <= this.getBottom()) {
							mPullUpY = ev.getY();
							mPullUp = true;
							mFooterHeight = (int)(60 * Config._Density);
						}
					}
				// listview继续向上滚
				} else if (mPullUp) {
					// 当前状态不是REFRESHING
					if (mCurPullUpState != 2) {
						// Upward drags give a positive margin, e.g. anchor 800 and current 650
						// give 150. Downward drags give a negative margin and are ignored.
						int margin = -(int)(ev.getY() - mPullUpY);
						if (margin >= 0) {
							mFooter.setLayoutParams(new AbsListView.LayoutParams(-1, mFooterHeight + margin));
							// With a density of 2 the threshold is 120 px, so a 150 px drag moves
							// to state 1 and a 100 px drag stays in state 0.
							if (margin > 60 * Config._Density) {
								updatePullUpState(1);
							} else {
								updatePullUpState(0);
							}
						}
					}
				}
				break;
			case MotionEvent.ACTION_UP:
				if (mPullUp) {
					mPullUp = false;
					// Releasing in state 1 starts loading. Otherwise the footer shrinks back to
					// its base height.
					if (mCurPullUpState == 1) {
						updatePullUpState(2);
					} else {
						mFooter.setLayoutParams(new AbsListView.LayoutParams(-1, mFooterHeight));
					}
				}
				break;
			default:
				break;
		}
		return super.onTouchEvent(ev);
	}
	
	public void setonRefreshListener(OnRefreshListener refreshListener){
		this.refreshListener = refreshListener;
	}
	
	private void onRefresh(){
		if(refreshListener != null){
			refreshListener.onRefresh();
		}
	}

	private void updatePullUpState(int state) {
		// Repeated move events often request the same state, and this early return keeps the
		// footer text unchanged and stops onRefresh from firing more than once per load.
		if (state == mCurPullUpState) {
			return;
		}
		switch (state) {
			case 0:
				mFooterText.setText("加载更多");
				mFooterProgress.setVisibility(View.GONE);
				break;
			case 1:
				break;
			case 2:
				mFooterText.setText("正在加载...");
				mFooterProgress.setVisibility(View.VISIBLE);
				mFooter.setLayoutParams(new AbsListView.LayoutParams(-1, mFooterHeight));
				onRefresh();
				break;
		}
		mCurPullUpState = state;
	}
	/**
	 * The state is set to 0 directly rather than through updatePullUpState. Until this is called,
	 * the state stays at 2 and move events do not resize the footer.
	 */
	public void refreshComplete() {
		mFooterProgress.setVisibility(View.GONE);
		mFooterText.setText("加载更多");
		mCurPullUpState = 0;
	}
	@Override
	public void onClick(View v) {
		// A tap requests a load whatever the current state is, without changing the footer.
		onRefresh();
		
	}
	
	
}

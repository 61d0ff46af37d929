/*
 * Same inflate-once lifecycle as BaseFragment, but without a header bar and without registering
 * with BaseApplication. onCreateView checks the layout ID and adds the fragment as a back-press
 * listener. The first time it inflates the layout and calls init; later it calls update, and it
 * detaches the reused view from any old parent before returning it.
 */
package com.teltalio.customer;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.teltalio.customer.utils.LayoutInflaterUtils;

public abstract class BaseSubFragment extends Fragment implements
		BaseActivity.BackPressListener {

	protected BaseActivity activity;
	protected View view;
	private ViewGroup mViewGroup;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Passing null discards the saved state in the superclass.
		super.onCreate(null);
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(this.activity);
		this.activity = (BaseActivity) activity;
	}

	@Override
	public void onDetach() {
		super.onDetach();
		// Clearing the view forces a fresh inflation and init on the next onCreateView.
		view = null;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		int id = getLayoutId();
		// A layout ID of zero or below is rejected before anything is registered or inflated.
		if (id <= 0) {
			throw new RuntimeException("must provide an effective layout ID！");
		}
		activity.registerBackPressListener(this);
		if (view == null) {
			this.view = LayoutInflaterUtils.inflate(activity, getLayoutId(),
					null);
			if (view != null) {
				init();
			}
		} else {
			update();
		}
		if (null != view) {
			// A reused view may still belong to its old container, so it is detached before being
			// returned.
			ViewGroup parent = (ViewGroup) view.getParent();
			if (null != parent) {
				parent.removeView(view);
			}
		}
		return view;
	}

	/**
	 * 页面需要更新的时候触发
	 */
	public void update() {
	}

	@Override
	public void onStop() {
		super.onStop();
	}

	@Override
	public void onResume() {
		super.onResume();
		if(view != null && needRemove() ){
			ViewGroup vg = (ViewGroup) view.getParent();
			if(vg == null){
				if(mViewGroup != null)mViewGroup.addView(view);
			}
		}
	}
	
	/**
	 * 页面切换到后台时是否需要移除view
	 * @return true 移除，false 不移除 
	 */
	protected boolean needRemove(){
		return true;
	}

	@Override
	public boolean onBackPress() {
		return false;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onDestroyView() {
		// Unregisters before the superclass teardown, pairing with the registration in
		// onCreateView.
		activity.removeBackPressListener(this);
		super.onDestroyView();
	}

	public void releaseResource() {}

	protected void showMsg(String msg) {
		// Null or empty messages are ignored, so no blank toast appears.
		if (msg != null && msg.length() > 0)
			Toast.makeText(activity, msg, Toast.LENGTH_LONG).show();
	}

	/**
	 * 初始化控件
	 */
	protected abstract void init();
	/**
	 * 获取布局文件id
	 * @return
	 */
	protected abstract int getLayoutId();
}

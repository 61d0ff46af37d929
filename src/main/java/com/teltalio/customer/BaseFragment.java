/*
 * Base class for fragments that show a shared header bar. The subclass supplies a layout ID and
 * init; onCreateView inflates that layout once, wires the left and right header buttons to doLeft
 * and doRight, and on later calls reuses the view after calling update. onAttach keeps the host as
 * a BaseActivity and registers the fragment with BaseApplication. The fragment adds itself as a
 * back-press listener each time its view is created and removes itself in onDestroyView.
 */
package com.teltalio.customer;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.teltalio.customer.utils.LayoutInflaterUtils;
import com.teltalio.payplugin.PayManager;

public abstract class BaseFragment extends Fragment implements BaseActivity.BackPressListener{
	protected BaseActivity activity; 
	protected View view;
	private ViewGroup mViewGroup;
	
	//头部
	private TextView tvRight;
	private TextView tvCenter;
	private TextView tvLeft;
	
	private ImageView ivCenter;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Passing null instead of savedInstanceState discards the saved state in the superclass.
		super.onCreate(null);
	}
	
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// The cast requires every host activity to be a BaseActivity; any other host throws
		// ClassCastException.
		this.activity = (BaseActivity) activity;
		BaseApplication.getInstance().registerFragments(this);
	}
	
	@Override
	public void onDetach() {
		super.onDetach();
		// Clearing the view here makes the next onCreateView inflate afresh and call init again.
		view = null;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {
		int id = getLayoutId();
		// A layout ID of zero or below is rejected before anything is registered or inflated.
		if (id <= 0) {
			throw new RuntimeException("must provide an effective layout ID！");
		}
		activity.registerBackPressListener(this);
		if (view == null) {
			// Inflated with no parent. The lookups that follow assume the layout contains all four
			// header views, because tvLeft and tvRight are used without null checks.
			this.view = LayoutInflaterUtils.inflate(activity, getLayoutId(),null);
			tvRight = (TextView)view.findViewById(R.id.tvHeaderRight);
			tvCenter = (TextView)view.findViewById(R.id.tvHeaderCenter);
			tvLeft = (TextView)view.findViewById(R.id.tvHeaderLeft);
			ivCenter = (ImageView)view.findViewById(R.id.ivHeaderCenter);
			
			tvLeft.setOnClickListener(headerClicklistener );
			tvRight.setOnClickListener(headerClicklistener );
			if (view != null) {
				init();	
			}
		}else {
			// A kept view skips inflation and init; update lets subclasses refresh it.
			update();
		}
		if (null != view) {
			// A reused view may still be attached to its old container, so it is detached before
			// the framework adds it again.
			ViewGroup parent = (ViewGroup) view.getParent();
			if (null != parent) {
				parent.removeView(view);
			}
		}
		return view;
	}
	
	private View.OnClickListener headerClicklistener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// Only the left and right header views get this listener, so any id other than the
			// left one means the right button.
			if(v.getId() == R.id.tvHeaderLeft){
				doLeft();
			}else{
				doRight();
			}
		}
	};
	
	/**
	 * 显示左边按钮。drawableID控件左边的图片ID
	 * @param drawableID
	 */
	protected void setLeft(int drawableID){
		tvLeft.setVisibility(View.VISIBLE);
		Drawable left = getResources().getDrawable(drawableID);
        // setCompoundDrawables draws nothing without bounds; the minimum size shows the drawable
        // at its natural size.
        left.setBounds(0, 0, left.getMinimumWidth(), left.getMinimumHeight());  
        tvLeft.setCompoundDrawables(left, null, null, null);
	}
	/**
	 * 显示左边按钮。drawableID控件左边的图片ID，text文字
	 * @param drawableID
	 */
	protected void setLeft(int drawableID,String text){
		tvLeft.setVisibility(View.VISIBLE);
		Drawable left = getResources().getDrawable(drawableID);
        left.setBounds(0, 0, left.getMinimumWidth(), left.getMinimumHeight());  
        tvLeft.setCompoundDrawables(left, null, null, null);
        tvLeft.setText(text);
	}
	/**
	 * 控件中间的图片
	 * @param drawableID
	 */
	protected void setCenter(int drawableID){
		tvCenter.setVisibility(View.GONE);
		ivCenter.setVisibility(View.VISIBLE);
		ivCenter.setImageResource(drawableID);
	}
	/**
	 * 控件中间显示的文字
	 * @param text
	 */
	protected void setCenter(String text){
		ivCenter.setVisibility(View.GONE);
		tvCenter.setVisibility(View.VISIBLE);
		tvCenter.setText(text);
	}
	/**
	 * 显示右边按钮。drawableID控件右边的图片ID
	 * @param drawableID
	 */
	protected void setRight(int drawableID){
		tvRight.setVisibility(View.VISIBLE);
		Drawable right = getResources().getDrawable(drawableID);
        right.setBounds(0, 0, right.getMinimumWidth(), right.getMinimumHeight());  
        tvRight.setCompoundDrawables(null, null, right, null);
	}
	/**
	 * 显示右边按钮。drawableID控件右边的图片ID，text文字
	 * @param drawableID
	 */
	protected void setRight(int drawableID,String text){
		tvRight.setVisibility(View.VISIBLE);
		Drawable right = getResources().getDrawable(drawableID);
        right.setBounds(0, 0, right.getMinimumWidth(), right.getMinimumHeight());  
        tvRight.setCompoundDrawables(null, null, right, null);
        tvRight.setText(text);
	}
	
	protected void doRight(){
		
	}
	protected void doLeft(){
		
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
		// When needRemove allows it and mViewGroup is non-null, a view that has no parent is added
		// back to mViewGroup.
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
	 * 获取标准化服务接口
	 * @return
	 */
	protected PayManager getApi() {
		// Keyed by BaseApplication.baseUrl, which is set only after the application's onCreate has
		// run.
		return PayManager.getInstance(BaseApplication.baseUrl);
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

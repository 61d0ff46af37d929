/*
 * Shows a dialog with two lists: one of top-level product categories and one of the sub-categories
 * of the chosen category. It reports the pair to a listener when a sub-category is tapped.
 * onCreateView builds the view and the ProductTypeBean once, and onStart requests the list when
 * nothing is loaded yet. The bean answers through onCompelete, whose JSONArray is parsed into
 * datas and shown by putData. onItemClick then tracks parent and child according to which list was
 * tapped.
 */
package com.teltalio.customer.mall.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.teltalio.bean.BeanListener;
import com.teltalio.bean.union.ProductTypeBean;
import com.teltalio.customer.BaseApplication;
import com.teltalio.customer.Config;
import com.teltalio.model.mall.CommodiType;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;

public class ProductTypeFragment extends DialogFragment implements BeanListener,OnClickListener,OnItemClickListener {
	/**
	 * parent is the last top-level category picked (or the first by default), and child is the
	 * last sub-category picked.
	 */
	private CommodiType parent,child;

	public interface ProductTypeFragmentListener{
		public void onItemClick(CommodiType parent,CommodiType child);
	}
	private ProductTypeBean mProductTypeBean;
	private View contentView;
	private ListView rightListView,leftListView;
	private Context mContext;
	private List<CommodiType> datas = new ArrayList<CommodiType>();
	/**
	 * adapter backs the top-level list; subAdapter is created on the first selection and reused
	 * after that.
	 */
	private Adapter adapter,subAdapter=null;
	private ProductTypeFragmentListener mProductTypeFragmentListener;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Removes the title, makes the window background transparent, lets a tap outside or the
		// back key close the dialog, and centres it.
		getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
		getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(0x00000000));
		getDialog().setCanceledOnTouchOutside(true);
		getDialog().setCancelable(true);
		getDialog().getWindow().setGravity(Gravity.CENTER);

		mContext = getActivity();
		// The view and bean are built only once. A reused view must first be detached from its old
		// parent, because a view can have only one parent.
		if (contentView==null) {
			contentView = generateView();
			mProductTypeBean = new ProductTypeBean(mContext, this, BaseApplication.getLoginUserAccount(), BaseApplication.mallUrl);
		}else{
			((ViewGroup)contentView.getParent()).removeView(contentView);
		}
		return contentView;
	}

	
	private View generateView(){
		LinearLayout view = new LinearLayout(mContext);
		view.setOrientation(LinearLayout.HORIZONTAL);
		// The panel is a square at 90% of the screen width. For a 1080 screen, that is
		// 1080-108=972 per side; width then becomes 968, so each list is 484 wide.
		int width = Config._ScreenWidth-Config._ScreenWidth/10;
		int height = width;
		view.setPadding(4, 4, 4, 4);
		view.setLayoutParams(new LayoutParams(width, height));
		width = width-4;
		
		//左边list
		leftListView = new ListView(mContext);
		// This list holds the sub-categories of the selected category.
		leftListView.setBackgroundColor(Color.rgb(242, 242, 242));
		ColorDrawable divider = new ColorDrawable(Color.rgb(215, 215, 215));
		leftListView.setDivider(divider);
		leftListView.setDividerHeight(1);
		leftListView.setLayoutParams(new LinearLayout.LayoutParams(width/2,height));
		leftListView.setCacheColorHint(Color.TRANSPARENT);
		view.addView(leftListView);
		leftListView.setOnItemClickListener(this);
		
		//右边list
		rightListView = new ListView(mContext);
		rightListView.setBackgroundColor(Color.WHITE);
		rightListView.setDivider(divider);
		rightListView.setDividerHeight(1);
		rightListView.setLayoutParams(new LinearLayout.LayoutParams(width/2,height));
		rightListView.setCacheColorHint(Color.TRANSPARENT);
		view.addView(rightListView);
		rightListView.setOnItemClickListener(this);
		
		return view;
	}
	
	@Override
	public void onStart() {
		super.onStart();
		// Fetches only when nothing is loaded, so reopening the dialog reuses the earlier result;
		// datas can be null after a failed parse.
		if (datas==null || datas.size()<=0) {
			getData();
		}
	}
	
	private void getData(){
		// Every argument is an empty string; the answer reaches this fragment through the
		// BeanListener callbacks, passed as this when the bean was built.
		mProductTypeBean.getList("", "", "", "", "", "", "", "");
	}
	
	/**
	 * The caller must ensure datas is non-empty. The first category's children show by default,
	 * and parent is set to that category until a click.
	 */
	private void putData(){
		adapter = new Adapter(datas);
		rightListView.setAdapter(adapter);
		
		//默认选第一个
		selected(datas.get(0));
		parent = datas.get(0);
	}
	
	private void selected(CommodiType mCommodiType){
		// The first call attaches a new adapter; later calls swap its list and notify, so
		// leftListView keeps one adapter.
		if(subAdapter==null){
			subAdapter = new Adapter(mCommodiType.getSub());
			leftListView.setAdapter(subAdapter);
		}else{
			subAdapter.setList(mCommodiType.getSub());
			subAdapter.notifyDataSetChanged();
		}
	}

	@Override
	public void onClick(View view) {
	}

	@Override
	public void onCompelete(String name, Object result) {
		// A null result leaves the current lists alone. Any other result is cast to JSONArray, and
		// an empty or null parse skips putData.
		if (result != null) {
			if (datas != null) {
				datas.clear();
			}
			datas = CommodiType.onPuseNoAll((JSONArray) result);
			if (datas != null && datas.size() > 0) {
				putData();
			}
		}
	}

	@Override
	public void onError(String errorCode, String errorMessage, String extra) {

	}

	@Override
	public void onStart(String name) {

	}
	
	/**
	 * Serves both lists. Each row is a single-line TextView tagged with its CommodiType, which
	 * onItemClick reads back.
	 */
	private class Adapter extends BaseAdapter{
		private List<CommodiType> list;
		
		public Adapter(List<CommodiType> list) {
			this.list = list;
		}
		
		public void setList(List<CommodiType> list) {
			this.list = list;
		}

		@Override
		public int getCount() {
			// A null list, such as a category with no sub list, shows as zero rows.
			return list==null?0:list.size();
		}

		@Override
		public Object getItem(int position) {
			return list.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView==null) {
				TextView tv = new TextView(mContext);
				tv.setTextColor(Color.rgb(13, 13, 13));
				tv.setBackgroundColor(Color.TRANSPARENT);
				int width = Config._ScreenWidth-Config._ScreenWidth/10;
				int height = width;
				// Row height is the panel side divided by 8.5. For 972, that gives 114, with 57 of
				// left padding.
				int h = (int) (height / 8.5);
				AbsListView.LayoutParams param = new AbsListView.LayoutParams(
						LayoutParams.MATCH_PARENT, h);
				tv.setLayoutParams(param);
				tv.setGravity(Gravity.CENTER_VERTICAL);
				tv.setPadding(h/2, 0, 10, 0);
				tv.setSingleLine();
				convertView = tv;
			}
			
			CommodiType mCommodiType = (CommodiType) getItem(position);
			((TextView)convertView).setText(mCommodiType.getTypeName());
			((TextView)convertView).setTag(mCommodiType);
			return convertView;
		}
		
	}

	@Override
	public void onItemClick(AdapterView<?> adapterView, View view, int position,
			long id) {
		// parent holds the last right-list pick. It is the first category if a sub-category is
		// chosen first.
		CommodiType mCommodiType = (CommodiType) view.getTag();
		// Only a tap in the sub-category list notifies the listener; a top-level tap just refills
		// the sub list.
		if(adapterView.equals(rightListView)){
			selected(mCommodiType);
			parent = mCommodiType;
		}else{
			child = mCommodiType;
			if(mProductTypeFragmentListener!=null){
				mProductTypeFragmentListener.onItemClick(parent, child);
			}
		}
	}
	
	/**
	 * With no listener set, taps only change the selection.
	 */
	public void setmProductTypeFragmentListener(
			ProductTypeFragmentListener mProductTypeFragmentListener) {
		this.mProductTypeFragmentListener = mProductTypeFragmentListener;
	}

}

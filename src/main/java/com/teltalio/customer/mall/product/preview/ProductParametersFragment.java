/*
 * Shows a product's parameters as name/value rows built in code, sized from Config._ScreenWidth.
 * initView reads a serializable "params" list from the arguments and attaches the inner Adapter
 * only when the list is non-empty. getView reuses row views made by generateItemView, which stores
 * a ViewHolder in each row's tag. The list view is built once and reused when the view is
 * recreated.
 */
package com.teltalio.customer.mall.product.preview;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.teltalio.customer.Config;
import com.teltalio.model.mall.ProductParam;

import java.util.List;

public class ProductParametersFragment extends Fragment {
	
	private Context mContext;
	private CustomerListViewNew contentView;
	private List<ProductParam> params;
	/**
	 * Side margin in pixels, derived from the screen width in initView; generateItemView needs it
	 * set first.
	 */
	private int padding;
	
	private Adapter adapter = null;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if(savedInstanceState!=null&&savedInstanceState.containsKey("content")){
		}
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		mContext = getActivity();
		// The first call builds the view; later calls detach the existing view from its old parent
		// so it can be returned again.
		if(contentView==null){
			initView();
		}else{
			ViewGroup parent = (ViewGroup) contentView.getParent();
			if(parent!=null){
				parent.removeView(contentView);
			}
		}
		return contentView;
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
	}
	
	private void initView(){
		// The "params" argument must hold a List<ProductParam>; the cast is unchecked.
		params = (List<ProductParam>) getArguments().getSerializable("params");
		contentView = new CustomerListViewNew(mContext);
		contentView.setBackgroundColor(Color.TRANSPARENT);
		ViewGroup.LayoutParams param = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		// Index 1 lets MyLinearLayout pick this list when it is the current page.
		contentView.index=1;
		// Scales 26 px of a 720 px wide design, for example 1080 px gives 39.
		padding =Config._ScreenWidth*26/720;
		contentView.setLayoutParams(param);
		contentView.setCacheColorHint(Color.TRANSPARENT);
		contentView.setDividerHeight(0);
		if(params!=null&&params.size()>0){
			adapter = new Adapter();
			contentView.setAdapter(adapter);
		}
	}
	private class Adapter extends BaseAdapter{
		@Override
		public int getCount() {
			return params == null ? 0:params.size();
		}

		@Override
		public Object getItem(int position) {
			return params.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View contentView, ViewGroup parent) {
			if(contentView==null){
				contentView = generateItemView();
			}
			// Every row view comes from generateItemView, so its tag is always a ViewHolder.
			ViewHolder holder = (ViewHolder)contentView.getTag();
			ProductParam param = (ProductParam)getItem(position);
			holder.name.setText(param.getName());
			holder.value.setText(param.getValue());
			return contentView;
		}
	}
	class ViewHolder{
		TextView name;
		TextView value;
	}
	/**
	 * For a 720 px screen: padding 26, w 668, row height 83 and tvWidth 222, so the value starts
	 * 248 px in and is 446 px wide.
	 */
	private View generateItemView(){
		ViewHolder holder = new ViewHolder();
		int w = Config._ScreenWidth-(padding*2);
		RelativeLayout item = new RelativeLayout(mContext);
			item.setBackgroundColor(Color.WHITE);
		AbsListView.LayoutParams param = new AbsListView.LayoutParams(Config._ScreenWidth, w / 8);
		item.setLayoutParams(param);
		int id = 1;
		int tvWidth = w/3;
		holder.value = new TextView(mContext);
			holder.value.setTextSize(14);
			holder.value.setTextColor(Color.rgb(34, 34, 35));
			RelativeLayout.LayoutParams valueParam = new RelativeLayout.LayoutParams(w-tvWidth, ViewGroup.LayoutParams.WRAP_CONTENT);
			valueParam.setMargins(padding+tvWidth, 0, padding, 0);
			valueParam.addRule(RelativeLayout.CENTER_VERTICAL);
			holder.value.setLayoutParams(valueParam);
			// The id must be set before the name's ALIGN_TOP rule below refers to it; ids 1 and 2
			// only need to be distinct within this row.
			holder.value.setId(id++);
		item.addView(holder.value);
		holder.name = new TextView(mContext);
			holder.name.setTextSize(14);
			holder.name.setTextColor(Color.rgb(135, 135, 135));
			RelativeLayout.LayoutParams tvParam = new RelativeLayout.LayoutParams(tvWidth, ViewGroup.LayoutParams.WRAP_CONTENT);
			// Aligns the name's top with the value's top, so both sit together when the value
			// wraps to more lines.
			tvParam.addRule(RelativeLayout.ALIGN_TOP,holder.value.getId());
			tvParam.setMargins(padding, 0, 0, 0);
			holder.name.setLayoutParams(tvParam);
			holder.name.setId(id++);
		item.addView(holder.name);
		View line = new View(mContext);
		// The 2 px separator, w wide, lines up with the name's left edge at the bottom of the row.
		RelativeLayout.LayoutParams lineParam = new RelativeLayout.LayoutParams(w, 2);
			line.setBackgroundColor(Color.rgb(215, 215, 215));
			lineParam.addRule(RelativeLayout.ALIGN_LEFT,holder.name.getId());
			line.setLayoutParams(lineParam);
			lineParam.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		item.addView(line);
		item.setTag(holder);
		return item;
	}
}

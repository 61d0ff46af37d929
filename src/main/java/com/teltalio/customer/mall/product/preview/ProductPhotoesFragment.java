/*
 * Shows a product's photos as a vertical list of image views, one per URL. initView reads a
 * "photoes" string list from the arguments, sets up the list with index 0 for MyLinearLayout, and
 * putData attaches the inner Adapter only when there are URLs. getView recycles ImageViews and
 * loads each URL through ImageUtils, passing the default shopping image for both of its drawable
 * arguments.
 */
package com.teltalio.customer.mall.product.preview;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.teltalio.customer.R;
import com.teltalio.util.ImageUtils;

import java.util.List;

public class ProductPhotoesFragment extends Fragment {
	private Context mContext;
	private CustomerListViewNew contentView;
	private List<String> photoes;
	private Adapter adapter = null;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		mContext = getActivity();
		// The list is built once; on later calls it is detached from its former parent before
		// being returned.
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

	
	private void putData(){
		// With no photos, no adapter is set and the list stays empty.
		if(photoes!=null&&photoes.size()>0){
			adapter = new Adapter();
			contentView.setAdapter(adapter);
		}
	}
	
	private void initView(){
		photoes = getArguments().getStringArrayList("photoes");
		contentView = new CustomerListViewNew(mContext);
		contentView.index = 0;
		contentView.setBackgroundColor(Color.TRANSPARENT);
		contentView.setDividerHeight(0);
		contentView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		putData();
	}
	
	private class Adapter extends BaseAdapter{
		@Override
		public int getCount() {
			return photoes == null ? 0:photoes.size();
		}

		@Override
		public Object getItem(int position) {
			return photoes.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View contentView, ViewGroup parent) {
			if(contentView==null){
				// A new row is a plain ImageView with a white background; CENTER scaling shows the
				// image at its own size without scaling it.
				contentView = new ImageView(mContext);
				contentView.setBackgroundColor(Color.WHITE);
				((ImageView)contentView).setScaleType(ImageView.ScaleType.CENTER);
			}
			String url = (String)getItem(position);
			// switch the thumbnail size marker to the original image
			url = url.replace("P_XXX", "P_O");
			ImageUtils.getInstace(mContext).display((ImageView)contentView,url, R.drawable.shopping_default_img, R.drawable.shopping_default_img);
			return contentView;
		}
	}

}

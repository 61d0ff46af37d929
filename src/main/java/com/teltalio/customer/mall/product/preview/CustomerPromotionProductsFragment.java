/*
 * Shows a customer's promotion products as a list of two-product rows and passes taps on a product
 * to a listener. On the first onCreateView, initView builds the list view and a CustomerBean for
 * the "customerId" argument, and getData then asks that bean for promotion products. The bean
 * answers through onCompelete, which hands the result's "list" array to putData. putData parses
 * the products, pairs them into rows in datas, and then attaches or refreshes the inner Adapter,
 * which binds each pair to ProductViewHolders.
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

import com.teltalio.bean.BeanListener;
import com.teltalio.bean.union.CustomerBean;
import com.teltalio.customer.BaseApplication;
import com.teltalio.customer.Config;
import com.teltalio.customer.R;
import com.teltalio.model.mall.Product;
import com.teltalio.util.ImageUtils;
import com.teltalio.util.StringUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class CustomerPromotionProductsFragment extends Fragment implements BeanListener,View.OnClickListener{
	private Context mContext;
	/**
	 * Built once in initView and reused across view recreations; its index of 2 is what
	 * MyLinearLayout compares with currentIndex.
	 */
	private CustomerListViewNew contentView;
	/**
	 * Holds one Product[] of two slots per row; the second slot is null when the product count is
	 * odd.
	 */
	private List<Object> datas;
	private List<Product> products;
    private CustomerBean mCustomerBean;
    private String customerId;
    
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
		// contentView survives view destruction, so it is detached from its old parent before
		// being returned, because a view can have only one parent.
		if(contentView==null){
			// initView must run before getData, because it creates mCustomerBean.
			initView();
			getData(true);
		}else{
			ViewGroup parent = (ViewGroup) contentView.getParent();
			if(parent!=null){
				parent.removeView(contentView);
			}
		}
		return contentView;
	}
	
	
	public void setmProductItemClickListener(
			ProductItemClickListener mProductItemClickListener) {
		this.mProductItemClickListener = mProductItemClickListener;
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
	}
	
	/**
	 * The refrush flag does not affect the request; results arrive asynchronously in onCompelete.
	 */
	private void getData(boolean refrush){
		mCustomerBean.getPromotionProducts("");
	}
	
	@Override
	public void onClick(View view) {
		Object tag = view.getTag();
		// Only views tagged with a ProductViewHolder are handled; the product itself is read from
		// the tag that getView puts on pname.
		if(tag!=null&&tag instanceof ProductViewHolder){
			ProductViewHolder holder = (ProductViewHolder)view.getTag();
			Product mProduct = (Product) holder.pname.getTag();
			if(mProductItemClickListener!=null){
				mProductItemClickListener.onItemClick(mProduct);
			}
		}
	}
	
    private ProductItemClickListener mProductItemClickListener;
	
	private class Adapter extends BaseAdapter{
		@Override
		public int getCount() {
			return datas ==  null ? 0:datas.size();
		}

		@Override
		public Object getItem(int position) {
			return datas.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View contentView, ViewGroup parent) {
			ProductViewHolder[] productViewHolders = null;
			// A new row view carries its ProductViewHolder[] as its tag, and this fragment becomes
			// the click listener of each cell once; recycled rows reuse both.
			if(contentView==null){
				contentView = ShoppingListViewItem.getProductItemView(mContext,Config._ScreenWidth,2);
				Object tag = contentView.getTag();
				productViewHolders = (ProductViewHolder[])tag;
				for (ProductViewHolder productViewHolder : productViewHolders) {
					productViewHolder.mainreout.setOnClickListener(CustomerPromotionProductsFragment.this);
				}
			}else{
				Object tag = contentView.getTag();
				productViewHolders = (ProductViewHolder[])tag;
			}
			Product[] ps = (Product[])getItem(position);
			for(int i = 0;i<productViewHolders.length;i++){
				ProductViewHolder viewHolder = productViewHolders[i];
				Product p = ps[i];
				// A null slot hides its cell and stops the loop, so an odd last product leaves the
				// second cell hidden.
				viewHolder.mainreout.setVisibility(p == null? View.GONE : View.VISIBLE);
				if(p==null){
					break;
				}
				viewHolder.pname.setText(p.getpName());
				viewHolder.price.setText(p.getPrice());
				viewHolder.saleCount.setText(p.getPayCount()+"人已买");
				viewHolder.pname.setTag(p);
				String facePhoto = p.getFacePhoto();
				// With no photo URL the image view shows the default image.
				if(!StringUtil.isEmpty(facePhoto)){
					ImageUtils.getInstace(mContext).display(viewHolder.facePhoto,facePhoto,R.drawable.shopping_default_img, R.drawable.shopping_default_img);
				}else{
					viewHolder.facePhoto.setImageResource(R.drawable.shopping_default_img);
				}
			}
			return contentView;
		}
	}
	
	/**
	 * A null or empty array leaves the current rows untouched.
	 */
	private void putData(JSONArray jsonArray){
		if(jsonArray!=null&&jsonArray.length()>0){
			if(this.products==null){
				this.products = new ArrayList<Product>();
			}else{
				this.products.clear();
			}
			if(datas==null){
				datas = new ArrayList<Object>();
			}else{
				datas.clear();
			}
			// The parsed list replaces the one cleared above.
			this.products=Product.onParse(jsonArray, (String) null);
			if(this.products!=null){
				int productSize = products.size();
				if(productSize>0){
					int i= 0;
					// group products in pairs, one pair per list row
					while(i<productSize){
						// The first get increments i before the bounds check, so 5 products give
						// the rows [0,1], [2,3] and [4,null].
						datas.add(new Product[]{products.get(i++),i>=productSize?null:products.get(i++)});
					}
					// The adapter is attached on the first non-empty result; later results only
					// notify it.
					if(adapter==null){
						adapter = new Adapter();
						contentView.setAdapter(adapter);
					}else{
						adapter.notifyDataSetChanged();
					}
				}
			}
		}
	}
	
	private void initView(){
		customerId=getArguments().getString("customerId");
		final int width = Config._ScreenWidth;
		contentView = new CustomerListViewNew(mContext);
		contentView.index=2;
		contentView.setBackgroundColor(Color.TRANSPARENT);
		// The divider height is screen width / 72, for example 720 px gives 10 px.
		contentView.setDividerHeight(width/72);
		contentView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		mCustomerBean = new CustomerBean(mContext, this, BaseApplication.getLoginUserAccountID(), BaseApplication.mallUrl, customerId);
	}
	
	@Override
	public void onCompelete(String type, Object result) {
		if(result!=null){
			// result is expected to be a JSONObject; optJSONArray gives null when "list" is
			// absent, and putData ignores that.
			JSONObject obj = (JSONObject)result;
			JSONArray jsonArray = obj.optJSONArray("list");
			putData(jsonArray);
		}
	}

	@Override
	public void onError(String type, String code, String message) {
		
	}

	@Override
	public void onStart(String type) {
		
	}
	
}

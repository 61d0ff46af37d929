/*
 * Shows the order types held in ShoppingActivity's static arrayListtype as a list, marks the
 * selected one, and returns the tapped type to the caller. onCreate inflates the layout and
 * initView wires the close icon and the list to MyAdapter. MyAdapter reads the shared list
 * directly, so this screen and ShoppingActivity see the same objects and the same selection flags.
 * Tapping a name moves the selection flag to that item, puts the item in the result Intent under
 * "statusname" and finishes with RESULT_OK.
 */
package com.teltalio.customer.shopping;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.teltalio.customer.R;
import com.teltalio.customer.moder.OrderType;

/**
 * 订单状态的弹出对话框
 */
public class ShoppingMainDialog extends Activity{
    /**
     * Built when the field is initialised, before any view exists; it touches data only when the
     * ListView asks for rows.
     */
    MyAdapter adapter=new MyAdapter();
    ImageView delete_dialog;
    ListView list;
    Context context;
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_shopping_main_dialog);
		context=this;
		initView();
		setDate();
	}
	void initView(){
	    delete_dialog = (ImageView)findViewById(R.id.delete_dialog);
	    delete_dialog.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// No setResult call is made on this path, so the caller gets Android's default
				// RESULT_CANCELED.
				finish();
			}
		});
		list=(ListView) findViewById(R.id.list);
		list.setAdapter(adapter);
	}
	
	void setDate(){
		
	}
	class MyAdapter extends BaseAdapter implements View.OnClickListener{

		@Override
		public int getCount() {
			// The row count follows the shared static list, so any change there shows the next
			// time the list redraws.
			return ShoppingActivity.arrayListtype.size();
		}

		@Override
		public Object getItem(int arg0) {
			return null;
		}

		@Override
		public long getItemId(int arg0) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup arg2) {
			HoldeView vh;
			if(convertView==null){
				convertView=LayoutInflater.from(context).inflate(R.layout.shopping_dialog_item,null);
				vh=new HoldeView();
				vh.img=(ImageView) convertView.findViewById(R.id.img);
				vh.name=(TextView)convertView.findViewById(R.id.name);
				// The listener is attached once per inflated row; a recycled row learns its
				// current position from the tag set below.
				vh.name.setOnClickListener(this);
				convertView.setTag(vh);
			}else{
				vh=(HoldeView) convertView.getTag();
			}
			OrderType bean=ShoppingActivity.arrayListtype.get(position);
			// Both branches set both the text colour and the marker visibility, because a recycled
			// row keeps whatever the previous item left on it.
			if(bean.isBl()){
				vh.img.setVisibility(View.VISIBLE);
				vh.name.setTextColor(Color.parseColor("#cd0000"));
			}else{
				vh.name.setTextColor(Color.parseColor("#3d4245"));
				vh.img.setVisibility(View.GONE);
			}
			vh.name.setText(bean.getName());
			vh.name.setTag(position);
			return convertView;
		}

		@Override
		public void onClick(View arg0) {
			switch (arg0.getId()) {
			case R.id.name:// 选项
				// Set in getView, so it always matches the row as last bound.
				int position=(Integer) arg0.getTag();
				// 先将所有选项置为未选中，再选中当前项
				for (int i = 0; i < ShoppingActivity.arrayListtype.size(); i++) {
					ShoppingActivity.arrayListtype.get(i).setBl(false);
				}
				// After the loop exactly one flag is true: tapping position 2 of four items leaves
				// only index 2 selected.
				ShoppingActivity.arrayListtype.get(position).setBl(true);
				Intent iten=new Intent();
				iten.putExtra("statusname", ShoppingActivity.arrayListtype.get(position));
				setResult(RESULT_OK, iten);
				finish();
				break;
			default:
				break;
			}
			
		}
		
	}
	class HoldeView{
		ImageView img;
		TextView name;
	}
}

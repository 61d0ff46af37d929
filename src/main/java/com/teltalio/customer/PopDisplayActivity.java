/*
 * Shows a dropdown-style popup listing category entities by name and reports the one the user
 * taps. The owner passes a BtOK callback at construction and fills the list with setDataList. Each
 * row carries its position as a tag, and the shared row listener looks up the entity, hands it to
 * the callback, marks it selected and closes the popup. The selected row is drawn red the next
 * time the list is bound.
 */
package com.teltalio.customer;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.teltalio.bean.BeanListener;
import com.teltalio.bean.customer.shopping.SendCustomerapplyad;
import com.teltalio.customer.enty.MallClassityTypeEntity;

import java.util.List;

public class PopDisplayActivity extends PopupWindow implements View.OnClickListener{
	

	private Context mContext;

	ImageView img_clos;
	Button bt_ok;
	private View.OnClickListener listener;
	private LayoutInflater inflater;
	private RelativeLayout contentView;
	private ListView list;
	BtOK btOK;
	/**内容布局*/
	LinearLayout loutmain;
	private Adapter adapter;
	int id;
	/**
	 * Implemented by the owner to receive the tapped entity.
	 */
	public interface BtOK{
		void setdata(MallClassityTypeEntity entity);
	}
	SendCustomerapplyad customerapplyad;
	List<MallClassityTypeEntity> listData;
	/**
	 * The list is held by reference; passing null shows no rows, but the adapter is then not told
	 * to refresh.
	 */
	public void setDataList(List<MallClassityTypeEntity> listData) {
		this.listData = listData;
		if (listData != null) {
			adapter.notifyDataSetChanged();
		}
	}
	public PopDisplayActivity(Context context,BtOK mbtok) {
		super(context);
		this.mContext = context;
		inflater = LayoutInflater.from(this.mContext);
		contentView = (RelativeLayout) this.inflater.inflate(R.layout.activity_window_pop, null);
		this.setContentView(contentView);
		list =(ListView) contentView.findViewById(R.id.list);
		this.btOK=mbtok;
		// Half the screen width taken from Config, and a fixed height of 410 pixels.
		this.setWidth(Config._ScreenWidth / 2);
		this.setHeight(410);
		// Alpha 00 makes the background fully transparent.
		ColorDrawable dw = new ColorDrawable(Color.parseColor("#005a5656"));
		this.setBackgroundDrawable(dw);
		this.setOutsideTouchable(true);
		adapter = new Adapter();
		list.setAdapter(adapter);
		if (customerapplyad == null) {
			// The request listener shows a centered failure toast on error, and on success closes
			// the popup and toasts the result's text.
			customerapplyad = new SendCustomerapplyad(mContext,
					new BeanListener() {

						@Override
						public void onStart(String tag) {
							
						}

						@Override
						public void onError(String tag, String code,
								String message) {
							Toast toast = Toast.makeText(mContext, "失败",
									Toast.LENGTH_SHORT);
							toast.setGravity(Gravity.CENTER, 0, 0);
							toast.show();
						}

						@Override
						public void onCompelete(String tag, Object result) {
							dismiss();
							Toast toast = Toast.makeText(mContext, result
									.toString(), Toast.LENGTH_SHORT);
							toast.setGravity(Gravity.CENTER, 20, 20);
							toast.show();
						}
					}, BaseApplication.getLoginUserAccount(),
					BaseApplication.mallUrl);
		}
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		switch (id) {
		case R.id.bt_ok:
			break;
		case R.id.loutmain:
			this.dismiss();
			break;
		}
	}
	MallClassityTypeEntity Them;
	
	View.OnClickListener clickListener=new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			// Position comes from the tag set in getView, which is refreshed on every bind so a
			// recycled row reports its current index.
			int positon = ((Integer) v.getTag()).intValue();
			Them=listData.get(positon);
			btOK.setdata(Them);
			// Stored so getView colours this row red if the list is shown again.
			selected=positon;
			dismiss();
		}
	};
	int selected=-1;
	private class View_pop {
		RelativeLayout lout;
		TextView tv_name;
	}
	private class Adapter extends BaseAdapter {

		@Override
		public int getCount() {
			// A null list counts as empty, so the popup can be shown before data arrives.
			return listData == null ? 0 : listData.size();
		}

		@Override
		public Object getItem(int position) {
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@SuppressLint("ResourceAsColor")
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View_pop view;
			if (convertView == null) {
				view = new View_pop();
				convertView = inflater.inflate(R.layout.pop_list_item, null);
				view.tv_name=(TextView) convertView.findViewById(R.id.tv_name);
				view.lout=(RelativeLayout) convertView.findViewById(R.id.lout);
				view.lout.setOnClickListener(clickListener);
				convertView.setTag(view);
			}else{
				view = (View_pop) convertView.getTag();
			}
			if(position==selected){
				view.tv_name.setTextColor(Color.parseColor("#ff0000"));
			}else{
				view.tv_name.setTextColor(Color.parseColor("#ffffff"));
			}
			view.lout.setTag(Integer.valueOf(position));
			view.tv_name.setText(listData.get(position).getTypeName());
			return convertView;
		}
		
	}
}

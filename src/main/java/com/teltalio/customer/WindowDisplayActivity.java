/*
 * Presents a full-screen popup listing ad slots to apply for on behalf of a product, with at most
 * one slot selected at a time. The caller builds it with the two-argument constructor, sets the
 * product and the list, then shows it. The OK button sends an application for the selected slot's
 * key through SendCustomerapplyad, whose callbacks report by toast. The field id carries the
 * selected index from the row click listener to the OK handler, and -1 means nothing is selected.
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
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.teltalio.bean.BeanListener;
import com.teltalio.bean.customer.shopping.SendCustomerapplyad;
import com.teltalio.model.mall.Product;
import com.teltalio.model.mall.WindowDIsplayBean;

import java.util.ArrayList;

//广告申请 分类
public class WindowDisplayActivity extends PopupWindow implements View.OnClickListener {

	private View.OnClickListener listener;
	private Context mContext;
	LinearLayout loutmain;// 空白处
	ImageView img_clos;
	Button bt_ok;
	private LayoutInflater inflater;
	private LinearLayout contentView;
	private ListView list;
	private Adapter adapter;
	ArrayList<WindowDIsplayBean> dIsplayBeans;

	/**
	 * Index into dIsplayBeans of the selected slot, or -1 when none is selected.
	 */
	int id = -1;
	SendCustomerapplyad customerapplyad; 

	BtOK btOK;

	public interface BtOK {
		public void ok();

		public void onError();
	}

	/**
	 * Must be called before OK is pressed with a selection, because the request reads
	 * mProduct.getPid().
	 */
	public void setmProduct(Product mProduct) {
		this.mProduct = mProduct;
	}

	private Product mProduct;

	/**
	 * Preselects the first entry whatever its status. A null or empty list resets id to -1.
	 */
	public void setDataList(ArrayList<WindowDIsplayBean> dataList) {
		// Needs the adapter that the two-argument constructor creates. Example: a list of three
		// slots gets slot 0 marked and id set to 0, so OK works straight away.
		this.dIsplayBeans = dataList;
		id = -1;
		if (dIsplayBeans != null && !dIsplayBeans.isEmpty()) {
			this.dIsplayBeans.get(0).setIscheckbox(true);
			id = 0;
			adapter.notifyDataSetChanged();
		}
	}

	public WindowDisplayActivity() {
	}

	public WindowDisplayActivity(Context context, BtOK btOK) {
		super(context);
		this.mContext = context;
		inflater = LayoutInflater.from(mContext);
		contentView = (LinearLayout) inflater.inflate(
				R.layout.activity_window_display, null);
		setContentView(contentView);// 设置View
		img_clos = (ImageView) contentView.findViewById(R.id.img_clos);
		img_clos.setOnClickListener(this);
		loutmain = (LinearLayout) contentView.findViewById(R.id.loutmain);
		loutmain.setOnClickListener(this);
		list = (ListView) contentView.findViewById(R.id.list);
		this.btOK = btOK;
		bt_ok = (Button) contentView.findViewById(R.id.bt_ok);
		bt_ok.setOnClickListener(this);
		setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
		setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
		ColorDrawable dw = new ColorDrawable(Color.parseColor("#90989898"));
		this.setBackgroundDrawable(dw);
		setOutsideTouchable(true);
		adapter = new Adapter();
		list.setAdapter(adapter);
		
		//广告申请
		if (customerapplyad==null) {
			customerapplyad=new SendCustomerapplyad(mContext, new BeanListener() {
				
				@Override
				public void onStart(String arg0) {
				}
				
				@Override
				public void onError(String arg0, String arg1, String arg2) {
					// A failure only shows the message from arg2 and leaves the popup open, so the
					// user can try again.
					Toast toast = Toast.makeText(mContext,
							"发布失败:" + arg2, Toast.LENGTH_LONG);
					toast.setGravity(Gravity.CENTER, 0, 0);
					toast.show();
				}
				
				@Override
				public void onCompelete(String arg0, Object arg1) {
					if (arg1==null) {
						Toast toast = Toast.makeText(mContext, "申请成功",
								Toast.LENGTH_LONG);
						toast.setGravity(Gravity.CENTER, 0, 0);
						toast.show();
					}else {
						Toast toast = Toast.makeText(mContext, 
								arg1.toString(), Toast.LENGTH_LONG);
						toast.setGravity(Gravity.CENTER, 0, 0);
						toast.show();
					}
	// Either outcome of a completed request closes the popup: a null result counts as success, and
	// any other result has its text shown.
	dismiss();
				}
			}, BaseApplication.getLoginUserAccount(), BaseApplication.mallUrl); 
		}
	}

	@Override
	public void onClick(View v) {
		// This local id is the clicked view's id and hides the field, so the selection is read
		// through this.id.
		int id = v.getId();
		switch (id) {
		case R.id.bt_ok:
			if (this.id==-1) {
				Toast toast = Toast.makeText(mContext, "请选择需要申请的广告位", Toast.LENGTH_LONG);
				toast.setGravity(Gravity.CENTER, 0, 0);
				toast.show();
			}
			else {
				//广告申请
				customerapplyad.sendCustomerapplyad(dIsplayBeans.get(this.id).getADKey(),
						BaseApplication.getLoginUserCustromID(), mProduct.getPid());
			}
			break;
		// Taps on the backdrop area and on the close icon both dismiss.
		case R.id.loutmain:
		case R.id.img_clos:
			dismiss();
			break;

		default:
			break;
		}
	}

	private class Adapter extends BaseAdapter {
		@Override
		public int getCount() {
			return dIsplayBeans == null ? 0 : dIsplayBeans.size();
		}

		@Override
		public Object getItem(int position) {
			// Returns the position rather than the bean; the click listener reads positions from
			// view tags instead.
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@SuppressLint("ResourceAsColor")
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View_pop view_pop;
			// Row views are inflated once and then reused. Listeners are attached only at
			// inflation, while the tags are reset on each bind, so a recycled row reports its
			// current position.
			if (convertView == null) {
				view_pop = new View_pop();
				convertView = inflater.inflate(R.layout.window_list_item, null);
				view_pop.checkBox1 = (CheckBox) convertView
						.findViewById(R.id.checkBox1);
				view_pop.tv_name = (TextView) convertView
						.findViewById(R.id.tv_name);
				view_pop.lout = (LinearLayout) convertView
						.findViewById(R.id.lout);
				view_pop.lout.setOnClickListener(clickListener);
				view_pop.checkBox1.setOnClickListener(clickListener);
				convertView.setTag(view_pop);
			} else {
				view_pop = (View_pop) convertView.getTag();
			}
			// Slots with status "0" are shown greyed out without a checkbox, and the click
			// listener ignores them.
			if (dIsplayBeans.get(position).getStatus().equals("0")) {
				view_pop.tv_name.setTextColor(Color.parseColor("#999999"));
				view_pop.checkBox1.setVisibility(View.GONE);
			} else {
				view_pop.checkBox1.setVisibility(View.VISIBLE);
				view_pop.tv_name.setTextColor(Color.parseColor("#2b2525"));
			}
			view_pop.checkBox1.setTag(position);
			view_pop.lout.setTag(position);
			view_pop.tv_name.setText(dIsplayBeans.get(position).getADName());
			// The checked state always comes from the bean, which undoes the toggle a CheckBox
			// makes on its own click.
			view_pop.checkBox1.setChecked(dIsplayBeans.get(position).isIscheckbox());
			view_pop.checkBox1.setTag(position);
			return convertView;
		}
	}

	private class View_pop {
		CheckBox checkBox1;
		TextView tv_name;
		LinearLayout lout;
	}

	/**
	 * Keeps single selection: tapping an unchecked, enabled row clears every other mark, checks
	 * that row and stores its index. Example: with row 0 checked, tapping row 2 leaves only row 2
	 * checked and sets id to 2. Tapping the already checked row changes nothing in the data, and
	 * the refresh re-checks its box.
	 */
	View.OnClickListener clickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			int position =  (Integer) v.getTag();
			if (!dIsplayBeans.get(position).getStatus().equals("0")) {
				if (!dIsplayBeans.get(position).isIscheckbox()) {
					for (int i = 0; i < dIsplayBeans.size(); i++) {
						if (dIsplayBeans.get(i).isIscheckbox()) {
							dIsplayBeans.get(i).setIscheckbox(false);
						}
					}
					dIsplayBeans.get(position).setIscheckbox(true);
					id = position;
				}
				adapter.notifyDataSetChanged();
			}
		}
	};
}

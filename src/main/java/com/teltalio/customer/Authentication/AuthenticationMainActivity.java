/*
 * Shows the logged-in customer's activation status and their activation orders. onCreate builds
 * the views and starts getdatainfo, whose worker thread stores the reply in the shared field
 * resinfo and then wakes mTixianHandlerinfor on the main thread. The handler builds mActiveInfo,
 * chooses which status views and buttons appear, and refreshes the list adapter, which reads
 * ActiveOrders directly. The button handlers and the selection dialog read mActiveInfo and
 * ActiveOrders, so they expect a successful fetch to have run first. A failed fetch opens a retry
 * dialog, and onResume fetches again when ProcessController.result holds a Response or an
 * ActiveOrder.
 */
package com.teltalio.customer.Authentication;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.teltalio.customer.BaseApplication;
import com.teltalio.customer.ProcessBaseActivity;
import com.teltalio.customer.R;
import com.teltalio.customer.controller.ProcessController;
import com.teltalio.model.ActiveInfo;
import com.teltalio.model.ActiveOrder;
import com.teltalio.model.response.PayResponse;
import com.teltalio.model.response.Response;
import com.teltalio.pay.http.PayException;
import com.teltalio.util.CustomDialog;
import com.teltalio.util.CustomDialog.CustomDialogListener;

import java.text.SimpleDateFormat;
import java.util.List;

import org.json.JSONObject;

public class AuthenticationMainActivity extends ProcessBaseActivity implements
		OnClickListener, CustomDialogListener {

	/**
	 * Passes the given value as the "status" extra; nothing in this class reads that extra back.
	 */
	public static void open(Context context, String status) {
		Intent intent = new Intent(context, AuthenticationMainActivity.class);
		intent.putExtra("status", status);
		context.startActivity(intent);
	}

	public static final int Authentication_Account = 1;

	public static final int Authentication_COde = 100;

	Context context;

	LinearLayout status_lout, loutcontent;

	TextView status_bt_1, status_bt_2, status_tv;

	String ActiveStatus;

	String SystemIsSupportActive;

	static String ActiveMoney;

	TextView activation_fee;

	ListView listview;

	MyAdapter adapter;

	Response resinfo;

	ActiveInfo mActiveInfo;

	List<ActiveOrder> ActiveOrders = null;
	/**
	 * This handler is created while the activity is constructed, so its messages run on the main
	 * thread. It reads the shared resinfo field rather than msg.obj.
	 */
	private Handler mTixianHandlerinfor = new Handler() {
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			cancelProgress();
			// The spinner is closed before the result is checked, so it goes away on both success
			// and failure.
			if (resinfo.flag == Response.FLAG.SUCCESS) {
				// activeStatus: 0 no activation needed, 1 not activated,
				// 2 continue activation, 3 activating, other values authenticated
				mActiveInfo = new ActiveInfo((JSONObject) resinfo.data);
				setProcessParam(mActiveInfo);
				activation_fee.setText("本次激活费用" + mActiveInfo.getActiveMoney()
						+ "元");
				// Every status view is hidden first and each case turns on only what it needs, so
				// a refetch after the status changes leaves no stale view showing.
				status_lout.setVisibility(View.GONE);
				status_tv.setVisibility(View.GONE);
				activation_fee.setVisibility(View.GONE);
				status_bt_1.setVisibility(View.VISIBLE);
				status_bt_2.setVisibility(View.VISIBLE);
				// For example, status 1 shows status_lout with both buttons and the fee line.
				// Status 5 falls to default, which shows "已认证" and hides both buttons.
				switch (mActiveInfo.getActiveStatus()) {
				case 0:
					status_tv.setVisibility(View.VISIBLE);
					status_tv.setText("无需激活");
					break;
				case 1:
					status_lout.setVisibility(View.VISIBLE);
					status_bt_1.setText("未激活");
					status_bt_2.setText("激活");
					activation_fee.setVisibility(View.VISIBLE);
					break;
				case 2:
					status_lout.setVisibility(View.VISIBLE);
					status_bt_1.setText("继续激活");
					status_bt_2.setText("继续上一步");
					break;
				case 3:
					status_tv.setVisibility(View.VISIBLE);
					status_tv.setText("激活中");
					break;
				default:
					status_tv.setVisibility(View.VISIBLE);
					status_tv.setText("已认证");
					status_bt_1.setVisibility(View.GONE);
					status_bt_2.setVisibility(View.GONE);
					break;
				}
				loutcontent.setVisibility(View.VISIBLE);
				ActiveOrders = mActiveInfo.getOrders();
				// getCount reads ActiveOrders directly, so the list is refreshed after every
				// fetch, including when the new list is empty or missing.
				adapter.notifyDataSetChanged();
			} else {
				showCustomDialog();
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		ProcessController.exitProcess();
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_authentication_main);
		setCenter("身份认证");
		setLeft(R.drawable.icon_arrow_left);
		context = this;
		initView();
		// initView must run first, because the handler writes to these views and to the adapter.
		getdatainfo();

	}

	void initView() {
		loutcontent = (LinearLayout) findViewById(R.id.loutcontent);
		// The whole content area stays hidden until the first successful fetch.
		loutcontent.setVisibility(View.GONE);

		status_lout = (LinearLayout) findViewById(R.id.status_lout);
		status_lout.setVisibility(View.GONE);

		status_tv = (TextView) findViewById(R.id.status_tv);
		status_tv.setVisibility(View.GONE);

		status_bt_1 = (TextView) findViewById(R.id.status_bt_1);
		status_bt_1.setOnClickListener(this);
		status_bt_2 = (TextView) findViewById(R.id.status_bt_2);
		status_bt_2.setOnClickListener(this);

		activation_fee = (TextView) findViewById(R.id.activation_fee);
		activation_fee.setVisibility(View.GONE);
		listview = (ListView) findViewById(R.id.listview);
		adapter = new MyAdapter();
		listview.setAdapter(adapter);
	}

	/**
	 * Runs the request off the main thread. A PayException becomes a FAIL response carrying its
	 * message, so the handler still runs and shows the retry dialog.
	 */
	private void getdatainfo() {
		showProgress("获取身份状态中...");
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					resinfo = getApi().getcustomeractiveinfo(context,
							BaseApplication.getLoginUserAccount(),
							BaseApplication.getLoginUserCustromID());
				} catch (PayException e) {
					Message msg = new Message();
					resinfo = new PayResponse();
					resinfo.flag = Response.FLAG.FAIL;
					resinfo.errorMessage = e.getMessage();
				}
				Message msg = new Message();
				// The handler ignores msg.obj and reads resinfo itself.
				msg.obj = resinfo;
				mTixianHandlerinfor.sendMessage(msg);
			}
		}).start();

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// The first status button has no action here.
		case R.id.status_bt_1:
			break;
		case R.id.status_bt_2:
			// Status 1 opens the activation-type dialog. Status 2 skips the dialog and opens the
			// first order directly, but only if the dialog was never built in this activity
			// instance.
			if (mActiveInfo.getActiveStatus() == 1) {
				showSeletAuthentication();
			}
			if (mActiveInfo.getActiveStatus() == 2
					&& seletAuthentication == null)
				DebitSuccessActivity.open((Activity) context,
						ActiveOrders.get(0));
			break;

		}
	}

	private CustomDialog customDialog = null;
	/**
	 * The dialog is built once and reused. It is shown only when it is not already added, so
	 * repeated failures do not stack copies.
	 */
	protected void showCustomDialog() {

		if(customDialog==null){
			customDialog = new CustomDialog("#FFFFFF", "#FFFFFF", 2, 19,
					"重新获取", "提示", "获取认证信息失败");
		}

		customDialog.setListener(this);
		if (!customDialog.isAdded()) {
			customDialog.show(getFragmentManager(), "customDialog");
		}
	}

	private Dialog seletAuthentication = null;

	/**
	 * The dialog is built once on first use, and a touch outside it does not close it.
	 */
	private void showSeletAuthentication() {

		if (seletAuthentication == null) {
			seletAuthentication = new Dialog(this, R.style.dialog_manager);
			seletAuthentication
					.setContentView(R.layout.dialog_selecte_anthentication);
			seletAuthentication.setCanceledOnTouchOutside(false);
			TextView tvTitle = (TextView) seletAuthentication
					.findViewById(R.id.pop_win_title);
			View viewOk = seletAuthentication
					.findViewById(R.id.pop_win_setting_text_ok);
			View viewCancel = seletAuthentication
					.findViewById(R.id.pop_win_setting_text_cancel);
			viewOk.setOnClickListener(selecte);
			viewCancel.setOnClickListener(selecte);
			tvTitle.setText("请选择激活类型");
		}
		seletAuthentication.show();
	}

	/**
	 * OK with status 1 opens the payment screen with the fee as text and returns. OK with status 2
	 * opens the first order and then also reaches the final open call below. OK with any other
	 * status, and Cancel, reach only that final call.
	 */
	private OnClickListener selecte = new OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.pop_win_setting_text_ok:
				switch (mActiveInfo.getActiveStatus()) {
				case 1:
					AuthemticationPayMainActivity.open((Activity) context,
							mActiveInfo.getActiveMoney() + "");
					if (seletAuthentication != null)
						seletAuthentication.dismiss();
					return;
				case 2:
					DebitSuccessActivity.open((Activity) context,
							ActiveOrders.get(0));
					if (seletAuthentication != null)
						seletAuthentication.dismiss();
					break;
				default:
					break;
				}

				break;
			case R.id.pop_win_setting_text_cancel:
				break;
			default:
				return;
			}
			// Reached by Cancel and by OK with any status other than 1. It opens
			// DebitSuccessActivity with a null order and 1.
			DebitSuccessActivity.open((Activity) context, null, 1);
			if (seletAuthentication != null)
				seletAuthentication.dismiss();

		}
	};

	/**
	 * Reads the activity's ActiveOrders field, so notifyDataSetChanged is enough after each fetch.
	 * sf formats entry times with a 24-hour clock.
	 */
	class MyAdapter extends BaseAdapter {
		private SimpleDateFormat sf = new SimpleDateFormat(
				"yyyy/MM/dd HH:mm:ss");

		@Override
		public int getCount() {
			// Returns 0 when the list is null or empty, so the ListView shows nothing instead of
			// failing.
			return ActiveOrders != null && ActiveOrders.size() != 0 ? ActiveOrders
					.size() : 0;
		}

		@Override
		public Object getItem(int position) {
			return ActiveOrders.get(position);
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView,
				ViewGroup parent) {
			ViewHolder vh;
			// Recycled rows keep their ViewHolder in the tag, which avoids repeated findViewById
			// calls.
			if (convertView == null) {
				convertView = LayoutInflater.from(context).inflate(
						R.layout.authentication_main_item, null);
				vh = new ViewHolder();
				vh.card_money = (TextView) convertView
						.findViewById(R.id.card_money);
				vh.card_time = (TextView) convertView.findViewById(R.id.card_time);
				vh.card_nub = (TextView) convertView.findViewById(R.id.card_nubs);
				vh.card_status = (TextView) convertView
						.findViewById(R.id.card_status);
				convertView.setTag(vh);
			} else {
				vh = (ViewHolder) convertView.getTag();
			}
			ActiveOrder mOrder = (ActiveOrder) getItem(position);
			vh.card_money.setText(mOrder.getActiveMoneyString());
			vh.card_time.setText(sf.format(mOrder.getEntryTime()));
			vh.card_nub.setText(mOrder.getBankCardNumber4());
			switch (mOrder.getStatus()) {
			// 人工认证状态 0:待扣款,1.扣费失败，2.扣款成功，3.认证中，4.认证成功，5.认证失败，其他:认证请求失败
			case 0:
				vh.card_status.setText("待扣款");
				break;
			case 1:
				vh.card_status.setText("扣费失败");
				break;
			case 2:
				vh.card_status.setText("扣款成功");
				break;
			case 3:
				vh.card_status.setText("认证中");
				break;
			case 4:
				vh.card_status.setText("认证成功");
				break;
			case 5:
				vh.card_status.setText("认证失败");
				break;
			default:
				vh.card_status.setText("认证请求失败");
				break;
			}
			return convertView;
		}

	}

	class ViewHolder {

		TextView card_money, card_time, card_nub, card_status;

	}

	@Override
	protected void onResume() {
		super.onResume();
		// Refetches only when ProcessController.result is a Response or an ActiveOrder. Clearing
		// it afterward stops a later return to this screen from refetching without a new result.
		if (ProcessController.result != null
				&& (ProcessController.result instanceof Response || ProcessController.result instanceof ActiveOrder)) {
			getdatainfo();
		}
		ProcessController.result = null;
		
	}

	@Override
	public void cancle() {
		getdatainfo();

	}
	
	@Override
	public void confrim() {
		finish();
	}

}

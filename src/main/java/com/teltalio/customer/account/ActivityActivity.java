/*
 * Lists activity notices for the logged-in customer and shows one at a time in a detail pane that
 * replaces the list. onCreate fills listAdapter from the local MessageFile store under index 2.
 * Each onResume then asks the server for items newer than the stored update time and appends only
 * those not already listed. Items can be removed one by one from their row, or all at once through
 * the trash button's confirm dialog. onDestroy writes whatever the adapter holds back to index 2.
 * mClickMsg and isDetialListVisible are the shared state that keep the detail pane, the back key
 * and the delete icon in step.
 */
package com.teltalio.customer.account;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.teltalio.customer.BaseApplication;
import com.teltalio.customer.MessageFile;
import com.teltalio.customer.R;
import com.teltalio.customer.customer.WeijinBaseActivity;
import com.teltalio.customer.enty.Activity;
import com.teltalio.customer.request.CustomerAsyncTask;
import com.teltalio.pay.http.PayException;
import com.teltalio.pay.http.Response;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class ActivityActivity extends WeijinBaseActivity implements View.OnClickListener {
	DateFormat format2 = new SimpleDateFormat("yyyy-MM-dd hh:mm:ss");

	private ListView mList;

	private LinearLayout mDetialLayout;

	private TextView mAcyDtlTitle;

	private TextView mAcyDtlContent;

	private TextView mAcyDtlCtime;

	private ImageView mAcyDtlDel;

	/**
	 * Item most recently opened in the detail pane; the detail delete icon removes this one.
	 */
	private Activity mClickMsg;

	/**
	 * Mirrors whether mDetialLayout is shown; every path that toggles the two views updates it so
	 * onKeyDown can tell which one is visible.
	 */
	private boolean isDetialListVisible;

	private static final int REQUEST_INDEX = 2;

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_activity);
		mList = (ListView) findViewById(R.id.activity_list);
		mDetialLayout = (LinearLayout) findViewById(R.id.activity_detial_layout);
		mAcyDtlTitle = (TextView) findViewById(R.id.activity_title);
		mAcyDtlCtime = (TextView) findViewById(R.id.activity_creattime);
		mAcyDtlContent = (TextView) findViewById(R.id.activity_content);
		mAcyDtlDel = (ImageView) findViewById(R.id.activity_detial_del);
		mAcyDtlDel.setOnClickListener(this);
		// Must run before onResume, since getMessage and the list handlers all use the listAdapter
		// created here.
		loadLocalData();
		mList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The tag is the item set on the row in CustomListAdapter.getView, so the detail
				// always matches the tapped row even when rows are recycled.
				Activity msg = (Activity) view.getTag();
				mClickMsg = msg;
				mList.setVisibility(View.GONE);
				mDetialLayout.setVisibility(View.VISIBLE);
				isDetialListVisible = true;
				mAcyDtlTitle.setText(msg.getTitle());
				mAcyDtlCtime.setText(msg.getCreateTime());
				mAcyDtlContent.setText(msg.getContent());
			}
		});
		setCenter("活动列表");
		setLeft(R.drawable.icon_arrow_left);
		setRight(R.drawable.icon_trach);
	}

	@Override
	protected void doRight() {
		// The trash button first returns to the list and only then asks for confirmation; nothing
		// is removed unless the dialog's OK is pressed.
		super.doRight();
		mDetialLayout.setVisibility(View.GONE);
		isDetialListVisible = false;
		mList.setVisibility(View.VISIBLE);
		showDelConfirmDialog();
	}

	@Override
	protected void doLeft() {
		super.doLeft();
		finish();
	}

	protected void onResume() {
		super.onResume();
		// Runs on every resume, not only the first, so returning to the screen fetches again and
		// merges the results through containsActivity.
		getMessage();
	}

	protected void onDestroy() {
		super.onDestroy();
		JSONArray jsonArray = new JSONArray();
		// An empty or cleared list still reaches saveMessage as an empty array, so clearing all
		// items also clears the stored copy.
		if (listAdapter != null && !listAdapter.isEmpty()) {
			for (int i = 0; i < listAdapter.getCount(); i++) {
				Activity ac = listAdapter.getItem(i);
				jsonArray.put(ac.toJSONObject());
			}
		}
		MessageFile.getInstance(this).saveMessage(2, jsonArray);
	}


	private ArrayAdapter<Activity> listAdapter;

	public void onClick(View v) {
		if (v == mAcyDtlDel) {
			deleteMessage(mClickMsg);
			mDetialLayout.setVisibility(View.GONE);
			isDetialListVisible = false;
			mList.setVisibility(View.VISIBLE);
		} else
			switch (v.getId()) {
			case R.id.back: {
				if (mDetialLayout.isShown()) {
					mDetialLayout.setVisibility(View.GONE);
					isDetialListVisible = false;
					mList.setVisibility(View.VISIBLE);
				} else
					finish();
				break;
			}
			default:
				break;
			}
	}

	private void showDelConfirmDialog() {
		final AlertDialog dlg = new AlertDialog.Builder(this).create();
		dlg.show();
		// The custom layout is set after show(), replacing the content the dialog built, and the
		// buttons are then looked up inside that layout.
		Window window = dlg.getWindow();
		// 设置窗口内容
		window.setContentView(R.layout.dialog_style_4);
		// 设置文字提示
		TextView activity = (TextView) window.findViewById(R.id.dialog_message);
		activity.setText(getString(R.string.activity_del_hint));
		TextView ok = (TextView) window.findViewById(R.id.btn_ok);
		// 确定按钮处理
		ok.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// 清空列表
				listAdapter.clear();
				// Clearing only empties the adapter; the stored copy is overwritten with this
				// empty list in onDestroy.
				listAdapter.notifyDataSetChanged();
				mList.setAdapter(listAdapter);
				dlg.cancel();
			}
		});
		TextView cancel = (TextView) window.findViewById(R.id.btn_cancel);
		// 取消按钮处理
		cancel.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				dlg.cancel();
			}
		});
	}

	private void loadLocalData() {
		listAdapter = new CustomListAdapter(this, R.layout.qa_list_item);
		List<Activity> acts = MessageFile.getInstance(this).getLocalActivity(2);
		if (acts != null && acts.size() > 0) {
			for (Activity activity : acts) {
				listAdapter.add(activity);
			}
		}
		mList.setAdapter(listAdapter);
	}

	class CustomListAdapter extends ArrayAdapter<Activity> {
		public CustomListAdapter(Context context, int textViewResourceId) {
			super(context, textViewResourceId);
		}

		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				convertView = ActivityActivity.this.getLayoutInflater().inflate(R.layout.message_list_item, null);
			}
			// The tag and the delete listener are reset on each bind because convertView may be a
			// recycled row that held another item.
			convertView.setTag(this.getItem(position));
			((TextView) convertView.findViewById(R.id.message_item_title)).setText(this.getItem(position).getTitle());
			((TextView) convertView.findViewById(R.id.message_item_creattime))
					.setText(((Activity) this.getItem(position)).getCreateTime());
			// 删除图标处理
			ImageView del = (ImageView) convertView.findViewById(R.id.message_item_del);
			del.setOnClickListener(new DelMessageClick((Activity) this.getItem(position)));
			return convertView;
		}
	}

	private class DelMessageClick implements View.OnClickListener {
		private Activity act;

		public DelMessageClick(Activity act) {
			this.act = act;
		}

		public void onClick(View v) {
			deleteMessage(act);
			showToast("删除成功");
		}
	}

	private void getMessage() {
		CustomerAsyncTask task = new CustomerAsyncTask(this) {
			public void onPrepare() {
				// The loading text is set only when no cached items are shown.
				if (listAdapter.getCount() <= 0)
					setMessage("正在获取活动信息…");
				super.onPrepare();
			}

			Response res = null;

			public void doInBack() {
				try {
					// The stored update time for index 2 is sent with page 1 and size 50; returned
					// items are appended after the existing ones unless an identical item is listed.
					String lastTime = MessageFile.getInstance(ActivityActivity.this).getTagFileUpdateTime(REQUEST_INDEX);
					res = ActivityActivity.this.getApi().getMessage(ActivityActivity.this, BaseApplication.getLoginUser().getCustomerID(), "2", lastTime,
							1, 50);
				} catch (PayException e) {
					e.printStackTrace();
					// A PayException becomes a Response with flag 0, so onPosExcute handles
					// network and server failures on the same path.
					res = new Response();
					res.flag = 0;
					res.errorMsg = e.getMessage();
				}
			}

			public void onPosExcute() {
				super.onPosExcute();
				if (res.flag == 0) {
					ActivityActivity.this.showMsg(res.errorCode + ":" + res.errorMsg);
				} else {
					// 解析数据,并刷新列表
					JSONArray json = ((JSONObject) res.data).optJSONArray("list");
					// A null or empty parse result leaves the list as it was; otherwise each new
					// item is appended at the end in server order.
					List<Activity> temp = Activity.parseJson(json);
					if (temp != null && temp.size() > 0) {
						for (Activity activity : temp) {
							if (!containsActivity(activity))
								listAdapter.add(activity);
						}
					}
					listAdapter.notifyDataSetChanged();
				}
			}
		};
		task.excute();
	}

	private boolean containsActivity(Activity act) {
		// Two items count as equal when their toJSONObject strings match exactly, so an item
		// already cached from a previous session is not added twice. The check walks the whole
		// adapter for each incoming item.
		String key = String.valueOf(act.toJSONObject());
		for (int i = 0; i < listAdapter.getCount(); i++) {
			if (key.equals(String.valueOf(listAdapter.getItem(i).toJSONObject())))
				return true;
		}
		return false;
	}

	private void deleteMessage(Activity act) {
		// 从列表删除
		listAdapter.remove(act);
		listAdapter.notifyDataSetChanged();
	}

	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// This handles the back key only: while the detail pane is shown, the key returns to the list
		// and the screen stays open.
		if (keyCode != KeyEvent.KEYCODE_BACK)
			return super.onKeyDown(keyCode, event);
		if (isDetialListVisible) {
			mDetialLayout.setVisibility(View.GONE);
			isDetialListVisible = false;
			mList.setVisibility(View.VISIBLE);
			return false;
		}
		finish();
		return super.onKeyDown(keyCode, event);
	}

}

/*
 * Shows the list of shop categories and returns the one the user picks. onCreate reads a mode
 * ("type") and the current category ID ("content") from the intent, sets up the list, then loads
 * all categories through the union API. Tapping a row records its position. In "regist_classity"
 * mode the entity is returned at once; otherwise it is first saved to the mall API as customer
 * info field 2 and returned only on success, as the "data" extra with RESULT_OK.
 */
package com.teltalio.customer.mall;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.teltalio.customer.BaseApplication;
import com.teltalio.customer.R;
import com.teltalio.customer.customer.WeijinBaseActivity;
import com.teltalio.customer.enty.MallClassityTypeEntity;
import com.teltalio.customer.request.CustomerAsyncTask;
import com.teltalio.model.response.Response;
import com.teltalio.pay.http.PayException;
import com.teltalio.pay.http.UnionApi;

import java.util.List;

import org.json.JSONArray;

public class SettingClassityActivity extends WeijinBaseActivity {
	ListView listView;
	List<MallClassityTypeEntity> listData;
	BaseAdapter adapter;
	CustomerAsyncTask asyncTask;
	String TypeID;
	/**
	 * Stays -1 until a row is tapped; upLoad and setfinish index listData with it, so they run
	 * only after an item click.
	 */
	private int checkedPosition = -1;
	String type = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		BaseApplication.instance.addActivity(this);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_setting_classity);
		setLeft(R.drawable.icon_arrow_left);
		setCenter("商铺分类");
		Intent dataIntent = getIntent();
		type = dataIntent.getStringExtra("type");
		TypeID = dataIntent.getStringExtra("content");
		findViewById();
		loadData();
	}

	AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			checkedPosition = position;
			// Rows exist only once listData is loaded, because getCount reports 0 while it is
			// null.
			if (position < listData.size()) {
				if ("regist_classity".equals(type)) {
					setfinish("");
				} else {
					upLoad();
				}
			}
		}
	};

	private void findViewById() {
		listView = (ListView) findViewById(R.id.setting_classity_list);
		listView.setOnItemClickListener(itemClickListener);
		listView.setAdapter(adapter = new BaseAdapter() {

			@Override
			@SuppressLint("ResourceAsColor")
			public View getView(int position, View convertView, ViewGroup parent) {
				MallClassityTypeEntity entity = getItem(position);
				HoldView holdView = null;
				// Rows are inflated once and their child views cached in the tag, so recycled rows
				// skip the view lookups.
				if (convertView == null) {
					holdView = new HoldView();
					convertView = getLayoutInflater().inflate(
							R.layout.setting_classity_list_item, null);
					holdView.textName = (TextView) convertView
							.findViewById(R.id.setting_classity_item_text);
					holdView.radBt = (RadioButton) convertView
							.findViewById(R.id.setting_classity_item_radio);
					convertView.setTag(holdView);
				} else {
					holdView = (HoldView) convertView.getTag();
				}

				holdView.textName.setText(entity.getTypeName());
				// The row whose type ID equals the ID passed in "content" gets the checked
				// background; every other row is reset to transparent, which recycled rows need to
				// drop an earlier mark.
				if (entity.getTypeID().equals(TypeID)) {
					holdView.radBt
							.setBackgroundResource(R.drawable.item_checked);
				} else {
					holdView.radBt.setBackgroundColor(getResources().getColor(
							android.R.color.transparent));
				}
				return convertView;
			}

			@Override
			public long getItemId(int position) {
				return position;
			}

			@Override
			public MallClassityTypeEntity getItem(int position) {
				return listData.get(position);
			}

			@Override
			public int getCount() {
				return listData == null ? 0 : listData.size();
			}
		});

	}

	class HoldView {
		RadioButton radBt;
		TextView textName;
	}

	private CustomerAsyncTask mRegistTask = null;

	/**
	 * 加载数据
	 */
	private void loadData() {
		if (mRegistTask == null) {
			mRegistTask = new CustomerAsyncTask(this) {
				// 接口返回参数
				Response res = null;

				@Override
				public void onPrepare() {
					super.onPrepare();
				}

				// 往后台发送数据请求信息
				public void doInBack() {
					res = new UnionApi(SettingClassityActivity.this,
							BaseApplication.unionBaseUrl).getallcustomertypes();
				}

				@Override
				public void onPosExcute() {
					super.onPosExcute();
					// On failure listData keeps its old value and only the message is shown; on
					// success the parsed array replaces it and the adapter redraws.
					if (res.flag == Response.FLAG.FAIL) {
						// 如果返回数据失败，则显示失败消息
						showMsg(res.errorMessage);
					} else {
						listData = MallClassityTypeEntity
								.parseJsonArray((JSONArray) res.data);
						adapter.notifyDataSetChanged();
					}
				}
			};
		}
		mRegistTask.excute();
	}

	private void upLoad() {
		if (asyncTask == null) {
			asyncTask = new CustomerAsyncTask(this) {
				com.teltalio.pay.http.Response response = null;

				@Override
				public void doInBack() {
					try {
						// Sends field type 2 with the tapped category's ID; checkedPosition is
						// read when the task runs, so the reused task sends the latest tap.
						response = getApiForMall().updatecustomerinfo(
								SettingClassityActivity.this,
								BaseApplication.mallBaseUrl,
								BaseApplication.getLoginUserAccount(), 2,
								listData.get(checkedPosition).getTypeID());
					} catch (PayException e) {
						e.printStackTrace();
						// If the call threw before assigning response, an empty one is made and
						// marked failed so onPosExcute can read it.
						if (response == null) {
							response = new com.teltalio.pay.http.Response();
						}
						response.flag = 0;
						response.errorMsg = e.getMessage();
					}
				}

				@Override
				public void onPosExcute() {
					super.onPosExcute();
					if (response.flag == 0) {
						showMsg(response.errorMsg);
					} else {
						showMsg("提交成功");
						setfinish("");
					}

				}
			};
			asyncTask.setMessage(getString(R.string.mall_text_loading_up));
		}
		asyncTask.excute();
	}

	/**
	 * 当前Activity的数据，通过intent发给要求数据的Activity
	 * */
	protected void setfinish(String content) {
		Intent intent = new Intent();
		// The tapped entity itself is returned, not the content argument.
		intent.putExtra("data", listData.get(checkedPosition));
		this.setResult(RESULT_OK, intent);
		this.finish();
	}
}

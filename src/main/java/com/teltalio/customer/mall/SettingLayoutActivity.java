/*
 * Manages the user's custom spec templates. onCreate attaches the adapter and loads the templates
 * from the mall API; an empty or failed load shows the no-data view instead of the list. The right
 * title button toggles edit mode: then a row tap asks to delete that template, otherwise it opens
 * the edit screen with request code 1. The bottom button opens that screen with no template under
 * request code 0 to create one. onActivityResult merges the returned template into the list, and a
 * confirmed delete removes it on the server, then locally.
 */
package com.teltalio.customer.mall;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.teltalio.customer.BaseApplication;
import com.teltalio.customer.R;
import com.teltalio.customer.customer.WeijinBaseActivity;
import com.teltalio.customer.enty.ProductSpecClassityEntity;
import com.teltalio.customer.request.CustomerAsyncTask;
import com.teltalio.model.response.MallResponse;
import com.teltalio.pay.http.PayException;
import com.teltalio.pay.http.Response;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class SettingLayoutActivity extends WeijinBaseActivity {
	CustomerAsyncTask asyncTask;
	/**
	 * Set on a tap in edit mode and read by the delete task when it runs.
	 */
	ProductSpecClassityEntity delEntity;
	Drawable iconDel, iconArrow;
	Dialog dialog;
	ListView listView;
	LinearLayout linearNoDate;
	boolean isEdit = false;
	Intent intent, nullIntent;
	// 展示列表项数据
	List<ProductSpecClassityEntity> productSpecClassityEntityList;
	AdapterView.OnItemClickListener listener = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			ProductSpecClassityEntity productSpecClassityEntity = productSpecClassityEntityList
					.get(position);
			if (isEdit) {
				delEntity = productSpecClassityEntity;
				showDialog();
			} else {
				// The same intent is reused for every tap; putExtra replaces the earlier "data"
				// extra, so only the tapped template is passed.
				if (intent == null) {
					intent = new Intent(SettingLayoutActivity.this,
							SettingLayoutEditActivity.class);
				}
				intent.putExtra("data", productSpecClassityEntity);
				startActivityForResult(intent, 1);
			}
		}
	};
	BaseAdapter adapter = new BaseAdapter() {

		@Override
		public int getCount() {
			return productSpecClassityEntityList != null ? productSpecClassityEntityList
					.size() : 0;
		}

		@Override
		public ProductSpecClassityEntity getItem(int position) {
			return productSpecClassityEntityList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ProductSpecClassityEntity productSpecClassityEntity = getItem(position);
			if (convertView == null) {
				convertView = getLayoutInflater().inflate(
						R.layout.mall_setting_layout_list_item, null);
			}
			// The row layout's root must be a TextView, because the view is cast directly.
			TextView item = ((TextView) convertView);
			item.setText(productSpecClassityEntity.getTemplateName());
			// 规格模板 是否可编辑
			if (isEdit) {
				// In edit mode the delete icon is drawn on the left; the arrow on the right is
				// always shown.
				item.setCompoundDrawables(iconDel, null, iconArrow, null);
			} else {
				item.setCompoundDrawables(null, null, iconArrow, null);
			}
			return convertView;
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		BaseApplication.instance.addActivity(this);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_mall_setting_layout);

		setLeft(R.drawable.icon_arrow_left);
		setRight("编辑");
		setCenter("自定义规格模板");
		// setCompoundDrawables draws with each drawable's own bounds, so they are set once here to
		// the minimum size; without bounds the icons would not appear.
		iconDel = getResources().getDrawable(R.drawable.icon_del_spec_model);
		iconDel.setBounds(0, 0, iconDel.getMinimumWidth(),
				iconDel.getMinimumHeight());
		iconArrow = getResources().getDrawable(R.drawable.jiantou);
		iconArrow.setBounds(0, 0, iconArrow.getMinimumWidth(),
				iconArrow.getMinimumHeight());
		findViewById(R.id.mall_setting_layout_bottom_bt)
				.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// Edit mode is switched off only on the first press, while nullIntent is
						// still null; later presses keep the current mode. A fresh intent each
						// time carries no "data" extra.
						if (nullIntent == null) {
							isEdit = false;
						}
						nullIntent = new Intent(SettingLayoutActivity.this,
								SettingLayoutEditActivity.class);
						startActivityForResult(nullIntent, 0);
					}
				});
		linearNoDate = (LinearLayout) findViewById(R.id.mall_setting_layout_linear_nodata);
		listView = (ListView) findViewById(R.id.mall_setting_layout_list);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(listener);
		loadData();
	}

	private void initListView() {
		// The list is shown only when it holds at least one template; null or empty swaps in the
		// no-data layout.
		if (productSpecClassityEntityList != null
				&& !productSpecClassityEntityList.isEmpty()) {
			listView.setVisibility(View.VISIBLE);
			linearNoDate.setVisibility(View.GONE);
			adapter.notifyDataSetChanged();
		} else {
			listView.setVisibility(View.GONE);
			linearNoDate.setVisibility(View.VISIBLE);
		}
	}

	@Override
	protected void doRight() {
		isEdit = !isEdit;
		// Redraws so every visible row gains or loses the delete icon.
		adapter.notifyDataSetChanged();
		super.doRight();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Any other result, such as backing out of the edit screen, leaves the list untouched.
		if (resultCode == RESULT_OK) {
			ProductSpecClassityEntity productSpecClassityEntity = (ProductSpecClassityEntity) data
					.getSerializableExtra("data");
			// Request 0 appends a new template, creating the list first if the initial load never
			// succeeded.
			if (requestCode == 0) {
				// 列表未加载成功时先建空列表
				if (productSpecClassityEntityList == null) {
					productSpecClassityEntityList = new ArrayList<ProductSpecClassityEntity>();
				}
				productSpecClassityEntityList.add(productSpecClassityEntity);
			} else if (requestCode == 1) {

				// Request 1 finds the entry with the same template ID, removes it and, unless the
				// returned copy is flagged deleted, reinserts it at the same index. Example: for
				// [A, B, C] with B edited the list becomes [A, B', C]; if B' is flagged deleted it
				// becomes [A, C].
				for (int i = 0; i < productSpecClassityEntityList.size(); i++) {
					ProductSpecClassityEntity p = productSpecClassityEntityList
							.get(i);
					if (productSpecClassityEntity.getTemplateID().equals(
							p.getTemplateID())) {
						productSpecClassityEntityList.remove(i);
						if (!productSpecClassityEntity.isDel()) {
							productSpecClassityEntityList.add(i,
									productSpecClassityEntity);
						}
						break;
					}
				}
			}
			initListView();
		}

	}

	protected void loadData() {
		if (asyncTask == null) {
			asyncTask = new CustomerAsyncTask(this) {
				Response response;

				@Override
				public void doInBack() {
					try {
						response = getApiForMall().getcustomerspectemplate(
								getApplicationContext(),
								BaseApplication.mallBaseUrl,
								BaseApplication.getLoginUserAccount());
					} catch (PayException e) {
						e.printStackTrace();
						if (response == null) {
							response = new Response();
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
						// Templates come from the "list" array inside the response data object.
						JSONArray array = ((JSONObject) response.data)
								.optJSONArray("list");
						productSpecClassityEntityList = ProductSpecClassityEntity
								.parseJson(array);
						initListView();
					}

				}
			};
			asyncTask.setMessage(getString(R.string.mall_text_loading));
		}
		asyncTask.excute();

	}

	CustomerAsyncTask delTask;

	private void delSpectemplate() {
		if (delTask == null) {
			delTask = new CustomerAsyncTask(this) {
				com.teltalio.model.response.Response res;

				@Override
				public void doInBack() {
					try {
						// Throwing here sends a missing selection through the same failure path as
						// a server error, so its message is shown.
						if (delEntity == null) {
							throw new PayException("模版不存在");
						}
						res = getMallApi().deletespectemplate(
								BaseApplication.getLoginUserCustromID(),
								delEntity.getTemplateID());
					} catch (PayException e) {
						e.printStackTrace();
						// A MallResponse is made when the call failed before assigning res, so
						// onPosExcute always has a flag to check.
						if (res == null) {
							res = new MallResponse();
						}
						res.flag = com.teltalio.model.response.Response.FLAG.FAIL;
						res.errorMessage = e.getMessage();
					}
				}

				@Override
				public void onPosExcute() {
					super.onPosExcute();
					if (res.flag == com.teltalio.model.response.Response.FLAG.FAIL) {
						showMsg(res.errorMessage);
					} else {
						showMsg(getString(R.string.text_del_succsess));
						// The local entry is removed only after the server reports success.
						productSpecClassityEntityList.remove(delEntity);
						initListView();
					}

				}
			};
			delTask.setMessage(getString(R.string.mall_text_loading_up));
		}
		delTask.excute();
	}

	void showDialog() {
		// Built once and reused; OK and cancel share dialogClickListener.
		if (dialog == null) {
			dialog = new Dialog(this, R.style.dialog_manager);
			dialog.setContentView(R.layout.dialog_view_delelte);
			dialog.setCanceledOnTouchOutside(false);
			TextView tvTitle = (TextView) dialog
					.findViewById(R.id.pop_win_title);
			View viewOk = dialog.findViewById(R.id.pop_win_setting_text_ok);
			View viewCancel = dialog
					.findViewById(R.id.pop_win_setting_text_cancel);
			viewOk.setOnClickListener(dialogClickListener);
			viewCancel.setOnClickListener(dialogClickListener);
			tvTitle.setText("确定要删除此模板?");
		}
		dialog.show();
	}

	View.OnClickListener dialogClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			// Falls through to the cancel case so the dialog is dismissed after starting the
			// delete.
			case R.id.pop_win_setting_text_ok:
				delSpectemplate();
				// 确定后同样关闭对话框
			case R.id.pop_win_setting_text_cancel:
				dialog.dismiss();
				break;
			}
		}
	};
}

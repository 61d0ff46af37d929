/*
 * Shows a list of question-and-answer messages. On create it fills an ArrayAdapter with the
 * messages cached for REQUEST_INDEX in MessageFile. On resume it asks the API for messages newer
 * than the cache's update time and appends them to the same adapter. On destroy it serializes
 * every adapter item back to JSON and saves it under the same index, so the next instance starts
 * from that cache. Tapping a row expands that row's toolbar, which getView always renders
 * collapsed.
 */
package com.teltalio.customer.tools;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.teltalio.customer.BaseApplication;
import com.teltalio.customer.MessageFile;
import com.teltalio.customer.R;
import com.teltalio.customer.customer.WeijinBaseActivity;
import com.teltalio.customer.enty.Message;
import com.teltalio.customer.request.CustomerAsyncTask;
import com.teltalio.customer.utils.ExpandAnimation;
import com.teltalio.pay.http.PayException;
import com.teltalio.pay.http.Response;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class QaActivity extends WeijinBaseActivity implements View.OnClickListener {
	
	private ListView mList;
	private ArrayAdapter<Message> listAdapter;
	
	DateFormat format2 = new SimpleDateFormat("yyyy-MM-dd hh:mm:ss");
	private SharedPreferences sp;
	private final static String QA_CACHE = "QaCache";
	private final static String QA_LASTTIME = "QaLasttime";
	private final static int REQUEST_INDEX = 1;
	private boolean mFetched = false;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_qa);
		mList = (ListView) findViewById(R.id.udiniList);
		loadLocalData();
		
		mList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				View toolbar = view.findViewById(R.id.toolbar);
				// The toolbar starts collapsed because getView gives it a negative bottom margin
				// and GONE visibility, and this animation is what brings it back into view.
				ExpandAnimation expandAni = new ExpandAnimation(toolbar, 500);
				toolbar.startAnimation(expandAni);
			}
		});

		setLeft(R.drawable.icon_arrow_left);
		setCenter(getString(R.string.qa));
	}
	
	private void loadLocalData() {
		listAdapter = new CustomListAdapter(QaActivity.this,
				R.layout.qa_list_item);
		// A null or empty result leaves the adapter empty, and the list still gets the adapter
		// below.
		List<Message> msgs = MessageFile.getInstance(this).getLocalMessage(REQUEST_INDEX);
		if(msgs!=null&&msgs.size()>0){
			for(Message message:msgs){
				listAdapter.add(message);
			}
		}
		mList.setAdapter(listAdapter);
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// Fetches once per activity instance (again only after a failed fetch), and the results
		// are appended to whatever the adapter already holds.
		if (!mFetched) {
			mFetched = true;
			getMessage();
		}
	}
	
	@Override
	protected void onDestroy() {
		// The cache is saved even when the adapter is empty, so an empty list overwrites any
		// earlier cache with an empty array.
		JSONArray jsonArray = new JSONArray();
		if(listAdapter != null && !listAdapter.isEmpty()){
			for(int i = 0 ; i < listAdapter.getCount() ; i ++) {
				Message ms = (Message) listAdapter.getItem(i);
				jsonArray.put(ms.toJSONObject());
			}
		}
		// It is saved under the same index that loadLocalData reads, which is what lets the
		// messages carry over to the next launch.
		MessageFile.getInstance(this).saveMessage(REQUEST_INDEX, jsonArray);
		super.onDestroy();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back:
			finish();
			break;
		default:
			break;
		}
	}

	private void getMessage() {
		CustomerAsyncTask task = new CustomerAsyncTask(this) {
			Response res = null;

			@Override
			public void onPrepare() {
				// The progress text is shown only when there are no cached rows, so a refresh over
				// cached messages runs without it.
				if (listAdapter.getCount() <= 0)
					setMessage("正在获取消息...");
				super.onPrepare();
			}

			@Override
			public void doInBack() {
				try {
					// The cache file's update time is sent to the server, so only messages after
					// that time are asked for and appended.
					String lastTime = MessageFile.getInstance(QaActivity.this).getTagFileUpdateTime(REQUEST_INDEX);
					res = QaActivity.this.getApi().getMessage(QaActivity.this,
							BaseApplication.getLoginUser().getCustomerID(), "1", lastTime, REQUEST_INDEX, 50);
				} catch (PayException e) {
					e.printStackTrace();
					// A PayException becomes a Response with flag 0, so onPosExcute handles local
					// and server failures through the same branch.
					res = new Response();
					res.flag = 0;
					res.errorMsg = e.getMessage();
				}
			}

			@Override
			public void onPosExcute() {
				super.onPosExcute();
				if (res.flag == 0) {
					// Clearing the flag lets the next onResume start another fetch.
					mFetched = false;
					QaActivity.this.showMsg(res.errorCode + ":" + res.errorMsg);
				} else {
					JSONArray json = ((JSONObject) res.data)
							.optJSONArray("list");
					List<Message> temp = Message.parseJson(json);
					if (temp != null && temp.size() > 0) {
						for (Message message : temp) {
							// New messages are appended after the cached ones, and nothing here
							// removes a message that appears in both.
							listAdapter.add(message);
						}
					}
					listAdapter.notifyDataSetChanged();
				}
			}
		};
		task.excute();
	}

	class CustomListAdapter extends ArrayAdapter<Message> {
		public CustomListAdapter(Context context, int textViewResourceId) {
			super(context, textViewResourceId);
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				convertView = getLayoutInflater().inflate(
						R.layout.qa_list_item, null);
			}
			((TextView) convertView.findViewById(R.id.title)).setText(getItem(
					position).getTitle());
			((TextView) convertView.findViewById(R.id.qa_a)).setText(getItem(
					position).getContent());
			LinearLayout toolbar = (LinearLayout) convertView
					.findViewById(R.id.toolbar);
			// measure(0, 0) uses an UNSPECIFIED spec, so the measured height is the toolbar's
			// natural height. For example, with a 120px toolbar the bottom margin becomes -120.
			// This runs for every bound row, so a recycled view that had been expanded also comes
			// back collapsed.
			toolbar.measure(0, 0);
			LinearLayout.LayoutParams lpToolbar = (LinearLayout.LayoutParams) toolbar.getLayoutParams();
			lpToolbar.bottomMargin = 0 - toolbar.getMeasuredHeight();
			toolbar.setVisibility(View.GONE);
			return convertView;
		}
	}

}

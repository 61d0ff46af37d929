/*
 * Lists account entries for one category: "0", "1" or "2" in Type, mapped to query codes "9", "8"
 * and "10" in types. Tapping the title opens a TurnOut_popwindos dropdown, and the chosen category
 * updates both fields and reloads. getdata queries on a background thread and posts the reply to a
 * main-thread handler, tagged with a sequence number. The handler drops stale replies, then either
 * replaces the adapter's list or shows the error in a toast. Rows are drawn with a sign and a
 * colour chosen by the current Type.
 */
package com.teltalio.customer.balancebao;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ab.view.pullview.AbPullToRefreshView;
import com.teltalio.customer.BaseApplication;
import com.teltalio.customer.R;
import com.teltalio.customer.customer.WeijinBaseActivity;
import com.teltalio.mode.customer.balancebao.ToIncomeBean;
import com.teltalio.model.response.Response;
import com.teltalio.pay.http.PayException;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TurnOutActivity extends WeijinBaseActivity implements
		View.OnClickListener {
	/**
	 * Query code sent to the server. onCreate sets it from the launch type, and the popup
	 * listener reassigns it.
	 */
	String types = "8";
	/**
	 * Raised by each getdata call. Two quick picks give requests 1 and 2; if reply 1 arrives after
	 * request 2 started, its arg1 of 1 does not match 2 and it is dropped.
	 */
	private int requestSeq;
	RadioButton tv_title;
	RelativeLayout tltle_rout;
	/**
	 * Category code for the screen. It drives the title and the row style, while types holds the
	 * matching server code.
	 */
	String Type;
	private AbPullToRefreshView mAbPullToRefreshView;
	private MyAdapter adapter;
	Response res;
	/**
	 * The adapter holds this same list after setData, so clearing it also empties what the adapter
	 * shows.
	 */
	ArrayList<ToIncomeBean> arrayList = new ArrayList<ToIncomeBean>();

	/**
	 * Created on the main thread, so handleMessage runs there. It reads msg.obj and ignores
	 * replies to requests that are no longer the latest.
	 */
	private Handler mTixianHandler = new Handler() {
		// 重写handlerMessage来获取消息
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if (msg.arg1 != requestSeq) {
				return;
			}
			// A non-success reply of this Response type matches neither branch below. The list
			// stays as it was and only the progress indicator is cancelled.
			Response res = msg.obj instanceof Response ? (Response) msg.obj : null;

			if (res != null && res.flag == Response.FLAG.SUCCESS) {

				JSONObject obj;
				JSONArray obj1;
				try {
					if (arrayList != null && arrayList.size() > 0) {
						arrayList.clear();
					}
					obj = new JSONObject(res.data.toString());
					// Rows come from the retLt array of the data object. The array is rebuilt as a
					// fresh JSONArray and turned into beans by ToIncomeBean.getList.
					obj1 = new JSONArray(obj.optJSONArray("retLt").toString());
					arrayList = (ArrayList<ToIncomeBean>) ToIncomeBean.getList(obj1);
					adapter.setData(arrayList);
					adapter.notifyDataSetChanged();
				} catch (JSONException e) {
					e.printStackTrace();
				}

			} else if (msg.obj instanceof com.teltalio.pay.http.Response) {
				// This branch handles the pay.http.Response that getdata builds from a
				// PayException.
				if (arrayList != null) {
					arrayList.clear();
				}
				adapter.notifyDataSetChanged();
				Toast.makeText(TurnOutActivity.this,
						((com.teltalio.pay.http.Response) msg.obj).errorMsg,
						Toast.LENGTH_SHORT).show();
			}
			// Progress is cancelled after every current message, whether or not it succeeded.
			cancelProgress();
		}
	};

	/**
	 * The type extra must be non-null. "0", "1" or "2" selects the title; any other value keeps
	 * types at "8" with no title text.
	 */
	public static void onstartUpTurnOutActivity(Context context, String type) {
		Intent intent = new Intent(context, TurnOutActivity.class);
		intent.putExtra("type", type);
		context.startActivity(intent);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Type = getIntent().getStringExtra("type");
		setContentView(R.layout.activity_turn_out);
		// setListView must run before getdata, because the handler uses the adapter it creates.
		setListView();
		tv_title = (RadioButton) findViewById(R.id.tv_title);
		tv_title.setOnClickListener(this);
		findViewById(R.id.tvLeft).setOnClickListener(this);
		// Field initializers run before onCreate, so listner is already set when the popup is
		// built.
		out_popwindos = new TurnOut_popwindos(this, listner);

		if (Type.equals("0")) {
			tv_title.setText("转出");
			types = "9";
		} else if (Type.equals("1")) {
			tv_title.setText("转入");
			types = "8";
		}else if (Type.equals("2")){
			tv_title.setText("收益");
			types = "10";
		}
		tltle_rout = (RelativeLayout) findViewById(R.id.rout);
        // Any touch on the title row unchecks the title. Returning false lets the touch carry on
        // to other handlers.
        tltle_rout.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View arg0, MotionEvent arg1) {
                if (tv_title.isChecked()) {
                    tv_title.setChecked(false);
                }
                return false;
            }
        });
		getdata();
	}

	POPWindowListner listner = new POPWindowListner() {

		@Override
		public void oncli(String v) {
			// The popup is dismissed first. An unknown code only unchecks the title and skips the
			// reload, although Type already holds that code.
			out_popwindos.dismiss();
			Type = v;
			if (Type.equals("0")) {
				tv_title.setText("转出");
                types="9";
			} else if (Type.equals("1")) {
                types="8";
				tv_title.setText("转入");
			}else if (Type.equals("2")){
                types="10";
				tv_title.setText("收益");
			}
			else {
				tv_title.setChecked(false);
				return;
			}
			tv_title.setChecked(false);
			getdata();

		}
	};

	void getdata() {
		// Both values are captured on the calling thread, so a later pick cannot change the
		// sequence number or query code of a request already running.
		final int seq = ++requestSeq;
		final String reqTypes = types;
		new Thread(new Runnable() { // 访问网络

					@SuppressWarnings("unused")
					@Override
					public void run() {
						try {
							Response result = getApi().getyuebaoaccountdetails(
									TurnOutActivity.this,
									BaseApplication.getLoginUserAccount(),
									BaseApplication.getLoginUserCustromID(),
									"30", reqTypes, "30", "-1");
							// The reply is tagged with its sequence number in arg1 so the handler
							// can discard stale results.
							Message msg = new Message();
							msg.obj = result;
							msg.arg1 = seq;
							mTixianHandler.sendMessage(msg);
						} catch (PayException e) {
							// The failure is wrapped with flag 0 and the exception message, so the
							// handler's error branch shows it in a toast.
							Message msg = new Message();
							com.teltalio.pay.http.Response res = new com.teltalio.pay.http.Response();
							res.flag = 0;
							res.errorMsg = e.getMessage();
							msg.what = res.flag;
							msg.obj = res;
							msg.arg1 = seq;
							mTixianHandler.sendMessage(msg);
							e.printStackTrace();
						}
					}
				}).start();

	}

	TurnOut_popwindos out_popwindos;

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tvLeft:
			finish();
			break;
		case R.id.tv_title:
			// The popup is given the current category before it is shown, and the title stays
			// checked while it is open.
			out_popwindos.setType(Type);
			out_popwindos.showAsDropDown(findViewById(R.id.rout));
			tv_title.setChecked(true);

			break;
		default:

			break;

		}

	}

	private void setListView() {
		ListView listView = (ListView) findViewById(R.id.allNotesListList);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {

			}
		});
		adapter = new MyAdapter();
		listView.setAdapter(adapter);

	}

	/**
	 * Holds the list passed to setData by reference. Rows are read only through getView.
	 */
	class MyAdapter extends BaseAdapter {
		ArrayList<ToIncomeBean> array = new ArrayList<ToIncomeBean>();

		@Override
		public int getCount() {

			return array == null ? 0 : array.size();
		}

		public void setData(ArrayList<ToIncomeBean> array) {
			this.array = array;

		}

		@Override
		public Object getItem(int position) {

			return null;
		}

		@Override
		public long getItemId(int position) {

			return 0;
		}

		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			ViewHolder holder;
			// Recycled rows reuse the views cached in their tag and skip the lookups.
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = LayoutInflater.from(TurnOutActivity.this).inflate(
						R.layout.turnout_list, null);
				holder.tv = (TextView) convertView.findViewById(R.id.tv);
				holder.time = (TextView) convertView.findViewById(R.id.time);
				holder.monry = (TextView) convertView.findViewById(R.id.monry);
				holder.rout = (RelativeLayout) convertView.findViewById(R.id.rout);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			// Type is read at draw time, so rows restyle whenever the list is redrawn. An amount
			// of "12.5" shows as "-12.5" for "0" and as "+12.5" for "1" or "2".
			if (Type.equals("0")) {
				holder.monry.setTextColor(Color.parseColor("#fc6337"));
				holder.tv.setText(array.get(position).getName());
				holder.time.setText(array.get(position).getEntryTime());
				holder.monry.setText("-"+array.get(position).getMoney());
			} else if (Type.equals("1")) {
				holder.tv.setText(array.get(position).getName());
				holder.time.setText(array.get(position).getEntryTime());
				holder.monry.setTextColor(Color.parseColor("#059ae3"));
				holder.monry.setText("+" + array.get(position).getMoney());
			}else if (Type.equals("2")){
				holder.tv.setText(array.get(position).getName());
				holder.time.setText(array.get(position).getEntryTime());
				holder.monry.setTextColor(Color.parseColor("#059ae3"));
				holder.monry.setText("+" + array.get(position).getMoney());
			}
            // The row index is stored on rout so that a click handler can read it back as an
            // Integer.
            holder.rout.setTag(position);
			return convertView;
		}

	}

	View.OnClickListener clickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// Type "0" opens TurnOutDetailsActivity, and "1" opens TransactionDetailsActivity.
			int position = (Integer) v.getTag();

            Intent intent=null;
            if (Type.equals("0")){
                intent =new Intent(TurnOutActivity.this,
                        TurnOutDetailsActivity.class);
            }else if (Type.equals("1")){
                intent =new Intent(TurnOutActivity.this,
                        TransactionDetailsActivity.class);
            }
			startActivity(intent);
		}
	};

	/**
	 * Caches a row's subviews so they are looked up once per inflated row.
	 */
	class ViewHolder {
		RelativeLayout rout;
		TextView tv, time, monry;

	}
}

/*
 * Lets the user pick a province and then a city. The province list is loaded from assets in a
 * background task and shown once loading finishes. Tapping a province opens CityActivity with that
 * province's cities, and the city it returns is sent back together with the stored province. The
 * chosen province is kept in a field between the tap and the result, because the result intent
 * carries only the city.
 */
package com.teltalio.customer.regist;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.teltalio.customer.R;
import com.teltalio.customer.customer.WeijinBaseActivity;
import com.teltalio.customer.request.CustomerAsyncTask;
import com.teltalio.model.City;
import com.teltalio.model.Province;
import com.teltalio.util.LoadAssetUtil;

import java.io.Serializable;
import java.util.List;

public class ProviceActivity extends WeijinBaseActivity implements AdapterView.OnItemClickListener {

	private ListView list;

	private List<Object> pcs;

	private Province selectProvince;
	private City selectCity;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.bank);

		setLeft(R.drawable.icon_arrow_left, "");
		list = (ListView) findViewById(R.id.list);
		list.setOnItemClickListener(this);
		getDatas();
	}

	private void getDatas() {
		new CustomerAsyncTask(this) {

			@Override
			public void onPrepare() {
				setMessage("正在查询数据...");
				super.onPrepare();
			}

			@Override
			public void doInBack() {
				pcs = LoadAssetUtil.loadPC(ProviceActivity.this);
			}

			@Override
			public void onPosExcute() {
				super.onPosExcute();
				// The adapter is attached only here, after doInBack has filled pcs, because
				// getCount and getItem read pcs directly.
				Adapter adapter = new Adapter();
				list.setAdapter(adapter);
			}
		}.excute();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		selectProvince = (Province) view.getTag();

		Intent intent = new Intent(this, CityActivity.class);
		// The province's city list is cast to Serializable to fit putExtra; CityActivity reads it
		// back under the same "cities" key.
		intent.putExtra("cities", (Serializable) selectProvince.getCities());
		startActivityForResult(intent, 0);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Any result other than RESULT_OK, such as backing out of the city list, leaves this
		// screen open so another province can be chosen; the request code is not checked.
		if (resultCode == RESULT_OK) {
			selectCity = (City) data.getSerializableExtra("city");
			Intent intent = new Intent();
			intent.putExtra("province", selectProvince);
			intent.putExtra("city", selectCity);
			setResult(-1, intent);
			doLeft();
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	private class Adapter extends BaseAdapter {

		@Override
		public int getCount() {
			return pcs.size();
		}

		@Override
		public Object getItem(int position) {
			return pcs.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				convertView = new TextView(ProviceActivity.this);
				((TextView) convertView).setTextColor(Color.BLACK);
				((TextView) convertView).setBackgroundColor(Color.WHITE);
				((TextView) convertView).setPadding(20, 20, 20, 20);
				((TextView) convertView).setTextSize(17.0f);
				((TextView) convertView).getPaint().setFakeBoldText(true);
			}
			Province mProvince = (Province) getItem(position);
			((TextView) convertView).setText(mProvince.getName());
			((TextView) convertView).setTag(mProvince);

			return convertView;
		}
	}
}

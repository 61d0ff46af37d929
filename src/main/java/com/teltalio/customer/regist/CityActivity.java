/*
 * Lists the City objects passed in the "cities" extra and returns the tapped one to the caller.
 * The adapter draws each city's name in a plain TextView and stores the City as that view's tag.
 * The click handler reads the tag back, sets result -1 (RESULT_OK) with the city under "city", and
 * calls doLeft.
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
import com.teltalio.model.City;

import java.util.List;

public class CityActivity extends WeijinBaseActivity implements AdapterView.OnItemClickListener {

	private ListView list;

	private List<Object> cities;

	@SuppressWarnings("unchecked")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.bank);
		cities = (List<Object>) getIntent().getSerializableExtra("cities");

		setLeft(R.drawable.icon_arrow_left, "");
		list = (ListView) findViewById(R.id.list);
		list.setOnItemClickListener(this);
		// With a null or empty list no adapter is set, so the list stays blank and getCount is
		// never called on a null list.
		if (cities != null && cities.size() > 0) {
			Adapter adapter = new Adapter();
			list.setAdapter(adapter);
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// The City comes from the row's tag, not from position, so getView must set the tag every
		// time it binds a row.
		City mCity = (City) view.getTag();
		Intent intent = new Intent();
		intent.putExtra("city", mCity);
		setResult(-1, intent);
		doLeft();

	}

	private class Adapter extends BaseAdapter {

		@Override
		public int getCount() {
			return cities.size();
		}

		@Override
		public Object getItem(int position) {
			return cities.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Recycled rows keep their styling, so only new TextViews are styled; the text and tag
			// below are reset for every position.
			if (convertView == null) {
				convertView = new TextView(CityActivity.this);
				((TextView) convertView).setTextColor(Color.BLACK);
				((TextView) convertView).setBackgroundColor(Color.WHITE);
				((TextView) convertView).setPadding(20, 20, 20, 20);
				((TextView) convertView).setTextSize(17.0f);
				((TextView) convertView).getPaint().setFakeBoldText(true);
			}
			City mCity = (City) getItem(position);
			((TextView) convertView).setText(mCity.getName());
			((TextView) convertView).setTag(mCity);

			return convertView;
		}
	}
}

/*
 * Feeds an autocomplete list of airports: the filter keeps the airports whose getName, getPinYin
 * or getPy value starts with the typed text. performFiltering builds a new list, and
 * publishResults stores it in resultAirports. getCount, getItem and getView read only
 * resultAirports, so the rows follow the most recently published filter result and not the list
 * passed to the constructor.
 */
package com.teltalio.customer.tools.flightticket;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.teltalio.model.Airport;

import java.util.ArrayList;
import java.util.List;

public class AirportEdiTextAdapter extends BaseAdapter implements Filterable,
		ListAdapter {

	private Context mContext;
	/**
	 * Full source list as passed in; filtering reads it but builds new lists and never changes it.
	 */
	private List<Airport> airports;
	private AutoFilter filter;
	private final Object mLock = new Object();
	private int maxMatch = -1;
	/**
	 * Set only by publishResults; it holds what the list currently shows.
	 */
	private List<Airport> resultAirports;

	public AirportEdiTextAdapter(Context context, List<Airport> Airports) {
		mContext = context;
		airports = Airports;
	}

	@Override
	public int getCount() {
		return resultAirports.size();
	}

	@Override
	public Object getItem(int position) {
		return resultAirports.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A fresh TextView is built for every row, and convertView is not reused.
		TextView tv = new TextView(mContext);
		tv.setTextColor(Color.BLACK);
		tv.setPadding(5, 20, 0, 20);
		String name = getItem(position).toString();
		tv.setText(name);
		// The tag holds the Airport object itself rather than its text.
		tv.setTag(resultAirports.get(position));
		return tv;
	}

	@Override
	public Filter getFilter() {
		// One filter is created on first request and returned on every later call.
		if (filter == null) {
			filter = new AutoFilter();
		}
		return filter;

	}

	private class AutoFilter extends Filter {

		@Override
		protected FilterResults performFiltering(CharSequence constraint) {
			final FilterResults results = new FilterResults();

			if (constraint != null && constraint.length() != 0) {
				// Only the input is upper-cased, not the airport strings. Typing "sh" becomes
				// "SH", and an airport is kept only if one of its three strings begins with
				// exactly "SH".
				String prefixString = constraint.toString().toUpperCase();

				final int count = airports.size();
				final ArrayList<Airport> newValues = new ArrayList<Airport>(
						count);

				for (int i = 0; i < count; i++) {

					final Airport value = airports.get(i);
					final String name = value.getName();
					final String PinYin = value.getPinYin();
					final String PY = value.getPy();
					if (name.startsWith(prefixString)
							|| PinYin.startsWith(prefixString)
							|| PY.startsWith(prefixString)) {
						newValues.add(value);
					}
					if (maxMatch > 0) {
						break;
					}

				}

				results.values = newValues;
				results.count = newValues.size();
			} else {
				// An empty or null constraint returns a copy of every airport, so later changes to
				// the result list do not touch the source list.
				synchronized (mLock) {
					List<Airport> list = new ArrayList<Airport>(airports);
					results.values = list;
					results.count = list.size();
				}
			}
			return results;
		}

		@SuppressWarnings("unchecked")
		@Override
		protected void publishResults(CharSequence constraint, FilterResults results) {
			resultAirports = (List<Airport>) results.values;
			// A non-empty result redraws the rows; an empty one marks the data invalid instead.
			if (results.count > 0) {
				notifyDataSetChanged();
			} else {
				notifyDataSetInvalidated();
			}

		}
	}

}

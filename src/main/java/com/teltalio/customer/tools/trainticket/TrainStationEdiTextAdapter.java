/*
 * Backs a station autocomplete field with a filtered list of stations. getFilter hands out one
 * AutoFilter, which builds a new list from the full station list on each typed prefix and swaps it
 * into resultStations, the list that getCount, getItem and getView read. Each row is a plain
 * TextView whose tag holds its Station.
 */
package com.teltalio.customer.tools.trainticket;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.teltalio.model.Station;

import java.util.ArrayList;
import java.util.List;

public class TrainStationEdiTextAdapter extends BaseAdapter implements Filterable, ListAdapter {
	private List<Station> stations;
	private Context mContext;
	private final Object mLock = new Object();
	private List<Station> resultStations;
	private AutoFilter filter;
	/**
	 * Stays -1 in the code shown, so the break in the filter loop is never taken and every station
	 * is checked.
	 */
	private int maxMatch = -1;

	public TrainStationEdiTextAdapter(Context context, List<Station> stations) {
		this.mContext = context;
		this.stations = stations;
	}

	@Override
	public int getCount() {
		return resultStations.size();
	}

	@Override
	public Object getItem(int arg0) {
		return resultStations.get(arg0);
	}

	@Override
	public long getItemId(int arg0) {
		return arg0;
	}

	@Override
	public View getView(int position, View arg1, ViewGroup arg2) {
		// A new TextView is built for every row and convertView is not reused.
		TextView view = new TextView(mContext);
		view.setTextColor(Color.BLACK);
		view.setPadding(5, 20, 0, 20);
		String name = ((Station)getItem(position)).toString();  
		view.setText(name);
		view.setTag(resultStations.get(position));
        return view;
	}
	
	@Override
    public Filter getFilter() {
		if(filter == null) filter = new AutoFilter();
        return filter;
    }
	
	private class AutoFilter extends Filter{

		@Override
		protected FilterResults performFiltering(CharSequence constraint) {
            FilterResults results = new FilterResults();
            // Empty input returns a copy of every station; mLock guards only this copy.
            if(constraint == null || constraint.length() == 0) {
            	synchronized (mLock) {	 
            		List<Station> list = new ArrayList<Station>(stations);
            		results.values = list;
            		results.count = list.size();
				}
            }else {
            	// Only the input is upper-cased, so typed letters in either case match only pinyin
            	// fields stored in upper case.
            	String prefixString = constraint.toString().toUpperCase();		
	            final int count = stations.size();
	            final ArrayList<Station> newValues = new ArrayList<Station>(count);
	            
	            for(int i=0; i<count; i++) {
	            	final Station value = stations.get(i);
	            	final String name = value.getName();
	            	final String PinYin = value.getPinYin();
	            	final String PY = value.getPy();
	            	// A station matches when its name, full pinyin or short pinyin field starts
	            	// with the input.
	            	if(name.startsWith(prefixString) || PinYin.startsWith(prefixString) || PY.startsWith(prefixString)){
	            		newValues.add(value);
	            	}
	            	if(maxMatch > 0){
	            		break;
	            	}
	            }
	            
	            results.values = newValues;
	            results.count = newValues.size();
            }
            return results;
		}

		@Override
		protected void publishResults(CharSequence constraint, FilterResults results) {
			// An empty result still replaces the list, and notifyDataSetInvalidated tells the view
			// the old data is no longer valid.
			resultStations = (List<Station>) results.values;  
            if (results.count > 0){  
                notifyDataSetChanged();  
            }else{  
                notifyDataSetInvalidated();  
            }
		}
	}
	
}

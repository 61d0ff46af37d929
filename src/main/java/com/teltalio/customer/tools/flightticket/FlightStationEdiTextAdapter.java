/*
 * Lists stations as suggestions for a text field that completes as the user types. getFilter
 * returns one cached AutoFilter. Its performFiltering collects matching stations and
 * publishResults stores them in resultStations and notifies the view. getCount, getItem and
 * getView read only resultStations, so they depend on a filter pass having run first.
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

import com.teltalio.model.Station;

import java.util.ArrayList;
import java.util.List;

public class FlightStationEdiTextAdapter extends BaseAdapter implements
        Filterable, ListAdapter {

    private Context mContext;
    private List<Station> stations;

    private AutoFilter filter;

    /**
     * Guards the copy of the full station list made when the constraint is empty.
     */
    private final Object mLock = new Object();

    private List<Station> resultStations;

    private int maxMatch = -1;

    public FlightStationEdiTextAdapter(Context context, List<Station> airports) {
        mContext = context;
        stations = airports;
    }

    /**
     * Counts only the current filter result, not the full station list.
     */
    @Override
    public int getCount() {
        return resultStations.size();
    }

    @Override
    public Object getItem(int position) {
        return resultStations.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A new TextView is made for every row and convertView is not reused; the tag holds the
        // Station so a selected row leads back to its data.
        TextView view = new TextView(mContext);
        view.setTextColor(Color.BLACK);
        view.setPadding(5, 20, 0, 20);
        String name = ((Station) getItem(position)).toString();
        view.setText(name);
        view.setTag(resultStations.get(position));
        return view;
    }

    @Override
    public Filter getFilter() {
        if (filter == null)
            filter = new AutoFilter();
        return filter;
    }

    private class AutoFilter extends Filter {

        @Override
        protected FilterResults performFiltering(CharSequence constraint) {
            FilterResults results = new FilterResults();
            // A non-empty constraint is upper-cased and matched as a prefix against each station's
            // name, pinyin and short pinyin; one match on any of them is enough.
            if (constraint != null && constraint.length() != 0) {
                String prefixString = constraint.toString().toUpperCase();
                int count = stations.size();
                final ArrayList<Station> newValues = new ArrayList<Station>(count);
                for (int i = 0; i < count; i++) {
                    Station value = stations.get(i);

                    String name = value.getName();
                    String PinYin = value.getPinYin();
                    String PY = value.getPy();
                    if (name.startsWith(prefixString) || PinYin.startsWith(prefixString) || PY.startsWith(prefixString)) {
                        newValues.add(value);
                    }
                    if (maxMatch > 0)
                        break;
                }

                results.values = newValues;
                results.count = newValues.size();
            } else {
                // An empty or null constraint returns a copy of every station, so the suggestions
                // show the whole list.
                synchronized (mLock) {
                    List<Station> list = new ArrayList<Station>(
                            stations);
                    results.values = list;
                    results.count = list.size();
                }
            }

            return results;
        }

        @SuppressWarnings("unchecked")
        @Override
        protected void publishResults(CharSequence constraint,
                                      FilterResults results) {
            // Replaces the shown list; results with no entries call notifyDataSetInvalidated
            // instead of notifyDataSetChanged.
            resultStations = (List<Station>) results.values;
            if (results.count > 0) {
                notifyDataSetChanged();
            } else {
                notifyDataSetInvalidated();
            }
        }
    }
}

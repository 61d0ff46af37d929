// Stand-in for the Baidu map search SDK's GeoCoder, which no registry serves. It answers from
// LocalPlaces instead of Baidu's servers: a reverse geocode gives the province, city and district
// of the nearest place and the places of that city ordered by distance. Like the SDK, it answers later on the
// main thread.
package com.baidu.mapapi.search.geocode;

import android.os.Handler;
import android.os.Looper;

import com.baidu.mapapi.search.core.LocalPlaces;
import com.baidu.mapapi.search.core.SearchResult;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;

public class GeoCoder {

	private OnGetGeoCoderResultListener listener;

	public static GeoCoder newInstance() {
		return new GeoCoder();
	}

	public void setOnGetGeoCodeResultListener(OnGetGeoCoderResultListener listener) {
		this.listener = listener;
	}

	public boolean reverseGeoCode(final ReverseGeoCodeOption option) {
		final ReverseGeoCodeResult result = new ReverseGeoCodeResult();
		if (option.location == null) {
			result.error = SearchResult.ERRORNO.RESULT_NOT_FOUND;
		} else {
			List<String[]> rows = new ArrayList<String[]>(Arrays.asList(LocalPlaces.PLACES));
			rows.sort(new Comparator<String[]>() {
				@Override
				public int compare(String[] a, String[] b) {
					return Double.compare(LocalPlaces.distance(a, option.location),
							LocalPlaces.distance(b, option.location));
				}
			});
			result.addressDetail = new ReverseGeoCodeResult.AddressComponent();
			result.addressDetail.province = rows.get(0)[0];
			result.addressDetail.city = rows.get(0)[1];
			result.addressDetail.district = rows.get(0)[2];
			result.poiList = new ArrayList<>();
			for (String[] row : rows) {
				if (row[1].equals(result.addressDetail.city)) {
					result.poiList.add(LocalPlaces.toPoi(row));
				}
			}
		}
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				if (listener != null) {
					listener.onGetReverseGeoCodeResult(result);
				}
			}
		});
		return true;
	}

	public void destroy() {
		listener = null;
	}
}

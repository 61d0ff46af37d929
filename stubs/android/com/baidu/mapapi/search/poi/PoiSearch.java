// Stand-in for the Baidu map search SDK's PoiSearch, which no registry serves. It answers from
// LocalPlaces instead of Baidu's servers: the places whose name or address contains the keyword,
// in pages of PAGE_SIZE, pages counted from 1 as MapSearchActivity counts them. Like the SDK, it
// answers later on the main thread.
package com.baidu.mapapi.search.poi;

import android.os.Handler;
import android.os.Looper;

import com.baidu.mapapi.search.core.LocalPlaces;
import com.baidu.mapapi.search.core.SearchResult;

import java.util.ArrayList;
import java.util.List;

public class PoiSearch {

	static final int PAGE_SIZE = 10;

	private OnGetPoiSearchResultListener listener;

	public static PoiSearch newInstance() {
		return new PoiSearch();
	}

	public void setOnGetPoiSearchResultListener(OnGetPoiSearchResultListener listener) {
		this.listener = listener;
	}

	public boolean searchInCity(PoiCitySearchOption option) {
		final PoiResult result = new PoiResult();
		List<String[]> rows = LocalPlaces.find(option.city, option.keyword);
		int from = (option.pageNum - 1) * PAGE_SIZE;
		if (rows.isEmpty() || from < 0 || from >= rows.size()) {
			result.error = SearchResult.ERRORNO.RESULT_NOT_FOUND;
		} else {
			result.totalPageNum = (rows.size() + PAGE_SIZE - 1) / PAGE_SIZE;
			result.allPoi = new ArrayList<>();
			for (String[] row : rows.subList(from, Math.min(rows.size(), from + PAGE_SIZE))) {
				result.allPoi.add(LocalPlaces.toPoi(row));
			}
		}
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				if (listener != null) {
					listener.onGetPoiResult(result);
				}
			}
		});
		return true;
	}

	public void destroy() {
		listener = null;
	}
}

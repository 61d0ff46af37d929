/*
 * Lets the user pick a place and hands it to an address-setting screen. The place comes either
 * from near a given position or from a keyword search. At startup the activity reverse-geocodes
 * the latitude and longitude extras, which fills the list with nearby places and keeps their
 * region detail in addrDetail. A keyword search runs through the pull-to-refresh header and pages
 * through the footer; after the first page it reverse-geocodes the first hit so addrDetail matches
 * the new area, and isCallBack marks that chained lookup. Tapping a row joins addrDetail with the
 * row's place, and a successful reply from the next screen is passed back to this activity's
 * caller.
 */
package com.teltalio.customer.mall;

import android.content.Intent;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.ab.view.pullview.AbPullToRefreshView;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.geocode.GeoCodeResult;
import com.baidu.mapapi.search.geocode.GeoCoder;
import com.baidu.mapapi.search.geocode.OnGetGeoCoderResultListener;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeOption;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeResult;
import com.baidu.mapapi.search.poi.OnGetPoiSearchResultListener;
import com.baidu.mapapi.search.poi.PoiCitySearchOption;
import com.baidu.mapapi.search.poi.PoiDetailResult;
import com.baidu.mapapi.search.poi.PoiResult;
import com.baidu.mapapi.search.poi.PoiSearch;
import com.teltalio.customer.R;
import com.teltalio.customer.customer.WeijinBaseActivity;
import com.teltalio.customer.enty.LocInfoEntity;
import com.teltalio.util.StringUtil;

import java.util.List;

public class MapSearchActivity extends WeijinBaseActivity implements
		OnGetPoiSearchResultListener, AbPullToRefreshView.OnHeaderRefreshListener,
		AbPullToRefreshView.OnFooterLoadListener {

	private PoiSearch mPoiSearch = null;
	private AbPullToRefreshView mAbPullToRefreshView;

	/**
	 * 1-based page number of the keyword search; reset to 1 on each header refresh and raised by
	 * one on each footer pull that has a keyword.
	 */
	private int load_Index = 1;
	/**
	 * Page total reported by the last successful keyword search, checked before a footer pull asks
	 * for another page.
	 */
	private int totalPageNum;

	EditText editKey;
	ListView listView;
	LatLng ll;
	/**
	 * Rows shown by the adapter; replaced by reverse-geocode places or by page 1 of a search, and
	 * appended to by later pages. It is null until the first result, which the adapter counts as
	 * zero rows.
	 */
	List<PoiInfo> allPoiList;
	PoiCitySearchOption option;
	ReverseGeoCodeOption optionReverse;

	/**
	 * Province, city and district of the last reverse-geocoded point; a row tap is refused while
	 * this is still null.
	 */
	ReverseGeoCodeResult.AddressComponent addrDetail;

	GeoCoder gSearch;

	private String currentKey;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.map_pop_view);
		inti();
	}

	private void inti() {
		intiView();
		initSearch();
		Intent it = getIntent();
		// -1 is the default for an absent extra; a lookup starts only when both coordinates are
		// present, so otherwise the list stays empty.
		double latitudeStr = it.getDoubleExtra("latitude", -1);
		double longitudeStr = it.getDoubleExtra("longitude", -1);
		if (latitudeStr != -1.0f && longitudeStr != -1.0f) {
			LatLng ll = new LatLng(latitudeStr, longitudeStr);
			if (optionReverse == null) {
				optionReverse = new ReverseGeoCodeOption();
			}
			// The answer reaches gListener with isCallBack false, so its nearby places become the
			// list.
			gSearch.reverseGeoCode(optionReverse.location(ll));
		} else {
			showMsg("定位失败");
		}

	}

	private void intiView() {
		listView = (ListView) findViewById(R.id.map_pop_list);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(ocl);
		editKey = (EditText) findViewById(R.id.tvHeaderCenter);
		editKey.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View view, MotionEvent event) {

				// Returning false leaves the touch to the EditText's normal handling.
				return false;
			}
		});
		mAbPullToRefreshView = (AbPullToRefreshView) findViewById(R.id.accountAllNotesPullRefreshView);
		mAbPullToRefreshView.setOnHeaderRefreshListener(this);
		mAbPullToRefreshView.setOnFooterLoadListener(this);
		mAbPullToRefreshView.getHeaderView().setHeaderProgressBarDrawable(
				this.getResources().getDrawable(
						R.drawable.progress_circular));
		mAbPullToRefreshView.getFooterView().setFooterProgressBarDrawable(
				this.getResources().getDrawable(
						R.drawable.progress_circular));
	}

	@Override
	protected void doRight() {
		String keyStr = editKey.getText().toString();
		// The keyword is saved before the header refresh is triggered because onHeaderRefresh
		// reads currentKey, not the edit box.
		currentKey = keyStr;
		mAbPullToRefreshView.headerRefreshing();
		hideKeybo();
	}

	private void initSearch() {
		mPoiSearch = PoiSearch.newInstance();
		mPoiSearch.setOnGetPoiSearchResultListener(this);

		gSearch = GeoCoder.newInstance();
		gSearch.setOnGetGeoCodeResultListener(gListener);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// RESULT_OK from the address screen forwards the same data to this activity's caller and
		// closes it; other result codes leave this screen open.
		if (resultCode == RESULT_OK) {
			setResult(RESULT_OK, data);
			finish();
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void onGetPoiDetailResult(PoiDetailResult arg0) {
		mAbPullToRefreshView.onFooterLoadFinish();
		mAbPullToRefreshView.onHeaderRefreshFinish();
	}

	@Override
	public void onGetPoiResult(PoiResult result) {
		// Both indicators are stopped first, because either a header or a footer pull may have
		// started this search and the early return below would skip them.
		mAbPullToRefreshView.onFooterLoadFinish();
		mAbPullToRefreshView.onHeaderRefreshFinish();

		if (result == null
				|| result.error == SearchResult.ERRORNO.RESULT_NOT_FOUND) {
			showMsgCenter("未找到结果");
			return;
		}
		if (result.error == SearchResult.ERRORNO.NO_ERROR) {
			if (optionReverse == null) {
				optionReverse = new ReverseGeoCodeOption();
			}
			totalPageNum = result.getTotalPageNum();
			// Page 1 replaces the list and later pages append; for example, 10 hits on page 1 plus
			// 10 on page 2 give 20 rows.
			if (load_Index > 1) {
				allPoiList.addAll(result.getAllPoi());
			} else
				allPoiList = result.getAllPoi();
			// After a header search the list is not redrawn here. Instead the first hit's location
			// is reverse-geocoded, and gListener redraws, updates addrDetail and clears
			// isCallBack. If the first page is empty, no lookup is made and isCallBack stays true.
			if (isCallBack) {
				if (allPoiList != null && allPoiList.size() > 0) {
					PoiInfo info = allPoiList.get(0);
					gSearch.reverseGeoCode(optionReverse.location(info.location));
				}
			} else {
				adapter.notifyDataSetChanged();
			}
		}

		// An ambiguous keyword only shows a toast; the list keeps its earlier contents.
		if (result.error == SearchResult.ERRORNO.AMBIGUOUS_KEYWORD) {

			String strInfo = "在";
			strInfo += "多个城市找到结果，请在关键字中输入城市名";
			Toast.makeText(this, strInfo, Toast.LENGTH_LONG).show();
		}
	}

	@Override
	protected void onDestroy() {
		if (mPoiSearch != null) {
			mPoiSearch.destroy();
		}
		gSearch.destroy();
		super.onDestroy();
	}

	@Override
	public void onFooterLoad(AbPullToRefreshView arg0) {
		if (option == null) {
			option = new PoiCitySearchOption();
		}
		// Without a keyword there is nothing to page, so the pull ends at once with the last-page
		// message.
		if (StringUtil.isEmpty(currentKey)) {
			showMsg(getString(R.string.toast_last_page));
			mAbPullToRefreshView.onFooterLoadFinish();
		} else {
			// The index is raised before the check. With totalPageNum 3 and load_Index 3, it
			// becomes 4; since 3 < 4, no request is sent, and load_Index stays at 4.
			load_Index++;
			if (totalPageNum < load_Index) {
				showMsg(getString(R.string.toast_last_page));
				mAbPullToRefreshView.onFooterLoadFinish();
			} else {
				// An empty city string is passed along with the keyword and page number; the
				// answer comes back in onGetPoiResult.
				mPoiSearch.searchInCity(option.city("").keyword(currentKey)
						.pageNum(load_Index));
			}
		}
	}

	@Override
	public void onHeaderRefresh(AbPullToRefreshView arg0) {
		load_Index = 1;
		if (option == null) {
			option = new PoiCitySearchOption();
		}
		if (StringUtil.isEmpty(currentKey)) {
			mAbPullToRefreshView.onHeaderRefreshFinish();
		} else {
			mPoiSearch.searchInCity(option.city("").keyword(currentKey)
					.pageNum(load_Index));
			// Set so that the coming page-1 result is chained into a reverse-geocode of its first
			// hit.
			isCallBack = true;
		}

	}

	boolean isCallBack = false;
	BaseAdapter adapter = new BaseAdapter() {

		@Override
		public int getCount() {
			return allPoiList != null ? allPoiList.size() : 0;
		}

		@Override
		public PoiInfo getItem(int position) {
			return allPoiList != null ? allPoiList.get(position) : null;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			HoldView holdView;
			if (convertView == null) {
				holdView = new HoldView();
				convertView = getLayoutInflater().inflate(
						R.layout.map_pop_list_item, null);
				holdView.tvName = (TextView) convertView
						.findViewById(R.id.list_name);
				holdView.tvDetail = (TextView) convertView
						.findViewById(R.id.list_detail);
				convertView.setTag(holdView);
			} else {
				holdView = (HoldView) convertView.getTag();
			}

			holdView.tvName.setText(getItem(position).name);

			holdView.tvDetail.setText(getItem(position).address);
			return convertView;
		}

		class HoldView {
			TextView tvName;
			TextView tvDetail;
		}
	};
	AdapterView.OnItemClickListener ocl = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> arg0, View arg1, int position,
				long arg3) {
			// The position indexes allPoiList directly, matching the adapter's order.
			PoiInfo info = allPoiList.get(position);
			if (addrDetail == null) {
				showMsg(getString(R.string.toast_lbs_fail));
				return;
			}

			LatLng ll = info.location;
			// Region fields come from the last reverse-geocode, while address, name and
			// coordinates come from the tapped place.
			LocInfoEntity data = new LocInfoEntity(addrDetail.province,
					addrDetail.city, addrDetail.district, info.address,
					info.name, ll.latitude, ll.longitude);
			Intent inten = new Intent(getApplicationContext(),
					SettingMallAddrActivity.class);
			inten.putExtra("data", data);
			// The reply is handled in onActivityResult.
			startActivityForResult(inten, RESULT_FIRST_USER);
		}
	};

	OnGetGeoCoderResultListener gListener = new OnGetGeoCoderResultListener() {

		@Override
		public void onGetReverseGeoCodeResult(ReverseGeoCodeResult result) {

			// A non-null result with an error shows the failure message but is still used below;
			// only a null result stops here.
			if (result == null
					|| result.error != SearchResult.ERRORNO.NO_ERROR) {
				showMsg(getString(R.string.toast_lbs_fail));
				if (result == null) {
					return;
				}
			}
			// A lookup chained from a keyword search keeps the search hits as the list; any other
			// lookup replaces the list with the nearby places in the result.
			if (isCallBack) {
				isCallBack = false;
			} else {
				allPoiList = result.getPoiList();
			}
			adapter.notifyDataSetChanged();
			addrDetail = result.getAddressDetail();
		}

		@Override
		public void onGetGeoCodeResult(GeoCodeResult arg0) {

		}

	};
}

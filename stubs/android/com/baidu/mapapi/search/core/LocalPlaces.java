// Part of the stand-in for the Baidu map search SDK, which no registry serves: the places that
// GeoCoder and PoiSearch answer from, in place of Baidu's online map data. Each row is province,
// city, district, name, street address, latitude and longitude.
package com.baidu.mapapi.search.core;

import com.baidu.mapapi.model.LatLng;

import java.util.ArrayList;
import java.util.List;

public class LocalPlaces {

	public static final String[][] PLACES = {
		{ "浙江省", "杭州市", "西湖区", "西湖文化广场", "文三路90号", "30.2795", "120.1580" },
		{ "浙江省", "杭州市", "西湖区", "黄龙体育中心", "黄龙路1号", "30.2683", "120.1366" },
		{ "浙江省", "杭州市", "上城区", "湖滨银泰", "延安路258号", "30.2577", "120.1646" },
		{ "浙江省", "杭州市", "滨江区", "星光大道", "江南大道228号", "30.2078", "120.2117" },
		{ "上海市", "上海市", "黄浦区", "人民广场", "人民大道120号", "31.2304", "121.4737" },
		{ "上海市", "上海市", "浦东新区", "陆家嘴商城", "陆家嘴环路1000号", "31.2397", "121.4998" },
		{ "北京市", "北京市", "东城区", "王府井百货", "王府井大街255号", "39.9139", "116.4105" },
		{ "北京市", "北京市", "海淀区", "中关村广场", "中关村大街15号", "39.9834", "116.3162" },
	};

	public static PoiInfo toPoi(String[] row) {
		PoiInfo info = new PoiInfo();
		info.name = row[3];
		info.address = row[4];
		info.city = row[1];
		info.location = new LatLng(Double.parseDouble(row[5]), Double.parseDouble(row[6]));
		return info;
	}

	/**
	 * The rows whose name, address or city contains the keyword and whose city contains the given
	 * city ("" for any city).
	 */
	public static List<String[]> find(String city, String keyword) {
		List<String[]> rows = new ArrayList<String[]>();
		for (String[] row : PLACES) {
			String text = row[0] + row[1] + row[2] + row[3] + row[4];
			if (row[1].contains(city == null ? "" : city) && text.contains(keyword == null ? "" : keyword)) {
				rows.add(row);
			}
		}
		return rows;
	}

	/**
	 * Squared distance in degrees, enough to order nearby places.
	 */
	public static double distance(String[] row, LatLng point) {
		double dLat = Double.parseDouble(row[5]) - point.latitude;
		double dLng = Double.parseDouble(row[6]) - point.longitude;
		return dLat * dLat + dLng * dLng;
	}
}

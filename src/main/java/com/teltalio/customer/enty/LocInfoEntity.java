/*
 * Holds a chosen shop location as passed in, plus a detail address the user may set later; getAddr
 * joins the administrative parts into one display line.
 */
package com.teltalio.customer.enty;

import java.io.Serializable;

/**
 * 选定的商铺位置：省市区、街道地址、地点名称、经纬度和补充的详细地址
 */
public class LocInfoEntity implements Serializable {

	private String province;
	private String city;
	private String district;
	private String street;
	private String name;
	private double latitude;
	private double longitude;
	/**
	 * Starts as "" so it is not null unless set to null.
	 */
	private String detailAddr = "";

	public LocInfoEntity(String province, String city, String district, String street, String name,
			double latitude, double longitude) {
		this.province = province;
		this.city = city;
		this.district = district;
		this.street = street;
		this.name = name;
		this.latitude = latitude;
		this.longitude = longitude;
	}

	/**
	 * Province, city, district and street in one line, e.g. "浙江省杭州市西湖区文三路90号"; a city
	 * named like its province ("上海市") is written once.
	 */
	public String getAddr() {
		// For a municipality such as province "北京市", city "北京市", district "朝阳区" the city part is
		// dropped, giving "北京市朝阳区" plus the street; name and detailAddr are not included.
		return province + (city.equals(province) ? "" : city) + district + street;
	}

	public String getProvince() {
		return province;
	}

	public String getCity() {
		return city;
	}

	public String getDistrict() {
		return district;
	}

	public String getStreet() {
		return street;
	}

	public String getName() {
		return name;
	}

	public double getLatitude() {
		return latitude;
	}

	public double getLongitude() {
		return longitude;
	}

	public String getDetailAddr() {
		return detailAddr;
	}

	public void setDetailAddr(String detailAddr) {
		this.detailAddr = detailAddr;
	}
}

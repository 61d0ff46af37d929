/*
 * Parses train seat entries from JSON into objects holding a type code, a list of positive prices
 * and a count read from More, and getTrainSeats groups them by type. getSelectPrice picks the
 * lowest price unless a price was set, and getTypeName turns the type code into a display label.
 */
package com.teltalio.customer.enty;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class TrainSeat implements Serializable {
	public static final int ONE_SEAT = 0x05;
	public static final int TWO_SEAT = 0x06;
	public static final int SLEEPER = 0x03;// 硬卧
	public static final int ADVANCESOFTSLEEPER = 0x01;// 高级软卧
	public static final int SOFTSLEEPER = 0x02;
	public static final int SOFT_SEAT = 0x04;
	public static final int BUSINESSSEAT = 0x09;// 商务座
	public static final int SPECIALSEAT = 0x08;// 特等座
	public static final int SEAT = 0x07;// 硬座
	public static final int STANDING=0x0a;//站票
	
	
	
    
	/**
	 * Stays -1 when Type doesn't parse as an integer; getTrainSeats skips such entries.
	 */
	private int type = -1;
	private List<Float> prices = new ArrayList<Float>();
	private int more;
	
	private float selectPrice = 0;
	
	public TrainSeat(JSONObject json){
		if (json != null){
			// One try covers every step, so a failure stops the rest: a bad price string ends the
			// price loop and leaves more at 0, while type and earlier prices are kept.
			try{
				type = Integer.parseInt(json.optString("Type") == null ? "-1" : json.optString("Type"));
				JSONArray pricesArray = (JSONArray)json.opt("Prices");
				if (pricesArray != null){
					for(int i = 0; i < pricesArray.length(); i++){
						float p = Float.parseFloat(pricesArray.optString(i));
						// Zero and negative prices are dropped, so getSelectPrice never picks
						// them.
						if( p > 0 ){
							prices.add(p);
						}
					}
				}
				
				more = Integer.parseInt(json.optString("More"));
				
			}catch(Exception e){
				
			}
		}
	}
	
	public static Map<Integer, TrainSeat> getTrainSeats(JSONArray jsonArray){
		if (jsonArray != null && jsonArray.length() > 0){
			Map<Integer, TrainSeat> mTrainSeats = new HashMap<Integer, TrainSeat>();
			for(int i = 0; i < jsonArray.length(); i++){
				TrainSeat ts = new TrainSeat(jsonArray.optJSONObject(i));
				// Keeps the first entry for each type and ignores later duplicates; null elements
				// parse to type -1 and are skipped, so the map can be empty, while null is
				// returned only for null or empty input.
				if (ts.type != -1 && !mTrainSeats.containsKey(ts.type)){
					mTrainSeats.put(ts.type, ts);
				}
			}
			return mTrainSeats;
		}
		
		return null;
	}

	public int getType() {
		return type;
	}
	
	public List<Float> getPrice() {
		return prices;
	}

	public int getMore() {
		return more;
	}
	
	public void updateMoreTIcket(int m){
		this.more = m;
	}

	// 未设置时默认取最低价格
	public float getSelectPrice() {
		// A selectPrice of 0 means unset, so setting 0 brings back the minimum; e.g. prices
		// [120.5, 80, 95] give 80, which is then cached. With no prices it returns 0.
		if (selectPrice == 0 && prices.size() > 0){
			float temp = prices.get(0);
			for(int i = 1; i < prices.size(); i++){
				float p = prices.get(i);
				if (temp > p){
					temp = p;
				}
			}
			
			selectPrice = temp;
		}
		
		return selectPrice;
	}

	public void setSelectPrice(float selectPrice) {
		this.selectPrice = selectPrice;
	}
	
	/**
	 * Any code without a case, including -1, gets the default label.
	 */
	public String getTypeName(){
		String str = null;
		
		switch (type) {
		case ONE_SEAT:
			str = "一等座";
			break;
		case TWO_SEAT:
			str = "二等座";
			break;
		case SLEEPER:
			str = "硬卧";
			break;
		case ADVANCESOFTSLEEPER:
			str = "高级软卧";
			break;
		case SOFTSLEEPER:
			str = "软卧";
			break;
		case SOFT_SEAT:
			str = "软座";
			break;
		case BUSINESSSEAT:
			str = "商务座";
			break;
		case SPECIALSEAT:
			str = "特等座";
			break;
		case SEAT:
			str = "硬座";
			break;
		case STANDING:
			str="站票";
			break;	
		default:
			str = "未知";
			break;
		}
		
		return str;
	}

}

/*
 * Turns a list of Flight objects into list rows. Each row shows departure and arrival times and
 * airports, the shown cabin's fare with a seat note, the cabin name and discount, a flight label
 * and a rebate. A new row is inflated once and its TextViews are cached in its tag; recycled rows
 * fetch them back instead of searching again. All binding sits in one try block, so a bad field
 * leaves a partly filled row and the list keeps going.
 */
package com.teltalio.customer.tools.flightticket;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.teltalio.customer.R;
import com.teltalio.customer.enty.Cabin;
import com.teltalio.customer.enty.Flight;

import java.text.SimpleDateFormat;
import java.util.List;

public class FlightAdapter extends BaseAdapter {

	private List<Flight> datas = null;
	private LayoutInflater inflater = null;
	private SimpleDateFormat parse = new SimpleDateFormat("HHmm");
	private SimpleDateFormat format = new SimpleDateFormat("HH:mm");
	private FlightAdapter adapter;
	private Context context;
	/**
	 * Caches the TextViews of one inflated row so that recycled rows skip findViewById.
	 */
	static class ViewHolder {
		TextView departtime;// 起飞时间
		TextView arrivetime;// 到达时间
		TextView departport;// 起飞机场
		TextView arriveport;// 到达机场
		TextView price;// 票价
		TextView planinfo;// 航班信息
		TextView cabintype;//舱位信息
		TextView rebateinfo;//返现信息

	}

	public FlightAdapter(Context context, List<Flight> datas) {
		this.datas = datas;
		this.context=context;
		inflater = LayoutInflater.from(this.context);
	}

	/**
	 * Only swaps the list reference; the list redraws after notifyDataSetChanged is called.
	 */
	public void setDatas(List<Flight> datas) {
		this.datas = datas;
	}

	public int getCount() {
		int count = 0;
		count = datas.size();
		return count;
	}
	public List<Flight> getDatas()
	{
		return datas;
	}
	public Object getItem(int position) {
		return datas.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {

		try {
			ViewHolder mViewHolder = null;
			if (convertView == null) {
				mViewHolder = new ViewHolder();
				convertView = inflater.inflate(
						R.layout.flightticket_flights_item, null);
				mViewHolder.departtime = (TextView) convertView
						.findViewById(R.id.flightlist_departtime);
				mViewHolder.arrivetime = (TextView) convertView
						.findViewById(R.id.flightlist_arrivetime);
				mViewHolder.departport = (TextView) convertView
						.findViewById(R.id.flightlist_departport);
				mViewHolder.arriveport = (TextView) convertView
						.findViewById(R.id.flightlist_arriveport);
				mViewHolder.price = (TextView) convertView
						.findViewById(R.id.flightlist_price);
				mViewHolder.cabintype= (TextView) convertView
						.findViewById(R.id.flightlist_cabintype);
				mViewHolder.planinfo = (TextView) convertView
						.findViewById(R.id.planinfo);
				mViewHolder.rebateinfo= (TextView) convertView
						.findViewById(R.id.flightlist_rebateinfo);
				convertView.setTag(mViewHolder);
			} else {
				// A recycled row already carries the holder that the branch above set as its tag.
				mViewHolder = (ViewHolder) convertView.getTag();
			}
			Flight flight = (Flight) getItem(position);
			if (null != flight) {
				// If there is no shown cabin, getLeftSeats throws after the times and airports are
				// set. The row then keeps those values and blank cabin fields.
				Cabin cabin=flight.getShowCabin();
				// Cleared first, so a row that throws below shows none of a recycled row's data.
				mViewHolder.price.setText("");
				mViewHolder.cabintype.setText("");
				mViewHolder.planinfo.setText("");
				mViewHolder.rebateinfo.setText("");
				mViewHolder.departtime.setText(flight.getDepartTime());
				mViewHolder.arrivetime.setText(flight.getArriveTime());
				mViewHolder.departport.setText(flight.getDepartName()+flight.getDepartTerm());
				mViewHolder.arriveport.setText(flight.getArriveName()+flight.getArriveTerm());
				String seatNum="";
				// Exactly "10" left seats reads as tickets available (有票). Any other value shows
				// as 余N张, so "3" gives 余3张.
				if(cabin.getLeftSeats().equals("10")){
					seatNum="有票";
				}
				else{
					seatNum="余"+cabin.getLeftSeats()+"张";
				}
				mViewHolder.price.setText("￥"+cabin.getFacePrice()+" "+seatNum);
				// The discount is read as an integer in tenths: "85" becomes 85, divided by 10F
				// gives 8.5, and it shows as 8.5折. A non-numeric discount throws here, leaving the
				// cabin type, flight label and rebate blank while the price stays set.
				mViewHolder.cabintype.setText(cabin.nameFormCode()+Math.round(Integer.parseInt(cabin.getDiscount()))/10F + "折");
				//【东航FM9113|波音 73(中)】
				mViewHolder.planinfo.setText("【"+flight.getCompanyNameBref()+flight.getFlightNumber()+"|"+flight.getPlanTypeName()+flight.getPlanType()+"】");
				mViewHolder.rebateinfo.setText("参返 ￥"+cabin.getRebate());
			}
		} catch (Exception e) {
			// The exception is only printed, so the row is returned as far as it was filled.
			e.printStackTrace();
		}

		return convertView;

	}

}

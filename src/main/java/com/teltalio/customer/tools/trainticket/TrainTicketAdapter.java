/*
 * Turns a list of TrainNum entries into rows of the train list. Each row shows departure and
 * arrival time and station, the train code with its travel time, and the default seat's price,
 * type and remaining count. Rows are recycled through a ViewHolder stored as the row's tag. The
 * adapter holds the caller's list by reference, so changes the caller makes to that list show up
 * after notifyDataSetChanged.
 */
package com.teltalio.customer.tools.trainticket;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.teltalio.customer.R;
import com.teltalio.customer.enty.TrainNum;
import com.teltalio.customer.enty.TrainSeat;

import java.text.SimpleDateFormat;
import java.util.List;

public class TrainTicketAdapter extends BaseAdapter{

	private List<TrainNum> datas=null;
	private Context context;
	private LayoutInflater inflater=null;
	private SimpleDateFormat format=new  SimpleDateFormat("HH:mm");
	public TrainTicketAdapter(Context context,List<TrainNum> datas){
		this.datas=datas;
		this.context=context;
		inflater=LayoutInflater.from(this.context);
	}
	
	/**
	 * Only swaps the reference; the caller must call notifyDataSetChanged for the list to redraw.
	 */
	public void setDatas(List<TrainNum> datas){
		this.datas=datas;
	}
	
	@Override
	public int getCount() {
		return datas.size();
	}

	@Override
	public Object getItem(int position) {
		return datas.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Positions double as ids; entries have no stable id of their own.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder mViewHolder=null;
		if(convertView==null){
			mViewHolder=new ViewHolder();
			// Inflated and looked up only for new rows; recycled rows reuse the holder from their
			// tag.
			convertView=inflater.inflate(R.layout.trainticket_list_item, null);
			mViewHolder.startTime=(TextView)convertView.findViewById(R.id.startTime);
			mViewHolder.toTime=(TextView)convertView.findViewById(R.id.toTime);
			mViewHolder.fromStation=(TextView)convertView.findViewById(R.id.fromStation);
			mViewHolder.toStation=(TextView)convertView.findViewById(R.id.toStation);
			mViewHolder.trainCode=(TextView)convertView.findViewById(R.id.trainCode);
			mViewHolder.price=(TextView)convertView.findViewById(R.id.price);
			mViewHolder.seatType=(TextView)convertView.findViewById(R.id.seatType);
			mViewHolder.more=(TextView)convertView.findViewById(R.id.more);
			convertView.setTag(mViewHolder);
		}else{
			mViewHolder=(ViewHolder)convertView.getTag();
		}
		TrainNum tn=(TrainNum)getItem(position);
		String costTime;
		// -1 marks an unknown travel time. Otherwise the minutes are split into hours and minutes,
		// so 135 gives 135/60=2 and 135%60=15, shown as 2时15分.
		if(tn.getCostTime()==-1){
			costTime="未知";
		}else{
			costTime=tn.getCostTime()/60+"时"+tn.getCostTime()%60+"分";
		}
		
		mViewHolder.startTime.setText(format.format(tn.getDstTime()));
		mViewHolder.toTime.setText(format.format(tn.getArriveTime()));
		mViewHolder.trainCode.setText(tn.getCode()+"("+costTime+")");
		mViewHolder.fromStation.setText(tn.getDstStation());
		mViewHolder.toStation.setText(tn.getArriveStation());
		TrainSeat seat=tn.getDefaultSeat();
		// Without a default seat the row shows no-ticket text and hides price and count. The other
		// branch makes both visible again because a recycled row may have hidden them.
		if(seat==null){
			mViewHolder.seatType.setText("无票");
			mViewHolder.price.setVisibility(View.GONE);
			mViewHolder.more.setVisibility(View.GONE);
		}else{
			
			mViewHolder.price.setText("¥ "+seat.getSelectPrice());
			mViewHolder.price.setVisibility(View.VISIBLE);
			mViewHolder.more.setVisibility(View.VISIBLE);
			mViewHolder.seatType.setText(seat.getTypeName());
			mViewHolder.more.setText(seat.getMore()+" 张");
		}
		
		
		return convertView;
	}

	static class ViewHolder{
		TextView startTime;//出发时间
		TextView toTime;//达到时间
		TextView fromStation;
		TextView toStation;
		TextView trainCode;
		TextView price;
		TextView seatType;
		TextView more;
		
	}
}

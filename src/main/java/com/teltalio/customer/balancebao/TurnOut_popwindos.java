/*
 * A full-screen popup for picking an entry by code string: "0" for tv_out/out_img, "1" for
 * tv_put/put_img, "2" for tv_earnings/earnings_img, with marker images also kept for "3" and "4".
 * The caller builds it with a POPWindowListner and calls setType to store the current code and
 * show that code's marker. Each click passes a code to the listener's oncli, and setGong then
 * hides the stored code's marker.
 */
package com.teltalio.customer.balancebao;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.teltalio.customer.R;

public class TurnOut_popwindos extends PopupWindow implements
		View.OnClickListener {
	private LayoutInflater inflater;
	private LinearLayout contentView;
	private Context mContext;
	
	TextView tv_out;
	TextView tv_put;
	
	ImageView out_img;
	ImageView put_img;
	ImageView earnings_img;
	ImageView consumption_img;
	ImageView freeze_img;
	
	LinearLayout lout_dongjie;
	LinearLayout lout_xiaofei;
	
	TextView tv_earnings;
	
	/**
	 * The current code is written only by setType and read by onClick and setGong, so it stays
	 * null until setType runs.
	 */
	private String type;
	/**
	 * Gets each chosen code through oncli, and must be non-null by the first click on the backdrop
	 * or on a reporting row.
	 */
	private POPWindowListner mPOPWindowListner;
	
	
	
	public TurnOut_popwindos(Context context, POPWindowListner mPOPWindowListner) {
		super(context);
		mContext = context;
		inflater = LayoutInflater.from(mContext);
		contentView = (LinearLayout) inflater.inflate(
				R.layout.turnout_popwindos, null);
		setContentView(contentView);
		
		tv_out = (TextView) contentView.findViewById(R.id.tv_out);
		tv_put= (TextView) contentView.findViewById(R.id.tv_put);
		
		// The full-screen root also routes its taps here, so a backdrop tap is handled like a row
		// click and still ends in setGong.
		contentView.findViewById(R.id.contentView).setOnClickListener(this);
		tv_put.setOnClickListener(this);
		tv_out.setOnClickListener(this);
		
		out_img = (ImageView) contentView.findViewById(R.id.out_img);
		out_img.setOnClickListener(this);
		
		
		put_img = (ImageView) contentView.findViewById(R.id.put_img);
		put_img.setOnClickListener(this);
		
		tv_earnings = (TextView) contentView.findViewById(R.id.tv_earnings);
		tv_earnings.setOnClickListener(this);
		
		earnings_img = (ImageView) contentView.findViewById(R.id.earnings_img);
		earnings_img.setOnClickListener(this);
		
		consumption_img = (ImageView) contentView.findViewById(R.id.consumption_img);
		consumption_img.setOnClickListener(this);



		freeze_img = (ImageView) contentView.findViewById(R.id.freeze_img);
		freeze_img.setOnClickListener(this);

        lout_dongjie = (LinearLayout) contentView.findViewById(R.id.lout_dongjie);
		lout_xiaofei = (LinearLayout) contentView.findViewById(R.id.lout_xiaofie);
		
		// Both extra rows start hidden, and no method in this class makes them visible again.
		lout_dongjie.setVisibility(View.GONE);
		lout_xiaofei.setVisibility(View.GONE);
		
		// 设置弹出窗体的宽
		this.setWidth(LayoutParams.FILL_PARENT);
		// 设置弹出窗体的高
		this.setHeight(LayoutParams.FILL_PARENT);

		// 实例化一个ColorDrawable颜色为透明
		ColorDrawable dw = new ColorDrawable(Color.parseColor("#00000000"));
		// 设置弹出窗体的背景
		this.setBackgroundDrawable(dw);

		this.setOutsideTouchable(true);
		this.mPOPWindowListner = mPOPWindowListner;
	}
	
	
	public void setType(String type){
		this.type=type;
		// type must be non-null because equals is called on it. A code outside "0" to "4" is
		// stored but shows nothing, and a marker shown by an earlier call is not hidden here.
		if(type.equals("0")){
			out_img.setVisibility(View.VISIBLE);
		}else if (type.equals("1")) {
			put_img.setVisibility(View.VISIBLE);
		}else if(type.equals("2")){
			earnings_img.setVisibility(View.VISIBLE);
		}else if (type.equals("3")) {
			consumption_img.setVisibility(View.VISIBLE);
		}else if(type.equals("4")){
			freeze_img.setVisibility(View.VISIBLE);
		}
	}


	
	@Override
	public void onClick(View v) {
		// The background reports the stored type unchanged. No text here reports "3" or "4", and
		// the marker images of the three shown rows report their own codes.
		switch (v.getId()) {
		case R.id.contentView:
			mPOPWindowListner.oncli(type);
			break;
			
		case R.id.tv_put:
		case R.id.put_img:
			mPOPWindowListner.oncli("1");
			break;

		case R.id.tv_out:
		case R.id.out_img:
			mPOPWindowListner.oncli("0");
			break;
			
			
		case R.id.tv_earnings:
		case R.id.earnings_img:
			mPOPWindowListner.oncli("2");
			break;
		}
		// Hides the marker of the stored type, not of the code just reported. With type "0",
		// tapping tv_put reports "1" and then hides out_img, and type stays "0".
		setGong(type);
	}
	
	
	/**
	 * Uses the same code-to-image mapping as setType, but switches the matching image to GONE.
	 */
	public void setGong(String type){
		if(type.equals("0")){
			out_img.setVisibility(View.GONE);
		}else if (type.equals("1")) {
			put_img.setVisibility(View.GONE);
		}else if(type.equals("2")){
			earnings_img.setVisibility(View.GONE);
		}else if (type.equals("3")) {
			consumption_img.setVisibility(View.GONE);
		}else if(type.equals("4")){
			freeze_img.setVisibility(View.GONE);
		}
	}
	
	
}

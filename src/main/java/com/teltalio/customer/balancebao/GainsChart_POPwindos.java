/*
 * Shows a full-screen popup with five chart options and reports the picked one to a
 * POPWindowListner as a code from "0" to "4". The caller sets the current code with setType, which
 * shows that option's check image. Tapping an option's text or its image reports that option's
 * code. Tapping the root view reports the current code unchanged. After every click, setGong hides
 * the check image for the stored code, so the next setType starts from a view with no check shown.
 */
package com.teltalio.customer.balancebao;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.teltalio.customer.R;

public class GainsChart_POPwindos extends PopupWindow implements View.OnClickListener {
	private LinearLayout contentView;
	private Context mContext;
	private LayoutInflater inflater;
	TextView tv_out, tv_put, tv_earnings, tv_consumption,tv_freeze;
	ImageView out_img, put_img, earnings_img, consumption_img,freeze_img,qiri_ico,shouyi_ico, yizhoushouyi_cio,yer_ico,wanfen_ico;
	/**
	 * The last code given to setType. onClick reports it for root taps and passes it to setGong,
	 * so setType must run before any click, since a null value would throw on equals.
	 */
	private String type;
	private POPWindowListner mPOPWindowListner;

	/**
	 * Looks up every option view and registers this popup as the click listener for each text,
	 * each check image and the root. It also sets the five icons and stores the listener, so a
	 * click can only report after construction has finished.
	 */
	public GainsChart_POPwindos(Context context, POPWindowListner mPOPWindowListner) {
		super(context);
		mContext = context;
		inflater = LayoutInflater.from(mContext);
		contentView = (LinearLayout) inflater.inflate(R.layout.turnout_popwindos, null);
		setContentView(contentView);

		tv_out = (TextView) contentView.findViewById(R.id.tv_out);
		tv_put = (TextView) contentView.findViewById(R.id.tv_put);
		tv_put.setOnClickListener(this);
		tv_out.setOnClickListener(this);
		tv_out.setText("万份收益");
		tv_put.setText("七日年化收益率");

		tv_earnings = (TextView) contentView.findViewById(R.id.tv_earnings);
		tv_consumption = (TextView) contentView.findViewById(R.id.tv_consumption);
		tv_earnings.setOnClickListener(this);
		tv_consumption.setOnClickListener(this);
		tv_freeze = (TextView) contentView.findViewById(R.id.tv_freeze);
		tv_freeze.setOnClickListener(this);
		tv_consumption.setText("近一周收益");
		tv_earnings.setText("累计收益");
		tv_freeze.setText("近一月收益");
		// The root layout fills the whole popup, so a tap that misses every option lands here.
		contentView.findViewById(R.id.contentView).setOnClickListener(this);

		out_img = (ImageView) contentView.findViewById(R.id.out_img);
		out_img.setOnClickListener(this);
		put_img = (ImageView) contentView.findViewById(R.id.put_img);
		put_img.setOnClickListener(this);

		earnings_img = (ImageView) contentView.findViewById(R.id.earnings_img);
		earnings_img.setOnClickListener(this);

		consumption_img = (ImageView) contentView.findViewById(R.id.consumption_img);
		consumption_img.setOnClickListener(this);

		freeze_img = (ImageView) contentView.findViewById(R.id.freeze_img);
		freeze_img.setOnClickListener(this);
		qiri_ico = (ImageView) contentView.findViewById(R.id.qiri_ico);
		shouyi_ico = (ImageView) contentView.findViewById(R.id.shouyi_ico);
		yizhoushouyi_cio = (ImageView) contentView.findViewById(R.id.yizhoushouyi_cio);
		yer_ico = (ImageView) contentView.findViewById(R.id.yer_ico);
		wanfen_ico = (ImageView) contentView.findViewById(R.id.wanfen_ico);
		wanfen_ico.setImageResource(R.drawable.wanfen_ico);
		yer_ico.setImageResource(R.drawable.yer_ico);
		yizhoushouyi_cio.setImageResource(R.drawable.yizhoushouyi_cio);
		shouyi_ico.setImageResource(R.drawable.shouyi_ico);
		qiri_ico.setImageResource(R.drawable.qiri_ico);



		this.setWidth(ViewGroup.LayoutParams.MATCH_PARENT); // 设置弹出窗口的宽
		this.setHeight(ViewGroup.LayoutParams.MATCH_PARENT); // 设置弹出窗口的高
		// A fully transparent background drawable is set rather than none, because PopupWindow
		// delivers outside touches through its background.
		ColorDrawable dw = new ColorDrawable(Color.parseColor("#00000000"));
		this.setBackgroundDrawable(dw);
		this.setOutsideTouchable(true);

		this.mPOPWindowListner = mPOPWindowListner;

	}
    //回显设置

	public void setType(String type) {

		// Only the image for the given code is made visible, and none are hidden here; any other
		// code, such as "7", shows nothing.
		this.type = type;
		if(type.equals("0")){
			out_img.setVisibility(View.VISIBLE);
		}else if(type.equals("1")){
			put_img.setVisibility(View.VISIBLE);
		}else if(type.equals("2")){
			earnings_img.setVisibility(View.VISIBLE);
		}else if(type.equals("3")){
			consumption_img.setVisibility(View.VISIBLE);
		}else if(type.equals("4")){
			freeze_img.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public void onClick(View v) {
		// Each row's text and image share one code; for example, both tv_put and put_img report
		// "1".
		switch (v.getId()) {
			case R.id.contentView:
				mPOPWindowListner.oncli(type);

				break;
			case R.id.put_img:
			case R.id.tv_put:
				mPOPWindowListner.oncli("1");
				break;
			case R.id.out_img:
			case R.id.tv_out:
				mPOPWindowListner.oncli("0");
				break;
			case R.id.earnings_img:
			case R.id.tv_earnings:
				mPOPWindowListner.oncli("2");
				break;
			case R.id.consumption_img:
			case R.id.tv_consumption:
				mPOPWindowListner.oncli("3");
				break;
			case R.id.freeze_img:
			case R.id.tv_freeze:
				mPOPWindowListner.oncli("4");
				break;
		}
		// Hides the image for the stored type, not for the code just reported. After setType("2")
		// and a tap on tv_out, the listener gets "0" and earnings_img is hidden.
		setGong(type);

	}
	//点击以后设置隐藏
	public void setGong(String  type){
		// Mirrors setType: the same codes map to the same images, which here are set to GONE.
		if(type.equals("0")){
			out_img.setVisibility(View.GONE);
		}else if(type.equals("1")){
			put_img.setVisibility(View.GONE);
		}else if(type.equals("2")){
			earnings_img.setVisibility(View.GONE);
		}else if(type.equals("3")){
			consumption_img.setVisibility(View.GONE);
		}else if(type.equals("4")){
			freeze_img.setVisibility(View.GONE);
		}
	}
}

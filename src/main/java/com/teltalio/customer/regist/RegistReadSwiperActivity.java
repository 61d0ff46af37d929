/*
 * Confirms that the swiper attached to the phone is the device the server returned, by asking
 * PosService for the device id and comparing it with the Pos serial passed in the intent. Each
 * onResume and each tap on the retry button resets the counters and restarts the read. A match
 * forwards the serial and phone to RegistActivity as the device path and closes this screen, a
 * read error shows the retry button, and a mismatch only shows a message.
 */
package com.teltalio.customer.regist;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.teltalio.customer.ProcessBaseActivity;
import com.teltalio.customer.R;
import com.teltalio.customer.controller.ProcessController;
import com.teltalio.deviceservice.PosService;
import com.teltalio.model.Pos;
import com.teltalio.util.LogUtil;
import com.teltalio.util.StringUtil;

public class RegistReadSwiperActivity extends ProcessBaseActivity implements View.OnClickListener {
	private Button btnReTry;
	private TextView tvMessgae;
	private Pos mPos;
	private String mobilePhone;
	private int initIndex = 0;
	private final int RETRYCOUNT = 0;
	private int reTryCount = 0;
	
	private PosService mPosService;

	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.regist_readswiper);
		setCenter("商户注册");
		setLeft(R.drawable.icon_arrow_left);
		tvMessgae = (TextView) findViewById(R.id.tvMessage);
		btnReTry = (Button) findViewById(R.id.reTry);
		btnReTry.setOnClickListener(this);
		Intent it = getIntent();
		mobilePhone=it.getStringExtra("phoneNum");
		mPos=(Pos)it.getSerializableExtra("pos");
		mPosService=new PosService(this);
		
	}
	@Override
	protected void onResume() {
		super.onResume();
		// Resetting here means every return to this screen starts a fresh read.
		reTryCount = 0;
		initIndex = 0;
		initDevice();
	}
	
	@Override
	protected void doLeft() {
		super.doLeft();
		// Back leaves the whole registration process, not just this screen.
		ProcessController.exitProcess();
	}
	@Override
	protected void onPause() {
		super.onPause();
	}

	/***
	 * 初始化设备
	 */
	private void initDevice(){
		
		mPosService.setGetIdListener(new PosService.GetIdListener() {

			@Override
			public void onError(String msg) {
				connectError();
			}

			@Override
			public void onCompelete(String sid) {
				connectSuccess(sid);
			}
		});
		
		mPosService.excute(PosService.TaskType.GETID, 0);
		// The retry button stays hidden while a read runs; connectError shows it again.
		btnReTry.setVisibility(View.GONE);
		String model=mPos.getModel();
		LogUtil.log("RegistReadSwiperActivity", "开始初始"+model+"设备,"+reTryCount);
	}
	
	/***
	 * 第一次连接失败?再次连接
	 */
	private void connectOneError() {

		if (reTryCount < RETRYCOUNT) {
			reTryCount++;
			initDevice();
		}
	}
	/**
	 * 连接设备错误
	 */
	private void connectError(){
		putReceiveMessage("设备初始化失败，请重新初始设备");
		btnReTry.setVisibility(View.VISIBLE);
	}
	
	/**
	 * 读取设备标识成功，校验设备号
	 * 
	 * @param sid
	 */
	private void connectSuccess(String sid) {
		
		// A match marks the next screen with DTYPE_DV, and finish removes this screen from the
		// back stack.
		if (sid.equals(mPos.getPosSerial())) {//设备号相同
			showMsg("设备初始成功");
			putReceiveMessage("设备初始成功");
			Intent it=new Intent(this,RegistActivity.class);
			it.putExtra("POSSerial", mPos.getPosSerial());
			it.putExtra("phoneNum", mobilePhone);
			it.putExtra("dType", RegistCheckDCodeActivity.DTYPE_DV);
			startActivity(it);
			finish();
		} else {
			String did=sid;
			String msg="设备还未做出厂设置，请联系提供商确认";
			// An empty id is reported as a device without factory setup; otherwise the id that was
			// read is shown as not matching.
			if(!StringUtil.isEmpty(did))
				msg="设备号与设备标识【" + did+"】不匹配,请确认设备号";
			putReceiveMessage(msg);

		}
	}

	/***
	 * 设备消息显示
	 * 
	 * @param message
	 */
	private void putReceiveMessage(String message) {
		tvMessgae.setText(message);
	}
	@Override
	public void onClick(View v) {
		// Only the retry button has this listener, so any click here restarts the read.
		initIndex = 0;
		reTryCount = 0;
		initDevice();
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		if(mPosService!=null){			
			// The listener is cleared before stopping, so a late result does not call back into a
			// destroyed activity.
			mPosService.setGetIdListener(null);
			mPosService.stop();
		}
	}

}

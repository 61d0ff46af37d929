/*
 * Shows the signed-in member's profile and keeps it current. Each onStart runs LoadData, whose
 * background task asks the server for the member record by member id. On success, upRefresh fills
 * the value text views and copies the values into the shared bundle, and iniText sets labels and
 * hides rows by account type. The same JSON is also parsed into a LoginEnity and saved as the
 * current user. Pressing the view with id to opens the edit screen with that bundle as extras, so
 * the edit screen sees whatever the last successful load stored.
 */
package com.teltalio.p2p.accont;

import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.teltalio.application.P2PApplication;
import com.teltalio.enity.LoginEnity;
import com.teltalio.enity.MemberInformationEnity;
import com.teltalio.enity.PersonOrCompanyEntity;
import com.teltalio.p2p.R;
import com.teltalio.p2p.base.Base_Activity;
import com.teltalio.pay.http.P2PNetworkInterface;
import com.teltalio.pay.http.PayException;
import com.teltalio.pay.http.Response;
import com.teltalio.util.P2PAsyncTask;
import com.teltalio.util.StringUtil;

import org.json.JSONObject;

/**个人账户个人信息界面*/
public class AccountOneselfInformationActivity extends Base_Activity {
	private TextView nameText;//个人信息里面的用户名
	private TextView ageText;//个人信息里面的年龄
	private TextView placeText;//个人信息里面的地址
	private TextView industryText;//个人信息中的行业
	private TextView marriageText;//个人信息中的婚姻状况
	private TextView takeInText;//个人信息中的年收入
	private TextView phoneNumText;//个人信息中的电话号码
	private TextView textRealName;//真实姓名
	private TextView textIdentity;//身份证号码
	private TextView textJiguan;//籍贯
	private TextView textEducation;//学历
	private TextView textRegistNum;//注册号
	/**
	 * Label views whose wording depends on the account type; iniText sets them from
	 * PersonOrCompanyEntity, while the fields above hold the member's values.
	 */
	private TextView tvAccountName, tvphoneNumber, tvIdentity, tvRealName, tvBirthday
	, tvIncomeMoney;
	private Resources resources;
	/**
	 * Filled by upRefresh and handed to the edit screen in onClick; it stays empty until a load
	 * succeeds, so an early click passes no values.
	 */
	private Bundle bundle;
	/**
	 * Built on the first LoadData and reused on each later call, so the activity holds one task
	 * object.
	 */
	private P2PAsyncTask mOneselfInformationTask = null;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.account_oneself_information_activity);
		initView();
		setLeftButton(R.drawable.fanhuijiantou);
		resources = getResources();
		setTitle(resources.getString(R.string.title_person_info));//标题
		setRightButton(resources.getString(R.string.title_person_info_right_button));//标题按钮
		// Must run before any load, since upRefresh and iniText write into these views.
		getView();
		// Created here so it exists before onStart triggers LoadData and upRefresh starts writing
		// into it.
		bundle = new Bundle();
	}
	
	private void getView(){
		nameText = (TextView) findViewById(R.id.accountOneselfInformationNameText);
		ageText = (TextView) findViewById(R.id.accountOneselfInformationAgeText);
		placeText = (TextView) findViewById(R.id.accountOneselfInformationPlaceText);
		industryText = (TextView) findViewById(R.id.accountOneselfInformationIndustryText);
		marriageText = (TextView) findViewById(R.id.accountOneselfInformationMarriageText);
		takeInText = (TextView) findViewById(R.id.accountOneselfInformationTakeInText);
		phoneNumText = (TextView) findViewById(R.id.accountOneselfInformationPhoneNumText);
		textRealName = (TextView) findViewById(R.id.accountOneselfInformationRealNameText);
		textIdentity = (TextView) findViewById(R.id.accountOneselfInformationRealIdentityText);
		textJiguan = (TextView) findViewById(R.id.accountOneselfInformationjiguanText);
		textEducation = (TextView) findViewById(R.id.accountOneselfInformationEducationText);
		textRegistNum = (TextView) findViewById(R.id.accountOneselfInformationRegistNumText);
		tvAccountName = (TextView) findViewById(R.id.accountOneselfInformationName);
		tvphoneNumber = (TextView) findViewById(R.id.accountOneselfInformationPhoneNum);
		tvIdentity = (TextView) findViewById(R.id.accountOneselfInformationIdentity);
		tvRealName = (TextView) findViewById(R.id.accountOneselfInformationRealName);
		tvBirthday = (TextView) findViewById(R.id.accountOneselfInformationAge);
		tvIncomeMoney = (TextView) findViewById(R.id.accountOneselfInformationTakeIn);
	}
	
	@Override
	public void onClick(View arg0) {
		// Only the view with id to is handled here; every other click goes to Base_Activity.
		if(arg0.getId() == R.id.to){
			Intent intent = new Intent(AccountOneselfInformationActivity.this, AccountEditOneselfInformationActivity.class);
			intent.putExtras(bundle);
			startActivity(intent);
		}else{
			super.onClick(arg0);
		}
	}
	
	private void LoadData(){
		if (mOneselfInformationTask == null) {

			mOneselfInformationTask = new P2PAsyncTask(this) {
				Response res = null;

				@Override
				public void doInBack() {
					try {
						// The member id comes from the cached login, and the response is kept in
						// res for onPosExcute.
						LoginEnity loginEnity = P2PApplication.getCurrentUser();
						res = P2PNetworkInterface.P2PMemberInformation(
								AccountOneselfInformationActivity.this, P2PApplication.baseUrl,
								loginEnity.getMemberId());
						
					} catch (PayException e) {
						e.printStackTrace();
						// A failed request becomes a Response with flag 0 and the exception
						// message, so onPosExcute reports it like a server-side failure.
						res = new Response();
						res.flag = 0;
						res.errorMsg = e.getMessage();
					}
				}

				@Override
				public void onPosExcute() {
					super.onPosExcute();
					// A flag of 0 means failure, and only the message is shown; the views and the
					// saved user stay as they were.
					if (res.flag == 0) {
						AccountOneselfInformationActivity.this.showMsg(res.errorMsg);
					} else {
						JSONObject upData = (JSONObject) res.data;
						MemberInformationEnity memberInformationEnity = MemberInformationEnity.onParseResponse(upData);
						AccountOneselfInformationActivity.this.upRefresh(memberInformationEnity);
						// The same JSON is parsed again as a login record and stored with the raw
						// object, refreshing the current user that doInBack reads on later loads.
						LoginEnity mLoginEnity = LoginEnity.onParseResponse(upData);
						P2PApplication.onSaveCurrentUser(mLoginEnity, upData);
					}
				}
			};
			mOneselfInformationTask.setMessage(resources.getString(R.string.load_));
		}
		mOneselfInformationTask.excute();
	}
	
	private void upRefresh(MemberInformationEnity memberInformationEnity){
		// A null record leaves every view and the bundle unchanged.
		if(memberInformationEnity != null){
			nameText.setText(memberInformationEnity.getMemberName());
			textJiguan.setText(memberInformationEnity.getOriginProvince());
			textRegistNum.setText(memberInformationEnity.getRegistNumber());
			textEducation.setText(memberInformationEnity.getEducation());
			ageText.setText(memberInformationEnity.getAge());
			placeText.setText(memberInformationEnity.getProvice() + " " + 
					memberInformationEnity.getCity());
			// An empty marital code leaves the previous text. Otherwise the code is parsed as an
			// integer: 0 shows not married, and any other number, e.g. 1 or 2, shows married.
			if(!StringUtil.isEmpty(memberInformationEnity.getIsMarried())){
				int i = Integer.valueOf(memberInformationEnity.getIsMarried());
				if(i == 0){
					marriageText.setText(resources.getString(R.string.person_info_no_married));
				}else{
					marriageText.setText(resources.getString(R.string.person_info_married));
				}
			}
			industryText.setText(memberInformationEnity.getIndustry());
			takeInText.setText(memberInformationEnity.getIncomeOfYear());
			phoneNumText.setText(memberInformationEnity.getPhoneNumber());
			textRealName.setText(memberInformationEnity.getRealName());
			textIdentity.setText(memberInformationEnity.getUserAccountID());
			
			// These keys are the extras the edit screen receives in onClick; renaming one changes
			// what arrives under that key.
			bundle.putString("name", memberInformationEnity.getMemberName());
			bundle.putString("age", memberInformationEnity.getAge());
			bundle.putString("provice", memberInformationEnity.getProvice());
			bundle.putString("city", memberInformationEnity.getCity());
			// Stores the displayed label rather than the raw code, so the edit screen receives the
			// localized text; with an empty code it gets whatever the view held before.
			bundle.putString("marriage", marriageText.getText().toString());
			bundle.putString("industry", memberInformationEnity.getIndustry());
			bundle.putString("takeIn", memberInformationEnity.getIncomeOfYear());
			bundle.putString("phoneNum", memberInformationEnity.getPhoneNumber());
			bundle.putString("realName", memberInformationEnity.getRealName());
			bundle.putString("identity", memberInformationEnity.getUserAccountID());
			bundle.putString("education", memberInformationEnity.getEducation());
			bundle.putString("originProvince", memberInformationEnity.getOriginProvince());
			bundle.putString("mIType", memberInformationEnity.getMIType());
			
			iniText(memberInformationEnity.getMIType());
		}
	}
	
	private void iniText(String mIType){
		// Labels come from PersonOrCompanyEntity for this account type and are set for every type;
		// rows are hidden only for "1" and "2".
		PersonOrCompanyEntity entity = PersonOrCompanyEntity.getName(context, mIType);
		tvAccountName.setText(entity.getAccountName());
		tvphoneNumber.setText(entity.getPhoneNumber());
		tvIdentity.setText(entity.getUserAccountID());
		tvRealName.setText(entity.getRealName());
		tvBirthday.setText(entity.getBirthday());
		tvIncomeMoney.setText(entity.getIncomeMoney());
		// Type "1": the real-name line and the registration-number row are hidden, and the
		// location label gets the person wording.
		if("1".equals(mIType)){
			findViewById(R.id.accountOneselfInformationLineRealName).setVisibility(View.GONE);
			findViewById(R.id.accountOneselfInformationRegistNum).setVisibility(View.GONE);
			textRegistNum.setVisibility(View.GONE);
			((TextView) findViewById(R.id.accountOneselfInformationPlace)).setText(getString(R.string.info_person_loca));
		}else if("2".equals(mIType)){
			// Type "2": the marital, education and native-place rows and their lines are hidden,
			// and the location label gets the company wording. Views hidden here are never made
			// visible again by this class.
			findViewById(R.id.accountOneselfInformationLine6).setVisibility(View.GONE);
			findViewById(R.id.accountOneselfInformationMarriage).setVisibility(View.GONE);
			findViewById(R.id.accountOneselfInformationMarriageText).setVisibility(View.GONE);
			
			findViewById(R.id.accountOneselfInformationLineEducation).setVisibility(View.GONE);
			findViewById(R.id.accountOneselfInformationEducation).setVisibility(View.GONE);
			findViewById(R.id.accountOneselfInformationEducationText).setVisibility(View.GONE);
			findViewById(R.id.accountOneselfInformationLinejiguan).setVisibility(View.GONE);
			findViewById(R.id.accountOneselfInformationjiguan).setVisibility(View.GONE);
			findViewById(R.id.accountOneselfInformationjiguanText).setVisibility(View.GONE);
			((TextView) findViewById(R.id.accountOneselfInformationPlace)).setText(getString(R.string.info_company_loca));
		}
	}
	
	@Override
	protected void onStart() {
		super.onStart();
		// Loading in onStart rather than onCreate reloads the profile each time the screen comes
		// back into view, e.g. after the edit screen closes.
		LoadData();
	}
}

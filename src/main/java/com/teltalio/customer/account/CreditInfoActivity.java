/*
 * Shows the logged-in customer's verification data: company and legal-person fields with ID
 * photos, then the bound bank card's fields and photos. Every onResume calls getData, which
 * creates the CustomerAsyncTask once, keeps it in mTask and executes it. The request result holds
 * the customer at data[0] and the bank card at data[1]. onPosExcute stores both, and putInfo
 * copies them into the views looked up in initView, so initView must run first. If the request
 * fails, a toast is shown and the screen closes.
 */
package com.teltalio.customer.account;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.widget.ImageView;
import android.widget.TextView;

import com.teltalio.customer.BaseApplication;
import com.teltalio.customer.R;
import com.teltalio.customer.customer.WeijinBaseActivity;
import com.teltalio.customer.enty.BindBankCard;
import com.teltalio.customer.enty.Customer;
import com.teltalio.customer.request.CustomerAsyncTask;
import com.teltalio.pay.http.PayException;
import com.teltalio.pay.http.Response;
import com.teltalio.util.ImageUtils;
import com.teltalio.util.LogUtil;
import com.teltalio.util.StringUtil;

import org.json.JSONObject;

//认证信息activity
@SuppressLint("CutPasteId")
public class CreditInfoActivity extends WeijinBaseActivity {
	
	/**公司名称*/
	private TextView tvCustomerName;
	/**法人姓名*/
	private TextView tvLegalName;
	/**法人身份证号码*/
	private TextView tvIDs;
	/**法人身份证有效期开始时间*/
	private TextView tvLegalIDStart;
	/**法人身份证有效期结束时间*/
	
	private TextView tvLegalIDEnd;
	/**法人证件地址*/
	private TextView tvLegalAdress;
	/**银行卡号*/
	private TextView tvBankcardNumber;
	/**银行名称*/
	private TextView tvBankName;
	/**银行联行号码*/
	private TextView tvUnionNumber;
	/**银行绑定手机号*/
	private TextView tvMobilePhone;
	/**银行所在省*/
	private TextView tvBankProivnce;
	/**银行所在市*/
	private TextView tvBankCity;
	/**持卡人姓名*/
	private TextView tvHolderName;
	/**银行全称*/
	private TextView tvBankAllName;
	/**账户类型*/
	private TextView tvAccountType;
	/**分行名称*/
	private TextView tvFenBankName;
	/**支行名称*/
	private TextView tvZhiBankName;
	/**持卡人身份证号码*/
	private TextView tvHolderIDs;
	
	//手持身份证照片
	private ImageView ivHolderID;
	//身份证正面照片
	private ImageView ivIDFont;
	//身份证反面照片
	private ImageView ivIDBack;
	//营业执照上法人头像照片
	private ImageView ivSalesmam;
	//银行卡正面照片
	private ImageView ivBankFont;
	//银行卡反面照片
	private ImageView ivBankBack;
	//手持银行卡照片
	private ImageView ivBankHold;
	
	/**
	 * Set from the latest getCreditInfo result and read only by putInfo; null until the first
	 * successful request.
	 */
	private Customer customer;
	private BindBankCard bankcard;
	/**
	 * Created on the first getData call and reused by later ones, so every resume executes this
	 * same task object.
	 */
	private CustomerAsyncTask mTask=null;
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.creditinfo);
		initView();
		
	}

	private void initView() {
		// The title and back arrow are set before the views are looked up; putInfo depends on
		// every lookup below.
		setCenter("认证中心");
		setLeft(R.drawable.icon_arrow_left,"");
		
		tvCustomerName=(TextView) findViewById(R.id.customerName);
		tvLegalName=(TextView) findViewById(R.id.tvlegalName);
		tvIDs=(TextView) findViewById(R.id.ids);
		tvLegalIDStart=(TextView) findViewById(R.id.dateStart);
		tvLegalIDEnd=(TextView) findViewById(R.id.dateEnd);
		tvLegalAdress=(TextView) findViewById(R.id.legalAdress);
		tvBankcardNumber=(TextView) findViewById(R.id.cardNumber);
		tvBankName=(TextView) findViewById(R.id.bankName);
		tvUnionNumber=(TextView) findViewById(R.id.bankUnionNumber);
		tvMobilePhone=(TextView) findViewById(R.id.holderPhone);
		tvBankProivnce=(TextView) findViewById(R.id.province);
		tvBankCity=(TextView) findViewById(R.id.city);
		tvHolderName=(TextView) findViewById(R.id.holderName);
		tvBankAllName=(TextView) findViewById(R.id.bankAllName);
		tvAccountType=(TextView) findViewById(R.id.accountType);
		tvFenBankName=(TextView) findViewById(R.id.bankFenName);
		tvZhiBankName=(TextView) findViewById(R.id.bankZhiName);
		tvHolderIDs=(TextView) findViewById(R.id.holderIDs);
		
		ivHolderID=(ImageView) findViewById(R.id.holderid);
		ivIDFont=(ImageView) findViewById(R.id.idsfont);
		ivIDBack=(ImageView) findViewById(R.id.idsback);
		ivSalesmam=(ImageView) findViewById(R.id.salesmamPhoto);
		ivBankFont=(ImageView) findViewById(R.id.bankfont);
		ivBankBack=(ImageView) findViewById(R.id.bankback);
		ivBankHold=(ImageView) findViewById(R.id.bankhold);
	}


	@Override
	protected void onResume() {
		super.onResume();
		
		getData();
	}
	
	private void getData() {

		if (mTask == null) {
			mTask = new CustomerAsyncTask(this) {
				Response res;

				public void onPrepare() {
					setMessage("正在获取认证信息...");
					super.onPrepare();
				}

				public void doInBack() {
					try {
						
						res = CreditInfoActivity.this.getApi().getCreditInfo(CreditInfoActivity.this,BaseApplication.getLoginUser().getCustomerID());

					} catch (PayException e) {
						e.printStackTrace();
						// A PayException becomes a Response with flag 0, so a network error and a
						// server-side failure both reach the same toast-and-finish branch.
						res = new Response();
						res.flag = 0;
						res.errorMsg = e.getMessage();
					}
				}

				public void onPosExcute() {
					super.onPosExcute();
					if (res.flag == 0) {
						
						CreditInfoActivity.this.showToast("获取认证信息失败");
						CreditInfoActivity.this.finish();
					} else {
						// The data is cast to a JSONObject array; index 0 builds the Customer and
						// index 1 the BindBankCard.
						JSONObject[] data=(JSONObject[])res.data;
						customer=new Customer(data[0]);
						bankcard=new BindBankCard(data[1]);
						putInfo();
					}
				}
			};
		}
		mTask.excute();

	}
	private void putInfo() {
		// Each half is filled only when its object exists, so a missing customer still lets the
		// bank card part show.
		if (customer != null) {
			tvCustomerName.setText(customer.getCustomerName());
				tvLegalName.setText(customer.getLegalName());
				String str=customer.getIDs();
				// An empty ID number is not passed to IDsAddSymbol, and the view keeps the text it
				// had.
				if(!StringUtil.isEmpty(str)){
					String strIDs=StringUtil.IDsAddSymbol(str);
					tvIDs.setText(strIDs);
				}
				tvLegalIDStart.setText(customer.getLegalIDsStart());
				tvLegalIDEnd.setText(customer.getLegalIDsEnd());
				tvLegalAdress.setText(customer.getLegalAdress());
				
				// This photo is sized from the view's current width and height, while the other
				// photos request a fixed 120 by 80; the same drawable is passed for both drawable
				// arguments.
				ImageUtils.getInstace(this).display(ivHolderID,
						customer.getHolderCardPhoto(), ivHolderID.getWidth(), ivHolderID.getHeight(), R.drawable.hold_ids_font, R.drawable.hold_ids_font);
				

				ImageUtils.getInstace(this).display(ivIDFont,
						customer.getIDsFontPhoto(), 120, 80, R.drawable.ids_font, R.drawable.ids_font);
				LogUtil.log("TAG", String.valueOf(ivIDFont.getMeasuredWidth()));
				ImageUtils.getInstace(this).display(ivIDBack,
						customer.getIDsBackPhoto(), 120, 80, R.drawable.ids_back, R.drawable.ids_back);
				ImageUtils.getInstace(this).display(ivSalesmam,
						customer.getSalesmamPhoto(), 120, 80, R.drawable.salesman_photo, R.drawable.salesman_photo);
		}
		if(bankcard !=null){
			tvBankcardNumber.setText(bankcard.getCardNumber());//现金卡卡号
			tvBankName.setText(bankcard.getBankName());//现金卡银行名称
			tvBankAllName.setText(bankcard.getBankAllName());
			// This raw value is replaced a few lines below by its label.
			tvAccountType.setText(bankcard.getAccountType());
			tvFenBankName.setText(bankcard.getFenHangName());
			tvZhiBankName.setText(bankcard.getZhiHangName());
			tvUnionNumber.setText(bankcard.getUnionNumber());
			tvMobilePhone.setText(bankcard.getBankMobilePhone());
			tvBankProivnce.setText(bankcard.getBankProvince());
			tvBankCity.setText(bankcard.getBankCity());
			tvHolderName.setText(bankcard.getHolderName());
			tvHolderIDs.setText(bankcard.getHolderIDs());
			String AccountType;
			// Only "2" maps to the private-account label; any other value, for example "1" or an
			// empty string, shows the public-account label.
			if(bankcard.getAccountType().equals("2")){
				AccountType="对私账户";
			}else{
				AccountType="对公账户";
			}
			tvAccountType.setText(AccountType);
			// The three bank card photos use the same 120 by 80 size as the ID photos, each with
			// its own default drawable.
			ImageUtils.getInstace(this).display(ivBankFont,
					bankcard.getBankFontPhoto(), 120, 80, R.drawable.bank_font, R.drawable.bank_font);
			ImageUtils.getInstace(this).display(ivBankBack,
					bankcard.getBankBackPhoto(), 120, 80, R.drawable.bank_back, R.drawable.bank_back);
			ImageUtils.getInstace(this).display(ivBankHold,
					bankcard.getHoldBankCardPhoto(), 120, 80, R.drawable.hoid_bank, R.drawable.hoid_bank);
		}

	}

	
	
}

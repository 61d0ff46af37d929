/*
 * Lets a merchant edit the identity and settlement bank-card details passed in through the
 * launching Intent, retake up to seven document photos, and submit everything in one update
 * request. onCreate binds the views and fills them from the Customer and BindBankCard extras.
 * Tapping a photo slot records the slot in ImageFlag and opens the camera, and onActivityResult
 * decodes the shot, shows it and hands it to uploadPhoto. Upload callbacks route by a string tag
 * to the matching progress label and store the returned name on customer or bankcard, which
 * onConfirm then requires before it validates the form and calls doRegist. Province, city and
 * account-type choices share one drop-down popup and adapter, and item clicks are dispatched by
 * the runtime type of each row's tag.
 */
package com.teltalio.customer.account;

import android.app.DatePickerDialog;
import android.app.DatePickerDialog.OnDateSetListener;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.format.DateFormat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader;
import com.teltalio.customer.BaseApplication;
import com.teltalio.customer.R;
import com.teltalio.customer.customer.BankActivity;
import com.teltalio.customer.customer.WeijinBaseActivity;
import com.teltalio.customer.enty.Bank;
import com.teltalio.customer.enty.BankName;
import com.teltalio.customer.enty.BindBankCard;
import com.teltalio.customer.enty.Customer;
import com.teltalio.customer.request.CustomerAsyncTask;
import com.teltalio.customer.utils.ui.CameraUtil;
import com.teltalio.customer.utils.ui.DropDownPopupWindow;
import com.teltalio.model.City;
import com.teltalio.model.Province;
import com.teltalio.pay.http.PayException;
import com.teltalio.pay.http.PayFileUpLoadListener;
import com.teltalio.pay.http.Response;
import com.teltalio.util.ImageUtils;
import com.teltalio.util.LoadAssetUtil;
import com.teltalio.util.StringUtil;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Also acts as the click listener for every photo slot, the confirm button and the bank, province,
 * city and account-type selectors, all dispatched by view id in onClick.
 */
public class EditCustomerInfoActivity extends WeijinBaseActivity implements OnClickListener{

	private EditText etCustomerName;
	private EditText etLegalName;
	private EditText etIDs;
	private TextView etLegalIDsStart;
	/**
	 * Shared by both date pickers: each pick overwrites it, so either picker opens at whichever
	 * date was chosen last in either field.
	 */
	private Calendar mCalendar;
	private TextView etLegalIDsEnd;
	private EditText etLegalAdress;
	private EditText etHolderPhone;
	private EditText etCardNumber;
	private EditText etHolderName;
	private EditText etHolderIDs;
	private EditText etBankFenName;
	private EditText etBankZhiName;
	private TextView tvAccountType;
	private TextView tvBankName;
	private TextView tvBankProvice;
	private TextView tvBankCity;
	private TextView tvHoldCardProgress;
	private TextView tvIDsFontProgress;
	private TextView tvIDsBackProgress;
	private TextView tvBankFontProgress;
	private TextView tvBankBackProgress;
	private TextView tvBankHoldProgress;
	private TextView tvSalesmanProgress;
	private ImageView ivHolderCardPhoto;
	private ImageView ivIDsFontPhoto;
	private ImageView ivIDsBackPhoto;
	private ImageView ivBankFontPhoto;
	private ImageView ivBankBackPhoto;
	private ImageView ivBankHold;
	private ImageView ivSalesman;
	/**
	 * Province list loaded from assets in initView, each Province carrying its own city list; it
	 * is the data for the province drop-down.
	 */
	private List<Object> pcs;
	/**
	 * Taken from the Intent and changed in place by onConfirm and the upload callbacks; onConfirm
	 * and doRegist dereference it without a null check, so the extra must be present for a save to
	 * work.
	 */
	private Customer customer;
	/**
	 * Same ownership as customer: filled from the Intent, updated field by field in onConfirm and
	 * by bank-photo uploads, then read by doRegist.
	 */
	private BindBankCard bankcard;
	private List<Object> banks;
	private String searchBankName;
	
	/**
	 * Slot whose photo the next camera result belongs to, 0 to 6; onClick sets it before opening
	 * the camera and setImage reads it, dropping the photo for any other value.
	 */
	private int ImageFlag =0;
	private Map<String, TextView> images = new HashMap<String, TextView>();
	private ImageLoader.ImageListener listener = new ImageLoader.ImageListener()
	{
		@Override
		public void onErrorResponse(VolleyError error)
		{
		}

		@Override
		public void onResponse(ImageLoader.ImageContainer response, boolean isImmediate)
		{
			Bitmap bm = response.getBitmap();
			String url = response.getRequestUrl();
			if (bm != null && images.containsKey(url))
			{
				TextView tv = images.get(url);
				Drawable icon = new BitmapDrawable(bm);
				icon.setBounds(0, 0, icon.getMinimumWidth(), icon.getMinimumHeight());
				tv.setBackgroundDrawable(icon);
				tv.setCompoundDrawables(null, null, null, null);
				tv.setText("");
			}
		}
	};
	CameraUtil mCameraUtil = new CameraUtil();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.edit_customerinfo);
		mCalendar = Calendar.getInstance();
		// initView must run before putInfo, because putInfo writes into the views that initView
		// binds and overwrites the province text chosen there.
		initView();
		putInfo();
	}
	
	private void initView() {
		setCenter("认证中心修改");
		setLeft(R.drawable.icon_arrow_left, "");
		// Built before any drop-down can open; onConfirm maps the first label to account code 2
		// and anything else to 1.
		accountTypes = new ArrayList<Object>();
		accountTypes.add("对私账户");
		accountTypes.add("对公账户");
		// Both extras are null when absent; putInfo tolerates that, but saving does not.
		customer =  (Customer) getIntent().getSerializableExtra("customer"); //商户信息
		bankcard =  (BindBankCard) getIntent().getSerializableExtra("bankcard");  //开户银行信息
		etCustomerName  = (EditText)findViewById(R.id.et_customerName); //经营名称
		etIDs  = (EditText)findViewById(R.id.et_ids); //法人身份证号
		etLegalName  = (EditText)findViewById(R.id.et_legalName); //法人姓名
		etLegalAdress  = (EditText)findViewById(R.id.et_legalAdress); //法人联系地址
		etLegalIDsStart = (TextView)findViewById(R.id.dateStart); //身份证有效期开始日期
		// The start field uses the named STTOnDateSetListener, while the end field below uses an
		// inline listener with the same logic aimed at the other text view.
		etLegalIDsStart.setOnClickListener(new OnClickListener() {  //开始日期
			
			@Override
			public void onClick(View arg0) {
				DatePickerDialog dialog = new DatePickerDialog(EditCustomerInfoActivity.this, new STTOnDateSetListener(), mCalendar.get(Calendar.YEAR), mCalendar.get(Calendar.MONTH), mCalendar.get(Calendar.DAY_OF_MONTH));
				dialog.show();
			}
		});
		etLegalIDsEnd = (TextView)findViewById(R.id.dateEnd); //结束日期
		etLegalIDsEnd.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				DatePickerDialog dialog = new DatePickerDialog(EditCustomerInfoActivity.this, new OnDateSetListener() {
					
					public void onDateSet(DatePicker datePicker, int year, int monthOfYear, int dayOfMonth) {
						mCalendar.set(year, monthOfYear, dayOfMonth);
						etLegalIDsEnd.setText(DateFormat.format("yyy-MM-dd", mCalendar));
						
					}
				}, mCalendar.get(Calendar.YEAR), mCalendar.get(Calendar.MONTH), mCalendar.get(Calendar.DAY_OF_MONTH));
				dialog.show();
			}
		});
	
		//图片上传
		ivHolderCardPhoto = (ImageView) this.findViewById(R.id.holderid);
		ivIDsFontPhoto = (ImageView) this.findViewById(R.id.idsfont);
		ivIDsBackPhoto = (ImageView) this.findViewById(R.id.idsback);
		ivSalesman = (ImageView) this.findViewById(R.id.idsSalesmam);
		ivHolderCardPhoto.setOnClickListener(this);
		ivIDsFontPhoto.setOnClickListener(this);
		ivIDsBackPhoto.setOnClickListener(this);
		ivSalesman.setOnClickListener(this);
		
		tvHoldCardProgress = (TextView) this.findViewById(R.id.holderid_progress);
		tvIDsFontProgress = (TextView) this.findViewById(R.id.idsfont_progress);
		tvIDsBackProgress = (TextView) this.findViewById(R.id.idsback_progress);
        tvSalesmanProgress = (TextView) this.findViewById(R.id.idsSalesmam_progress);
		findViewById(R.id.confirm).setOnClickListener(this);
		
		
		etCardNumber  = (EditText)findViewById(R.id.et_cardNumber); //银行卡号
		etHolderName  = (EditText)findViewById(R.id.et_holderName); //持卡人姓名
		etHolderPhone = (EditText)findViewById(R.id.holderPhone); //持卡人手机号
		etHolderIDs = (EditText)findViewById(R.id.et_holderIds);  //持卡人身份证号
		etBankFenName = (EditText)findViewById(R.id.et_fenhangname); //分行名称
		etBankZhiName = (EditText)findViewById(R.id.et_zhihangname); //支行名称
		tvAccountType = (TextView)findViewById(R.id.accountType); //账户类别
		tvAccountType.setOnClickListener(this);
		
		tvBankName = (TextView)findViewById(R.id.bankName); //开户行
		tvBankName.setOnClickListener(this);
		tvBankProvice = (TextView)findViewById(R.id.province); //省
		tvBankCity = (TextView)findViewById(R.id.city); //市	
		tvBankProvice.setOnClickListener(this);
		tvBankCity.setOnClickListener(this);
		tvBankFontProgress = (TextView) this.findViewById(R.id.bankfont_progress);
		tvBankBackProgress = (TextView) this.findViewById(R.id.bankback_progress);
		tvBankHoldProgress = (TextView) this.findViewById(R.id.bankhold_progress);
		ivBankFontPhoto = (ImageView) this.findViewById(R.id.bankfont);
		ivBankFontPhoto.setOnClickListener(this);
		ivBankBackPhoto = (ImageView) this.findViewById(R.id.bankback);
		ivBankBackPhoto.setOnClickListener(this);
		ivBankHold = (ImageView) this.findViewById(R.id.bankhold);
		ivBankHold.setOnClickListener(this);
		findViewById(R.id.confirm).setOnClickListener(this);
		// The first province is preselected and putProvince then picks its first city; with a null
		// or empty list both selectors are blanked and disabled, so neither drop-down can open.
		pcs = LoadAssetUtil.loadPC(this);
		if (pcs != null && pcs.size() > 0)
		{
			putProvince((Province) pcs.get(0));
		}
		else
		{
			putProvince(null);
		}	
		// Measuring with UNSPECIFIED specs gives the ID-front slot's natural size unconstrained by
		// its parent, and that size is then copied to all seven photo slots so they line up
		// identically.
		int w = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
		int h = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
		ivIDsFontPhoto.measure(w, h);
		int height =ivIDsFontPhoto.getMeasuredHeight();
		int width =ivIDsFontPhoto.getMeasuredWidth();
		ivHolderCardPhoto.getLayoutParams().width = width;
		ivHolderCardPhoto.getLayoutParams().height = height;
		ivIDsFontPhoto.getLayoutParams().width = width;
		ivIDsFontPhoto.getLayoutParams().height = height;
		ivIDsBackPhoto.getLayoutParams().width = width;
		ivIDsBackPhoto.getLayoutParams().height = height;
		ivSalesman.getLayoutParams().width = width;
		ivSalesman.getLayoutParams().height = height;
		ivBankBackPhoto.getLayoutParams().width = width;
		ivBankBackPhoto.getLayoutParams().height = height;
		ivBankFontPhoto.getLayoutParams().width = width;
		ivBankFontPhoto.getLayoutParams().height = height;
		ivBankHold.getLayoutParams().width = width;
		ivBankHold.getLayoutParams().height = height;
		
	}
	
	/**
	 * Copies stored values into the form; each stored photo is loaded into its slot through
	 * ImageUtils with a slot-specific placeholder drawable, so an empty value still shows a sample
	 * image.
	 */
	private void putInfo() {
		if(customer != null ){
			etCustomerName.setText(customer.getCustomerName());
			etLegalName.setText(customer.getLegalName());
			etIDs.setText(customer.getIDs());
			etLegalIDsStart.setText(customer.getLegalIDsStart());
			etLegalIDsEnd.setText(customer.getLegalIDsEnd());
			etLegalAdress.setText(customer.getLegalAdress());
			ImageUtils.getInstace(this).display(ivHolderCardPhoto,customer.getHolderCardPhoto() ,120 ,80 ,R.drawable.hold_ids_font ,R.drawable.hold_ids_font);
			ImageUtils.getInstace(this).display(ivIDsFontPhoto, customer.getIDsFontPhoto(), 120, 80, R.drawable.ids_font, R.drawable.ids_font);
			ImageUtils.getInstace(this).display(ivIDsBackPhoto, customer.getIDsBackPhoto(), 120, 80, R.drawable.ids_back, R.drawable.ids_back);
			ImageUtils.getInstace(this).display(ivSalesman, customer.getSalesmamPhoto(), 120, 80, R.drawable.salesman_photo, R.drawable.salesman_photo);
		}
		if(bankcard != null){
			etCardNumber.setText(bankcard.getCardNumber());
			tvBankName.setText(bankcard.getBankName());
			etHolderPhone.setText(bankcard.getBankMobilePhone());
			tvBankProvice.setText(bankcard.getBankProvince());
			tvBankCity.setText(bankcard.getBankCity());
			etHolderName.setText(bankcard.getHolderName());
			etBankFenName.setText(bankcard.getFenHangName());
			etBankZhiName.setText(bankcard.getZhiHangName());
			etHolderIDs.setText(bankcard.getHolderIDs());
			String AccountType;
			// Code 2 shows the private-account label and any other value the public one, the
			// reverse of the mapping in onConfirm; getAccountType must not be null here.
			if(bankcard.getAccountType().equals("2")){
				AccountType ="对私账户";
			}else {
				AccountType ="对公账户";
			}
			tvAccountType.setText(AccountType);
			ImageUtils.getInstace(this).display(ivBankFontPhoto, bankcard.getBankFontPhoto(), 120, 80, R.drawable.bank_font, R.drawable.bank_font);
			ImageUtils.getInstace(this).display(ivBankBackPhoto, bankcard.getBankBackPhoto(), 120, 80, R.drawable.bank_back, R.drawable.bank_back);
			ImageUtils.getInstace(this).display(ivBankHold, bankcard.getHoldBankCardPhoto(), 120, 80, R.drawable.hoid_bank, R.drawable.hoid_bank);
		}
	}

	/**
	 * Writes the picked start date. DatePicker months are zero-based, as Calendar.set expects, and
	 * the format renders them one-based: picking 5 March 2020 passes monthOfYear 2 and yields
	 * 2020-03-05, with the month at positions 5-6 where onConfirm reads it.
	 */
	private final class STTOnDateSetListener implements OnDateSetListener {//日历控制

		public void onDateSet(DatePicker datePicker, int year, int monthOfYear, int dayOfMonth) {
			mCalendar.set(year, monthOfYear, dayOfMonth);
			etLegalIDsStart.setText(DateFormat.format("yyy-MM-dd", mCalendar));
		}
	}

	/**
	 * Photo slots set ImageFlag before starting the camera so the result can be matched to its
	 * slot. The bank name opens BankActivity with request code 1. The city list opens only once a
	 * Province sits in the province view's tag, meaning one was loaded or chosen.
	 */
	@Override
	public void onClick(View v) {
		int clickId = v.getId();
		if(clickId == R.id.holderid){          //手持身份证照
			ImageFlag = 0;
			CameraUtil.startCamera(this);
		}else if(clickId == R.id.idsfont){   //身份证正面
			ImageFlag = 1;
			CameraUtil.startCamera(this);
		}else if(clickId == R.id.idsback){   //身份证反面
			ImageFlag = 2;
			CameraUtil.startCamera(this);
		}else if(clickId == R.id.confirm){    //确认保存信息
			
			onConfirm();
			}else if(clickId == R.id.bankfont){    //银行卡正面
				ImageFlag = 3;
				CameraUtil.startCamera(this);
			}else if(clickId == R.id.bankback){    //银行卡反面
				ImageFlag = 4;
				CameraUtil.startCamera(this);
			}else if(clickId == R.id.idsSalesmam){    //法人与业务员合照
				ImageFlag = 5;
				CameraUtil.startCamera(this);
			}else if(clickId == R.id.bankhold){    //手持银行卡照
				ImageFlag = 6;
				CameraUtil.startCamera(this);
			}else if(clickId == R.id.bankName){
				startActivityForResult(new Intent(this,BankActivity.class), 1);
			}else if(clickId == R.id.province){
				showDropDownPopupWindow(tvBankProvice, pcs);
			}else if(clickId == R.id.city){
				Province p = (Province) tvBankProvice.getTag();
				if (p != null)
				{
					showDropDownPopupWindow(tvBankCity, p.getCities());
				}
			}else if(clickId == R.id.accountType){
				showDropDownPopupWindow(tvAccountType, accountTypes);
			}
		
	}	

	/**验证正确性*/
	
	 public static boolean isBankCard(String cardNo) {// 银行卡
	    // Accepts 16 to 19 plain digits, 6 digits plus a hyphen or space and 10 to 13 more, or
	    // four groups of 4-4-4-4..7 separated by hyphens or spaces; for example 6222 0212 3456
	    // 7890 matches the third form, while a plain 15-digit number fails every form.
	    String regex = "^\\d{16,19}$|^\\d{6}[- ]\\d{10,13}$|^\\d{4}[- ]\\d{4}[- ]\\d{4}[- ]\\d{4,7}$";
	    Pattern p = Pattern.compile(regex);
	    Matcher m = p.matcher(cardNo);
	    return m.matches();
	}
	
	
	/**
	 * Checks fields in a fixed order and stops at the first failure, marking an EditText inline or
	 * showing a toast or message. Customer fields are written only after all customer checks pass,
	 * but bankcard setters are applied one by one as each bank check passes, so a later failure
	 * leaves the earlier ones set. When everything passes, doRegist sends the update.
	 */
	private void onConfirm() {
		String customerName  = etCustomerName.getText().toString(); //商户名称
		if(StringUtil.isEmpty(customerName)){
			showEditTextErrorMsg(etCustomerName, "用户名(店名/法人)不能为空");
			return;
		}
		String legalName = etLegalName.getText().toString();        //法人姓名
		if(StringUtil.isEmpty(legalName)){
			showEditTextErrorMsg(etLegalName, "法人姓名不能为空");
			return;
		}
		String legalAdress = etLegalAdress.getText().toString();    //法人联系地址
		if(StringUtil.isEmpty(legalAdress)){
			showEditTextErrorMsg(etLegalAdress, "法人联系地址不能为空");
			return;
		}
		String ids = etIDs.getText().toString();              		//身份证号码
		if(StringUtil.isEmpty(ids)){
			showEditTextErrorMsg(etIDs, "请输入身份证号");
			return;
		}
		// The length check comes first so a wrong-length number gets its own message before
		// StringUtil.isIDs judges the content.
		if(ids.length()!=18)
		{
			showEditTextErrorMsg(etIDs, "您输入的身份证号格式不正确");
			return;
		}
		if(!StringUtil.isIDs(ids))                        //录入验证，输入的数值是否正确
		{
			showToast("请输入正确的身份证号");
			return;
		}
		
		String legaLIDsSatrt = etLegalIDsStart.getText().toString();
		String legaLIDsEnd = etLegalIDsEnd.getText().toString();
		
		if(StringUtil.isEmpty(legaLIDsSatrt))
		{
			showToast("身份证有效开始日期不能为空");
			return;
		}
		if(StringUtil.isEmpty(legaLIDsEnd))
		{
			showToast("身份证有效结束日期不能为空");
			return;
		}
		
		// Year is the text before the first hyphen, month the fixed characters 5-6 and day
		// everything from index 8; for example 2015-07-09 gives 2015, 7 and 9. Text in any other
		// shape throws here.
		String yearStart = legaLIDsSatrt.substring(0, legaLIDsSatrt.indexOf("-"));
		String monthStart = legaLIDsSatrt.substring(5, 7);
		String dayStart = legaLIDsSatrt.substring(8, legaLIDsSatrt.length());
		int years = Integer.valueOf(yearStart);
		int months =  Integer.valueOf(monthStart);
		int days = Integer.valueOf(dayStart);
		
		String yearEnd = legaLIDsEnd.substring(0,legaLIDsEnd.indexOf("-"));
		String monthEnd = legaLIDsEnd.substring(5, 7);
		String dayEnd = legaLIDsEnd.substring(8, legaLIDsEnd.length());
		int yeare = Integer.valueOf(yearEnd);
		int monthe =  Integer.valueOf(monthEnd);
		int daye = Integer.valueOf(dayEnd);
		
		//开始时间不能大于结束时间
		if(years == yeare && months == monthe && days > daye){
			showToast("请输入正确的身份证有效日期");
			return;
		}
		if(years == yeare && months > monthe)
		{
			showToast("请输入正确的身份证有效日期");
			return;
		}
		if(years > yeare)
		{
			showToast("请输入正确的身份证有效日期");
			return;
		}
		// These checks read the names stored by putUploadCompelete or loaded with the customer,
		// not what the ImageView shows, so a failed upload that stored an empty name blocks the
		// save here.
		if(StringUtil.isEmpty(customer.getHolderCardPhoto()))
		{
			showToast("请上传手持身份证照片");
			return;
		}
		if(StringUtil.isEmpty(customer.getIDsFontPhoto()))
		{
			showToast("请上传身份证正面照片");
			return;
		}
		if(StringUtil.isEmpty(customer.getIDsBackPhoto()))
		{
			showToast("请上传身份证反面照片");
			return;
		}
		if(StringUtil.isEmpty(customer.getSalesmamPhoto()))
		{
			showToast("请上传法人与业务员合照");
			return;
		}
		customer.setCustomerName(customerName);
		customer.setLegalName(legalName);
		customer.setIDs(ids);
		customer.setLegalIDsStart(legaLIDsSatrt);
		customer.setLegalIDsEnd(legaLIDsEnd);
		customer.setLegalAdress(legalAdress);
		
		
		String bankCardNumber = etCardNumber.getText().toString();
		if(StringUtil.isEmpty(bankCardNumber))
		{
			showEditTextErrorMsg(etCardNumber, "请输入银行卡号");
			return;
		}
		if(isBankCard(bankCardNumber) == false){
			showEditTextErrorMsg(etCardNumber, "请输入正确的银行卡卡号");
			return;
		}
		bankcard.setCardNumber(bankCardNumber);
		String bankName = tvBankName.getText().toString();
		if(StringUtil.isEmpty(bankName))
		{
			showToast("请选择开户行");
			return;
		}
		bankcard.setBankName(bankName);
		String holdName = etHolderName.getText().toString();
		if(StringUtil.isEmpty(holdName))
		{
			showEditTextErrorMsg(etHolderName, "请输入持卡人名称");
			return;
		}
		bankcard.setHolderName(holdName);
		
		String holderIDs = etHolderIDs.getText().toString();
		// The holder ID gets only the StringUtil.isIDs test, with no separate empty or
		// 18-character check as for the legal ID.
		if(!StringUtil.isIDs(holderIDs))
		{
			showEditTextErrorMsg(etHolderIDs, "请输入正确的持卡人身份证号");
			return;
		}
		bankcard.setHolderIDs(holderIDs);
		// Any text other than the private-account label, including an empty one, is saved as code
		// 1.
		String accountType = tvAccountType.getText().toString();
		if(accountType.equals("对私账户")){
			accountType ="2";
		}else{
			accountType ="1";
		}
		
		bankcard.setAccountType(accountType);
		
		// The branch name is optional and is stored even when empty.
		String fenHangName = etBankFenName.getText().toString();
		bankcard.setFenHangName(fenHangName);
		
		String zhiHangName = etBankZhiName.getText().toString();
		if(StringUtil.isEmpty(zhiHangName))
		{
			showMsg("请输入支行名称");
			return;
		}
		bankcard.setZhiHangName(zhiHangName);
		String province = tvBankProvice.getText().toString();
		if(StringUtil.isEmpty(province))
		{
			showMsg("请选择开户省!");
			return;
		}
		bankcard.setBankProvince(province);
		String city = tvBankCity.getText().toString();
		if(StringUtil.isEmpty(city))
		{
			showMsg("请选择开户市!");
			return;
		}
		bankcard.setBankCity(city);
		if(StringUtil.isEmpty(bankcard.getBankFontPhoto()))
		{
			showToast("请上传银行卡正面照片");
			return;
		}
		if(StringUtil.isEmpty(bankcard.getBankBackPhoto()))
		{
			showToast("请上传银行卡反面照片");
			return;
		}
		if(StringUtil.isEmpty(bankcard.getHoldBankCardPhoto()))
		{
			showToast("请上传手持银行卡照片");
			return;
		}
		String holdPhone = etHolderPhone.getText().toString();
		if(StringUtil.isEmpty(holdPhone))
		{
			showEditTextErrorMsg(etHolderPhone, "请输入开卡绑定手机号");
			return;
		}
		// The phone is checked for length only: exactly 11 characters, with no digit check.
		if(holdPhone.length()!=11)
		{
			showEditTextErrorMsg(etHolderPhone, "您输入的开卡绑定手机号格式不正确");
			return;
		}
		bankcard.setBankMobilePhone(holdPhone);
		// 执行注册操作
		doRegist();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Request code 0 is treated as the camera result, read from a fixed file path rather than
		// from the returned Intent; a missing file ends handling silently.
		if(requestCode == 0){
			if (resultCode == RESULT_OK) {
                File destination = new File("/sdcard/customer/customer.png");
                FileInputStream in = null;
				try {
					in = new FileInputStream(destination);
				} catch (FileNotFoundException e) {
					e.printStackTrace();
					return;
				}
				BitmapFactory.Options options= new BitmapFactory.Options(); 
				// A sample size of 10 decodes a much smaller bitmap, keeping memory low for both
				// the preview and the PNG upload.
				options.inSampleSize =10;
                Bitmap bitmap = BitmapFactory.decodeStream(in ,null, options);  
                try {
                    in.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
                setImage(bitmap);
			}
		}else if (requestCode == 1)
		{
			if (resultCode == RESULT_OK)
			{
				if (data != null)
				{
					Bank bank = (Bank) data.getSerializableExtra("result");
					tvBankName.setText(bank.getName());								
				}
			}
		}
		
	}
	
	//图片处理
	
		
		
		private void setImage(Bitmap bm)
		{
			// Maps ImageFlag to the target ImageView, an upload type of Customer or BankCard, and
			// a tag; the putUpload* methods compare the name they receive against these same tag
			// strings to find the progress label and the field to update.
			ImageView iv = null;
			String type ;
			String tag = "";
			switch (ImageFlag)
			{
				case 0:
					iv = ivHolderCardPhoto;
					type ="Customer";
					tag="ivHolderCardPhoto";
					tag1 = "ivHolderCardPhoto";
					break;
				case 1:
					iv = ivIDsFontPhoto;
					type ="Customer";
					tag="ivIDsFontPhoto";
					tag2 ="ivIDsFontPhoto";
					break;
				case 2:
					iv = ivIDsBackPhoto;
					type ="Customer";
					tag="ivIDsBackPhoto";
					tag3 ="ivIDsBackPhoto";
					break;
				case 3:
					iv = ivBankFontPhoto;
					type ="BankCard";
					tag="ivBankFontPhoto";
					tag4="ivBankFontPhoto";
					break;
				case 4:
					iv = ivBankBackPhoto;
					type ="BankCard";
					tag="ivBankBackPhoto";
					tag5 ="ivBankBackPhoto";
					break;
				case 5:
					iv = ivSalesman;
					type ="Customer";
					tag="ivSalesman";
					tag6="ivSalesman";
					break;
				case 6:
					iv = ivBankHold;
					type ="Customer";
					tag="ivBankHold";
					tag7 = "ivBankHold";
					break;
				default:
					return;
			}
			int width = iv.getWidth();
			int height = iv.getWidth();		
			// The upload is started before the preview is set, and the preview shows regardless of
			// how the upload ends.
			uploadPhoto(tag, type, bm);
			iv.setImageBitmap(bm);
		}
		
		/**
		 * Encodes the bitmap as PNG, a lossless format for which the quality argument has no
		 * effect, and passes the bytes, the upload type and the tag to the API together with
		 * mUploadListener. Any exception raised while encoding or starting the upload is reported
		 * through putUploadError under the same tag, so the slot shows the failure.
		 */
		private void uploadPhoto(String tag, String type, Bitmap bm)
		{
			ByteArrayOutputStream baos = new ByteArrayOutputStream();
			try
			{	
				bm.compress(Bitmap.CompressFormat.PNG, 100, baos);
				byte[] datas = baos.toByteArray();
				getApi().uploadPhoto(this, type, datas, tag, mUploadListener);//上传图片的相关信息
			}
			catch (Exception e)
			{
				putUploadError(tag, e.getMessage());
				
			}
			finally
			{
				try
				{
					baos.close();
				}
				catch (IOException e)
				{
					e.printStackTrace();
				}
			}
			
		}
		String tag1 = "1";
		String tag2 = "1";
		String tag3 = "1";
		String tag4 = "1";
		String tag5 = "1";
		String tag6 = "1";
		String tag7 = "1";
		
		
		
		/**
		 * onStart passes the file size with zero progress so the label can store the total;
		 * onTransferred passes -1 as the total so the stored value is reused.
		 */
		private PayFileUpLoadListener mUploadListener = new PayFileUpLoadListener()
		{//文件上传监听
			
			@Override
			public void onError(String url, String errorMessage)
			{
				
				
				putUploadError(url, errorMessage);
			
				
			}
			
			@Override
			public void onCompelete(String url, Response result)
			{
				
				putUploadCompelete(url, result);
						
			}
			
			@Override
			public void onStart(String url, long fileSize)
			{
				
				putUploadProgress(url, fileSize, 0);//转移进度
						
					
			}
			
			@Override
			public void onTransferred(String url, long length)
			{
				
				putUploadProgress(url, -1, length);
				
				
			}
		};
		
		/**
		 * The total arrives once on start and is kept in the label's tag, so onStart must come
		 * before any onTransferred for the same slot. The percentage is computed in long
		 * arithmetic and truncated: 50000 of 200000 bytes gives 25. Unknown names are ignored.
		 */
		private void putUploadProgress(String name, long total, long progress)
		{//上传文件的进度
			TextView tv = null;
			if (name.equals("ivHolderCardPhoto"))
			{
				tv = tvHoldCardProgress;
			}
			else if (name.equals("ivIDsFontPhoto"))
			{
				tv = tvIDsFontProgress;
			}
			else if (name.equals("ivIDsBackPhoto"))
			{
				tv = tvIDsBackProgress;
			}
			else if (name.equals("ivBankFontPhoto"))
			{
				tv = tvBankFontProgress;
			}
			else if (name.equals("ivBankBackPhoto"))
			{
				tv = tvBankBackProgress;
			}
			else if(name.equals("ivSalesman"))
			{
				tv = tvSalesmanProgress;
			}else if(name.equals("ivBankHold")){
				tv = tvBankHoldProgress;
			}
			else
			{
				return;
			}
			tv.setVisibility(View.VISIBLE);
			if (total > -1)
			{
				tv.setTag(total);
			}
			long max = (Long) tv.getTag();
			int p = (int) (100 * progress / max);
			tv.setText("已完成 " + p + "%");
			
		}
		
		/**
		 * Hides the slot's progress label and shows the slot name together with the error. The
		 * stored photo name is left untouched, so a name uploaded or loaded earlier still
		 * satisfies onConfirm.
		 */
		private void putUploadError(String name, String error)
		{//异常提示
			TextView tv = null;
			String msg = "";
			if (name.equals("ivHolderCardPhoto"))
			{
				tv = tvHoldCardProgress;
				msg = "手持银行卡照片";
				tag1  = "ivHolderCardPhotoError";
			}
			else if (name.equals("ivIDsFontPhoto"))
			{
				tv = tvIDsFontProgress;
				msg = "身份证正面照片";
				tag2 = "ivIDsFontPhotoError";
			}
			else if (name.equals("ivIDsBackPhoto"))
			{
				tv = tvIDsBackProgress;
				msg = "身份证反面照片";
				tag3 = "ivIDsBackPhotoError";
			}
			else if(name.equals("ivSalesman")){
				tv = tvSalesmanProgress;
				msg = "与业务员合照";
				tag4 = "ivSalesmanError";
			}
			else if (name.equals("ivBankFontPhoto"))
			{
				tv = tvBankFontProgress;
				msg = "银行卡正面照片";
				tag5="ivBankFontPhotoError";
			}
			else if (name.equals("ivBankBackPhoto"))
			{
				tv = tvBankBackProgress;
				msg = "银行卡反面照片";
				tag6 = "ivBankBackPhotoError";
			}else if(name.equals("ivBankHold")){
				tv = tvBankHoldProgress;
				msg = "手持银行卡照片";
				tag7 = "ivBankBackPhotoErrorError";
			}
			else
				
			{
				return;
				
			}
		
			tv.setVisibility(View.GONE);
			
			showMsg(msg + "上传失败！" + error);
			
		}
		
		/**
		 * A flag of 0 stores an empty name, which makes onConfirm ask for the photo again;
		 * otherwise the name field of the response's JSON data object is stored. The initial "0"
		 * is overwritten on both paths.
		 */
		private void putUploadCompelete(String name, Response res)
		{//上传成功的提示
		
			String flag ="0";
			if(res.flag == 0){
				flag="";
			}else{
				JSONObject jd = (JSONObject) res.data;
				   flag =jd.optString("name");
			}
			
			TextView tv = null;
			String msg = "";
			if (name.equals("ivHolderCardPhoto"))
			{
				tv = tvHoldCardProgress;
				msg = "手持身份证照片";
				customer.setHolderCardPhoto(flag);
				
			}
			else if (name.equals("ivIDsFontPhoto"))
			{
				tv = tvIDsFontProgress;	
			
				customer.setIDsFontPhoto(flag);
				msg = "身份证正面照片";
			}
			else if (name.equals("ivIDsBackPhoto"))
			{
				tv = tvIDsBackProgress;
				customer.setIDsBackPhoto(flag);
				msg = "身份证反面照片";
			}
			else if(name.equals("ivSalesman")){
				tv = tvSalesmanProgress;
				customer.setSalesmamPhoto(flag);
				msg = "与业务员合照";
			}
			else if (name.equals("ivBankFontPhoto"))
			{
				tv = tvBankFontProgress;
				msg = "银行卡正面照片";
				bankcard.setBankFontPhoto(flag);
			}
			else if (name.equals("ivBankBackPhoto"))
			{
				tv = tvBankBackProgress;
				bankcard.setBankBackPhoto(flag);
				msg = "银行卡反面照片";
			}
			else if(name.equals("ivBankHold")){
				tv = tvBankHoldProgress;
				bankcard.setHoldBankCardPhoto(flag);
				msg = "手持银行卡照片";
			}else{
				return;
			}
			
			tv.setVisibility(View.GONE);
			showMsg(msg + (res.flag == 0 ? "上传失败！" : "上传成功！"));
		}
	
	
	/**
	 * setError shows the message on the field and requestFocus moves the cursor there, so the user
	 * lands on the field that failed.
	 */
	private void showEditTextErrorMsg(EditText et, String msg)
	{
		et.setError(msg);
		et.requestFocus();
	}
		
	/**
	 * Created on first use and reused afterwards; the task reads customer and bankcard only when
	 * it runs, so each confirm sends the current values.
	 */
	private CustomerAsyncTask mRegistTask = null;
	private CustomerAsyncTask mSearchTask = null;
	
	/**
	 * Keeps the Province in the view's tag for the city drop-down and selects its first city when
	 * the city list is non-null; a null province blanks and disables both selectors.
	 */
	private void putProvince(Province p)
	{
		if (p != null)
		{
			tvBankProvice.setText(p.getName());
			tvBankProvice.setTag(p);
			List<Object> cs = p.getCities();
			putCity((cs != null) ? (City) cs.get(0) : null);
		}
		else
		{
			tvBankProvice.setText("");
			tvBankProvice.setEnabled(false);
			putCity(null);
		}
	}

	/**
	 * A null city blanks and disables the city selector; otherwise the City is shown, kept in the
	 * tag and the selector is re-enabled.
	 */
	private void putCity(City c)
	{
		if (c == null)
		{
			tvBankCity.setText("");
			tvBankCity.setEnabled(false);
		}
		else
		{
			tvBankCity.setText(c.getName());
			tvBankCity.setEnabled(true);
			tvBankCity.setTag(c);
		}
	}

	private void doRegist()
	{
		if (mRegistTask == null)
		{
			mRegistTask = new CustomerAsyncTask(this)
			{
				Response res = null;
				// 已有的网络图片地址不再提交
				private String getPhotoName(String name)
				{
					// Values containing http are the remote addresses loaded with the record and
					// are sent as empty, while a bare name stored by putUploadCompelete passes
					// through unchanged.
					return (!StringUtil.isEmpty(name) && name.contains("http")) ? "" : name;
				}
				public void onPrepare()
				{
					setMessage("正在提交信息,请稍等...");
					super.onPrepare();
				}

				@Override
				public void doInBack()
				{
					try
					{
						// Sends the logged-in user's customer ID ahead of the edited record's ID,
						// followed by the customer fields, then the bank fields, with every photo
						// filtered through getPhotoName.
						res = EditCustomerInfoActivity.this.getApi().updateCustomerInfo(
								EditCustomerInfoActivity.this,
								BaseApplication.getLoginUser().getCustomerID(),			
								customer.getCustomerID(), 								
								customer.getCustomerName(), 							
								customer.getLegalName(), 
								customer.getMobilePhone(),								
								customer.getIDs(),										
								customer.getLegalIDsStart(), 							
								customer.getLegalIDsEnd(),								
								customer.getLegalAdress(), 								
								getPhotoName(customer.getHolderCardPhoto()),									
								getPhotoName(customer.getIDsFontPhoto()),										
								getPhotoName(customer.getIDsBackPhoto()),										
								getPhotoName(customer.getSalesmamPhoto()),										
								bankcard.getCardNumber(),								
								bankcard.getHolderName(), 								
								bankcard.getHolderIDs(), 								
								bankcard.getAccountType(), 								
								bankcard.getBankMobilePhone(),							
								bankcard.getBankProvince(), 							
								bankcard.getBankCity(), 								
								bankcard.getBankName(), 								
								bankcard.getBankAllName(), 								
								bankcard.getFenHangName(),								
								bankcard.getZhiHangName(), 								
								bankcard.getUnionNumber(), 								
								getPhotoName(bankcard.getBankFontPhoto()), 									
								getPhotoName(bankcard.getBankBackPhoto()), 										
								getPhotoName(bankcard.getHoldBankCardPhoto()));
					}
					catch (PayException e)
					{
						e.printStackTrace();
						// A PayException is turned into a failed Response so onPosExcute handles
						// errors and server refusals the same way.
						res = new Response();
						res.flag = 0;
						res.errorMsg = e.getMessage();
					}
				}

				@Override
				public void onPosExcute()
				{
					super.onPosExcute();
					// A flag of 0 shows the error and keeps the form open for correction; any
					// other flag reports success and closes the activity.
					if (res.flag == 0)
					{
						EditCustomerInfoActivity.this.showMsg(res.errorMsg);
					}
					else
					{
						EditCustomerInfoActivity.this.showMsg("商户信息修改成功");
						EditCustomerInfoActivity.this.finish();
					}
				}
			};
		}

		mRegistTask.excute();
	}

	
	private void doSearch()
	{
		if (mSearchTask == null)
		{
			mSearchTask = new CustomerAsyncTask(this)
			{
				Response res = null;

				public void onPrepare()
				{
					setMessage("正在查询");
					super.onPrepare();
				}

				@Override
				public void doInBack()
				{
					try
					{
						res = EditCustomerInfoActivity.this.getApi().queryBankName(EditCustomerInfoActivity.this, searchBankName);
					}
					catch (PayException e)
					{
						e.printStackTrace();
						res = new Response();
						res.flag = 0;
						res.errorMsg = e.getMessage();
					}
				}

				@Override
				public void onPosExcute()
				{
					super.onPosExcute();
					if (res.flag == 0)
					{
						EditCustomerInfoActivity.this.showMsg(res.errorMsg);
					}
					else
					{
						banks = BankName.getList((JSONArray) res.data);
						putSearchResult();
					}
				}

				
			};
		}
		mSearchTask.excute();
	}

	private void putSearchResult()
	{
	}

	private void putBankNameAndUnionNumber(BankName bankName)
	{
	}
	
	//控制下拉框
	DropDownPopupWindow mPopupWindow = null;
	private Adapter adapter = null;
	private List<Object> accountTypes;
	/**
	 * One listener serves the province, city and account-type lists; it dismisses the popup first
	 * and then acts on the runtime type of the tag that Adapter.getView set to the row's item,
	 * where String rows are account-type labels.
	 */
	private OnClickListener mPopupWindowListener = new OnClickListener(){
		
		@Override
		public void onClick(View v) {
			Object object = v.getTag();
			mPopupWindow.dismiss();
			if(object!=null)
			{
				if (object instanceof BankName){
					putBankNameAndUnionNumber((BankName) object);
				}else if (object instanceof Province){
					// Choosing a province also replaces the city with that province's first city,
					// so the two never disagree.
					putProvince((Province) object);
				}else if (object instanceof City){
					putCity((City) object);
				}else if (object instanceof String){
					tvAccountType.setText(object.toString());
				
				}
			}
			
		}
	};
 
							   
	/**
	 * The popup is created once with the first anchor, and later calls reuse it, passing the
	 * current anchor to showAsDropDown. The adapter is likewise created once and only has its data
	 * swapped. An open popup is dismissed first so that tapping another field reopens the list
	 * under that field.
	 */
	private void showDropDownPopupWindow(View mAnchorView, List<Object> datas)
	{
		if (mPopupWindow == null)
		{
			mPopupWindow = new DropDownPopupWindow(EditCustomerInfoActivity.this, mAnchorView);
		}
		if (adapter == null)
		{
			adapter = new Adapter(this);
			adapter.setDatas(datas);
			mPopupWindow.setAdapter(adapter);
		}
		else
		{
			adapter.setDatas(datas);
			adapter.notifyDataSetChanged();
		}

		if (mPopupWindow.isShowing())
		{
			mPopupWindow.dismiss();
		}

		mPopupWindow.showAsDropDown(mAnchorView);
	}
	/**
	 * 专用于下拉适配
	 *
	 */
	
	private class Adapter extends BaseAdapter 
    {  
		 /**
		  * Holds whichever list was passed last; a null list gives a count of zero.
		  */
		 private List<Object> datas;
		 private LayoutInflater inflater;
		 private Context context;
		 public Adapter( Context context)
		{
			 inflater = LayoutInflater.from(context);
			 this.context = context;
		}
		public void setDatas(List<Object> datas)
		{
			this.datas = datas;
		}
		
		@Override
		public int getCount()
		{
			return datas == null ? 0 : datas.size();
		}

		@Override
		public Object getItem(int position)
		{
			return datas.get(position);
		}

		@Override
		public long getItemId(int position)
		{
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent)
		{
			// Recycled rows keep the text style and click listener set when they were created;
			// each bind resets the text and the tag, so a click always sees the item now shown in
			// that row, with the label taken from the item's toString.
			if (convertView == null)
			{
				convertView = new TextView(context);
				TextView tv = (TextView)convertView;
				tv.setTextColor(Color.BLACK);
				tv.setPadding(10, 10, 10, 10);
				tv.setSingleLine();
				tv.setTextSize(20);
				tv.setBackgroundColor(Color.TRANSPARENT);
				tv.setOnClickListener(mPopupWindowListener);
			}
			
			Object o = this.getItem(position);
			((TextView)convertView).setText(o.toString());
			((TextView)convertView).setTag(o);
			return convertView;
		}

    }  
}

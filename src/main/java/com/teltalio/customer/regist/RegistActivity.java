/*
 * Runs a merchant sign-up screen: it collects text fields, two ID validity dates and four photos,
 * checks them in onConfirm, and sends them through the API in doRegist. Each photo slot goes
 * camera, then onActivityResult, then setImage, then uploadPhoto, and mUploadListener reports back
 * by tag; tag1 to tag4 and the customer photo names record each slot's upload outcome. A
 * verification-code button counts down once per second on a Timer, posting to main-thread
 * handlers, and is re-enabled by finishUpdateUI. A successful registration replaces customer with
 * the server's data and opens the bank-binding screen.
 */
package com.teltalio.customer.regist;

import android.annotation.SuppressLint;
import android.app.DatePickerDialog.OnDateSetListener;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Bitmap.CompressFormat;
import android.graphics.BitmapFactory;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Handler;
import android.text.format.DateFormat;
import android.text.method.PasswordTransformationMethod;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.teltalio.customer.BaseApplication;
import com.teltalio.customer.ProcessBaseActivity;
import com.teltalio.customer.R;
import com.teltalio.customer.enty.Customer;
import com.teltalio.customer.request.CustomerAsyncTask;
import com.teltalio.customer.utils.ui.CameraUtil;
import com.teltalio.pay.http.PayException;
import com.teltalio.pay.http.PayFileUpLoadListener;
import com.teltalio.pay.http.PayInterface;
import com.teltalio.pay.http.Response;
import com.teltalio.util.StringUtil;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.Calendar;
import java.util.Date;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONObject;

@SuppressLint("SimpleDateFormat")
public class RegistActivity extends ProcessBaseActivity implements OnClickListener {
	/**
	 * Filled in stages: the upload callbacks store returned photo names, then onConfirm sets the
	 * form values just before doRegist reads them.
	 */
	private Customer customer;
	private EditText etCustomerName;
	private EditText etLegalName;
	private EditText etLegalAdress;
	private TextView etDateEnd;
	private TextView etDateStart;
	private EditText etLoginPasswd;
	private EditText etLoginPasswd2;
	private EditText etMobilePhone;
	private EditText etIDs;
	private EditText etPromotionMobilePhone;
	private ImageView ivHolderIds;
	private ImageView ivFondIdsPhoto;
	private ImageView ivBackIdsPhoto;
	private ImageView ivSalesmamBack;
	private View pbFondIds;
	private View pbBackIds;
	private View pbHolderIds;
	private View pbIdsSalesmamback;
	private Button confirm;
	private CheckBox regAgree;
	private TextView tvRegAgree;
	/**
	 * Read from the "POSSerial" intent extra and sent with both the code request and the
	 * registration.
	 */
	private String mPOSSerail;

	private int ImageFlag = 0;// 0.手持身份证照片1身份证正面2.身份证反面 3与业务员合照
	/**
	 * Holds the most recently opened picker so onKeyDown can tell whether one is still showing.
	 */
	private MyDatePickerDialog dialog = null;
	/**
	 * Both date pickers share this calendar, so the second picker opens on whatever date was last
	 * chosen in either one.
	 */
	private Calendar mCalendar;
	private Date selectedDate;
	CameraUtil mCameraUtil = new CameraUtil();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.regist);
		setLeft(R.drawable.icon_arrow_left, "");
		setCenter("商户注册");
		customer = new Customer();
		selectedDate = new Date();
		mCalendar = Calendar.getInstance();
		initView();
	}

	@Override
	protected void doLeft() {
		super.doLeft();
		finish();
	}

	/**
	 * The phone number comes only from the "phoneNum" extra; no field on this screen edits it.
	 */
	private void initView() {
		Intent intentE = getIntent();
		mPOSSerail = intentE.getStringExtra("POSSerial");
		mobilePhoneStr=intentE.getStringExtra("phoneNum");
		etCustomerName = (EditText) findViewById(R.id.et_customerName);// 用户名称(店名/法人)
		etLegalName = (EditText) findViewById(R.id.etLegalName);// 法人姓名
		etLegalAdress = (EditText) findViewById(R.id.etLegalAdress);// 法人联系地址
		
		etDateEnd = (TextView) findViewById(R.id.etDateEnd);// 法人身份证有效结束日期
		etDateStart = (TextView) findViewById(R.id.etDateStart);// 法人身份证有效开始日期
		// The picker's listener writes the chosen date into mCalendar first, so the formatted text
		// and the next picker's starting date both come from that shared value.
		etDateEnd.setOnClickListener(new OnClickListener() {// 身份证到期时间选择
					@Override
					public void onClick(View v) {
						dialog = new MyDatePickerDialog(RegistActivity.this,new OnDateSetListener() {
							@Override
							public void onDateSet(DatePicker view, int year,int monthOfYear, int dayOfMonth) {
									mCalendar.set(year, monthOfYear,dayOfMonth);
									etDateEnd.setText(DateFormat.format("yyy-MM-dd",mCalendar));
							}
						}, mCalendar.get(Calendar.YEAR), mCalendar.get(Calendar.MONTH), mCalendar.get(Calendar.DATE));
						dialog.show();
					}
				});
		etDateStart.setOnClickListener(new OnClickListener() {// 身份证开始日期选择
					@Override
					public void onClick(View v) {
						dialog = new MyDatePickerDialog(RegistActivity.this,new OnDateSetListener() {
							@Override
							public void onDateSet(DatePicker view, int year,int monthOfYear, int dayOfMonth) {
								mCalendar.set(year, monthOfYear,dayOfMonth);
								etDateStart.setText(DateFormat.format("yyy-MM-dd",mCalendar));

							}

						}, mCalendar.get(Calendar.YEAR), mCalendar.get(Calendar.MONTH), mCalendar.get(Calendar.DATE));
						dialog.show();
					}
				});
		etLoginPasswd = (EditText) findViewById(R.id.et_passwd);// 登录密码
		etLoginPasswd.setTransformationMethod(PasswordTransformationMethod.getInstance());

		etLoginPasswd2 = (EditText) findViewById(R.id.et_passwd2);// 重复次此密码
		etLoginPasswd2.setTransformationMethod(PasswordTransformationMethod.getInstance());

		etMobilePhone = (EditText) findViewById(R.id.et_mobilePhone);// 验证码
		etIDs = (EditText) findViewById(R.id.et_ids);// 身份证号码
		etPromotionMobilePhone = (EditText) findViewById(R.id.et_PromotionMobilePhone);// 业务员电话号码

		btVerifi = (Button) findViewById(R.id.btGetCode);
		btVerifi.setOnClickListener(this);
		
		findViewById(R.id.holderid).setOnClickListener(this);// 手持身份证照片
		findViewById(R.id.idsfont).setOnClickListener(this);// 身份证正面照片
		findViewById(R.id.idsback).setOnClickListener(this);// 身份证反面照片
		ivFondIdsPhoto = (ImageView) findViewById(R.id.ivIdsFont);// 身份证正面照
		ivBackIdsPhoto = (ImageView) findViewById(R.id.ivIdsBack);// 身份证反面照
		ivHolderIds = (ImageView) findViewById(R.id.ivHoldIds);// 手持身份证照
		ivSalesmamBack = (ImageView) findViewById(R.id.ivSalesmamBack);// 与业务员合照
		ivSalesmamBack.setOnClickListener(this);
		// Measuring the front-photo view with an unspecified size gives its natural size, which is
		// copied into all four image views so the slots share one fixed size.
		int ivW = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
		int ivH = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
		ivFondIdsPhoto.measure(ivW, ivW);
		int height = ivFondIdsPhoto.getMeasuredHeight();
		int width = ivFondIdsPhoto.getMeasuredWidth();
		ivFondIdsPhoto.getLayoutParams().width = width;
		ivFondIdsPhoto.getLayoutParams().height = height;
		ivBackIdsPhoto.getLayoutParams().width = width;
		ivBackIdsPhoto.getLayoutParams().height = height;
		ivHolderIds.getLayoutParams().width = width;
		ivHolderIds.getLayoutParams().height = height;
		ivSalesmamBack.getLayoutParams().width = width;
		ivSalesmamBack.getLayoutParams().height = height;
		pbFondIds = (View) findViewById(R.id.pbIdsFont);// 身份证正面照
		pbBackIds = (View) findViewById(R.id.pbIdsBack);// 身份证反面照
		pbHolderIds = (View) findViewById(R.id.pbHolderIds);// 手持身份证照
		pbIdsSalesmamback = (View) findViewById(R.id.pbIdsSalesmamback);// 与业务员合照

		confirm = (Button) findViewById(R.id.confirm);
		confirm.setOnClickListener(this);

		regAgree = (CheckBox) findViewById(R.id.regAgree);
		// The box starts checked, so confirm starts enabled; unchecking it disables confirm until
		// it is checked again.
		regAgree.setChecked(true);
		regAgree.setOnCheckedChangeListener(new OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isCheck) {
				if (isCheck) {
					confirm.setEnabled(true);
				} else {
					confirm.setEnabled(false);
				}
			}
		});

		tvRegAgree = (TextView) findViewById(R.id.tvRegAgree);
		tvRegAgree.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
		tvRegAgree.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(RegistActivity.this,
						AgreementActivity.class);
				startActivity(intent);
			}
		});
		// The code button starts disabled with a countdown already running from count, which is 60
		// at this point.
		initNoDevView();
	}
	private void initNoDevView() {
		btVerifi.setVisibility(View.VISIBLE);
		btVerifi.setEnabled(false);
		startCount();
	}
	@Override
	public void onClick(View view) {
		// Each photo slot sets ImageFlag before starting the camera, because onActivityResult
		// carries no slot and setImage reads the flag to decide which view and tag the result
		// belongs to.
		int id = view.getId();
		if (id == R.id.holderid) {
			ImageFlag = 0;
			CameraUtil.startCamera(this);
		} else if (id == R.id.idsfont) {
			ImageFlag = 1;
			CameraUtil.startCamera(this);
		} else if (id == R.id.idsback) {
			ImageFlag = 2;
			CameraUtil.startCamera(this);
		} else if (id == R.id.ivSalesmamBack) {// 与业务员合照
			ImageFlag = 3;
			CameraUtil.startCamera(this);
		} else if (id == R.id.confirm) {
			onConfirm();
		} else if (id == R.id.btGetCode) {
			// count is reset before the request so a successful request restarts the countdown
			// from 60.
			count=60;
			certain();
		}

	}
	/**
	 * Checks run in a fixed order and the first failure returns with a message. Empty text fields
	 * and the ID checks come first, then the four photo slots, then the dates and address. Only
	 * when every check passes are the values copied into customer and registration started.
	 */
	private void onConfirm() {
		// 用户名称(店名/法人)
		String customerName = etCustomerName.getText().toString();
		if (StringUtil.isEmpty(customerName)) {
			showEditTextErrorMsg(etCustomerName, "用户名(店名/法人)不能为空");
			return;
		}
		// 登录密码
		String passwd = etLoginPasswd.getText().toString();
		if (StringUtil.isEmpty(passwd)) {
			showEditTextErrorMsg(etLoginPasswd, "请输入登录密码");
			return;
		} else if (!StringUtil.isLoginPasswd(passwd)) {
			showEditTextErrorMsg(etLoginPasswd, "请输入正确的登录密码");
			return;
		}
		// 重复此登录密码
		String passwd2 = etLoginPasswd2.getText().toString();
		if (StringUtil.isEmpty(passwd2)) {
			showEditTextErrorMsg(etLoginPasswd2, "请再次输入登录密码");
			return;
		} else if (!passwd.equals(passwd2)) {
			showEditTextErrorMsg(etLoginPasswd2, "两次输入的登录密码不一致");
			return;
		}
		// 验证码
		checkCodeStr = etMobilePhone.getText().toString();
		// etMobilePhone holds the verification code, not a phone number; the value stays in
		// checkCodeStr for doRegist to send.
		if (StringUtil.isEmpty(checkCodeStr)) {
			showEditTextErrorMsg(etMobilePhone, "请输入验证码");
			return;
		}
		// 身份证正面照片
		if (!tag2.equals("ivIDsFontPhotoSuccess")) {
			// A slot passes only after the upload listener has set its "...Success" value; a photo
			// that is still uploading or failed keeps the base or error tag and is rejected.
			showMsg("请添加正面身份证照片");
			return;
		}
		// 身份证反面照片
		if (!tag3.equals("ivIDsBackPhotoSuccess")) {
			showMsg("请添加反面身份证照片");
			return;
		}
		// 手持身份证照片
		if (!tag1.equals("ivHolderCardPhotoSuccess")) {
			showMsg("请添加手持身份证照片");
			return;
		}
		// 与业务员合照
		if (!tag4.equals("ivSalesmamBackSuccess")) {
			showMsg("请添加与业务员合照");
			return;
		}
		// 法人姓名
		String legalName = etLegalName.getText().toString();
		if (StringUtil.isEmpty(legalName)) {
			showToast("法人姓名不能为空");
			return;
		}
		// 身份证号码
		String ids = etIDs.getText().toString();
		if (StringUtil.isEmpty(ids)) {
			showToast("请输入身份证号");
			return;
		} else if (ids.length() != 18) {
			showToast("您输入的身份证号格式不正确");
			return;
		} else if (!StringUtil.isIDs(ids)) {
			showToast("请输入正确的身份证号");
			return;
		}
		// 开始身份证日期
		String idsDateStart = etDateStart.getText().toString();
		// 结束身份证日期
		String idsDateEnd = etDateEnd.getText().toString();
		if(StringUtil.isEmpty(idsDateStart)){
			showToast("身份证有效开始日期不能为空");
			return;
		}else if(StringUtil.isEmpty(idsDateEnd)){
			showToast("身份证有效结束日期不能为空");
			return;
		}else{
			// Year is the text before the first dash, month is characters 5 to 6 and day is the
			// rest; for "2020-05-10" that gives 2020, 5 and 10.
			String yearStart=idsDateStart.substring(0, idsDateStart.indexOf("-"));
			String monthStart=idsDateStart.substring(5,7);
			String dayStart=idsDateStart.substring(8,idsDateStart.length());
			int years=Integer.valueOf(yearStart);
			int months=Integer.valueOf(monthStart);
			int days=Integer.valueOf(dayStart);
			String yearEnd=idsDateEnd.substring(0, idsDateEnd.indexOf("-"));
			String monthEnd=idsDateEnd.substring(5,7);
			String dayEnd=idsDateEnd.substring(8,idsDateEnd.length());
			int yeare=Integer.valueOf(yearEnd);
			int monthe=Integer.valueOf(monthEnd);
			int daye=Integer.valueOf(dayEnd);
			// Start must not fall after end, so equal dates pass. For start 2020-05-10 and end
			// 2020-05-01 the year and month match and 10 > 1, so it is rejected. For start
			// 2021-01-01 and end 2020-12-31 the later start year rejects it.
			if(years==yeare&&months==monthe&&days>daye){
				showToast("请输入正确的身份证有效日期");
				return;
			}else if(years==yeare&&months>monthe){
				showToast("请输入正确的身份证有效日期");
				return;
			}else if(years>yeare){
				showToast("请输入正确的身份证有效日期");
				return;
			}
		}
		// 法人联系地址
		String legalAdress = etLegalAdress.getText().toString();
		if (StringUtil.isEmpty(legalAdress)) {
			showToast("法人联系地址不能为空");
			return;
		}

		// The photo names are not set here; they were already stored in customer by
		// putUploadCompelete when each upload finished.
		customer.setPromotionMobilePhone("");// 业务员电话
		customer.setCustomerName(customerName);// 用户名(店名/法人)
		customer.setLoginPasswd(passwd);// 登录密码
		customer.setMobilePhone(mobilePhoneStr);// 商户注册电话号码
		customer.setIDs(ids);// 身份证号
		customer.setLegalName(legalName);// 法人姓名
		customer.setLegalAdress(legalAdress);// 法人联系地址
		customer.setLegalIDsStart(idsDateStart);// 身份证开始日期
		customer.setLegalIDsEnd(idsDateEnd);// 身份证结束日期

		doRegist();
	}


	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only the first key-down of a held back key is handled, because repeats have a non-zero
		// repeat count.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			// While a date picker is showing, the back key returns false and does not jump to
			// RegistCheckDCodeActivity.
			if (dialog != null && dialog.isShowing()) {
				return false;
			} else {
				Intent intent = new Intent(this, RegistCheckDCodeActivity.class);
				startActivity(intent);
				finish();
			}
		}

		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onActivityResult(final int requestCode,
			final int resultCode, final Intent data) {
		// Request code 0 with RESULT_OK is treated as a finished capture, and the image is read
		// back from this fixed file path.
		if (requestCode == 0 && resultCode == RESULT_OK) {
			File destination = new File("/sdcard/customer/customer.png");
			FileInputStream in = null;
			try {
				in = new FileInputStream(destination);
			} catch (FileNotFoundException e) {
				e.printStackTrace();
				return;
			}

			BitmapFactory.Options options = new BitmapFactory.Options();
			// Subsampling decodes a much smaller bitmap than the captured file, which keeps both
			// memory use and the uploaded PNG small.
			options.inSampleSize = 10;
			Bitmap bitmap = BitmapFactory.decodeStream(in, null, options);
			try {
				in.close();
			} catch (IOException e) {
				e.printStackTrace();
			}

			setImage(bitmap);
		}
	}

	/**
	 * Each tag cycles through three kinds of value: the initial digit, the slot's base name while
	 * an upload is running, and then a "...Success" or "...Error" value. onConfirm accepts only
	 * the success value.
	 */
	String tag1 = "1";
	String tag2 = "2";
	String tag3 = "3";
	String tag4 = "4";

	private void setImage(Bitmap bm) {
		ImageView iv;
		String type;
		String tag;
		// An unknown flag returns without uploading or showing anything. All four slots upload
		// under the same type string and differ only in their tag.
		switch (ImageFlag) {
		case 0:
			iv = ivHolderIds;
			type = "Customer";
			tag = "ivHolderCardPhoto";
			tag1 = tag;
			break;
		case 1:
			iv = ivFondIdsPhoto;
			type = "Customer";
			tag = "ivIDsFontPhoto";
			tag2 = tag;
			break;
		case 2:
			iv = ivBackIdsPhoto;
			type = "Customer";
			tag = "ivIDsBackPhoto";
			tag3 = tag;
			break;
		case 3:
			iv = ivSalesmamBack;
			type = "Customer";
			tag = "ivSalesmamBack";
			tag4 = tag;
			break;
		default:
			return;
		}

		int width = iv.getWidth();
		int height = iv.getWidth();

		// Setting the slot tag to its base name before the upload lets the listener match
		// callbacks to the right slot. The bitmap is shown right after the upload is handed to the
		// API.
		uploadPhoto(tag, type, bm);
		iv.setImageBitmap(bm);
	}

	private void uploadPhoto(String tag, String type, Bitmap bm) {
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		try {
			// PNG is lossless, so the quality argument of 90 does not change the output.
			bm.compress(CompressFormat.PNG, 90, baos);
			byte[] datas = baos.toByteArray();

			this.getApi().uploadPhoto(this, type, datas, tag, mUploadListener);
		} catch (Exception e) {
			// Any failure while compressing or starting the upload is reported like a failed
			// upload, with an empty message, which marks the slot as an error and hides its
			// progress view.
			putUploadError(tag, "");

		} finally {
			try {
				baos.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Every callback is routed by the tag passed to uploadPhoto, so one listener serves all four
	 * slots.
	 */
	private PayFileUpLoadListener mUploadListener = new PayFileUpLoadListener() {

		@Override
		public void onTransferred(String tag, long transferredBytes) {
			// Progress handling only uses the tag to show the slot's progress view, so passing -1
			// as the total here has no effect on it.
			putUploadProgress(tag, -1, transferredBytes);
		}

		@Override
		public void onStart(String tag, long totalBytes) {
			putUploadProgress(tag, totalBytes, 0);
		}

		@Override
		public void onError(String tag, String error) {
			putUploadError(tag, error);
		}

		// Only the slot named by tag is marked successful here, and only when result.flag is not
		// 0. onConfirm only accepts a photo
		// once its tag holds the matching "...Success" value, and this is the only place those
		// values are set.
		@Override
		public void onCompelete(String tag, Response result) {
			
			if (result.flag != 0 && tag1.equals(tag)) { // 手持身份证照片
				tag1 = "ivHolderCardPhotoSuccess";
			}
			if (result.flag != 0 && tag2.equals(tag)) { // 身份证正面照片
				tag2 = "ivIDsFontPhotoSuccess";
			}
			if (result.flag != 0 && tag3.equals(tag)) {// 身份证反面照片
				tag3 = "ivIDsBackPhotoSuccess";
			}
			if (result.flag != 0 && tag4.equals(tag)) {// 与业务员合照
				tag4 = "ivSalesmamBackSuccess";
			}
			// Runs for both outcomes; with flag 0 the slot's tag keeps its base name, so onConfirm
			// still rejects that photo.
			putUploadCompelete(tag, result);
		}
	};
	/**
	 * A tag that matches no slot, including a slot already marked success or error, is ignored.
	 */
	private void putUploadProgress(String tag, long totalBytes,
			long transferredBytes) {
		View pb;
		if(tag.equals("ivHolderCardPhoto")){//手持身份证照片
			pb=pbHolderIds;
		}else if(tag.equals("ivIDsFontPhoto")){//身份证正面照片
			pb=pbFondIds;
		}else if(tag.equals("ivIDsBackPhoto")){//身份证反面照片
			pb=pbBackIds;
		}else if(tag.equals("ivSalesmamBack")){//与业务员合照
			pb=pbIdsSalesmamback;
		}else{
			return;
		}
		// Repeated progress callbacks only change visibility the first time, while the view is
		// still gone.
		if (pb.getVisibility() == View.GONE) {
			pb.setVisibility(View.VISIBLE);
		}
	}
	/**
	 * Setting the error value sends the slot back to rejected in onConfirm until a later upload
	 * for it succeeds.
	 */
	private void putUploadError(String tag, String error) {
		View pb;
		String errorTitle;
		if(tag.equals("ivHolderCardPhoto")){//手持身份证照片
			pb=pbHolderIds;
			errorTitle="手持身份证照片";
			tag1 = "HolderCardPhotoError";
		}else if(tag.equals("ivIDsFontPhoto")){//身份证正面照片
			pb=pbFondIds;
			errorTitle="身份证正面照片";
			tag2 = "ivIDsFontPhotoError";
		}else if(tag.equals("ivIDsBackPhoto")){//身份证反面照片
			pb=pbBackIds;
			errorTitle="身份证反面照片";
			tag3 = "ivIDsBackPhotoError";
		}else if(tag.equals("ivSalesmamBack")){//与业务员合照
			pb=pbIdsSalesmamback;
			errorTitle="与业务员合照照片";
			tag4 = "ivSalesmamBackError";
		}else{
			return;
		}
		pb.setVisibility(View.GONE);
		showMsg(errorTitle + "上传失败！" + error);
	}

	private void putUploadCompelete(String tag, Response result) {
		View pb;
		String errorTitle;
		// A flag of 0 means failure and stores an empty name; otherwise the name comes from the
		// "name" key of the response's JSON data, which is also empty if the key is missing.
		String name = result.flag == 0 ? "" : ((JSONObject) result.data).optString("name");
		if(tag.equals("ivHolderCardPhoto")){//手持身份证照片
			pb=pbHolderIds;
			errorTitle="手持身份证照片";
			customer.setHolderCardPhoto(name);
		}else if(tag.equals("ivIDsFontPhoto")){//身份证正面照片
			pb=pbFondIds;
			errorTitle="身份证正面照片";
			customer.setIDsFontPhoto(name);
		}else if(tag.equals("ivIDsBackPhoto")){//身份证反面照片
			pb=pbBackIds;
			errorTitle="身份证反面照片";
			customer.setIDsBackPhoto(name);
		}else if(tag.equals("ivSalesmamBack")){//与业务员合照
			pb=pbIdsSalesmamback;
			errorTitle="与业务员合照照片";
			customer.setSalesmamPhoto(name);
		}else{
			return;
		}
		pb.setVisibility(View.GONE);
		showMsg(errorTitle + (result.flag == 0 ? "上传失败！" : "上传成功！"));
	}

	private void showEditTextErrorMsg(EditText et, String errorMsg) {

		et.setError(errorMsg);
		et.requestFocus();
	}

	private CustomerAsyncTask mRegistTask = null;

	/**
	 * The task is built on the first confirm and stored, so later confirms call excute on that
	 * same object, which reads customer and checkCodeStr as they are at that moment.
	 */
	private void doRegist() {
		if (mRegistTask == null) {
			mRegistTask = new CustomerAsyncTask(this) {
				Response res = null;

				@Override
				public void onPrepare() {

					setMessage("正在注册,请稍等...");
					super.onPrepare();
				}

				// 已是网络地址的照片不再提交
				private String getPhotoName(String str) {
					if (StringUtil.isEmpty(str)) {
						return str;
					} else {
						if (str.contains("http")) {
							return "";
						}
					}
					return str;
				}
				@Override
				public void doInBack() {
					// A PayException is turned into a Response with flag 0, so onPosExcute shows
					// its message the same way as a server-side failure.
					try {
						res = RegistActivity.this.getApi().regist(RegistActivity.this, mPOSSerail,
								customer.getCustomerName(),
								customer.getLoginPasswd(),
								customer.getMobilePhone(),
								customer.getIDs(),
								customer.getPromotionMobilePhone(),
								getPhotoName(customer.getHolderCardPhoto()),
								getPhotoName(customer.getIDsFontPhoto()),
								getPhotoName(customer.getIDsBackPhoto()),
								getPhotoName(customer.getSalesmamPhoto()),
								customer.getLegalName(),
								customer.getLegalIDsStart(),
								customer.getLegalIDsEnd(),
								customer.getLegalAdress(),checkCodeStr,mPOSSerail);
					} catch (PayException e) {
						e.printStackTrace();
						res = new Response();
						res.flag = 0;
						res.errorMsg = e.getMessage();
					}
				}

				@Override
				public void onPosExcute() {
					super.onPosExcute();

					// res is always set by doInBack, either from the API or from the caught
					// exception, before this runs.
					if (res.flag == 0) {
						RegistActivity.this.showMsg(res.errorMsg);
					} else {
						RegistActivity.this.showMsg("注册成功!绑定银行卡");
						// The server's customer data replaces the local object and is handed to
						// the bank-binding screen after this activity is finished.
						customer = new Customer((JSONObject) res.data);
						RegistActivity.this.finish();
						RegistBankActivity.lanuch(RegistActivity.this, customer);
					}
				}

			};
		}
		mRegistTask.excute();
	}
	private CustomerAsyncTask mCertainTask = null;
	/**
	 * Asks the server to send a code for mobilePhoneStr and the serial; the countdown restarts
	 * only on success, and on failure the button stays enabled.
	 */
	private void certain(){
		if (mCertainTask == null) {
			mCertainTask = new CustomerAsyncTask(this) {
				Response res = null;

				@Override
				public void doInBack() {

					try {
						res = PayInterface.CheckActCode(RegistActivity.this, BaseApplication.baseUrl, mobilePhoneStr, mPOSSerail);
					} catch (PayException e) {
						e.printStackTrace();
						res = new Response();
						res.flag = 0;
						res.errorMsg = e.getMessage();
					}
				}

				@Override
				public void onPosExcute() {
					super.onPosExcute();

					if (res.flag == 0) {
						RegistActivity.this.showMsg(res.errorMsg);
					} else {
						btVerifi.setEnabled(false);
						startCount();
					}
				}
			};
		}
		mCertainTask.excute();
	}
	/**
	 * Seconds left on the code button; the timer thread reads and decrements it once per tick.
	 */
	int count = 60;
	
	private Button btVerifi;
	private Timer timer;
	private TimerTask timerTask;
	/**
	 * The timer fires immediately and then every 1000 ms on its own thread, so all button changes
	 * go through the handlers. Starting at 60 the button shows 60, 59, down to 1; the tick that
	 * finds 0 posts finishResults, and count becomes -1.
	 */
	public void startCount() {
		timer = new Timer();
		timerTask = new TimerTask() {
			@Override
			public void run() {
				if (count > 0) {
					// The value is copied into shown because count is decremented right after the
					// post, before the runnable runs.
					final int shown = count;
					cwjHandler.post(new Runnable() {
						public void run() {
							btVerifi.setText(shown + "");
						}
					});
				} else {
					finishHandler.post(finishResults);
				}
				count--;
			}
		};
		timer.schedule(timerTask, 0, 1000);
	}
	/**
	 * Both handlers are created while the activity is constructed, so their runnables run on that
	 * thread, where views may be changed.
	 */
	final Handler cwjHandler = new Handler();
	final Handler finishHandler = new Handler();
	final Runnable finishResults = new Runnable() {
		public void run() {
			finishUpdateUI(); // 恢复获取验证码按钮
		}
	};
	String checkCodeStr;
	protected String mobilePhoneStr;
	/**
	 * Cancelling the timer stops further ticks; a later successful code request starts a new Timer
	 * through startCount.
	 */
	private void finishUpdateUI() {
		btVerifi.setEnabled(true);
		btVerifi.setText("重新获取");
		timer.cancel();
	}
}

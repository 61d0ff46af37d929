/*
 * Collects a customer's bank card details and three card photos, uploads each photo as soon as it
 * is taken, and then submits the binding request. The Customer arrives through lanuch's intent
 * extra, and the BindBankCard is filled from the form fields and the activity results for bank,
 * area and photos. Each photo slot has a state string (tag1, tag2, tag3) that capture, upload
 * completion and upload error move from pending to success or error. The confirm button checks
 * that all three are in the success state before the background bind task runs; on success the
 * screen closes and login opens.
 */
package com.teltalio.customer.regist;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.MeasureSpec;
import android.view.View.OnClickListener;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.teltalio.customer.R;
import com.teltalio.customer.customer.BankActivity;
import com.teltalio.customer.customer.WeijinBaseActivity;
import com.teltalio.customer.enty.Bank;
import com.teltalio.customer.enty.BindBankCard;
import com.teltalio.customer.enty.Customer;
import com.teltalio.customer.login.LoginActivity;
import com.teltalio.customer.request.CustomerAsyncTask;
import com.teltalio.customer.utils.ImageHelper;
import com.teltalio.customer.utils.ui.CameraUtil;
import com.teltalio.customer.utils.ui.DropDownPopupWindow;
import com.teltalio.model.City;
import com.teltalio.model.Province;
import com.teltalio.pay.http.PayException;
import com.teltalio.pay.http.PayFileUpLoadListener;
import com.teltalio.pay.http.Response;
import com.teltalio.systemdefine.Define;
import com.teltalio.systemdefine.Define.AccountType;
import com.teltalio.util.StringUtil;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONObject;

public class RegistBankActivity extends WeijinBaseActivity implements
OnClickListener {

	/**
	 * Holds the activity itself so the bind task's completion callback can launch the login screen
	 * from it.
	 */
	private Context mContext;
	private Customer customer;
	private BindBankCard bankcard;

	private EditText etCardNumber;
	private EditText etHolderName;
	private EditText etHolderIDs;
	private EditText etHolderPhone;
	private EditText etBankFenName;
	private EditText etBankZhiName;

	private TextView tvBankName;
	private TextView tvBankArea;
	private RadioGroup rgAccountTypes;

	private ImageView ivBankFont;
	private ImageView ivBankBack;
	private ImageView ivHoldBank;

	private View pbBankFont;
	private View pbBankBack;
	private View pbHoldBank;

	/**
	 * Selects the photo slot that the next camera result fills: 0 is the card front, 1 the back, 2
	 * the hand-held photo; onClick sets it just before the camera starts.
	 */
	private int ImageFlag = 0;
	/**
	 * Per-slot upload state read by the confirm check: the initial value, then "…Photo" while
	 * pending, "…PhotoSuccess" after a successful upload, "…PhotoError" after a failure.
	 */
	String tag1 = "1";
	String tag2 = "2";
	String tag3 = "3";

	/**
	 * Passes the customer as a serializable extra under "customer", which initView reads back.
	 */
	public static void lanuch(Context context, Customer customer) {
		Intent intent = new Intent(context, RegistBankActivity.class);
		intent.putExtra("customer", customer);
		context.startActivity(intent);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.regist_bank);
		setLeft(R.drawable.icon_arrow_left, "");
		mContext = this;
		setCenter("绑定银行卡");
		initView();
	}

	private void initView() {
		// The customer is needed later by doRegist for its ID, so this activity must be started
		// with the extra that lanuch sets.
		customer = (Customer) getIntent().getSerializableExtra("customer");
		etCardNumber = (EditText) findViewById(R.id.et_cardNumber);
		etHolderName = (EditText) findViewById(R.id.et_holderName);
		etHolderPhone = (EditText) findViewById(R.id.holderPhone);
		etHolderIDs = (EditText) findViewById(R.id.et_holderIds);
		etBankFenName = (EditText) findViewById(R.id.et_fenhangname);
		etBankZhiName = (EditText) findViewById(R.id.et_zhihangname);

		tvBankName = (TextView) findViewById(R.id.tv_bankname);
		tvBankArea = (TextView) findViewById(R.id.tv_area);

		rgAccountTypes = (RadioGroup) findViewById(R.id.rgAccountType);
		rgAccountTypes.check(R.id.rbAccountTypePerson);

		tvBankArea.setOnClickListener(this);
		tvBankName.setOnClickListener(this);
		findViewById(R.id.confirm).setOnClickListener(this);

		// On a first creation the field is still null, so a fresh card object is created here and
		// filled in step by step by later input.
		if (bankcard == null) {
			bankcard = new BindBankCard();
		}
		findViewById(R.id.bankfont).setOnClickListener(this);
		findViewById(R.id.bankback).setOnClickListener(this);

		pbBankFont = findViewById(R.id.pbBankFont);
		pbBankBack = findViewById(R.id.pbBankBack);
		pbHoldBank = findViewById(R.id.pbHoldBank);

		ivBankFont = (ImageView) findViewById(R.id.ivBankFont);
		ivBankBack = (ImageView) findViewById(R.id.ivBankBack);
		ivHoldBank = (ImageView) findViewById(R.id.ivHoldBank);
		ivHoldBank.setOnClickListener(this);
		// 此处设置动态设置图片的尺寸
		int ivW = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
		int ivH = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
		ivBankFont.measure(ivW, ivH);
		int height = ivBankFont.getMeasuredHeight();
		int width = ivBankFont.getMeasuredWidth();
		ivBankFont.getLayoutParams().width = width;
		ivBankFont.getLayoutParams().height = height;
		ivBankBack.getLayoutParams().width = width;
		ivBankBack.getLayoutParams().height = height;
		ivHoldBank.getLayoutParams().width = width;
		ivHoldBank.getLayoutParams().height = height;
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		// Each photo button records its slot in ImageFlag first, because the camera result arrives
		// later through onActivityResult with no other clue about which slot it is for.
		case R.id.bankfont:
			ImageFlag = 0;
			CameraUtil.startCamera(this);
			break;
		case R.id.bankback:
			ImageFlag = 1;
			CameraUtil.startCamera(this);
			break;
		case R.id.ivHoldBank:
			ImageFlag = 2;
			CameraUtil.startCamera(this);
			break;
		case R.id.tv_bankname:
			startActivityForResult(new Intent(this, BankActivity.class), 1);
			break;
		case R.id.confirm:
			// Fields are checked top to bottom and the first failure returns, so only one error is
			// shown per tap; each passing value is written to bankcard before the next check.
			String bankCardNumber = etCardNumber.getText().toString();
			if (StringUtil.isEmpty(bankCardNumber)) {
				showEditTextErrorMsg(etCardNumber, "请输入银行卡号");
				return;
			} else {
				if (!isBankCard(bankCardNumber)) {
					showEditTextErrorMsg(etCardNumber, "请输入正确的银行卡卡号");
					return;
				}
			}
			bankcard.setCardNumber(bankCardNumber);
			String holdName = etHolderName.getText().toString();
			if (StringUtil.isEmpty(holdName)) {
				showEditTextErrorMsg(etHolderName, "请输入持卡人名称");
				return;
			}
			bankcard.setHolderName(holdName);
			String holderIDs = etHolderIDs.getText().toString();
			if (StringUtil.isEmpty(holderIDs)) {
				showToast("请输入身份证号");
				return;
			} else {
				// An ID number must be exactly 18 characters before StringUtil.isIDs is asked
				// about its content.
				if (holderIDs.length() != 18) {
					showToast("您输入的身份证号格式不正确");
					return;
				}
				if (!StringUtil.isIDs(holderIDs)) {
					showToast("请输入正确的身份证号");
					return;
				}
			}
			bankcard.setHolderIDs(holderIDs);
			String holdPhone = etHolderPhone.getText().toString();
			if (StringUtil.isEmpty(holdPhone)) {
				showEditTextErrorMsg(etHolderPhone, "请输入开卡绑定手机号");
				return;
			} else {
				// Only the length of the phone field is checked: 11 characters pass whatever they
				// contain.
				if (etHolderPhone.length() != 11) {
					showEditTextErrorMsg(etHolderPhone, "您输入的开卡绑定手机号格式不正确");
					return;
				}
			}
			bankcard.setBankMobilePhone(holdPhone);
			String bankName = tvBankName.getText().toString();
			if (StringUtil.isEmpty(bankName)) {
				showToast("请选择开户银行");
				return;
			}
			bankcard.setBankName(bankName);
			// The branch name is stored without any check, while the sub-branch name below is
			// required.
			String fenHangName = etBankFenName.getText().toString();
			bankcard.setFenHangName(fenHangName);
			String zhiHangName = etBankZhiName.getText().toString();
			if (StringUtil.isEmpty(zhiHangName)) {
				showToast("请输入支行名称");
				return;
			}
			bankcard.setZhiHangName(zhiHangName);
			String bankArea = tvBankArea.getText().toString();
			if (StringUtil.isEmpty(bankArea)) {
				showToast("请选择开户地区");
				return;
			}
			// A photo counts only after its upload has reported success; a retake resets the state
			// to pending, so an older success doesn't carry over.
			if (!tag1.equals("ivBankFontPhotoSuccess")) {
				showToast("请添加银行卡正面照片");
				return;
			}
			if (!tag3.equals("ivHoldBankPhotoSuccess")) {
				showToast("请添加手持银行卡照片");
				return;
			}
			if (!tag2.equals("ivBankBackPhotoSuccess")) {
				showToast("请添加银行卡反面照片");
				return;
			}
			AccountType accountType;
			// The account type is derived from the radio group's second child: if that child is
			// the company button, checked means PUBLIC and unchecked PRIVATE; for any other button
			// the mapping is reversed.
			RadioButton rb = (RadioButton) rgAccountTypes.getChildAt(1);
			if (rb.getId() == R.id.rbAccountTypeCompany) {
				if (rb.isChecked()) {
					accountType = AccountType.PUBLIC;
				} else {
					accountType = AccountType.PRIVATE;
				}

			} else {
				if (rb.isChecked()) {
					accountType = AccountType.PRIVATE;
				} else {
					accountType = AccountType.PUBLIC;
				}
			}
			bankcard.setAccountType(Define.getBankAccountType(accountType));
			// 请求网络绑定银行卡
			doRegist();
			break;
		case R.id.tv_area:
			startActivityForResult(new Intent(this, ProviceActivity.class), 2);
			break;
		}

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Request code 0 is handled as a camera result: the picture is read from a fixed file path
		// rather than from the returned intent.
		if (requestCode == 0) {
			if (resultCode == Activity.RESULT_OK) {
				File destination = new File("/sdcard/customer/customer.png");
				FileInputStream in = null;
				try {
					in = new FileInputStream(destination);
				} catch (FileNotFoundException e) {
					e.printStackTrace();
					return;
				}
				BitmapFactory.Options options = new BitmapFactory.Options();
				// The decoder rounds the sample size down to a power of two, so 10 acts as 8: a
				// 4000×3000 photo decodes to about 500×375.
				options.inSampleSize = 10;
				Bitmap bitmap = BitmapFactory.decodeStream(in, null, options);
				try {
					in.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
				setImage(bitmap);
			}

		} else if (requestCode == 1) {
			if (resultCode == Activity.RESULT_OK && data != null) {
				// Only the bank's display name is kept here; confirm reads it back from the text
				// view into bankcard.
				Bank b = (Bank) data.getSerializableExtra("result");
				tvBankName.setText(b.getName());
			}
		} else if (requestCode == 2) {
			if (resultCode == Activity.RESULT_OK && data != null) {
				Province province = (Province) data.getSerializableExtra("province");
				City city = (City) data.getSerializableExtra("city");
				// Province and city go straight onto the card, while the view only shows them
				// joined as "Province-City" for the confirm check.
				bankcard.setBankProvince(province.getName());
				bankcard.setBankCity(city.getName());

				tvBankArea.setText(province.getName() + "-" + city.getName());
			}

		}

	}

	private void setImage(Bitmap bm) {
		ImageView iv;
		String type;
		String tag;
		// ImageFlag picks the view, upload type and tag; setting tagN to the pending value here
		// starts that slot's upload state over.
		switch (ImageFlag) {
		case 0:
			iv = ivBankFont;
			type = "BankCard";
			tag = "ivBankFontPhoto";
			tag1 = "ivBankFontPhoto";
			break;
		case 1:
			iv = ivBankBack;
			type = "BankCard";
			tag = "ivBankBackPhoto";
			tag2 = "ivBankBackPhoto";
			break;
		case 2:
			iv = ivHoldBank;
			type = "Customer";
			tag = "ivHoldBankPhoto";
			tag3 = "ivHoldBankPhoto";
			break;
		default:
			return;
		}
		// The full decoded bitmap is uploaded, and only the preview shown in the view goes through
		// ImageHelper with 80.
		uploadPhoto(tag, type, bm);
		Bitmap bitmap = ImageHelper.getThumbBitmap(bm, 80);
		iv.setImageBitmap(bitmap);
	}

	private void uploadPhoto(String tag, String type, Bitmap bm) {
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		try {
			// PNG is lossless, so the quality value 100 has no effect on the bytes.
			bm.compress(Bitmap.CompressFormat.PNG, 100, baos);
			byte[] datas = baos.toByteArray();
			getApi()
			.uploadPhoto(this, type, datas, tag, mUploadListener);

		} catch (Exception e) {
			// Any failure while encoding or starting the upload goes through the same error path
			// as a failed transfer, marking the slot as error and hiding its progress view.
			putUploadError(tag, e.getMessage());
		} finally {
			try {
				baos.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}

	}

	private PayFileUpLoadListener mUploadListener = new PayFileUpLoadListener() {
		@Override
		public void onTransferred(String tag, long currentSize) {
			// Sizes are passed along, but putUploadProgress only uses the tag to show the slot's
			// progress view.
			putUploadProgress(tag, -1, currentSize);
		}

		@Override
		public void onStart(String tag, long fileSize) {
			putUploadProgress(tag, fileSize, 0);
		}

		@Override
		public void onError(String tag, String msg) {
			putUploadError(tag, msg);
		}

		@Override
		public void onCompelete(String tag, Response result) {
			// Only the tag this callback reports is promoted from its pending "...Photo" value,
			// and only when the upload succeeded.
			if (result.flag != 0 && tag.equals("ivBankFontPhoto") && tag1.equals("ivBankFontPhoto")) {
				tag1 = "ivBankFontPhotoSuccess";
			}
			if (result.flag != 0 && tag.equals("ivBankBackPhoto") && tag2.equals("ivBankBackPhoto")) {
				tag2 = "ivBankBackPhotoSuccess";
			}
			if (result.flag != 0 && tag.equals("ivHoldBankPhoto") && tag3.equals("ivHoldBankPhoto")) {
				tag3 = "ivHoldBankPhotoSuccess";
			}
			// Runs for successful and failed results alike; putUploadCompelete stores the returned
			// name and reports the outcome.
			putUploadCompelete(tag, result);
		}

	};

	private void putUploadProgress(String tag, long fileSize, long length) {
		View pb;
		if (tag.equals("ivBankFontPhoto")) {
			pb = pbBankFont;
		} else if (tag.equals("ivBankBackPhoto")) {
			pb = pbBankBack;
		} else if (tag.equals("ivHoldBankPhoto")) {
			pb = pbHoldBank;
		} else {
			return;
		}
		// Only shows the progress view; it is hidden again by the error or completion handlers.
		if (pb.getVisibility() == View.GONE) {
			pb.setVisibility(View.VISIBLE);
		}
	}

	private void putUploadError(String tag, String msg) {
		View pb;
		String errorMsg;
		if (tag.equals("ivBankFontPhoto")) {
			pb = pbBankFont;
			errorMsg = "银行卡正面";
			// Moving the state to error makes the confirm check ask for this photo again until a
			// new capture uploads.
			tag1 = "ivBankFontPhotoError";
		} else if (tag.equals("ivBankBackPhoto")) {
			pb = pbBankBack;
			errorMsg = "银行卡反面";
			tag2 = "ivBankBackPhotoError";
		} else if (tag.equals("ivHoldBankPhoto")) {
			pb = pbHoldBank;
			errorMsg = "手持银行卡";
			tag3 = "ivHoldBankPhotoError";
		} else {
			return;
		}
		pb.setVisibility(View.GONE);
		showMsg(errorMsg + "上传失败！" + msg);
	}

	private void putUploadCompelete(String tag, Response result) {
		String name;
		// A non-zero flag means success, and the server's file name is taken from the "name" field
		// of the JSON data; on failure the slot's photo name is cleared to an empty string.
		if (result.flag != 0) {
			JSONObject json = (JSONObject) result.data;
			name = json.optString("name");
		} else {
			name = "";
		}
		View pb;
		String errorMsg;
		if (tag.equals("ivBankFontPhoto")) {
			pb = pbBankFont;
			// This stored name is what doRegist later sends for the photo.
			bankcard.setBankFontPhoto(name);
			errorMsg = "银行卡正面照片";
		} else if (tag.equals("ivBankBackPhoto")) {
			pb = pbBankBack;
			bankcard.setBankBackPhoto(name);
			errorMsg = "银行卡反面照片";
		} else if (tag.equals("ivHoldBankPhoto")) {
			pb = pbHoldBank;
			bankcard.setHoldBankCardPhoto(name);
			errorMsg = "手持银行卡照片";
		} else {
			return;
		}
		pb.setVisibility(View.GONE);
		showMsg(errorMsg
				+ (result.flag == 0 ? "上传失败！" : "上传成功！"));

	}

	/**
	 * Accepts 16 to 19 plain digits, or 6 digits plus a space or dash and 10 to 13 digits, or four
	 * groups of 4, 4, 4 and 4 to 7 digits split by spaces or dashes. For example "6222 0212 3456
	 * 7890" matches the last form.
	 */
	public static boolean isBankCard(String cardNo) {
		Pattern p = Pattern
				.compile("^\\d{16,19}$|^\\d{6}[- ]\\d{10,13}$|^\\d{4}[- ]\\d{4}[- ]\\d{4}[- ]\\d{4,7}$");
		Matcher m = p.matcher(cardNo);
		return m.matches();
	}

	DropDownPopupWindow mPopupWindow = null;
	/**
	 * The task is created on the first confirm and then reused, so its res field and callbacks
	 * carry over to later submissions.
	 */
	private CustomerAsyncTask mRegistTask = null;

	private void doRegist() {
		if (mRegistTask == null) {
			mRegistTask = new CustomerAsyncTask(this) {
				Response res = null;

				@Override
				public void onPrepare() {
					setMessage("正在绑定...请稍后");
					super.onPrepare();
				}

				// 含有http的照片名不提交
				private String getPhotoName(String name) {
					// A name containing "http" is sent as an empty string, so only plain uploaded
					// file names reach the bind call.
					if (!StringUtil.isEmpty(name) && name.contains("http")) {
						return "";
					} else {
						return name;
					}
				}

				@Override
				public void doInBack() {
					try {
						res = RegistBankActivity.this.getApi()
								.bindBankCard(
										RegistBankActivity.this,
										customer.getCustomerID(),
										customer.getCustomerID(),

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
					} catch (PayException e) {
						e.printStackTrace();
						// A thrown PayException is turned into a failed Response with flag 0 so
						// onPosExcute reports its message the same way as a server refusal.
						res = new Response();
						res.flag = 0;
						res.errorMsg = e.getMessage();
					}
				}

				@Override
				public void onPosExcute() {
					super.onPosExcute();
					// Flag 0 means the bind failed and its message is shown; any other flag counts
					// as success.
					if (res.flag == 0) {
						RegistBankActivity.this.showMsg(res.errorMsg);
					} else {
						RegistBankActivity.this.showMsg("绑定成功!");
						RegistBankActivity.this.finish();
						// 跳到登陆页面
						LoginActivity.lanuch(RegistBankActivity.this.mContext);
					}
				};
			};
		}
		mRegistTask.excute();
	}

	/**
	 * Puts the message on the field itself and moves focus there so the user sees which input
	 * failed.
	 */
	private void showEditTextErrorMsg(EditText et, String msg) {
		et.setError(msg);
		et.requestFocus();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// While the drop-down popup is showing, back only closes the popup and the key is
		// consumed; otherwise the default handling runs.
		if (keyCode == KeyEvent.KEYCODE_BACK && mPopupWindow != null
				&& mPopupWindow.isShowing()) {
			mPopupWindow.dismiss();
			return true;
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}
}

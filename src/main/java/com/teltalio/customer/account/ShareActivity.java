/*
 * Shows a user's promotion QR code and lets them share it through WeChat. onCreate starts
 * getWXInfo, whose background request fetches the WeChat app id and key. On success parsJson
 * stores them and calls init, which sets up the screen and draws the first QR code with setBitmap.
 * setBitmap builds the share link in url1, renders it as a QR bitmap, writes a small copy to
 * bmFilePath and displays it. The share dialog later hands url1 and bmFilePath to
 * ShareModelActivity, so setBitmap must have run before sharing.
 */
package com.teltalio.customer.account;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.teltalio.customer.BaseApplication;
import com.teltalio.customer.Config;
import com.teltalio.customer.R;
import com.teltalio.customer.customer.WeijinBaseActivity;
import com.teltalio.customer.enty.SystermConfig;
import com.teltalio.model.response.Response;
import com.teltalio.pay.http.PayException;
import com.teltalio.pay.http.UnionApi;
import com.teltalio.customer.request.CustomerAsyncTask;
import com.teltalio.systemdefine.Define;
import com.teltalio.util.BMapUtil;
import com.teltalio.util.LogUtil;
import com.teltalio.util.QRCUtil;
import com.teltalio.util.StringUtil;

import org.json.JSONObject;

public class ShareActivity extends WeijinBaseActivity implements
		View.OnClickListener, RadioGroup.OnCheckedChangeListener {
	private static final String TAG = "ShareActivity";

	private ShareDialog shareDialog;
	private ImageView iv_qr;
	private TextView profile_text;

	/**
	 * Side length in pixels of the QR bitmap. init replaces it with the screen width, so the
	 * displayed code is a screen-wide square.
	 */
	private int w = 720;
	private static String QRName = "shareQR.png";
	/**
	 * Static, so every instance of this screen shares the same path. It stays empty until init
	 * picks external storage or app-private storage.
	 */
	private static String bmFilePath = "";
	private Bitmap bm = null;
	private String selfPromotionID = null;
	private Bitmap mBitmap = null;
	private String androidUrl, iosUl;
	// 保存分享包短信
	private String promotionString = "";
	/**
	 * Link last encoded by setBitmap and reused as the share link, so the dialog shares whichever
	 * variant the radio group last selected.
	 */
	private String url1 = "";
	private String dataKey = null;
	private String WXAppID = null;
	private String WXAppKey = null;
	private CustomerAsyncTask task = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_share);
		profile_text = (TextView) findViewById(R.id.profile_text);


		dataKey = StringUtil.getHexString(8);

		getWXInfo();

	}

	/**
	 * Runs only from parsJson, after the WeChat info has arrived, not from onCreate. A missing
	 * promotion id shows a toast and closes the screen before any file path is chosen or any QR
	 * code is drawn.
	 */
	protected void init() {
		setCenter("我要推广");
		setLeft(R.drawable.icon_arrow_left);
		w = Config._ScreenWidth;

		((RadioGroup) findViewById(R.id.profile_rg_title))
				.setOnCheckedChangeListener(this);
		findViewById(R.id.profile_tv_share).setOnClickListener(this);

		selfPromotionID = BaseApplication.getLoginUser().getPromotionID();
		if (StringUtil.isEmpty(selfPromotionID)) {
			showToast("未获取到推广人号码");
			finish();
			return;
		}

		if (Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED)) {
			// 保存二维码图片
			bmFilePath = Environment.getExternalStorageDirectory() + "/"
					+ QRName;
		} else {
			bmFilePath = getApplicationContext().getFilesDir()
					.getAbsolutePath() + "/" + QRName;
		}

		// 生成个人二维码
		setBitmap(true);

		}


	/**
	 * Does nothing while WXAppID is null, so nothing is drawn before parsJson has run. Once
	 * parsJson has run, optString gives an empty string rather than null, and drawing goes ahead
	 * even without an APPID. true encodes the phone.html promotion page and shows the promotion
	 * id. false encodes the apppromotion.html download page.
	 */
	private void setBitmap(boolean seleProfile) {

		if(WXAppID != null){
			if (seleProfile) {
				url1 = getString(R.string.share_url) + "/union/phone.html?PromotionID="
						+ BaseApplication.getLoginUser().getPromotionID() + "&BusinessAreaID="
						+ BaseApplication.getBusinessAreaID() + "&CustomerID=" + BaseApplication.getLoginUserCustromID();

				LogUtil.log(TAG, "url1;"+ url1 +";WXAppID:"+WXAppID);

				bm = QRCUtil.CreateQRCCode(url1, w, w);
				profile_text.setText("推广人号码：" + selfPromotionID);
			} else {
				url1 = getString(R.string.share_url) + "/union/apppromotion.html?PromotionID="
						+ BaseApplication.getLoginUser().getPromotionID() + "&BusinessAreaID="
						+ BaseApplication.getBusinessAreaID() + "&CustomerID=" + BaseApplication.getLoginUserCustromID();

				LogUtil.log(TAG, "url1;"+ url1 +";WXAppID:"+WXAppID);

				bm = QRCUtil.CreateQRCCode(url1, w, w);
				profile_text.setText("手机扫描二维码\n直接进入软件下载");
			}
			saveBtimap(bm);

			iv_qr = (ImageView) findViewById(R.id.profile_qr);
			iv_qr.setBackgroundDrawable(new BitmapDrawable(bm));
		}


	}

	/**
	 * Scales the full QR code into a reused 180x180 RGB_565 bitmap before writing it to
	 * bmFilePath. With w = 720, each side shrinks by a factor of 4. Erasing to white first clears
	 * the previous code, because the same bitmap is reused on each radio switch.
	 */
	private void saveBtimap(Bitmap bm) {
		if (mBitmap == null) {
			mBitmap = Bitmap.createBitmap(180, 180, Bitmap.Config.RGB_565);
		}
		mBitmap.eraseColor(Color.WHITE);
		Canvas mCanvas = new Canvas(mBitmap);
		mCanvas.drawBitmap(bm, new Rect(0, 0, bm.getWidth(), bm.getHeight()),
				new Rect(0, 0, mBitmap.getWidth(), mBitmap.getHeight()), null);
		BMapUtil.saveAsFile(mBitmap, bmFilePath);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.profile_tv_share:
			showShareDialog();
			break;
		default:
			break;

		}
	}

	/**
	 * Builds a new dialog on each tap. shareText captures selfPromotionID at the moment the dialog
	 * is built.
	 */
	private void showShareDialog() {
		shareDialog = new ShareDialog(this, R.style.CustomProgressDialog,
				new ShareDialog.ShareDialogListener() {
					String shareText = "我的推广人号码:" + selfPromotionID;

					@Override
					public void onClick(View view) {
						try {
							// Set before each branch so ShareModelActivity launches in promotion
							// mode. The two WeChat branches differ only in the mode string they
							// pass.
							ShareModelActivity.mShareModelType = Define.ShareModelType.Promertion;
							int id = view.getId();
							if (id == R.id.share_cancel) {
								shareDialog.dismiss();

							} else if (id == R.id.share_wechat0) {
								// 原生微信分享
								ShareModelActivity.launch(ShareActivity.this,shareText,url1,"wechatShare0","",bmFilePath,WXAppID,WXAppKey);


							} else if (id == R.id.share_wechat1) {

								// 原生微信分享
								ShareModelActivity.launch(ShareActivity.this,shareText,url1,"wechatShare1","",bmFilePath,WXAppID,WXAppKey);

							}
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				});
		// These window settings apply before show. On first show, the dialog's own onCreate sets
		// gravity to bottom and width to MATCH_PARENT, which replaces the width set here.
		shareDialog.getWindow().getAttributes().gravity = Gravity.BOTTOM;
		shareDialog.getWindow().getAttributes().width = Config._ScreenWidth;
		shareDialog.setTitle("分享到");
		shareDialog.setCanceledOnTouchOutside(true);
		shareDialog.show();
		// Must come after show, because the dialog's buttons are only looked up in its onCreate,
		// which show triggers.
		shareDialog.setSinaGone();
		shareDialog.setMsgGone();

	}

	/**
	 * Builds the text once and caches it in promotionString. A null system config returns an empty
	 * string without caching, so a later call tries again. The header line appears only when both
	 * download links are present.
	 */
	private String packPromotionString() {
		if (StringUtil.isEmpty(promotionString)) {
			SystermConfig sc = BaseApplication.onGetSystemConfig();
			if (sc == null) {
				return "";
			}
			androidUrl = sc.getmAndroidPromotionUrl();
			iosUl = sc.getmIOSPromotionUrl();

			if (!StringUtil.isEmpty(androidUrl)
					&& !StringUtil.isEmpty(iosUl)) {
				promotionString += "下面是应用下载地址,请点击下载";
			}
			if (!StringUtil.isEmpty(androidUrl)) {
				promotionString += "\n安卓版应用下载地址:" + androidUrl;
			}
			if (!StringUtil.isEmpty(iosUl)) {
				promotionString += "\n苹果版应用下载地址:" + iosUl;
			}
		}
		return promotionString;
	}

	// 推广人信息SMS
	public void messageShare() {
		Uri smsToUri = Uri.parse("smsto:");
		Intent sendIntent = new Intent(Intent.ACTION_VIEW, smsToUri);
		sendIntent.putExtra("sms_body", "我的推广号：" + selfPromotionID + "\n"
				+ packPromotionString());
		sendIntent.setType("vnd.android-dir/mms-sms");
		startActivity(sendIntent);
	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		if (checkedId == R.id.profile_code) {
			setBitmap(true);
		} else if (checkedId == R.id.profile_down) {
			setBitmap(false);
		}
	}


	/**
	 * Creates the task only on the first call and reuses it afterwards. The progress message is
	 * shown in onPrepare, and the request runs in doInBack.
	 */
	private void getWXInfo() {
		if (task == null)
			try {
				task = new CustomerAsyncTask(this) {

					Response res;
					@Override
					public void onPrepare() {
						super.onPrepare();
						ShareActivity.this.showProgress("正在获取微信信息...");

					}

					@Override
					public void doInBack() {
						try {
							res = new UnionApi(ShareActivity.this,
									BaseApplication.unionBaseUrl)
									.getCustomerOfficialAccounts(BaseApplication
											.getLoginUserCustromID());
						} catch (PayException e) {
							e.printStackTrace();
						}
					}

					@Override
					public void onPosExcute() {
						super.onPosExcute();
						ShareActivity.this.cancelProgress();
						// 请求异常时没有返回结果
						if (res == null) {
							return;
						}
						if (res.flag == Response.FLAG.FAIL) {
							ShareActivity.this.showMsg(res.errorMessage);
						}else{
							// On any flag other than FAIL, the payload is expected to be a
							// JSONObject holding APPID and APPKEY.
							JSONObject jsonObject = (JSONObject) res.data;
							ShareActivity.this.parsJson(jsonObject);
						}

					}
				};
			} catch (Exception e) {
				e.printStackTrace();
			}
		task.excute();
	}

	protected void parsJson(JSONObject jsonObject) {
		WXAppID = jsonObject.optString("APPID");
		WXAppKey = jsonObject.optString("APPKEY");
		init();
	}

}

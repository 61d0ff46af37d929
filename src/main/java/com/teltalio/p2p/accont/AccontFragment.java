/*
 * Runs the account tab: it inflates one view tree, caches it and rebinds nothing on later calls,
 * then switches between a logged-out and a logged-in header each time the fragment starts or
 * resumes. On resume for a logged-in user it loads the account balance in a background task,
 * stores it per member in preferences and shows it together with the real-name status. Almost
 * every click is forwarded to the host activity through AccountFragmentInterface: protected
 * entries open a screen with goActivity when isLogin is true and call doRegist otherwise. The
 * isLogin field is refreshed by judgeLogin in onStart and onResume, so clicks act on the state
 * read at the latest of those calls. Both background tasks are created on first use and
 * re-executed afterwards.
 */
package com.teltalio.p2p.accont;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.teltalio.application.P2PApplication;
import com.teltalio.enity.AccountBalanceEnity;
import com.teltalio.p2p.R;
import com.teltalio.p2p.yjfastpayment.YJBankCardInfoActivity;
import com.teltalio.pay.http.P2PNetworkInterface;
import com.teltalio.pay.http.PayException;
import com.teltalio.pay.http.Response;
import com.teltalio.util.FormatString;
import com.teltalio.util.LogUtil;
import com.teltalio.util.P2PAsyncTask;
import com.teltalio.util.SharedPreferenceUtils;

import org.json.JSONObject;

/**
 * One listener serves every clickable view; onClick tells them apart by view id only, so any new
 * view registered with this listener needs its own id branch there.
 */
public class AccontFragment extends Fragment implements View.OnClickListener {
	private Button chongzhi, tixian, btTurnIn;
	private Button btTurnOut;

	private TextView allNotesButton;
	
	private TextView textMoneyIn;
	private TextView textMoneyOut;
	private TextView textMyInvest;
	private TextView textMyLoan;
	private TextView myBankCard;
	private TextView myPurse;
	private TextView tvRealNameStatus;

	private View ivRealNameStatus;
	private TextView setButton;
	private TextView automaticPidButton;

	/**
	 * Inflated on the first onCreateView and returned on every later call, so all view fields
	 * below are bound once and keep pointing at this single tree for the fragment's life.
	 */
	private View cacheView;
	/**
	 * Boxed Boolean starting false; it only becomes true after judgeLogin runs and finds a
	 * logged-in user.
	 */
	private Boolean isLogin = false;

	private LinearLayout accountTitle;
	private RelativeLayout isLoginAccountTitle;
	private ImageView titleIcon;
	private TextView accountTitleName;
	private TextView accountTitleMoney;
	private Button loginButton;
	private Button titleButton;
	/**
	 * Written only by getBalance, which reads the stored per-member value into it.
	 */
	private String balance;
	/**
	 * Holds the balance-loading task; loadData builds it on its first call and re-executes the
	 * same instance after that.
	 */
	private P2PAsyncTask mLoginTask = null;
	private P2PAsyncTask mRealNameCheckTask;


	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		LogUtil.log("AccontFragment", "onCreateView............");
		// Views are looked up and listeners attached only inside this branch; with a null root
		// passed to inflate, the layout params of the layout's root element are not applied
		// against the container.
		if (cacheView == null) {
			cacheView = inflater.inflate(R.layout.accontfragment, null);
			accountTitle = (LinearLayout) cacheView
					.findViewById(R.id.accountTitle);
			isLoginAccountTitle = (RelativeLayout) cacheView
					.findViewById(R.id.accountTitleIsLogin);
			titleIcon = (ImageView) cacheView.findViewById(R.id.accountTitleIcon);
			accountTitleName = (TextView) cacheView
					.findViewById(R.id.accountTitleName);
			accountTitleMoney = (TextView) cacheView
					.findViewById(R.id.accountTitleMoney);
			loginButton = (Button) cacheView
					.findViewById(R.id.accontpage_login_button);
			titleButton = (Button) cacheView
					.findViewById(R.id.accountTitleButton);
			allNotesButton = (TextView) cacheView
					.findViewById(R.id.top_up);
			
			chongzhi = (Button) cacheView.findViewById(R.id.account_four_bt_chongzhi);
			tixian = (Button) cacheView.findViewById(R.id.account_four_bt_tixian);
			btTurnIn = (Button) cacheView.findViewById(R.id.account_four_bt_turn_in);
			btTurnOut = (Button) cacheView.findViewById(R.id.account_four_bt_turn_out);
			myBankCard = (TextView) cacheView.findViewById(R.id.myBankCard);
			setButton = (TextView) cacheView.findViewById(R.id.set_button);
			
			textMoneyIn = (TextView) cacheView.findViewById(R.id.account_bt_income);
			textMoneyOut = (TextView) cacheView.findViewById(R.id.account_bt_money_out);
			textMyInvest = (TextView) cacheView.findViewById(R.id.account_bt_touzi);
			textMyLoan = (TextView) cacheView.findViewById(R.id.account_bt_loan);
			tvRealNameStatus = (TextView)cacheView.findViewById(R.id.realNameStatus);
			ivRealNameStatus = cacheView.findViewById(R.id.imageRealName);
			automaticPidButton = (TextView) cacheView.findViewById(R.id.automatic_bid);
			myPurse = (TextView) cacheView.findViewById(R.id.my_purse);

			isLoginAccountTitle.setOnClickListener(this);
			tvRealNameStatus.setOnClickListener(this);
			loginButton.setOnClickListener(this);
			titleButton.setOnClickListener(this);
			allNotesButton.setOnClickListener(this);
			
			chongzhi.setOnClickListener(this);
			tixian.setOnClickListener(this);
			btTurnIn.setOnClickListener(this);
			btTurnOut.setOnClickListener(this);
			myBankCard.setOnClickListener(this);
			setButton.setOnClickListener(this);
			automaticPidButton.setOnClickListener(this);
			myPurse.setOnClickListener(this);

			textMoneyIn.setOnClickListener(this);
			textMoneyOut.setOnClickListener(this);
			textMyInvest.setOnClickListener(this);
			textMyLoan.setOnClickListener(this);

			// The default avatar is decoded and rounded once here, because this block runs only on
			// first inflation.
			Bitmap bImage = BitmapFactory.decodeResource(getResources(), R.drawable.morentouxiang);
			Bitmap bitmap = toRoundBitmap(bImage);
			titleIcon.setImageBitmap(bitmap);


		} else {
			// A cached view can still be attached to the container from an earlier onCreateView;
			// detaching it first prevents the framework from throwing when it adds a view that
			// already has a parent.
			ViewGroup parent = (ViewGroup) cacheView.getParent();
			if (parent != null) {
				parent.removeView(cacheView);
			}
		}

		return cacheView;
	}

	@Override
	public void onStart() {
		super.onStart();
		LogUtil.log("AccontFragment", "onStart............");
		// Runs on every start so the header matches the current login state before the user can
		// click anything.
		judgeLogin();
	}

	/**
	 * Shows exactly one of the two headers and records the result in isLogin; the user's name is
	 * filled in only on the logged-in path.
	 */
	private void judgeLogin() {
		if (P2PApplication.isLogin()) {
			accountTitle.setVisibility(View.GONE);
			isLoginAccountTitle.setVisibility(View.VISIBLE);
			isLogin = true;
			accountTitleName
			.setText(P2PApplication.getCurrentUser().getName());
		} else {
			accountTitle.setVisibility(View.VISIBLE);
			isLoginAccountTitle.setVisibility(View.GONE);
			isLogin = false;
		}
	}

	@Override
	public void onClick(View v) {
		Activity activity = getActivity();
		int viewId = v.getId();
		// A fresh Bundle is created on every click; only the bank card branch puts an extra into
		// it, so every other screen starts with an empty Bundle.
		Bundle bundle = new Bundle();
		// The login button always calls doRegist, whatever the login state.
		if (viewId == R.id.accontpage_login_button){
			if (activity instanceof AccountFragmentInterface) {
				AccountFragmentInterface mMainActivity = (AccountFragmentInterface) activity;
				mMainActivity.doRegist();
			}
		}else if (viewId == R.id.accountTitleButton){
			if (activity instanceof AccountFragmentInterface) {
				AccountFragmentInterface mMainActivity = (AccountFragmentInterface) activity;
				mMainActivity.goActivity(AccountOneselfInformationActivity.class, bundle);
			}
		}else if (viewId == R.id.set_button){
			// From here on each branch follows the same pattern: when logged in it opens its
			// screen through the host, otherwise it calls doRegist; nothing happens if the host
			// does not implement the interface.
			if (isLogin) {
				if (activity instanceof AccountFragmentInterface) {
					AccountFragmentInterface mMainActivity = (AccountFragmentInterface) activity;
					mMainActivity.goActivity(AccountSetActivity.class,
							bundle);
				}
			} else {
				if (activity instanceof AccountFragmentInterface) {
					AccountFragmentInterface mMainActivity = (AccountFragmentInterface) activity;
					mMainActivity.doRegist();
				}
			}
		}else if (viewId == R.id.automatic_bid){
			if (isLogin) {
				if (activity instanceof AccountFragmentInterface) {
					AccountFragmentInterface mMainActivity = (AccountFragmentInterface) activity;
					mMainActivity.goActivity(AccountAutomaticPidActivity.class,
							bundle);
				}
			} else {
				if (activity instanceof AccountFragmentInterface) {
					AccountFragmentInterface mMainActivity = (AccountFragmentInterface) activity;
					mMainActivity.doRegist();
				}
			}
		}else if (viewId == R.id.top_up){
			if (isLogin) {
				if (activity instanceof AccountFragmentInterface) {
					AccountFragmentInterface mMainActivity = (AccountFragmentInterface) activity;
					mMainActivity.goActivity(AccountAllNotesListActivity.class,bundle);
				}
			} else {
				if (activity instanceof AccountFragmentInterface) {
					AccountFragmentInterface mMainActivity = (AccountFragmentInterface) activity;
					mMainActivity.doRegist();
				}
			}
		}else if (viewId == R.id.my_purse){
			if (isLogin) {
				if (activity instanceof AccountFragmentInterface) {
					AccountFragmentInterface mMainActivity = (AccountFragmentInterface) activity;
					mMainActivity.goActivity(AccountMypurseActivity.class,bundle);
				}
			} else {
				if (activity instanceof AccountFragmentInterface) {
					AccountFragmentInterface mMainActivity = (AccountFragmentInterface) activity;
					mMainActivity.doRegist();
				}
			}
		}else if (viewId == R.id.account_four_bt_tixian){
			if (isLogin) {
				if (activity instanceof AccountFragmentInterface) {
					AccountFragmentInterface mMainActivity = (AccountFragmentInterface) activity;
					mMainActivity.goActivity(AccountCashActivity.class,bundle);
				}
			} else {
				if (activity instanceof AccountFragmentInterface) {
					AccountFragmentInterface mMainActivity = (AccountFragmentInterface) activity;
					mMainActivity.doRegist();
				}
			}
		}else if (viewId == R.id.account_four_bt_chongzhi){
			if (isLogin) {
				if (activity instanceof AccountFragmentInterface) {
					AccountFragmentInterface mMainActivity = (AccountFragmentInterface) activity;
					mMainActivity.goActivity(AccountTopupActivity.class,bundle);
				}
			} else {
				if (activity instanceof AccountFragmentInterface) {
					AccountFragmentInterface mMainActivity = (AccountFragmentInterface) activity;
					mMainActivity.doRegist();
				}
			}
		}else if (viewId == R.id.myBankCard){
			if (isLogin) {
				if (activity instanceof AccountFragmentInterface) {
					AccountFragmentInterface mMainActivity = (AccountFragmentInterface) activity;
					// Passes the key type with value 2 to the bank card screen; the receiving
					// screen's use of it is outside this fragment.
					bundle.putString("type", "2");
					mMainActivity.goActivity(YJBankCardInfoActivity.class,bundle);
				}
			} else {
				if (activity instanceof AccountFragmentInterface) {
					AccountFragmentInterface mMainActivity = (AccountFragmentInterface) activity;
					mMainActivity.doRegist();
				}
			}
		}else if (viewId == R.id.account_four_bt_turn_in){
			if (isLogin) {
				if (activity instanceof AccountFragmentInterface) {
					AccountFragmentInterface mMainActivity = (AccountFragmentInterface) activity;
                    mMainActivity.goActivity(AccountMypurseInActivity.class,bundle);
				}
			} else {
				if (activity instanceof AccountFragmentInterface) {
					AccountFragmentInterface mMainActivity = (AccountFragmentInterface) activity;
					mMainActivity.doRegist();
				}
			}
		}else if (viewId == R.id.account_four_bt_turn_out){
			// This entry opens its screen directly with an Intent when logged in; otherwise it
			// falls back to doRegist like the other buttons.
			if (isLogin) {
				Intent mIntent=new Intent(activity,AccountMypurseOutActivity.class);
				startActivity(mIntent);
			} else if (activity instanceof AccountFragmentInterface) {
				((AccountFragmentInterface) activity).doRegist();
			}
		}else if (viewId == R.id.account_bt_income){
			if (isLogin) {
				if (activity instanceof AccountFragmentInterface) {
					AccountFragmentInterface mMainActivity = (AccountFragmentInterface) activity;
					mMainActivity.goActivity(AccountMypurseDeoInActivity.class,bundle);
				}
			} else {
				if (activity instanceof AccountFragmentInterface) {
					AccountFragmentInterface mMainActivity = (AccountFragmentInterface) activity;
					mMainActivity.doRegist();
				}
			}
		}else if (viewId == R.id.account_bt_money_out){
			if (isLogin) {
				if (activity instanceof AccountFragmentInterface) {
					AccountFragmentInterface mMainActivity = (AccountFragmentInterface) activity;
					mMainActivity.goActivity(AccountMypurseReceivedActivity.class,bundle);
				}
			} else {
				if (activity instanceof AccountFragmentInterface) {
					AccountFragmentInterface mMainActivity = (AccountFragmentInterface) activity;
					mMainActivity.doRegist();
				}
			}
		}else if (viewId == R.id.account_bt_touzi){
			if (isLogin) {
				if (activity instanceof AccountFragmentInterface) {
					AccountFragmentInterface mMainActivity = (AccountFragmentInterface) activity;
					mMainActivity.goActivity(AccountMyInvestActivity.class,bundle);
				}
			} else {
				if (activity instanceof AccountFragmentInterface) {
					AccountFragmentInterface mMainActivity = (AccountFragmentInterface) activity;
					mMainActivity.doRegist();
				}
			}
		}else if (viewId == R.id.account_bt_loan){
			if (isLogin) {
				if (activity instanceof AccountFragmentInterface) {
					AccountFragmentInterface mMainActivity = (AccountFragmentInterface) activity;
					mMainActivity.goActivity(AccountMypurseRepaymentActivity.class,bundle);
				}
			} else {
				if (activity instanceof AccountFragmentInterface) {
					AccountFragmentInterface mMainActivity = (AccountFragmentInterface) activity;
					mMainActivity.doRegist();
				}
			}
		}else if (viewId == R.id.realNameStatus){
			// Tapping the status text starts a server check only when logged in; when logged out
			// this branch does nothing and does not fall back to doRegist.
			if (isLogin){
				realNameCheck();
			}
		}
	}
	/**
	 * 实名认证查询
	 */
	private void realNameCheck() {

		// The anonymous task keeps its result in the res field; every run assigns res on both the
		// success and failure paths, so a reused task never shows a stale response.
		if (mRealNameCheckTask == null) {
			mRealNameCheckTask = new P2PAsyncTask(getActivity()) {
				Response res = null;

				@Override
				public void doInBack() {
					// A PayException is turned into a Response with flag 0 and the exception
					// message, so onPosExcute handles network failure and server failure through
					// the same branch.
					try {
						res = P2PNetworkInterface.P2PRealNameCheck(AccontFragment.this.getActivity(),
								P2PApplication.baseUrl,
								P2PApplication.getP2PMemberID());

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
						AccontFragment.this.showMsg(res.errorMsg);
					} else {
						// optString returns an empty string when CR is missing, and parseInt then
						// throws, which lands in the catch and shows the fixed failure toast; a
						// value such as 2 is passed on to refurshReaNameInfo.
						String result = ((JSONObject)res.data).optString("CR");
						try {
							int r = Integer.parseInt(result);
							refurshReaNameInfo(r);
						} catch (Exception e) {
							AccontFragment.this.showMsg("认证失败");
						}

					}
				}

			};
			mRealNameCheckTask.setMessage("正在认证..");
		}

		// Each call re-executes the same task instance built above.
		mRealNameCheckTask.excute();
	}

	/**
	 * Fetches the balance for the current member id; onResume calls it on every resume while
	 * logged in.
	 */
	private void loadData() {
		if (mLoginTask == null) {
			mLoginTask = new P2PAsyncTask(getActivity()) {
				Response res = null;

				@Override
				public void doInBack() {
					try {
						res = P2PNetworkInterface.P2PAccountBalance(AccontFragment.this.getActivity(),
								P2PApplication.baseUrl,
								P2PApplication.getP2PMemberID());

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
						AccontFragment.this.showMsg(res.errorMsg);
					} else {
						AccountBalanceEnity accountBalanceEnity=new AccountBalanceEnity();
						JSONObject data = (JSONObject) res.data;
						// onParseResponse returning null leads to the fixed failure toast;
						// otherwise the balance is saved for this member id before the header is
						// refreshed.
						accountBalanceEnity = AccountBalanceEnity.onParseResponse(data);
						if (accountBalanceEnity == null) {
							AccontFragment.this.showMsg("无法获取会员信息");
						} else {
							// 保存当前余额
							SharedPreferenceUtils.saveCurrentMoney(AccontFragment.this.getActivity(),
									accountBalanceEnity.getBalance(),
									P2PApplication.getP2PMemberID());
							refresh(accountBalanceEnity);

						}
					}
				}

			};
			// Unlike the real-name task, no message text is supplied for this task.
			mLoginTask.setMessage(null);
		}
		mLoginTask.excute();
	}

	/**
	 * Does nothing on a null entity; it always sets the formatted balance, but it touches the
	 * real-name views only when isNCRN() is true.
	 */
	private void refresh(AccountBalanceEnity accountBalanceEnity){
		if (accountBalanceEnity!=null){
			accountTitleMoney.setText(FormatString.formatStringToTwoDecimalStatic(accountBalanceEnity.getBalance()));
			if (accountBalanceEnity.isNCRN()){
				// Within this branch isNCRN() is true, so this line always hides the text;
				// refurshReaNameInfo on the next lines then sets the final visibility for the
				// reported state.
				tvRealNameStatus.setVisibility(accountBalanceEnity.isNCRN() ?View.GONE:View.VISIBLE);
				int mRNRCC = accountBalanceEnity.getmRNRCC();
				refurshReaNameInfo(mRNRCC);
			}
		}
	}

	/**
	 * Turns a status code into the view state. ACTIVITED hides the text and shows the badge image.
	 * PENDING shows disabled text. NONE shows enabled, clickable text. Any other value, such as a
	 * code outside these three, shows a mismatch toast and enabled text.
	 */
	private void refurshReaNameInfo(int mRNRCC) {
		if (mRNRCC == AccountBalanceEnity.RNRCC.ACTIVITED ){
			//已认证
			tvRealNameStatus.setVisibility(View.GONE);
			ivRealNameStatus.setVisibility(View.VISIBLE);
		}else if (mRNRCC == AccountBalanceEnity.RNRCC.PENDING){
			tvRealNameStatus.setText("认证中");
			tvRealNameStatus.setEnabled(false);
			ivRealNameStatus.setVisibility(View.GONE);
			tvRealNameStatus.setVisibility(View.VISIBLE);
		}else if (mRNRCC == AccountBalanceEnity.RNRCC.NONE){
			tvRealNameStatus.setText("未认证");
			tvRealNameStatus.setEnabled(true);
			tvRealNameStatus.setOnClickListener(this);
			ivRealNameStatus.setVisibility(View.GONE);
			tvRealNameStatus.setVisibility(View.VISIBLE);
		}else {
			showMsg("认证不通过 姓名与身份证号不匹配");
			tvRealNameStatus.setText("未认证");
			tvRealNameStatus.setEnabled(true);
			ivRealNameStatus.setVisibility(View.GONE);
			tvRealNameStatus.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * judgeLogin runs again here so a login or logout made on another screen is reflected in the
	 * header, and the balance is reloaded on every resume while logged in.
	 */
	@Override
	public void onResume() {
		super.onResume();
		judgeLogin();
		if (isLogin) {
			loadData();
		}
	}

	/**
	 * Reads the balance stored for the current member; the string -1 makes it fetch from the
	 * server instead, and any other value is shown formatted without a network call.
	 */
	private void getBalance() {
		balance = SharedPreferenceUtils.getCurrentMoney(getActivity(),
				P2PApplication.getP2PMemberID());
		if ("-1".equals(balance)) {
			loadData();
		} else {
			accountTitleMoney.setText(FormatString
					.formatStringToTwoDecimalStatic(balance));
		}
	}

	// Crops the bitmap to a centered square and clips it to a circle.
	public Bitmap toRoundBitmap(Bitmap bitmap) {
		// For a tall bitmap, for example 200x300, the source square is the top 200x200 area. For a
		// wide one, for example 300x200, clip is 50, the source spans x from 50 to 250, and
		// roundPx is 100.
		int width = bitmap.getWidth();
		int height = bitmap.getHeight();
		float roundPx;
		float left,top,right,bottom,dst_left,dst_top,dst_right,dst_bottom;
		if (width <= height) {
			roundPx = width / 2;
			top = 0;
			bottom = width;
			left = 0;
			right = width;
			height = width;
			dst_left = 0;
			dst_top = 0;
			dst_right = width;
			dst_bottom = width;
		} else {
			roundPx = height / 2;
			float clip = (width - height) / 2;
			left = clip;
			right = width - clip;
			top = 0;
			bottom = height;
			width = height;
			dst_left = 0;
			dst_top = 0;
			dst_right = height;
			dst_bottom = height;
		}

		// Width or height was overwritten in the branch above, so the output is a square whose
		// side equals the shorter input side.
		Bitmap output = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(output);

		final int color = 0xff424242;
		final Paint paint = new Paint();
		final Rect src = new Rect((int) left, (int) top, (int) right, (int) bottom);
		final Rect dst = new Rect((int) dst_left, (int) dst_top, (int) dst_right, (int) dst_bottom);
		final RectF rectF = new RectF(dst);

		paint.setAntiAlias(true);

		// Clears the new canvas to fully transparent, so the pixels outside the circle stay
		// transparent.
		canvas.drawARGB(0, 0, 0, 0);

		paint.setColor(color);
		// A rounded rectangle whose corner radius is half its side is a full circle; the paint
		// color only serves as an opaque mask.
		canvas.drawRoundRect(rectF, roundPx, roundPx, paint);

		// SRC_IN keeps the bitmap's pixels only where the circle mask was already drawn, which
		// clips the image to the circle.
		paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
		canvas.drawBitmap(bitmap, src, dst, paint);

		return output;
	}
	/**
	 * Skips null or empty text and does nothing when the fragment has no activity, which can
	 * happen when a background task finishes after the fragment has been detached.
	 */
	protected void showMsg(String msg) {
		if (msg != null && msg.length() > 0 && getActivity() != null) {
			Toast.makeText(getActivity(), msg, Toast.LENGTH_LONG).show();
		}
	}

}

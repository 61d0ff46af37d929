/*
 * Shows and edits the current member's automatic-bid settings. On creation it binds the views,
 * wires clicks and touches, then fetches the settings in a background task and copies them into
 * the fields through refresh. The state toggle and the repayment-method button each keep a Boolean
 * in their view tag. The repayment popup reads a list that onClick rebuilds, and that list is
 * shared by the adapter and the item-click handler. Save reads every field, uses the hint when a
 * field is empty, turns percentages back into fractions and posts them in a second background
 * task, then shows the response's message.
 */
package com.teltalio.p2p.accont;

import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.teltalio.application.P2PApplication;
import com.teltalio.enity.AutomaticBidEnity;
import com.teltalio.enity.LoginEnity;
import com.teltalio.p2p.R;
import com.teltalio.p2p.base.Base_Activity;
import com.teltalio.pay.http.P2PNetworkInterface;
import com.teltalio.pay.http.PayException;
import com.teltalio.pay.http.Response;
import com.teltalio.util.P2PAsyncTask;
import com.teltalio.util.StringUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * Handles touches on the two selector buttons by hiding the soft keyboard. Handles item clicks
 * from the repayment popup list; clicks on the buttons go through onClick.
 */
public class AccountAutomaticPidActivity extends Base_Activity implements
		View.OnTouchListener, AdapterView.OnItemClickListener {
	/* 相关视图控件 */
	private TextView stateSelecter;
	/**
	 * Its tag holds a Boolean. True means the state is switched on, and save sends it as "1";
	 * false is sent as "2".
	 */
	private Button stateSelecterButton;
	private EditText smallMoney;
	private EditText bigMoney;
	private TextView repaymentMethodText;
	private TextView repaymentMethodArrowhead;
	/**
	 * Its tag is true while the repayment popup is open. onItemClick ignores clicks unless it is
	 * true.
	 */
	private Button repaymentMethodSelectButton;
	private EditText borrowMoneyTimeLimitText;
	private EditText annualInterestRateScopeText;
	private EditText mostRateScopeText;
	private EditText balanceSetText;
	private Button saveButton;
	private Resources resources;
	// 下拉事件
	private List<String> downPopWindowContent;
	/**
	 * Created on the first open and reused for every later open.
	 */
	private PopupWindow downPopWindow = null;
	/**
	 * Reads downPopWindowContent on each call, so that list must be set before the popup is shown.
	 */
	private Adapter adapter;
	/**
	 * Each task is created once, then run again with excute on every later load or save.
	 */
	private P2PAsyncTask mGetTask = null;
	private P2PAsyncTask mSaveTask = null;

	/**
	 * getView must run before setTag, setClick and setTouch, because they use the fields it fills.
	 * resources must be set before setTitle reads it. loadData runs last so refresh finds every
	 * view bound.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.account_automatic_pid_activity);
		this.initView();
		this.setLeftButton(R.drawable.fanhuijiantou);
		this.resources = this.getResources();
		this.setTitle(resources.getString(R.string._automaticBid));
		this.getView();
		this.setTag();
		this.setClick();
		this.setTouch();
		this.loadData();
	}

	/**
	 * 获得相关控件
	 */
	private void getView() {
		this.stateSelecter = (TextView) this
				.findViewById(R.id.accountAutomaticPidStateSelecter);
		this.stateSelecterButton = (Button) this
				.findViewById(R.id.accountAutomaticPidStateSelecterButton);
		this.smallMoney = (EditText) this
				.findViewById(R.id.accountAutomaticPidSmallMoney);
		this.bigMoney = (EditText) this
				.findViewById(R.id.accountAutomaticPidBigMoney);
		this.repaymentMethodText = (TextView) this
				.findViewById(R.id.accountAutomaticPidRepaymentMethodText);
		this.repaymentMethodArrowhead = (TextView) this
				.findViewById(R.id.accountAutomaticPidRepaymentMethodArrowhead);
		this.repaymentMethodSelectButton = (Button) this
				.findViewById(R.id.accountAutomaticPidRepaymentMethodSelectButton);
		this.borrowMoneyTimeLimitText = (EditText) this
				.findViewById(R.id.accountAutomaticPidBorrowMoneyTimeLimitText);
		this.annualInterestRateScopeText = (EditText) this
				.findViewById(R.id.accountAutomaticPidAnnualInterestRateScopeText);
		// 获得最高利率 textView对象
		this.mostRateScopeText = (EditText) this
				.findViewById(R.id.accountAutomaticPidAnnualInterestMostRateScopeText);
		this.balanceSetText = (EditText) this
				.findViewById(R.id.accountAutomaticPidBalanceSetText);
		this.saveButton = (Button) this
				.findViewById(R.id.accountAutomaticPidSaveButton);
	}

	/**
	 * 设置相应的标记
	 */
	private void setTag() {
		// Both tags are cast to Boolean and unboxed later, so they need a value before the first
		// click. Starting with false means off and closed.
		this.stateSelecterButton.setTag(false);
		this.repaymentMethodSelectButton.setTag(false);
	}

	/**
	 * 绑定各控件的事件
	 */
	private void setClick() {
		this.stateSelecterButton.setOnClickListener(this);
		this.repaymentMethodSelectButton.setOnClickListener(this);
		this.saveButton.setOnClickListener(this);
	}

	/**
	 * 设置touch事件
	 */
	private void setTouch() {
		this.stateSelecterButton.setOnTouchListener(this);
		this.repaymentMethodSelectButton.setOnTouchListener(this);
	}

	/**
	 * Clicks on views other than the three buttons handled here go to the base class.
	 */
	@Override
	public void onClick(View view) {
		int id = view.getId();
		if (id == R.id.accountAutomaticPidStateSelecterButton)
			this.stateSelect(this.stateSelecterButton, this.stateSelecter);
		else if (id == R.id.accountAutomaticPidRepaymentMethodSelectButton) {
			// The list is rebuilt in payback_style order on each click. Position 0 is style 1,
			// position 3 is style 4, which is how onItemClick turns a position back into text.
			this.downPopWindowContent = new ArrayList<String>();
			this.downPopWindowContent.add(this.resources
					.getString(R.string.payback_style_1));
			this.downPopWindowContent.add(this.resources
					.getString(R.string.payback_style_2));
			this.downPopWindowContent.add(this.resources
					.getString(R.string.payback_style_3));
			this.downPopWindowContent.add(this.resources
					.getString(R.string.payback_style_4));
			this.changeArrowhead(view, this.repaymentMethodArrowhead);
		} else if (id == R.id.accountAutomaticPidSaveButton) {
			this.save();
		} else {
			super.onClick(view);
		}
	}

	/**
	 * 改变下拉控件
	 * 
	 * @param bt
	 * @param tv
	 */
	private void changeArrowhead(final View bt, final TextView tv) {
		// A false tag means the popup is closed. The code first resets the arrow to up, then opens
		// the popup, marks the button open and shows the down arrow. A true tag closes the popup
		// instead.
		if ((Boolean) bt.getTag() == false) {
			this.changeArrowheadUp(this.repaymentMethodSelectButton,
					this.repaymentMethodArrowhead);
			this.showDownPopwindow(bt);
			bt.setTag(true);
			tv.setBackgroundDrawable(this
					.getResources()
					.getDrawable(
							R.drawable.account_automatic_pid_select_repayment_arrowhead_down));
		} else {
			this.changeArrowheadUp(bt, tv);
			if (this.downPopWindow != null)
				this.downPopWindow.dismiss();
		}
	}

	/**
	 * Marks the button closed and shows the up arrow. The dismiss listener also calls this, so
	 * every way of closing the popup resets the same state.
	 */
	private void changeArrowheadUp(final View bt, final TextView tv) {
		bt.setTag(false);
		tv.setBackgroundDrawable(this
				.getResources()
				.getDrawable(
						R.drawable.account_automatic_pid_select_repayment_arrowhead_up));
	}

	/**
	 * Flips the tag and matches the background to it. For example, a false tag becomes true and
	 * the background changes to account_automaitc_pid_select.
	 */
	private void stateSelect(final Button bt, final TextView tv) {
		if ((Boolean) bt.getTag()) {
			tv.setBackgroundDrawable(this
					.getResources()
					.getDrawable(R.drawable.account_automatic_pid_state_bg));
			bt.setTag(false);
		} else {
			tv.setBackgroundDrawable(this
					.getResources()
					.getDrawable(R.drawable.account_automaitc_pid_select));
			bt.setTag(true);
		}
	}

	/**
	 * 显示下拉列表
	 * 
	 * @param view
	 */
	private void showDownPopwindow(final View view) {
		// The inflated view is only used when the popup is first created. The layout's root must
		// be a ListView, given the casts below.
		View v = this.getLayoutInflater().inflate(
				R.layout.account_automatic_pop, null);
		if (this.downPopWindow == null) {
			// Its width starts equal to the anchor button's width, and the height fits the list.
			this.downPopWindow = new PopupWindow(v, view.getWidth(),
					ViewGroup.LayoutParams.WRAP_CONTENT);

			// 在ListView中绑定监听事件
			((ListView) v).setOnItemClickListener(this);

			// 下列三行代码实现点击其他地方popupWindow自动失焦功能
			this.downPopWindow.setTouchable(true);
			this.downPopWindow.setFocusable(true);
			this.downPopWindow.setBackgroundDrawable(new BitmapDrawable());

			this.downPopWindow
					.setOnDismissListener(new PopupWindow.OnDismissListener() {

						@Override
						public void onDismiss() {
							changeArrowheadUp(
									repaymentMethodSelectButton,
									repaymentMethodArrowhead);
						}
					});

			// Adapter适配
			this.adapter = new Adapter();
			((ListView) v).setAdapter(this.adapter);
		}
		// The width is set again on every show, so it follows the anchor's current width.
		this.downPopWindow.setWidth(view.getWidth());
		// Tells the list to show the list that onClick just rebuilt.
		this.adapter.notifyDataSetChanged();
		if (this.downPopWindow.isShowing())
			this.downPopWindow.dismiss();
		// Drops down just below the anchor, with no offset.
		this.downPopWindow.showAsDropDown(view, 0, 0);
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// Returns false so the touch is not consumed, and the button's click still fires after the
		// keyboard is hidden.
		InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(
				this.getCurrentFocus().getWindowToken(), 0);
		return false;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// position indexes the list built in onClick.
		if ((Boolean) this.repaymentMethodSelectButton.getTag())
			this.selectItem(this.repaymentMethodSelectButton,
					this.repaymentMethodArrowhead, this.repaymentMethodText,
					this.downPopWindowContent.get(position));
	}

	/**
	 * The text set here is what save later matches against the payback_style strings to get the
	 * repayment code.
	 */
	private void selectItem(final View button, final TextView arrowhead,
			final TextView textView, final String text) {
		textView.setText(text);
		this.changeArrowheadUp(button, arrowhead);
		if (this.downPopWindow != null)
			this.downPopWindow.dismiss();
	}

	/**
	 * Every method reads the outer list on each call, so the adapter always reflects the list
	 * onClick last assigned.
	 */
	private class Adapter extends BaseAdapter {
		@Override
		public int getCount() {
			return AccountAutomaticPidActivity.this.downPopWindowContent
					.size();
		}

		@Override
		public Object getItem(int position) {
			return AccountAutomaticPidActivity.this.downPopWindowContent
					.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// A recycled row already has its styling, so only a new TextView is styled. The text
			// is set for every row.
			if (convertView == null) {
				convertView = new TextView(AccountAutomaticPidActivity.this);
				((TextView) convertView)
						.setBackgroundColor(Color.TRANSPARENT);
				((TextView) convertView).setTextSize(18);
				((TextView) convertView).setPadding(8, 16, 8, 16);
			}
			((TextView) convertView)
					.setText(AccountAutomaticPidActivity.this.downPopWindowContent
							.get(position));
			return convertView;
		}

	}

	/**
	 * The task fetches the settings by the current member's id. A PayException is turned into a
	 * Response with flag 0 and the exception's message, so onPosExcute only needs to check flag.
	 */
	private void loadData() {
		if (this.mGetTask == null) {
			this.mGetTask = new P2PAsyncTask(this) {

				Response res = null;

				@Override
				public void doInBack() {

					try {
						LoginEnity loginEnity = P2PApplication
								.getCurrentUser();
						res = P2PNetworkInterface.P2PGetAutomaticBid(
								AccountAutomaticPidActivity.this,
								P2PApplication.baseUrl,
								loginEnity.getMemberId());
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

					// A flag of 0 shows the error message. Otherwise data is cast to JSONObject,
					// parsed and shown.
					if (res.flag == 0) {
						AccountAutomaticPidActivity.this
								.showMsg(res.errorMsg);
					} else {
						AutomaticBidEnity automaticBidEnity = new AutomaticBidEnity();
						JSONObject data = (JSONObject) res.data;
						automaticBidEnity = AutomaticBidEnity
								.onParseResponse(data);
						refresh(automaticBidEnity);
					}
				}

			};
			// The loading message is set only when the task is created.
			this.mGetTask.setMessage(this.resources.getString(R.string.load_));
		}
		this.mGetTask.excute();
	}

	/**
	 * stateSelect toggles rather than sets. A status of "1" turns the state on because the tag
	 * starts out false from setTag.
	 */
	private void refresh(AutomaticBidEnity automaticBidEnity) {
		if (automaticBidEnity != null) {
			// 状态
			if (automaticBidEnity.getStatus().equals("1"))
				this.stateSelect(this.stateSelecterButton,
						this.stateSelecter);

			// 最低 限制
			this.smallMoney.setText(automaticBidEnity.getMinlimit());
			// 最高 限制
			this.bigMoney.setText(automaticBidEnity.getMaxlimit());

			// 还款方式
			int oper = Integer.valueOf(automaticBidEnity.getRt());
			// rt is parsed as an integer, and a non-numeric value throws NumberFormatException.
			// Values 1 to 4 pick the matching payback_style text; any other value leaves the text
			// as it is.
			switch (oper) {
			case 1:
				this.repaymentMethodText.setText(this.resources
						.getString(R.string.payback_style_1));
				break;
			case 2:
				this.repaymentMethodText.setText(this.resources
						.getString(R.string.payback_style_2));
				break;
			case 3:
				this.repaymentMethodText.setText(this.resources
						.getString(R.string.payback_style_3));
				break;
			case 4:
				this.repaymentMethodText.setText(this.resources
						.getString(R.string.payback_style_4));
				break;
			default:
				break;
			}

			// 最大借款期限
			this.borrowMoneyTimeLimitText.setText(automaticBidEnity
					.getMrt());

			// 年化率范围
			Double d = Double.valueOf(automaticBidEnity.getMr());
			// The rate arrives as a fraction and is shown as a percentage. For example, 0.25 is
			// shown as "25.0"; save divides by 100 to get it back.
			d = d * 100;
			this.annualInterestRateScopeText.setText(d.toString());

			// 年化率最高范围
			Double mar = Double.valueOf(automaticBidEnity.getMar());
			mar = mar * 100;
			this.mostRateScopeText.setText(mar.toString());

			// 账户设置
			this.balanceSetText.setText(automaticBidEnity.getAccount());
		}
	}

	/**
	 * Builds the parameters from the form inside the background task and sends them. Any field
	 * read as text can fall back to its hint.
	 */
	private void save() {
		if (this.mSaveTask == null) {
			this.mSaveTask = new P2PAsyncTask(this) {

				Response res = null;

				@Override
				public void doInBack() {
					try {
						LoginEnity loginEnity = P2PApplication
								.getCurrentUser();

						// 第一阶段：获取页面信息
						String strBalanceSet;
						// An empty field sends its hint text, so each hint acts as that field's
						// default.
						if (StringUtil.isEmpty(balanceSetText.getText()
								.toString()))
							strBalanceSet = balanceSetText.getHint()
									.toString();
						else
							strBalanceSet = balanceSetText.getText()
									.toString();

						String strAnnualInterestRateScopeText;
						if (StringUtil
								.isEmpty(annualInterestRateScopeText
										.getText().toString()))
							strAnnualInterestRateScopeText = annualInterestRateScopeText
									.getHint().toString();
						else
							strAnnualInterestRateScopeText = annualInterestRateScopeText
									.getText().toString();

						Double dAnnualInterestRateScopeText = Double
								.valueOf(strAnnualInterestRateScopeText);
						// Turns the percentage back into a fraction. For example, "25" becomes
						// 0.25, the reverse of refresh.
						dAnnualInterestRateScopeText = dAnnualInterestRateScopeText / 100;

						String mStr = repaymentMethodText.getText()
								.toString();
						String strRepaymentMethodText;
						// The text is mapped back to a repayment code. Any text that matches none
						// of styles 1, 2 or 3, including an empty field, becomes "4".
						if (mStr.equals(AccountAutomaticPidActivity.this.resources
								.getString(R.string.payback_style_1)))
							strRepaymentMethodText = "1";
						else if (mStr
								.equals(AccountAutomaticPidActivity.this.resources
										.getString(R.string.payback_style_3)))
							strRepaymentMethodText = "3";
						else if (mStr
								.equals(AccountAutomaticPidActivity.this.resources
										.getString(R.string.payback_style_2)))
							strRepaymentMethodText = "2";
						else
							strRepaymentMethodText = "4";
						String strSmallMoney;
						if (StringUtil.isEmpty(smallMoney.getText()
								.toString()))
							strSmallMoney = smallMoney.getHint().toString();
						else
							strSmallMoney = smallMoney.getText().toString();

						String strBigMoney;
						if (StringUtil.isEmpty(bigMoney.getText()
								.toString()))
							strBigMoney = bigMoney.getHint().toString();
						else
							strBigMoney = bigMoney.getText().toString();

						String strborrowMoneyTimeLimitText;
						if (StringUtil.isEmpty(borrowMoneyTimeLimitText
								.getText().toString()))
							strborrowMoneyTimeLimitText = borrowMoneyTimeLimitText
									.getHint().toString();
						else
							strborrowMoneyTimeLimitText = borrowMoneyTimeLimitText
									.getText().toString();
						String strState;
						// A true tag on the state button is sent as "1", false as "2".
						if ((Boolean) stateSelecterButton.getTag())
							strState = "1";
						else
							strState = "2";
						String maxRate = mostRateScopeText.getText()
								.toString();
						// This field has no hint fallback. Empty sends "0"; otherwise it is
						// divided by 100, so "30" becomes "0.3".
						if (StringUtil.isEmpty(maxRate))
							maxRate = "0";
						else
							maxRate = String.valueOf(Double
									.valueOf(maxRate) / 100);
						res = P2PNetworkInterface
								.P2PSaveAutomaticBid(
										AccountAutomaticPidActivity.this,
										P2PApplication.baseUrl,
										loginEnity.getMemberId(),
										strBalanceSet,
										dAnnualInterestRateScopeText
												.toString(),
										strRepaymentMethodText,
										strSmallMoney, strBigMoney,
										strborrowMoneyTimeLimitText,
										strState, maxRate);

					} catch (NumberFormatException e) {
						e.printStackTrace();
						res = new Response();
						res.flag = 0;
						res.errorMsg = e.getMessage();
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
					// Shows errorMsg after every save, whether it succeeded or failed.
					AccountAutomaticPidActivity.this
							.showMsg(res.errorMsg);

				}

			};

			// The saving message is set only when the task is created.
			this.mSaveTask.setMessage(this.resources
					.getString(R.string.automatic_save));
		}
		this.mSaveTask.excute();
	}
}

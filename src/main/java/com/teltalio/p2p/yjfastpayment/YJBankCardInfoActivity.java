/*
 * Serves three bank-card modes, chosen from the intent in initView. With a "bankCard" extra, it
 * shows that card read-only and hides the password row and next button. With the "add" flag from
 * lanuch, it is an add form: the bank row opens SupportBankActivity and the next button submits
 * the card. With neither, it forwards "type" to BindBankCardActivity and closes. The chosen bank
 * comes back through onActivityResult into bank, which the add request reads along with the form
 * fields.
 */
package com.teltalio.p2p.yjfastpayment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.teltalio.application.P2PApplication;
import com.teltalio.enity.BindBankCardEnity;
import com.teltalio.model.fastpayment.Bank;
import com.teltalio.p2p.R;
import com.teltalio.pay.http.P2PNetworkInterface;
import com.teltalio.pay.http.PayException;
import com.teltalio.pay.http.Response;
import com.teltalio.systemdefine.Define;
import com.teltalio.util.P2PAsyncTask;

/**
 * 银行卡信息。带 "bankCard" 时显示这张卡；由 lanuch 打开时是添加银行卡的表单；
 * 只带 "type" 时转到已绑定银行卡列表（"1" 选择银行卡，结果交回调用者；"2" 管理银行卡）
 */
public class YJBankCardInfoActivity extends BaseActivity implements View.OnClickListener {

	private BindBankCardEnity bankCard;
	/**
	 * Bank chosen in SupportBankActivity. It stays null until a result arrives, and submitting is
	 * refused while it is null.
	 */
	private Bank bank;
	private TextView tvBankName;
	private EditText etCardNumber, etCardHolder, etIds, etMobile, etPassword;
	private P2PAsyncTask mAddTask = null;

	/**
	 * 添加银行卡
	 */
	public static void lanuch(Context context, String type) {
		Intent intent = new Intent(context, YJBankCardInfoActivity.class);
		intent.putExtra("type", type);
		// The add flag keeps initView from forwarding to the card list when no card is passed.
		intent.putExtra("add", true);
		context.startActivity(intent);
	}

	@Override
	protected int getLayoutId() {
		return R.layout.p2p_yj_bankcardinfo;
	}

	@Override
	protected void initView() {
		super.initView();
		setLeft(R.drawable.p2p_yj_icon_header_back);
		Intent intent = getIntent();
		bankCard = (BindBankCardEnity) intent.getSerializableExtra("bankCard");
		if (bankCard == null && !intent.getBooleanExtra("add", false)) {
			Intent list = new Intent(this, BindBankCardActivity.class);
			list.putExtra("type", intent.getStringExtra("type"));
			// FLAG_ACTIVITY_FORWARD_RESULT passes this activity's result target to
			// BindBankCardActivity, so a result set there reaches the original caller even though
			// this activity finishes now.
			list.addFlags(Intent.FLAG_ACTIVITY_FORWARD_RESULT);
			startActivity(list);
			finish();
			// Returns before any views are looked up, since nothing else applies in this mode.
			return;
		}
		tvBankName = (TextView) findViewById(R.id.bankName);
		etCardNumber = (EditText) findViewById(R.id.cardnumber);
		etCardHolder = (EditText) findViewById(R.id.cardHolder);
		etIds = (EditText) findViewById(R.id.ids);
		etMobile = (EditText) findViewById(R.id.mobile);
		etPassword = (EditText) findViewById(R.id.edit_password);
		if (bankCard != null) {
			setCenter("银行卡信息");
			tvBankName.setText(bankCard.getBankName());
			etCardNumber.setText(bankCard.getBankCardNumber());
			etCardHolder.setText(bankCard.getAccountName());
			etIds.setText(bankCard.getAccountUserID());
			etMobile.setText(bankCard.getMobileNumber());
			// A card that is only being shown cannot be edited.
			for (View v : new View[] { etCardNumber, etCardHolder, etIds, etMobile })
				v.setEnabled(false);
			findViewById(R.id.linear_password).setVisibility(View.GONE);
			findViewById(R.id.next).setVisibility(View.GONE);
		} else {
			setCenter(resources.getString(R.string.p2p_yj_addbank));
			tvBankName.setOnClickListener(this);
			findViewById(R.id.next).setOnClickListener(this);
		}
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.bankName) {
			// Passes the current bank, which is null on the first pick, along with the debit card
			// type.
			SupportBankActivity.lanuch(this, bank, Define.BankCardType.DEBIT);
		} else if (bank == null) {
			showErrorMsg("请选择开户银行");
		} else {
			addBankCard();
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only an OK result with data replaces the chosen bank; a cancelled pick keeps the earlier
		// one.
		if (resultCode == RESULT_OK && data != null) {
			bank = (Bank) data.getSerializableExtra("selectedBank");
			tvBankName.setText(bank.getName());
		}
	}

	private void addBankCard() {
		if (mAddTask == null) {
			mAddTask = new P2PAsyncTask(this) {
				Response res = null;

				@Override
				public void doInBack() {
					try {
						// Field values are read when the task runs. bank is non-null here because
						// onClick checks it before calling addBankCard.
						res = P2PNetworkInterface.P2PAddBankCard(YJBankCardInfoActivity.this, P2PApplication.baseUrl,
								P2PApplication.getP2PMemberID(), bank.getCode(), bank.getName(),
								etCardNumber.getText().toString(), etCardHolder.getText().toString(),
								etIds.getText().toString(), etMobile.getText().toString(),
								etPassword.getText().toString());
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
						showErrorMsg(res.errorMsg);
					} else {
						Toast.makeText(YJBankCardInfoActivity.this, res.errorMsg, Toast.LENGTH_LONG).show();
						// RESULT_OK tells the caller a card was added.
						setResult(Activity.RESULT_OK);
						finish();
					}
				}
			};
			mAddTask.setMessage(resources.getString(R.string.loading));
		}
		mAddTask.excute();
	}
}

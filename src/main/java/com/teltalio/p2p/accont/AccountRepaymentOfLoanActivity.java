/*
 * Shows one loan term's repayment details and submits a repayment for it. The RepaymentNotesEnity
 * arrives as the "data" extra. init turns its amount strings into numbers, derives the
 * already-repaid principal and interest and the amount due now, and fills the views. The confirm
 * button runs repayment, which sends the member, loan, term and the amount in the edit field to
 * the server. On success it returns the same record with RESULT_OK and closes; the recharge button
 * opens the top-up screen instead.
 */
package com.teltalio.p2p.accont;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.teltalio.application.P2PApplication;
import com.teltalio.enity.LoginEnity;
import com.teltalio.enity.RepaymentNotesEnity;
import com.teltalio.p2p.R;
import com.teltalio.p2p.base.Base_Activity;
import com.teltalio.pay.http.P2PNetworkInterface;
import com.teltalio.pay.http.PayException;
import com.teltalio.pay.http.Response;
import com.teltalio.util.FormatString;
import com.teltalio.util.P2PAsyncTask;
import com.teltalio.util.StringUtil;

/**
 *	还贷款界面
 */
public class AccountRepaymentOfLoanActivity extends Base_Activity {
	TextView textTitle;//标题
	TextView textLoanTime;//贷款时间Tv
	TextView textLoanMoney;//贷款金额Tv
	TextView textLoanRate;//贷款利率Tv
	TextView textQishuSum;//贷款期数Tv
	TextView textAlreadyPayMoney;//已还金额Tv
	TextView textAlreadyRePayAccrual;//已还利息Tv
	TextView textNoRepayMoney;//尚未还账Tv
	
	TextView tvQishu;//第几期
	TextView tvRepayThisTime;//本期还款金额
	TextView tvRepayAccrualThisTime;//本期需还利息
	TextView tvRepaypenalty;//罚息
	TextView tvBecomeTime;//应还时间
	TextView tvLastTime;//逾期天数
	
	EditText editRepaySum;//本次应还金额Tv
	Button btRecharge;//充值
	Button btOk;//还贷
	
	/**
	 * Set once in init from the intent; repayment reads its loan id and current term and returns
	 * it unchanged as the result.
	 */
	RepaymentNotesEnity repaymentNotes;
	
	/**
	 * Shared by both buttons and dispatches on the clicked view's id.
	 */
	View.OnClickListener ol = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			if(v.getId()==R.id.account_repay_recharge){/**充值*/
				Intent intent = new Intent(AccountRepaymentOfLoanActivity.this, AccountTopupActivity.class);
				startActivity(intent);
		    }else if(v.getId()==R.id.account_repay_ok){/**确认还款*/
		    	repayment();
		    }	
		}
	};
	
	/**
	 * Created on the first repayment and reused for later presses.
	 */
	private P2PAsyncTask mPayTask = null;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.p2p_account_repayment_activity);
		
		initView();
		setLeftButton(R.drawable.fanhuijiantou);// 返回箭头
		setTitle("偿还贷款");
		
		// Must run before init, which writes into these views; this is the no-argument method
		// defined below, not Activity.findViewById(int).
		findViewById();
		
		init();
	}
	
	private void init(){
		repaymentNotes = (RepaymentNotesEnity)getIntent().getSerializableExtra("data");
		// Without the extra nothing is filled, and the views keep their layout text.
		if(repaymentNotes != null){
			// Each amount below defaults to 0 when its string is empty, so a missing field counts
			// as nothing owed or paid.
			Double loanMoney = 0.d;
			if(!StringUtil.isEmpty(repaymentNotes.getLoanMoney())){
				loanMoney = Double.valueOf(repaymentNotes.getLoanMoney());
			}
			Double uReAddAccrual = 0.d;//用户逾期未还罚息金额
			if(!StringUtil.isEmpty(repaymentNotes.getuReAddAccrual())){
				uReAddAccrual = Double.valueOf(repaymentNotes.getuReAddAccrual());
			}
			Double uReAccrual = 0.d;//用户未还利息
			if(!StringUtil.isEmpty(repaymentNotes.getuReAccrual())){
				uReAccrual = Double.valueOf(repaymentNotes.getuReAccrual());
			}
			Double uReMoney = 0.d;//用户当期需还款金额
			if(!StringUtil.isEmpty(repaymentNotes.getuReMoney())){
				uReMoney = Double.valueOf(repaymentNotes.getuReMoney());
			}
			Double ReAddAccrual  = 0.d;//借款用户逾期未偿还罚息总金额
			if(!StringUtil.isEmpty(repaymentNotes.getReAddAccrual())){
				ReAddAccrual  = Double.valueOf(repaymentNotes.getReAddAccrual());
			}
			Double ReAccrual = 0.d;//借款用户未偿还利息总金额
			if(!StringUtil.isEmpty(repaymentNotes.getReAccrual())){
				ReAccrual = Double.valueOf(repaymentNotes.getReAccrual());
			}
			Double ReMoney = 0.d;//借款已还未还款金额
			if(!StringUtil.isEmpty(repaymentNotes.getReMoney())){
				ReMoney = Double.valueOf(repaymentNotes.getReMoney());
			}
			textLoanMoney.setText("¥"+ FormatString.formatStringToTwoDecimalStatic(loanMoney.toString()));//贷款金额
			
			double lrate = Double.valueOf(repaymentNotes.getLoanRate());
			// The rate is a fraction shown as a percent using Double's own formatting, e.g. "0.1"
			// gives "10.0%".
			textLoanRate.setText(lrate*100+"%");//贷款年利率
			
			textQishuSum.setText(repaymentNotes.getLoanExpect() + "期");//贷款总期数
			
			// ReMoney includes the current term's principal, so subtracting it leaves what is
			// already repaid, e.g. 1000 - 200 = 800.
			ReMoney -= uReMoney;
			textAlreadyPayMoney.setText("¥"+ FormatString.formatStringToTwoDecimalStatic(ReMoney.toString()));//已还款金额
			
			// Same derivation for interest: the total unpaid-interest figure minus this term's
			// interest gives the interest already repaid.
			ReAccrual -= uReAccrual;
			textAlreadyRePayAccrual.setText("¥"+ FormatString.formatStringToTwoDecimalStatic(ReAccrual.toString()));//已还利息
			
			textLoanTime.setText(repaymentNotes.getSubmitTime());//贷款时间
			textTitle.setText(repaymentNotes.getName());//标题
			
			tvQishu.setText("第" + repaymentNotes.getCurrentTerm()+"期");
			tvRepayThisTime.setText("¥"+ FormatString.formatStringToTwoDecimalStatic(uReMoney.toString()));
			tvRepayAccrualThisTime.setText("¥"+ FormatString.formatStringToTwoDecimalStatic(uReAccrual.toString()));
			tvRepaypenalty.setText("¥"+ FormatString.formatStringToTwoDecimalStatic(uReAddAccrual.toString()));
			tvBecomeTime.setText(repaymentNotes.getReTime());
			tvLastTime.setText(repaymentNotes.getLastTime());
			
			// The amount due now is penalty plus principal plus interest for this term, e.g. 5 +
			// 200 + 10 = 215.
			Double ReMoneySum = uReAddAccrual + uReMoney + uReAccrual;
			
			textNoRepayMoney.setText("¥"+ FormatString.formatStringToTwoDecimalStatic(ReMoneySum.toString()));//尚未还贷
			// Pre-filled without the ¥ sign so the text can be sent as a plain number; the user
			// may change it before paying.
			editRepaySum.setText(FormatString.formatStringToTwoDecimalStatic(ReMoneySum.toString()));//本次应还金额
		}
	}
	
	private void findViewById(){
		tvQishu = (TextView) findViewById(R.id.account_repay_body_qishu_text);
		tvRepayThisTime = (TextView) findViewById(R.id.account_repay_body_repay_money_text);
		tvRepayAccrualThisTime  = (TextView) findViewById(R.id.account_repay_body_repay_accrual_text);
		tvRepaypenalty = (TextView) findViewById(R.id.account_repay_body_repay_penalty_text);
		tvBecomeTime = (TextView) findViewById(R.id.account_repay_body_become_time_text);
		tvLastTime = (TextView) findViewById(R.id.account_repay_body_last_time_text);
		editRepaySum = (EditText) findViewById(R.id.account_repay_body_repay_sum_text);
		
		textLoanMoney = (TextView) findViewById(R.id.account_repay_title_loan_money_text);
		textLoanRate = (TextView) findViewById(R.id.account_repay_title_rate_text);
		textTitle = (TextView) findViewById(R.id.account_repay_title);
		textQishuSum = (TextView) findViewById(R.id.account_repay_title_qishu_sum_text);
		textAlreadyPayMoney = (TextView) findViewById(R.id.account_repay_title_already_repay_money_text);
		textAlreadyRePayAccrual = (TextView) findViewById(R.id.account_repay_title_already_repay_accrual_text);
		textNoRepayMoney = (TextView) findViewById(R.id.account_repay_title_nead_repay_money_text);
		textLoanTime = (TextView) findViewById(R.id.account_repay_title_loan_time_text);
		btRecharge = (Button) findViewById(R.id.account_repay_recharge);
		btOk = (Button) findViewById(R.id.account_repay_ok);
		
		btRecharge.setOnClickListener(ol);
		btOk.setOnClickListener(ol);
	}
	
	private void repayment() {
		if(mPayTask==null){
			mPayTask=new P2PAsyncTask(this) {
				Response res=null;
				@Override
				public void doInBack() {
					try {
						LoginEnity loginEnity = P2PApplication.getCurrentUser();
						// Sends the edit field text exactly as entered, unparsed, as the amount
						// for the current term.
						res=P2PNetworkInterface.P2PRepayment(
								AccountRepaymentOfLoanActivity.this, 
								P2PApplication.baseUrl,
								loginEnity.getMemberId(),
								repaymentNotes.getLoanId(),
								repaymentNotes.getCurrentTerm(),
								editRepaySum.getText().toString());
					} catch (PayException e) {
						e.printStackTrace();
						// A failed request becomes a flag-0 Response, so onPosExcute shows its
						// message.
						res=new Response();
						res.flag=0;
						res.errorMsg=e.getMessage();
					}
				}
				@Override
				public void onPosExcute() {
					super.onPosExcute();
					// Any non-zero flag counts as success: the caller gets RESULT_OK with the
					// record under "data", and this screen closes.
					if(res.flag!=0){
						AccountRepaymentOfLoanActivity.this.showMsg("还款成功");
						Intent data = new Intent();//把返回数据存入Intent
						data.putExtra("data", repaymentNotes);
						AccountRepaymentOfLoanActivity.this.setResult(RESULT_OK, data);//设置返回数据
						AccountRepaymentOfLoanActivity.this.finish();
					}else{
						AccountRepaymentOfLoanActivity.this.showMsg(res.errorMsg);
					}
				}
			};
			mPayTask.setMessage("正在还款");
		}
		mPayTask.excute();
    }
}

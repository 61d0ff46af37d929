/*
 * Reuses the repayment plan list with status "1", so the request fetches repaid terms and the
 * repay button stays hidden.
 */
package com.teltalio.p2p.accont;

import android.annotation.SuppressLint;

/**
 * 已还款：当前会员已还的各期，与还款计划同一列表，没有还款按钮
 */
@SuppressLint("NewApi")
public class AccountMypurseRepaymentFinishRepaymentFragment extends AccountMypurseRepaymentRepaymentPlanFragment {

	public AccountMypurseRepaymentFinishRepaymentFragment() {
		status = "1";
	}
}

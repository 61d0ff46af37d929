/*
 * Shows a two-tab repayment screen by swapping a child fragment into one container. onCreate sets
 * the layout and title, then setRadioGroup puts the plan fragment in first and listens for tab
 * changes. Each change builds a new fragment instance and passes it to setFragment, which replaces
 * the container's content.
 */
package com.teltalio.p2p.accont;

import android.annotation.SuppressLint;
import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.os.Bundle;
import android.widget.RadioGroup;

import com.teltalio.p2p.R;
import com.teltalio.p2p.base.Base_Activity;

public class AccountMypurseRepaymentActivity extends Base_Activity {	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.account_mypurse_repayment_plan_activity);
		initView();		
		setLeftButton(R.drawable.fanhuijiantou);
		setTitle("还款计划");
		
		setRadioGroup();
	}
	
	private void setRadioGroup() {
		AccountMypurseRepaymentRepaymentPlanFragment repaymentPlanFragment = new AccountMypurseRepaymentRepaymentPlanFragment();
		// The first fragment is placed directly because the listener fires only when the selection
		// changes.
		setFragment(R.id.accountMypurseRepaymentPlanChildFragment, repaymentPlanFragment);
		
		RadioGroup tabbar = (RadioGroup) this.findViewById(R.id.accountMypurseRepaymentPlanRadioGroup);
		tabbar.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				// A checked id other than these two buttons leaves the current fragment in place.
				if (checkedId == R.id.accountMypurseRepaymentPlanRepaymentListButton) {
					AccountMypurseRepaymentRepaymentPlanFragment repaymentPlanFragment = new AccountMypurseRepaymentRepaymentPlanFragment();
					setFragment(R.id.accountMypurseRepaymentPlanChildFragment, repaymentPlanFragment);
				}else if (checkedId == R.id.accountMypurseRepaymentPlanFinishRepaymentListButton) {
					AccountMypurseRepaymentFinishRepaymentFragment finishRepaymentFragment = new AccountMypurseRepaymentFinishRepaymentFragment();
					setFragment(R.id.accountMypurseRepaymentPlanChildFragment, finishRepaymentFragment);
				}
			}
		});
	}
	
	/**
	 * Uses the framework FragmentManager. replace removes whatever fragment the container holds,
	 * and commit schedules the change rather than running it at once.
	 */
	@SuppressLint("NewApi")
	private void setFragment(int id, Fragment fragment) {
		FragmentManager fragmentManager = this.getFragmentManager();
		FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
		// 参数是容器的ID和Fragment实例
		fragmentTransaction.replace(id, fragment);
		// 提交事务
		fragmentTransaction.commit();
	}
}

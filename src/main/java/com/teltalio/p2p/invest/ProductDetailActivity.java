/*
 * Hosts the product detail screen: a radio group switches a single container between the loan
 * information, base information and bid notes fragments. The loan information fragment is placed
 * when the screen is created. Through ProductDetailInterface the child fragments read the
 * ProductID and MemberId extras of the launching intent. They can also open another activity with
 * a bundle, jump to the bid notes tab or open registration.
 */
package com.teltalio.p2p.invest;

import android.annotation.SuppressLint;
import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.Intent;
import android.os.Bundle;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.teltalio.p2p.R;
import com.teltalio.p2p.base.Base_Activity;
import com.teltalio.p2p.login_register.Register;

/**
 * 产品详情Activity
 */
public class ProductDetailActivity extends Base_Activity
		implements ProductDetailInterface {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.product_detail_activity);
		initView();
		setLeftButton(R.drawable.fanhuijiantou);
		setTitle(getResources().getString(R.string.title__product_detail));
		setRadioGroup();
	}

	/**
	 * 初始化RadioGroup
	 */
	private void setRadioGroup() {
		// The first tab's fragment is placed directly, because the change listener only fires when
		// a different button is checked.
		ProductDetailLoanInformationFragment loanInformationFragment = new ProductDetailLoanInformationFragment();
		setFragment(R.id.productDetailChildFragment, loanInformationFragment);
		RadioGroup tabbar = (RadioGroup) findViewById(R.id.productDetailRadioGroup);
		tabbar.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				// Each switch creates a fresh fragment instance, so a tab's view and its data load
				// are rebuilt every time it is selected.
				if (checkedId == R.id.productDetailLoanInformationButton) {
					ProductDetailLoanInformationFragment loanInformationFragment = new ProductDetailLoanInformationFragment();
					setFragment(R.id.productDetailChildFragment,
							loanInformationFragment);
				} else if (checkedId == R.id.productDetailBaseInformationButton) {
					ProductDetailBaseInformationFragment projectInformationFragment = new ProductDetailBaseInformationFragment();
					setFragment(R.id.productDetailChildFragment,
							projectInformationFragment);
				} else if (checkedId == R.id.productDetailBidNotesButton) {
					ProductDetailBidNotesFragment bidNotesFragment = new ProductDetailBidNotesFragment();
					setFragment(R.id.productDetailChildFragment,
							bidNotesFragment);
				}
			}
		});
	}

	/**
	 * 初始化Fragment
	 * 
	 * @param id
	 * @param fragment
	 */
	@SuppressLint("NewApi")
	private void setFragment(int id, Fragment fragment) {
		FragmentManager fragmentManager = getFragmentManager();
		FragmentTransaction fragmentTransaction = fragmentManager
				.beginTransaction();
		// replace removes whatever fragment the container held, so only one tab's fragment is
		// present at a time.
		fragmentTransaction.replace(id, fragment);
		fragmentTransaction.commit();
	}

	@Override
	public void goActivity(Class c, Bundle bundle) {
		Intent intent = new Intent(ProductDetailActivity.this, c);
		// The caller's bundle becomes the new activity's extras; ProductCertainBuyActivity reads
		// its ProductID and summary fields from such extras.
		intent.putExtras(bundle);
		startActivity(intent);
	}

	@Override
	public void cutBidNotesFragment() {
		// Checking the button fires the group's listener, which swaps in a new bid notes fragment.
		RadioButton bidNotesButton = (RadioButton) findViewById(R.id.productDetailBidNotesButton);
		bidNotesButton.setChecked(true);
	}

	/**
	 * 去注册
	 */
	@Override
	public void goRegist() {
		Intent mIntent = new Intent(ProductDetailActivity.this,
				Register.class);
		startActivity(mIntent);
	}

	@Override
	public String getProductID() {
		// Both getters read from the intent that started this activity, so the starter must supply
		// the ProductID and MemberId extras.
		String ProductID = getIntent().getExtras().getString("ProductID");
		return ProductID;
	}

	@Override
	public String getMemberId() {
		String MemberId = getIntent().getExtras().getString("MemberId");
		return MemberId;
	}
}

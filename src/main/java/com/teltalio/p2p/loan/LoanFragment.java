/*
 * Hosts the loan records screen. On view creation, a LoanFragmentNotesFragment is placed in the
 * child container when it is empty, and goLoanNotesFragment replaces whatever is there with a
 * fresh one.
 */
package com.teltalio.p2p.loan;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.teltalio.p2p.R;

/**
 * 我要借款：在子容器中显示当前会员的借款记录
 */
public class LoanFragment extends Fragment implements LoanFragmentInterface {

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.loanfragment, null);
		// The child fragment manager restores its fragment after recreation, so a new one is added
		// only when the container holds none.
		if (getChildFragmentManager().findFragmentById(R.id.loanFragmentChildFragment) == null)
			goLoanNotesFragment();
		return view;
	}

	@Override
	public void goLoanNotesFragment() {
		getChildFragmentManager().beginTransaction()
				.replace(R.id.loanFragmentChildFragment, new LoanFragmentNotesFragment()).commit();
	}
}

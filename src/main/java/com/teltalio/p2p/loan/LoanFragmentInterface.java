/*
 * Declares one callback that lets a caller switch to the loan notes fragment.
 */
package com.teltalio.p2p.loan;

public interface LoanFragmentInterface {

	void goLoanNotesFragment();

}

/*
 * A six-digit payment-password view that links a PasswdKeyBoard to six TextView boxes. Each
 * keyboard change rewrites the boxes as one asterisk per entered character. On OK the result goes
 * to the BaseView listener: onCompelete for exactly six characters, onError otherwise. init must
 * run before reset or any keyboard callback, because it fills the keyboard and box references.
 * onDestory nulls those references, so neither reset nor the callbacks may run after it.
 */
package com.teltalio.util;

import android.content.Context;
import android.widget.TextView;

import com.teltalio.p2p.R;
import com.teltalio.p2p.base.BaseView;

import java.util.ArrayList;

public class InputPayPasswd extends BaseView {

	private PasswdKeyBoard mKeyBoard;
	private ArrayList<TextView> tvs=new ArrayList<TextView>();
	private TextView title;
	private String userAccount;
	/** whether the password reaches the listener encrypted (PayManager.getInputPayPasswd does it) */
	private boolean needEncrpt = true;

	public InputPayPasswd(Context context) {
		super(context);
	}

	@Override
	public void init() {
		mKeyBoard = (PasswdKeyBoard) getContentView().findViewById(R.id.keyboard);
		mKeyBoard.setListener(mKeyBoradListener);
		// Caps the keyboard buffer at six characters, the number of boxes; a longer result would
		// make the star loop in onKeyBoardClick index past the last box.
		mKeyBoard.setMaxlength(6);
		// Add order sets the box order: the first entered character stars tvOne and the sixth
		// stars tvSix.
		tvs.add((TextView) getContentView().findViewById(R.id.tvOne));
		tvs.add((TextView) getContentView().findViewById(R.id.tvTwo));
		tvs.add((TextView) getContentView().findViewById(R.id.tvThree));
		tvs.add((TextView) getContentView().findViewById(R.id.tvFour));
		tvs.add((TextView) getContentView().findViewById(R.id.tvFive));
		tvs.add((TextView) getContentView().findViewById(R.id.tvSix));
		title = (TextView) getContentView().findViewById(R.id.title);
	}

	@Override
	protected int getLayoutId() {
		return R.layout.inputpaypasswd;
	}
	
	@Override
	public void onDestory() {
		// Clears the keyboard buffer before dropping the reference, then empties and nulls the box
		// list.
		mKeyBoard.reset();
		mKeyBoard = null;
		tvs.clear();
		tvs = null;
		super.onDestory();
	}
	
	private void setTitleMessage(String msg) {
		// A null or empty message keeps whatever title the layout already shows.
		if (!StringUtil.isEmpty(msg))
			title.setText(msg);
	}
	
	public void setNeedEncrpt(boolean needEncrpt) {
		this.needEncrpt = needEncrpt;
	}

	public boolean isNeedEncrpt() {
		return needEncrpt;
	}

	/**
	 * Blanks every box and empties the keyboard buffer, so the next digit appears in the first box
	 * again.
	 */
	public void reset() {
		for (int i = 0; i < tvs.size(); i++) {
			tvs.get(i).setText("");
		}
		mKeyBoard.reset();
	}

	private KeyBoard.KeyBoradListener mKeyBoradListener = new KeyBoard.KeyBoradListener() {

		@Override
		public void onKeyBoardClick(String n, String result) {
			// All boxes are cleared, then the first length boxes get stars. For example, result
			// "123" stars boxes 1 to 3 and leaves 4 to 6 blank; a null result blanks all six.
			int length = result == null ? 0 : result.length();
			for (int j = 0; j < tvs.size(); j++) {
				tvs.get(j).setText("");
			}
			for (int j = 0; j < length; j++) {
				tvs.get(j).setText("*");
			}
		}

		@Override
		public void ok(Object result) {
			// Any result that is null or not exactly six characters long is reported to the
			// listener as an error message, and nothing else happens.
			if (result == null || result.toString().length() != 6) {
				if (mBaseViewListener != null)
					mBaseViewListener.onError("请输入正确的支付密码");
				return;
			}

			// Only a six-character result gets here, and the keyboard's result string is passed on
			// as is.
			if (result == null || result.toString().length() > 0) {

				if (mBaseViewListener != null)
					mBaseViewListener.onCompelete(result);
			}
		}

		@Override
		public void cancel() {
			if (mBaseViewListener != null)
				mBaseViewListener.onCancel("");
		}
	};
}

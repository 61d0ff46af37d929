/*
 * Collects an amount from a custom keypad and hands it to a listener once it is confirmed. The
 * keypad reports each change through onKeyBoardClick, which shows the text and keeps it in
 * amountStr. When ok is called, it parses that string and calls onCompelete only for a positive
 * amount. Resuming and the delete button both clear the display and the keypad.
 */
package com.teltalio.customer.customer.fragment;

import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.teltalio.customer.BaseSubFragment;
import com.teltalio.customer.R;
import com.teltalio.payplugin.view.InputMoneyKeyBoard19;
import com.teltalio.payplugin.view.KeyBoard19AndShou;
import com.teltalio.util.StringUtil;

public class InputMoneyFragment extends BaseSubFragment implements
        KeyBoard19AndShou.KeyBoradListener, View.OnClickListener {

    private InputMoneyKeyBoard19 mKeyBoradView = null;
    private TextView tvPayMoney;

    private String amountStr;

    @Override
    protected void init() {
        mKeyBoradView = (InputMoneyKeyBoard19) view.findViewById(R.id.keyboard);
        tvPayMoney = (TextView) view.findViewById(R.id.money);

        view.findViewById(R.id.del).setOnClickListener(this);

        mKeyBoradView.setListener(this);

    }

    /**
     * Clears the shown amount and the keypad but not amountStr, so ok also checks the shown text.
     */
    private void reset() {
        tvPayMoney.setText("");
        mKeyBoradView.reset();
    }

    @Override
    public void onResume() {
        super.onResume();
        reset();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.inputmoney;
    }

    @Override
    public void onKeyBoardClick(String inputStr, String reslultStr) {
        // Empty input only blanks the view, so amountStr keeps its last non-empty value.
        if (StringUtil.isEmpty(inputStr)) {
            tvPayMoney.setText("");
        } else {
            amountStr = inputStr;
            tvPayMoney.setText(inputStr);
        }

    }

    @Override
    public void ok(Object objValue) {
        double amount = 0;
        try {
            // A null or unparsable amountStr leaves amount at 0 and is rejected; for example
            // "0.00" parses to 0 and is rejected as well.
            amount = Double.parseDouble(amountStr);
        } catch (Exception e) {
        }
        if (amount <= 0 || StringUtil.isEmpty(tvPayMoney.getText().toString().trim())) {
            showMsg("金额必须大于0!");
            return;
        }
        // With no listener set, a valid amount is accepted and nothing else happens.
        if (listener != null) {
            listener.onCompelete(amountStr);
        }

    }

    @Override
    public void cancel() {

    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.del) {
            reset();
        }
    }

    @Override
    public void showToast() {
        Toast.makeText(getActivity(), "输入金额过大", Toast.LENGTH_SHORT).show();
    }

    public interface OnCompeleteLisener {
        public void onCompelete(String money);
    }

    private OnCompeleteLisener listener;

    public void setListener(OnCompeleteLisener listener) {
        this.listener = listener;
    }
}

/*
 * Lets the user withdraw money to a bound bank card. Each time the screen starts, getCard fetches
 * the member's cards and hasBankCard puts the kept or first card on screen and sets bankCardID.
 * Tapping the card label opens YJBankCardInfoActivity to pick another card. The next button runs
 * loadData, which sends the member ID, bankCardID, amount and password; a successful reply stores
 * the returned balance, opens AccountCashOrderActivity with the parsed order and closes this
 * screen. Both requests are P2PAsyncTask objects, built once and run again on later calls, whose
 * doInBack fills res for onPosExcute to read.
 */
package com.teltalio.p2p.accont;

import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.teltalio.application.P2PApplication;
import com.teltalio.enity.BindBankCardEnity;
import com.teltalio.enity.LoginEnity;
import com.teltalio.enity.OrderEnity;
import com.teltalio.p2p.R;
import com.teltalio.p2p.base.Base_Activity;
import com.teltalio.p2p.yjfastpayment.YJBankCardInfoActivity;
import com.teltalio.pay.http.P2PNetworkInterface;
import com.teltalio.pay.http.PayException;
import com.teltalio.pay.http.Response;
import com.teltalio.util.LogUtil;
import com.teltalio.util.P2PAsyncTask;
import com.teltalio.util.SharedPreferenceUtils;
import com.teltalio.util.StringUtil;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AccountCashActivity extends Base_Activity {

    private Button nextButton;
    private TextView bankCardSelect;
    private TextView bankName;
    private EditText moneyText, passwordText;


    /**
     * Card last parsed by getCard. hasBankCard reads it and, when it is null, clears the labels
     * and bankCardID.
     */
    protected BindBankCardEnity bankCard;
    /**
     * ID of the card the withdrawal goes to. It is set by hasBankCard or by the picker's result,
     * and getCard matches on it to keep showing the same card after a reload.
     */
    private String bankCardID = null;
    private Resources resources;
    private String bankNumText = null;

    private String mobileNumber = null;

    /**
     * Withdrawal task, built on the first click of the next button and reused for every later
     * click.
     */
    private P2PAsyncTask mLoginTask = null;
    /**
     * Card-list task, built on the first onStart and run again on each later one.
     */
    private P2PAsyncTask mTradeNotesTask = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.account_cash_activity);
        initView();
        setLeftButton(R.drawable.fanhuijiantou);
        resources = getResources();
        setTitle(resources.getString(R.string.title__tixan));
        getView();
        setClick();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Runs on every start, including the return from the card picker, so the card on screen is
        // reloaded from the server each time.
        getCard();
    }

    private void setClick() {
        bankCardSelect.setOnClickListener(this);
        nextButton.setOnClickListener(this);
    }

    private void getView() {
        bankCardSelect = (TextView) findViewById(R.id.accountCashBankCardSelect);
        bankName = (TextView) findViewById(R.id.accountCashBankName);

        moneyText = (EditText) findViewById(R.id.accountCashMoneyText);
        passwordText = (EditText) findViewById(R.id.accountCashPasswordText);

        nextButton = (Button) findViewById(R.id.accountCashNextButton);

        moneyText.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

                // Keep the amount to two decimals, prefix a lone "." with "0" and drop leading zeros
                if (s.toString().contains(".")
                        && s.length() - 1 - s.toString().indexOf(".") > 2) {
                    // Example: in "12.345" the dot is at index 2 with three digits after it, so
                    // the text is cut at index 5 to "12.34".
                    s = s.toString().subSequence(0,
                            s.toString().indexOf(".") + 3);
                    moneyText.setText(s);
                    moneyText.setSelection(s.length());
                } else if (s.toString().trim().substring(0).equals(".")) {
                    // A lone "." becomes "0." and the cursor goes after the dot.
                    s = "0" + s;
                    moneyText.setText(s);
                    moneyText.setSelection(2);
                } else if (s.toString().startsWith("0")
                        && s.toString().trim().length() > 1
                        && !s.toString().substring(1, 2).equals(".")) {
                    // "05" is replaced by "0", so a leading zero may only be followed by a dot.
                    // Each setText here runs this watcher again, but the corrected text matches no
                    // branch, so it does not loop.
                    moneyText.setText(s.subSequence(0, 1));
                    moneyText.setSelection(1);
                }


            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }


    @Override
    public void onClick(View view) {

        int id = view.getId();

        if (id == R.id.accountCashBankCardSelect) {

            Intent intent = new Intent(this, YJBankCardInfoActivity.class);
            Bundle bundle = new Bundle();
            bundle.putString("type","1");
            intent.putExtras(bundle);
            // Request code 0. onActivityResult keeps the chosen card's ID, and getCard in onStart
            // shows that card when this screen resumes.
            startActivityForResult(intent,
                    0);
        } else if (id == R.id.accountCashNextButton) {
            recoverKeyboard();
            loadData();
        } else {
            // Clicks on any other view are left to Base_Activity.
            super.onClick(view);
        }
    }

    private void loadData() {
        if (mLoginTask == null) {
            mLoginTask = new P2PAsyncTask(this) {
                Response res = null;

                @Override
                public void doInBack() {

                    try {
                        LoginEnity loginEnity = P2PApplication.getCurrentUser();
                        // The amount and password are sent as the raw field text; the watcher has
                        // already cut the amount to two decimals.
                        res = P2PNetworkInterface.P2PGetMoney(AccountCashActivity.this, P2PApplication.baseUrl, loginEnity.getMemberId(), bankCardID, moneyText.getText().toString(), passwordText.getText().toString());
                    } catch (PayException e) {
                        e.printStackTrace();
                        // A PayException becomes a failed Response with flag 0 and the exception
                        // message, so onPosExcute handles both kinds of failure the same way.
                        res = new Response();
                        res.flag = 0;
                        res.errorMsg = e.getMessage();
                    }
                }

                @Override
                public void onPosExcute() {
                    super.onPosExcute();
                    // A flag of 0 is a failure: the message is shown and the user stays on the
                    // form to correct it.
                    if (res.flag == 0) {

                        showMsg(res.errorMsg);
                    } else {
                        JSONObject json = (JSONObject) res.data;
                        OrderEnity order = OrderEnity.onParseResponse(json);
                        // Saves the "AccountMoney" value from the reply under the current member
                        // ID, so the stored balance follows the withdrawal.
                        SharedPreferenceUtils.saveCurrentMoney(AccountCashActivity.this, json.optString("AccountMoney"), P2PApplication.getP2PMemberID());

                        // The server's message is shown on success as well.
                        showMsg(res.errorMsg);
                        Intent intent = new Intent(AccountCashActivity.this, AccountCashOrderActivity.class);
                        intent.putExtra("order", order);
                        startActivity(intent);
                        // Closing this screen means Back from the order screen does not return to
                        // the filled form.
                        AccountCashActivity.this.finish();

                    }

                }
            };
            mLoginTask.setMessage(resources.getString(R.string.load_));
        }
        mLoginTask.excute();

    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a RESULT_OK return replaces bankCardID; cancelling the picker keeps the current
        // card.
        if (resultCode == RESULT_OK)
            bankCardID = data.getStringExtra("bankCardID");
    }

    /**
     * Copies bankCard into the labels and bankCardID. With no card, bankCardID becomes empty, so
     * the next getCard falls back to the first card in the list.
     */
    private void hasBankCard() {
        if (bankCard != null) {
            bankCardID = bankCard.getBankCardID();
            String bankNameText = bankCard.getBankName();
            bankNumText = bankCard.getBankCardNumber();
            String bankBeforeNumText = "";

            if (!StringUtil.isEmpty(bankNumText)) {
                int cardNumberLength = bankNumText.length();
                // Only the last four digits are shown, and only for numbers longer than four:
                // "6222021234567890" shows "7890", while a four-digit number shows none.
                if (cardNumberLength > 4)
                    bankBeforeNumText = bankNumText.substring(cardNumberLength - 4, cardNumberLength);
            }

            bankName.setText(bankNameText + resources.getString(R.string._bankcard_end_code) + bankBeforeNumText + resources.getString(R.string._bankcard_end_code1));
            bankCardSelect.setText("");
            mobileNumber = bankCard.getMobileNumber();
        } else {
            bankCardID = "";
            bankName.setText("");
            bankCardSelect.setText(resources.getString(R.string.please_choice_bankcard));
        }
    }

    private void getCard() {
        if (mTradeNotesTask == null) {
            mTradeNotesTask = new P2PAsyncTask(this) {
                Response res = null;

                @Override
                public void doInBack() {

                    try {
                        res = P2PNetworkInterface.P2PGetBankCard(AccountCashActivity.this, P2PApplication.baseUrl, P2PApplication.getCurrentUser().getMemberId(), "2");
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
                        showMsg(res.errorMsg);
                        // On failure hasBankCard still runs, so the labels show whatever bankCard
                        // holds from an earlier load, or the empty state if it is null.
                        hasBankCard();
                    } else {
                        JSONObject json = (JSONObject) res.data;
                        if (json != null) {
                            // opt returns null when "Cards" is absent; when it is present, the
                            // cast expects a JSON array and throws ClassCastException otherwise.
                            JSONArray arrays = (JSONArray) json.opt("Cards");
                            if (arrays != null) {
                                LogUtil.log("BankCardsInfo__JSONArray", arrays.toString());
                                // The card shown before (or chosen) is used again, else the first
                                // one; the last one if it is gone. A card that throws is skipped.
                                // An empty or missing "Cards" list leaves the labels untouched.
                                for (int i = 0; i < arrays.length(); i++) {
                                    try {
                                        bankCard = BindBankCardEnity.onParseResponse(arrays.getJSONObject(i));
                                        if (StringUtil.isEmpty(bankCardID) || bankCardID.equals(bankCard.getBankCardID()) || i == arrays.length() - 1) {
                                            hasBankCard();
                                            break;
                                        }
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }
                                }
                            }
                        }
                    }
                }
            };
            mTradeNotesTask.setMessage(resources.getString(R.string.loading));
        }
        mTradeNotesTask.excute();

    }


}

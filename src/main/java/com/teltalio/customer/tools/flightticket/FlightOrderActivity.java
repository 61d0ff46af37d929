/*
 * Shows the confirmation screen for a flight order that has already been created, then pays for
 * it. lanuch packs the flight, cabin, passengers and the order-creation response JSON into the
 * Intent. initView unpacks them and fills each labelled TextView through setContent. Tapping pay
 * opens a password keypad dialog. Its BaseViewListener callbacks pass the entered password to
 * payOrder, which calls the payment API in the background and opens the sign-in screen for this
 * order on success.
 */
package com.teltalio.customer.tools.flightticket;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.teltalio.customer.BaseApplication;
import com.teltalio.customer.Config;
import com.teltalio.customer.ProcessBaseActivity;
import com.teltalio.customer.R;
import com.teltalio.customer.customer.SignActivity;
import com.teltalio.customer.enty.Cabin;
import com.teltalio.customer.enty.Flight;
import com.teltalio.customer.enty.Passenger;
import com.teltalio.model.Airport;
import com.teltalio.pay.http.Response;
import com.teltalio.customer.request.CustomerAsyncTask;
import com.teltalio.p2p.base.BaseViewListener;
import com.teltalio.util.InputPayPasswd;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONObject;

/**
 * 机票 获取订单成功 确认信息
 */

public class FlightOrderActivity extends ProcessBaseActivity implements View.OnClickListener, BaseViewListener {
    private LinearLayout passengerLinearLayout = null;
    private TextView priceTotal = null;
    private float price = 0, oilBuildFee = 0;
    private Airport fromAirport, toAirport;
    private Date date;
    private Flight flight;
    private boolean isChild;
    private Cabin cabin;
    private List<Passenger> passengers;
    /**
     * pid and orderId go into the payment request; res is the raw order JSON string handed over by
     * lanuch.
     */
    private String pid, orderId, res;
    private JSONObject json;
    private String osiMobile;
    private SimpleDateFormat format1 = new SimpleDateFormat("yyyy-MM-dd");
    private SimpleDateFormat format = new SimpleDateFormat("MM月dd日");
    /**
     * parse reads the flight's four-digit times and formatTime rewrites them with a colon, e.g.
     * "0830" becomes "08:30".
     */
    private SimpleDateFormat parse = new SimpleDateFormat("HHmm");
    private SimpleDateFormat formatTime = new SimpleDateFormat("HH:mm");
    private SimpleDateFormat birthdayFormat = new SimpleDateFormat("yyyyMMdd");
    private int printCount = 2;

    // 订单信息
    private String orderName;
    private String money;
    private String orderTime;

    /**
     * Each extra is stored under the key that initView reads back, so renaming a key here needs
     * the same change there; res must be the JSON text of the created order.
     */
    public static void lanuch(Context mContext, String pid, Date date, Flight flight, Cabin cabin, boolean isChild, ArrayList<Passenger> passengers, String osiMobile, final String res) {
        Intent intent = new Intent(mContext, FlightOrderActivity.class);
        intent.putExtra("date", date);
        intent.putExtra("flight", flight);
        intent.putExtra("pid", pid);
        intent.putParcelableArrayListExtra("passengers", passengers);
        intent.putExtra("osiMobile", osiMobile);
        intent.putExtra("isChild", isChild);
        intent.putExtra("cabin", cabin);
        intent.putExtra("res", res);
        mContext.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        BaseApplication.instance.addActivity(this);
        // Android needs requestWindowFeature before setContentView, otherwise it throws, so this
        // order must stay.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.flightticket_order);
        initView();
    }


    private void initView() {
        fromAirport = getIntent().getParcelableExtra("fromAirport");
        toAirport = getIntent().getParcelableExtra("toAirport");
        date = (Date) getIntent().getSerializableExtra("date");
        flight = getIntent().getParcelableExtra("flight");
        pid = getIntent().getStringExtra("pid");
        isChild = getIntent().getBooleanExtra("isChild", false);
        cabin = getIntent().getParcelableExtra("cabin");
        passengers = getIntent().getParcelableArrayListExtra("passengers");
        res = getIntent().getStringExtra("res");
        // If res is not valid JSON the order fields stay null and setContent skips them, leaving
        // only the layout labels; a key missing from the JSON gives an empty string from
        // optString, so the label shows with no value.
        try {
            JSONObject resoponse = new JSONObject(res);
            orderId = resoponse.optString("orderId");
            orderName = resoponse.optString("orderName");
            orderTime = resoponse.optString("orderTime");
            money = resoponse.optString("money");
        } catch (Exception e) {
        }
        isChild = getIntent().getBooleanExtra("isChild", false);
        osiMobile = getIntent().getStringExtra("osiMobile");

        // 支付
        this.findViewById(R.id.pay).setOnClickListener(this);

        setLeft(R.drawable.icon_arrow_left);
        setCenter("确认订单");
        // 订单编号
        setContent(R.id.orderID, orderId);
        // 航班信息
        setContent(R.id.flightNo, flight.getDepartName() + flight.getFlightNumber());
        // 航班日期
        setContent(R.id.date, format1.format(date));
        // 起飞和到达时间
        String arrTime = flight.getArriveTime();
        String dptTime = flight.getDepartTime();
        // If either time fails to parse, both keep their raw text, because the rewritten values
        // are assigned only after both parses succeed.
        try {
            Date d1 = parse.parse(arrTime);
            Date d2 = parse.parse(dptTime);
            arrTime = formatTime.format(d1);
            dptTime = formatTime.format(d2);
        } catch (Exception e) {
        }
        // Produces text such as "<name> <terminal>(08:30)", with the terminal and time taken from
        // the flight.
        String arrairportInfo = flight.getArriveName()
                + " " + flight.getArriveTerm()
                + "(" + arrTime + ")";
        String dptairportInfo = flight.getDepartName()
                + " " + flight.getDepartTerm()
                + "(" + dptTime + ")";
        setContent(R.id.arrairport, arrairportInfo);
        setContent(R.id.dptairport, dptairportInfo);
        // 舱位
        setContent(R.id.cabin, cabin.getCabinCode());
        // 乘机人信息
        StringBuilder sb = new StringBuilder();
        // Each name is followed by " |" and the substring drops the final "|", so names A and B
        // show as "A |B "; at least one passenger is expected.
        for (int i = 0; i < passengers.size(); i++) {
            sb.append(passengers.get(i).getName() + " |");
        }
        setContent(R.id.passengers, sb.toString().substring(0, sb.length() - 1));
        // 乘机人类型
        setContent(R.id.passengerType, isChild ? "儿童票" : "成人票");
        // 订票信息
        setContent(R.id.policyContent, cabin.getPolicyText());
        // 备注
        setContent(R.id.osimobile, osiMobile);

        // 机票费用
        setContent(R.id.money, money);
        // 订单时间
        setContent(R.id.orderTime, orderTime);
    }

    /**
     * Prefixes the label text already in the layout, so "订单编号" with "123" renders as "订单编号:  123"
     * with the value in grey; a null content leaves the view untouched.
     */
    private void setContent(int id, String content) {
        if (content != null) {
            TextView textView = (TextView) findViewById(id);
            String title = textView.getText().toString();
            String html = title + ":  <font color=#909090>" + content + "</font>";
            textView.setText(Html.fromHtml(html));
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.pay) {
            // The second argument is not used by showInputPwdDialog.
            showInputPwdDialog(FlightOrderActivity.this, "");

        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // keyBoard exists only after the dialog has been opened once, hence the null check.
        if (keyBoard != null)
            keyBoard.onDestory();
    }

    /**
     * 支付
     *
     * @param pwd
     */
    private void payOrder(final String pwd) {
        // Runs the payment call in doInBack and reports in onPosExcute; any exception becomes a
        // Response with flag 0 and the exception message, so onPosExcute always has a result to
        // check.
        CustomerAsyncTask mTask = new CustomerAsyncTask(this) {
            Response res = null;

            @Override
            public void onPrepare() {
                setMessage("正在支付...");
                super.onPrepare();
            }

            @Override
            public void doInBack() {
                try {
                    // Sends the logged-in customer's ID together with pid, orderId and the entered
                    // password.
                    res = FlightOrderActivity.this.getApi().fligtTicketPayOrder(FlightOrderActivity.this, BaseApplication.getLoginUser().getCustomerID(), pid, orderId, pwd);

                } catch (Exception e) {
                    e.printStackTrace();
                    res = new Response();
                    res.flag = 0;
                    res.errorMsg = e.getMessage();
                }
            }

            @Override
            public void onPosExcute() {
                super.onPosExcute();
                // flag 0 means failure and shows the error message; any other flag counts as paid
                // and moves on to signing in.
                if (res.flag == 0) {
                    FlightOrderActivity.this.showToast(res.errorMsg);
                } else {
                    FlightOrderActivity.this.onPayCompelete();
                }
            }
        };
        mTask.excute();
    }

    private AlertDialog dlg;
    private InputPayPasswd keyBoard;

    /**
     * 显示输入支付密码框
     *
     * @param context
     */
    private void showInputPwdDialog(final Context context, String text) {
        // The dialog and keypad are built once, on the first tap; later taps show the same dialog
        // again. show() runs before the keypad view is added to the dialog's window, sized from
        // the screen width (20 px narrower, 20 px taller).
        if (dlg == null) {
            dlg = new AlertDialog.Builder(context).create();
            dlg.show();
            Window window = dlg.getWindow();
            keyBoard = (InputPayPasswd) getNewApi().getInputPayPasswd(context, BaseApplication.getLoginUser().getCustomerID(), this);
            window.addContentView(keyBoard.getContentView(), new ViewGroup.LayoutParams(Config._ScreenWidth - 20,
                    Config._ScreenWidth + 20));
            window.setGravity(Gravity.CENTER);
        } else {
            dlg.show();
        }
    }


    @Override
    public void onError(Object t) {
        showToast(t.toString());
    }

    @Override
    public void onCompelete(Object t) {
        // 支付
        String payPasswd = t.toString();
        payOrder(payPasswd);
        dlg.dismiss();
    }

    @Override
    public void onCancel(Object t) {
        // Cancelling only hides the dialog, so the same keypad is reused on the next tap.
        dlg.dismiss();
    }

    /**
     * Opens the sign-in screen with the current customer ID and this order's ID.
     */
    private void onPayCompelete() {
        // 跳到签到页面
        SignActivity.lanuch(FlightOrderActivity.this, BaseApplication.getLoginUser().getCustomerID(), orderId);
    }
}

/*
 * Gathers a flight search from the user and hands it to FlightListActivity. open starts the screen
 * with a Product, and its PID is kept in pid. onCreate builds the layout, and initView wires the
 * views, starts a background load of airports for both autocomplete fields and shows today's date.
 * The chosen Date lives in the date TextView's tag: setDate writes it, onClick reads it, and
 * onActivityResult replaces it when a calendar result comes back. On submit, both typed names are
 * checked through LoadAssetUtil airport lookups, then FlightListActivity is launched with pid,
 * both names, the date and cabintype.
 */
package com.teltalio.customer.tools.flightticket;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.AutoCompleteTextView;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.teltalio.customer.BaseApplication;
import com.teltalio.customer.ProcessBaseActivity;
import com.teltalio.customer.R;
import com.teltalio.customer.customer.CalendarActivity;
import com.teltalio.customer.enty.Product;
import com.teltalio.model.Airport;
import com.teltalio.customer.request.CustomerAsyncTask;
import com.teltalio.util.DateUtil;
import com.teltalio.util.LoadAssetUtil;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class FlightTicketActivity extends ProcessBaseActivity implements OnClickListener {

    private TextView dateTextView;
    /**
     * Pattern for the visible date text; setDate appends the weekday from DateUtil in parentheses
     * after it.
     */
    private SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
    private AutoCompleteTextView fromCity;
    private AutoCompleteTextView toCity;
    private RadioGroup cabintypeRG;
    /**
     * Stays null until the background load finishes with a non-null list.
     */
    private List<Airport> airports;
    /**
     * Product ID taken from the launching intent and forwarded unchanged to FlightListActivity.
     */
    private String pid = "";
    /**
     * Cabin code sent with the search, set to "0", "1" or "2" by the radio group listener; it
     * starts at "0", so a search without touching the group still sends a value.
     */
    private String cabintype = "0";

    /**
     * The Product goes under the "product" key, which initView reads back and dereferences, so it
     * must not be null.
     */
    public static void open(Context context,Product p)
    {
        Intent intent=new Intent(context,FlightTicketActivity.class);
        intent.putExtra("product",p);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        BaseApplication.instance.addActivity(this);
        // Android requires window features to be requested before setContentView adds content.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.flightticket_inputconditions);
        setLeft(R.drawable.icon_arrow_left);
        setCenter(getString(R.string.flightticket));
        initView();
    }

    @Override
    protected void doRight() {

    }

    private void initView(){
        // Starts the airport load; its completion step assigns adapters to fromCity and toCity,
        // which are looked up below.
        LoadAirport();
        Product p = (Product) getIntent().getSerializableExtra("product");
        pid= p.getPID();
        fromCity = (AutoCompleteTextView) findViewById(R.id.fromCity);
        toCity = (AutoCompleteTextView) findViewById(R.id.toCity);
        findViewById(R.id.submmit).setOnClickListener(this);
        findViewById(R.id.transfer).setOnClickListener(this);
        dateTextView = (TextView)findViewById(R.id.date);
        dateTextView.setOnClickListener(this);
        // A threshold of 1 shows suggestions after the first typed character.
        fromCity.setThreshold(1);
        toCity.setThreshold(1);
        // Seeds the tag with today, so the submit and date clicks find a Date even if the user
        // never picks one.
        setDate(new Date());
        cabintypeRG = (RadioGroup) findViewById(R.id.query_input_cabintype);
        cabintypeRG.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Maps each radio button to its cabin code; any other id leaves cabintype
                // unchanged.
                switch (checkedId){
                    case R.id.radio1:
                        cabintype = "0";
                        break;
                    case R.id.radio2:
                        cabintype = "1";
                        break;
                    case R.id.radio3:
                        cabintype = "2";
                        break;
                }
            }
        });
    }

    private void LoadAirport()
    {
        // Loading runs in doInBack; onPosExcute publishes the result to airports and to both
        // fields' adapters.
        CustomerAsyncTask mTask=new CustomerAsyncTask(this)
        {
            List<Airport> tempAirports = null;
            @Override
            public void onPrepare() {
                setMessage("正在获取城市信息...");
                super.onPrepare();
            }
            @Override
            public void doInBack() {
                tempAirports = LoadAssetUtil.getAirports(FlightTicketActivity.this);
            }
            @Override
            public void onPosExcute() {
                super.onPosExcute();
                // A null result leaves both fields without suggestions, but the rest of the screen
                // still works.
                if(tempAirports!=null){
                    airports = tempAirports;
                    // Separate adapter instances are built over the same list, one per field.
                    AirportEdiTextAdapter fromAdapter = new AirportEdiTextAdapter(FlightTicketActivity.this,airports);
                    AirportEdiTextAdapter toAdapter = new AirportEdiTextAdapter(FlightTicketActivity.this,airports);
                    fromCity.setAdapter(fromAdapter);
                    toCity.setAdapter(toAdapter);
                }

            }
        };
        mTask.excute();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.submmit:
                // The typed text is both the lookup key and the value passed on; a name that
                // getAirportByName does not resolve stops the search with a toast.
                String fromcode = fromCity.getText().toString();
                Airport starAirport = LoadAssetUtil.getAirportByName(fromcode);
                if(starAirport==null){
                    showToast("请输入出发城市！");
                    return;
                }
                String tocode= toCity.getText().toString();
                Airport arriAirport = LoadAssetUtil.getAirportByName(tocode);
                if(arriAirport==null){
                    showToast("请输入到达城市！");
                    return;
                }
                // Read from the tag set by setDate: either today or the date returned from the
                // calendar.
                Date d = (Date) dateTextView.getTag();
                FlightListActivity.lanuch(this,pid,fromcode,tocode,d,cabintype);
                break;
            case R.id.transfer:
                // Swaps the two fields' text, e.g. from "A" and to "B" become from "B" and to "A".
                String start= fromCity.getText().toString();
                String end=toCity.getText().toString();
                if(TextUtils.isEmpty(start))
                {
                    start="";
                }
                if(TextUtils.isEmpty(end))
                {
                    end="";
                }
                fromCity.setText(end);
                toCity.setText(start);
                break;
            case R.id.date:
                Date mCurrentDate= (Date) dateTextView.getTag();
                // Opens the calendar at the currently chosen date, also passing the current date.
                CalendarActivity.lanuch(FlightTicketActivity.this,mCurrentDate,new Date(),null);
                break;
        }
    }
    /**
     * Stores the Date in the tag and shows it as yyyy-MM-dd followed by the weekday in
     * parentheses.
     */
    private void setDate(Date date){
        dateTextView.setTag(date);
        dateTextView.setText(format.format(date)+"("+DateUtil.getWeekString(date)+")");
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only request code 1 with RESULT_OK changes the date; cancelled or other results leave it
        // as it was.
        if(requestCode==1&&resultCode== RESULT_OK)
        {
            setDate((Date)data.getSerializableExtra("date"));
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

}

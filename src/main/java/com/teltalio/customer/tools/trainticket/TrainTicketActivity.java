/*
 * Collects a train ticket search (departure and arrival stations with autocomplete suggestions, a
 * travel date and a train type) and passes it to TrainTicketListActivity. The station list is read
 * in a background task. Once ready, it feeds one adapter to each station field, and on submit
 * LoadAssetUtil.getStationByName checks the typed names. The chosen date is kept as the tag of
 * dateTextView, which only setDate writes. The train type is kept as an index into mTrainTypes,
 * which only the popup listener changes. A date picked in CalendarActivity comes back through
 * onActivityResult.
 */
package com.teltalio.customer.tools.trainticket;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Window;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.TextView;

import com.teltalio.customer.BaseApplication;
import com.teltalio.customer.Config;
import com.teltalio.customer.ProcessBaseActivity;
import com.teltalio.customer.R;
import com.teltalio.customer.customer.CalendarActivity;
import com.teltalio.customer.enty.Product;
import com.teltalio.customer.request.CustomerAsyncTask;
import com.teltalio.customer.utils.TrainType;
import com.teltalio.customer.utils.ui.ConditionPopupWindow;
import com.teltalio.model.Station;
import com.teltalio.util.DateUtil;
import com.teltalio.util.LoadAssetUtil;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class TrainTicketActivity extends ProcessBaseActivity implements
        View.OnClickListener {
    private AutoCompleteTextView fromStation;
    private AutoCompleteTextView toStation;
    private TextView dateTextView;
    private SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
    private SimpleDateFormat format1 = new SimpleDateFormat("MM月dd日");
    List<String> datas;
    /**
     * Replaced in initView by the PID of the Product passed in the intent, and sent on with every
     * search.
     */
    private String pid = "P1000001";
    private TextView tvTrainType;
    /**
     * Must stay a valid index into mTrainTypes; 0 selects the first type until the user picks
     * another.
     */
    private int selectTrainTypeIndex = 0;// 选中车次的排列列表的下标
    private List<TrainType> mTrainTypes = null; // 车次类型列表
    private ConditionPopupWindow mPopupWindow = null;
    /**
     * Shared click handler for popup entries. It expects each entry's tag to be an Integer index
     * into mTrainTypes, stores it, refreshes the label and closes the popup.
     */
    private View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            selectTrainTypeIndex = (Integer) v.getTag();
            setTrainType();
            mPopupWindow.dismiss();
        }
    };

    /**
     * initView reads the Product back under the same "product" key, so any other way of starting
     * this screen must supply that extra.
     */
    public static void open(Context context, Product p) {
        Intent intent = new Intent(context, TrainTicketActivity.class);
        intent.putExtra("product", p);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        BaseApplication.instance.addActivity(this);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.trainticket_inputconditions);
        setLeft(R.drawable.icon_arrow_left);
        setCenter(getString(R.string.trainticket));
        // The right title button opens the order list through doRight.
        setRight("账单");
        initView();
    }

    @Override
    protected void doRight() {
        startActivity(new Intent(this, TicketOrderListActivity.class));
    }

    private void initView() {
        // Starts the station load first. Its completion step sets adapters on fromStation and
        // toStation, which are assigned further down, so that step must run after this method has
        // assigned them.
        loadStation();
        Product p = (Product) getIntent().getSerializableExtra("product");
        pid = p.getPID();

        tvTrainType = (TextView) findViewById(R.id.trainType);
        tvTrainType.setOnClickListener(this);
        // Must be loaded before setTrainType at the end of this method, which reads mTrainTypes at
        // selectTrainTypeIndex.
        mTrainTypes = TrainType.getTrainTypes();

        fromStation = (AutoCompleteTextView) findViewById(R.id.fromStation);
        toStation = (AutoCompleteTextView) findViewById(R.id.toStation);
        findViewById(R.id.submmit).setOnClickListener(this);
        findViewById(R.id.transfer).setOnClickListener(this);
        dateTextView = (TextView) findViewById(R.id.date);
        dateTextView.setOnClickListener(this);
        // Suggestions appear after one typed character.
        fromStation.setThreshold(1);
        toStation.setThreshold(1);
        // Seeds the date tag with today; submit and the date picker both read it back.
        setDate(new Date());
        setTrainType();
    }

    private List<Station> stations;

    private void loadStation() {
        CustomerAsyncTask task = new CustomerAsyncTask(this) {
            List<Station> tempStations = null;

            @Override
            public void onPrepare() {
                super.onPrepare();

            }

            @Override
            public void doInBack() {
                tempStations = LoadAssetUtil.getStations(TrainTicketActivity.this);
            }

            @Override
            public void onPosExcute() {
                super.onPosExcute();
                // On a null result no adapter is set, so the station fields offer no suggestions.
                if (tempStations != null) {
                    TrainTicketActivity.this.stations = tempStations;
                    // Each field gets its own adapter instance over the same shared station list.
                    TrainStationEdiTextAdapter adapter = new TrainStationEdiTextAdapter(
                            TrainTicketActivity.this, TrainTicketActivity.this.stations);
                    TrainStationEdiTextAdapter adapter1 = new TrainStationEdiTextAdapter(
                            TrainTicketActivity.this, TrainTicketActivity.this.stations);

                    TrainTicketActivity.this.fromStation.setAdapter(adapter);
                    TrainTicketActivity.this.toStation.setAdapter(adapter1);
                }
            }
        };
        task.excute();
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.submmit) {
            String startStation = fromStation.getText().toString();
            // Each name must be found by getStationByName. A name it cannot find stops the search
            // with a toast before anything is launched.
            if (LoadAssetUtil.getStationByName(startStation) == null) {
                showToast("请输入出发车站");
                return;
            }
            String arrStation = toStation.getText().toString();
            if (LoadAssetUtil.getStationByName(arrStation) == null) {
                showToast("请输入到达车站");
                return;
            }

            // The tag is the Date last written by setDate.
            Date d = (Date) dateTextView.getTag();

            // Forwards the typed names as entered, the PID and the TrainType currently selected in
            // the popup.
            TrainTicketListActivity.lanuch(this, pid, startStation, arrStation,
                    d, mTrainTypes.get(selectTrainTypeIndex));
        } else if (id == R.id.transfer) {
            // Swaps the two fields' texts; an empty field is swapped as an empty string.
            String str = fromStation.getText().toString();
            String str1 = toStation.getText().toString();
            if (TextUtils.isEmpty(str))
                str = "";
            if (TextUtils.isEmpty(str1))
                str1 = "";
            fromStation.setText(str1);
            toStation.setText(str);
        } else if (id == R.id.date) {
            // Opens the calendar at the current pick, limited to today through
            // Config.TicketMakDays days ahead; with a value of 30, the last selectable day is 30
            // days after today.
            Date d = (Date) dateTextView.getTag();
            Date now = new Date();
            Calendar c = Calendar.getInstance();
            c.setTime(now);
            c.add(Calendar.DATE, Config.TicketMakDays);
            CalendarActivity.lanuch(this, d, new Date(), c.getTime());
        } else if (id == R.id.trainType) {
            showPopwindow(view, mTrainTypes);
        }

    }

    private void setTrainType() {
        TrainType type = mTrainTypes.get(selectTrainTypeIndex);
        tvTrainType.setText(type.toString());
    }

    /**
     * Builds the popup and its label list only on the first call, from the list passed then. Later
     * calls reuse both, refresh the selected index and show the popup 4 pixels below the anchor.
     */
    private void showPopwindow(View mAnchorView, List<TrainType> mTrainTypes) {

        if (mPopupWindow == null) {
            mPopupWindow = new ConditionPopupWindow(this, mAnchorView,
                    onClickListener);
            datas = new ArrayList<String>();

            for (TrainType trainType : mTrainTypes)
                datas.add(trainType.toString());
        }
        mPopupWindow.setData(datas, selectTrainTypeIndex);
        mPopupWindow.showAsDropDown(mAnchorView, 0, 4);

    }

    /**
     * Keeps tag and label in step. The tag holds the Date used by submit and the calendar; the
     * label shows month and day plus the weekday, such as 03月05日 followed by the weekday in
     * parentheses.
     */
    private void setDate(Date date) {
        dateTextView.setTag(date);
        dateTextView.setText(format1.format(date) + "("
                + DateUtil.getWeekString(date) + ")");
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only a successful result with request code 1 carries a new date under "date"; any other
        // result leaves the current date.
        if (requestCode == 1 && resultCode == Activity.RESULT_OK) {
            setDate((Date) data.getSerializableExtra("date"));
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

}

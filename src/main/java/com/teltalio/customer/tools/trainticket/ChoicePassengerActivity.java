/*
 * Lists the logged-in customer's saved passengers so the user can tick some and return them.
 * onCreate reads the already chosen passengers and the flag, loads the stored JSON list for train
 * or flight, marks entries whose name matches a chosen one, and binds them through
 * ChoicePassengerAdapter. Adding a passenger goes to AddPassengerActivity with request code 0, and
 * the returned passenger is appended to the list already checked. Deleting in the adapter calls
 * back savePassengers to rewrite storage, and submmit returns only the checked passengers under
 * "passengers".
 */
package com.teltalio.customer.tools.trainticket;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import com.teltalio.customer.BaseApplication;
import com.teltalio.customer.R;
import com.teltalio.customer.customer.WeijinBaseActivity;
import com.teltalio.customer.enty.Passenger;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;

public class ChoicePassengerActivity extends WeijinBaseActivity implements View.OnClickListener {

    /**
     * These values equal the flag values that REQUEST_FLAG and AddPassengerActivity compare
     * against: 1 for train, 2 for flight.
     */
    public static final int REQUEST_TRAIN = 1;
    public static final int REQUEST_FLIGHT = 2;

    /**
     * These are the SharedPreferences keys that AddPassengerActivity.save also writes, so both
     * screens use the same stored list.
     */
    public static final String Train_Passengers = "train";
    public static final String Flight_Passengers = "flight";
    private ListView list;
    private List<Passenger> passengers = null;
    private List<Passenger> chiocedPassengers = null;
    private int REQUEST_FLAG = 0;// 1、火车票 2、机票
    private ChoicePassengerAdapter adapter = null;

    public static void lanuch(Activity activity, ArrayList<Passenger> passengers, int flag, int requestCode) {
        Intent intent = new Intent(activity, ChoicePassengerActivity.class);
        intent.putParcelableArrayListExtra("passengers", passengers);
        intent.putExtra("flag", flag);
        activity.startActivityForResult(intent, requestCode);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.choice_passengers);
        initView();
    }

    private void initView() {
        findViewById(R.id.add).setOnClickListener(this);
        findViewById(R.id.submmit).setOnClickListener(this);
        setLeft(R.drawable.icon_arrow_left);
        setCenter("选择乘客");

        list = (ListView) findViewById(R.id.list);

        chiocedPassengers = getIntent().getParcelableArrayListExtra("passengers");
        REQUEST_FLAG = getIntent().getIntExtra("flag", 0);
        initUsedPassenger();

    }

    /**
     * Only flag 1 reads the train key, and every other value, including 0, reads the flight key.
     * When nothing is stored, passengers stays an empty list and no adapter is created, so the
     * ListView stays empty until a passenger is added.
     */
    private void initUsedPassenger() {
        String fileName = BaseApplication.getLoginUser().getCustomerID() + "_passengers";
        SharedPreferences preferences = getSharedPreferences(fileName, Activity.MODE_PRIVATE);
        String content = "";
        switch (REQUEST_FLAG) {
            case 1:
                content = preferences.getString(Train_Passengers, "");
                break;

            default:
                content = preferences.getString(Flight_Passengers, "");
                break;
        }
        passengers = new ArrayList<Passenger>();

        if (content != null && content.length() > 0) {
            try {
                passengers = Passenger.getPassengers(new JSONArray(content));
                if (passengers != null) {
                    // 标记已选中的乘客
                    if (chiocedPassengers != null) {
                        for (int i = 0; i < passengers.size(); i++) {
                            Passenger p = passengers.get(i);
                            for (int j = 0; j < chiocedPassengers.size(); j++) {
                                Passenger cp = chiocedPassengers.get(j);
                                // Matching is by name only, so every saved passenger sharing a
                                // chosen passenger's name is checked, whatever their ID numbers.
                                if (cp.getName().equals(p.getName())) {
                                    p.isCheck = true;
                                    break;
                                }
                            }
                        }
                    }

                    adapter = new ChoicePassengerAdapter(this, passengers);
                    list.setAdapter(adapter);
                }
            } catch (Exception e) {
            }

        }
    }

    private void addPassenger() {
        // Request code 0 is the value onActivityResult checks for.
        AddPassengerActivity.lanuch(this, REQUEST_FLAG, 0);
    }

    /**
     * Collects the checked passengers in list order. With no adapter, an empty list is still
     * returned with RESULT_OK.
     */
    private void submmit() {
        ArrayList<Passenger> selectPassengers = new ArrayList<Passenger>();
        if (adapter != null) {
            List<Passenger> passengers = adapter.getPassengers();
            if (passengers != null) {
                for (int i = 0; i < passengers.size(); i++) {
                    Passenger p = passengers.get(i);
                    if (p.isCheck) {
                        selectPassengers.add(p);
                    }
                }
            }
        }

        Intent intent = new Intent();
        intent.putParcelableArrayListExtra("passengers", selectPassengers);
        setResult(RESULT_OK, intent);
        finish();
    }

    /**
     * Public because ChoicePassengerAdapter calls it after a deletion. content is empty here, so a
     * fresh array is built from the adapter's current passengers and replaces whatever string was
     * stored under the flag key.
     */
    public void savePassengers() {
        String fileName = BaseApplication.getLoginUser().getCustomerID() + "_passengers";
        SharedPreferences mPreferences = getSharedPreferences(fileName, Activity.MODE_PRIVATE);
        String content = "";
        String flagName = "";
        if (REQUEST_FLAG == 1) {
            flagName = ChoicePassengerActivity.Train_Passengers;
        } else if (REQUEST_FLAG == 2) {
            flagName = ChoicePassengerActivity.Flight_Passengers;
        }

        JSONArray jsonArray = null;
        try {
            if (content != null && content.length() > 0) {
                jsonArray = new JSONArray(content);
            } else {
                jsonArray = new JSONArray();
            }
            if (adapter != null) {
                List<Passenger> ps = adapter.getPassengers();
                for (int i = 0; i < ps.size(); i++) {
                    Passenger p = ps.get(i);
                    jsonArray.put(p.toJsonObject());
                }
            }
        } catch (Exception e) {
        }
        SharedPreferences.Editor mEditor = mPreferences.edit();
        mEditor.putString(flagName, jsonArray.toString());
        mEditor.commit();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.add) {
            addPassenger();
        } else if (id == R.id.submmit) {
            submmit();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The passenger was already persisted by AddPassengerActivity.save. Here it is only
        // appended in memory and pre-checked, so it is selected by default.
        if (requestCode == 0 && resultCode == RESULT_OK) {
            Passenger p = data.getParcelableExtra("passenger");
            if (p != null) {
                p.isCheck = true;
                if (passengers == null) {
                    passengers = new ArrayList<Passenger>();
                }
                passengers.add(p);
                if (adapter != null) {
                    // The adapter may already hold this same list. Passing it again plus
                    // notifyDataSetChanged makes sure the new row is drawn.
                    adapter.setPassengers(passengers);
                    adapter.notifyDataSetChanged();
                } else {
                    adapter = new ChoicePassengerAdapter(this, passengers);
                    list.setAdapter(adapter);
                }
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }
}

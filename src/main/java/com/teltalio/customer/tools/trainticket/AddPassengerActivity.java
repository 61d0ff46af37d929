/*
 * Collects a passenger's name, ID number, passenger type and document type. On submit it appends
 * the passenger to a per-customer SharedPreferences list and returns it to the caller through
 * setResult. Each type selector keeps its chosen index in its TextView's tag. showPopwindow opens
 * one shared ConditionPopupWindow and records which selector opened it in the field id, which the
 * popup listener reads to decide which list and TextView to update. The "flag" extra decides
 * whether save writes under the train key or the flight key.
 */
package com.teltalio.customer.tools.trainticket;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.teltalio.customer.BaseApplication;
import com.teltalio.customer.R;
import com.teltalio.customer.customer.WeijinBaseActivity;
import com.teltalio.customer.enty.Passenger;
import com.teltalio.customer.utils.ui.ConditionPopupWindow;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;

public class AddPassengerActivity extends WeijinBaseActivity implements View.OnClickListener {
    private TextView tvType, tvIdsType;
    private EditText etName, etIds;
    private SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");

    /**
     * Holds the value of the "flag" extra: 1 selects the train key and 2 the flight key in save.
     * Any other value, including the default 0, leaves flagName empty there.
     */
    private int REQUEST_FLAG = 0;// 1、火车票 2、机票
    private List<String> typeDatas = new ArrayList<String>();
    private List<String> idsTypeDatas = new ArrayList<String>();

    /**
     * The caller's onActivityResult receives the request code passed here. ChoicePassengerActivity
     * uses 0 and checks for that value.
     */
    public static void lanuch(Activity context, int flag, int repuestCode) {
        Intent intent = new Intent(context,
                AddPassengerActivity.class);
        intent.putExtra("flag", flag);
        context.startActivityForResult(intent, repuestCode);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.add_parssenger);
        setLeft(R.drawable.icon_arrow_left);
        setCenter("添加乘客");
        initView();

    }

    private void initView() {
        tvType = (TextView) findViewById(R.id.type);
        tvIdsType = (TextView) findViewById(R.id.idsType);
        etName = (EditText) findViewById(R.id.name);
        etIds = (EditText) findViewById(R.id.ids);
        tvType.setOnClickListener(this);
        tvIdsType.setOnClickListener(this);
        findViewById(R.id.submmit).setOnClickListener(this);

        REQUEST_FLAG = getIntent().getIntExtra("flag", 0);

        // 可选的类型
        typeDatas.add("儿童");
        typeDatas.add("成人");
        // The tag is an index into typeDatas and must agree with the shown text. Index 1 is "成人",
        // which doSubmmit maps to Passenger.TYPE.PEOPLE, while 0 maps to CHILD.
        tvType.setTag(1);
        tvType.setText("成人");

        idsTypeDatas.add("一代身份证");
        idsTypeDatas.add("二代身份证");
        idsTypeDatas.add("港澳通行证");
        idsTypeDatas.add("台湾通行证");
        idsTypeDatas.add("护照");

        tvIdsType.setText("二代身份证");
        // Index 1 in idsTypeDatas is the second-generation ID card, which doSubmmit maps to
        // IDSTYPE.TWO_IDS.
        tvIdsType.setTag(1);

    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Any click that is not on a selector or the birthday view falls through to submission,
        // and here that is the submmit button.
        if (id == R.id.type) {
            showPopwindow(v, typeDatas);
        } else if (id == R.id.idsType) {
            showPopwindow(v, idsTypeDatas);
        } else if (id == R.id.birthday) {

        } else {
            doSubmmit();
        }
    }

    /**
     * The popup is built once, with the first anchor and the shared listener, and later calls
     * reuse it. setData receives the anchor's current tag so the current choice can be marked. The
     * anchor's view id is stored in id so the listener knows which selector to update. The popup
     * opens 4 pixels below the anchor.
     */
    private void showPopwindow(View mAnchorView, List<String> datas) {
        if (mPopupWindow == null) {
            mPopupWindow = new ConditionPopupWindow(this, mAnchorView,
                    onClickListener);
        }
        mPopupWindow.setData(datas, (Integer) mAnchorView.getTag());
        mPopupWindow.showAsDropDown(mAnchorView, 0, 4);
        id = mAnchorView.getId();
    }

    private ConditionPopupWindow mPopupWindow = null;
    /**
     * Stays -1 until the first popup is shown, and in that state the popup listener updates
     * neither selector.
     */
    private int id = -1;


    /**
     * matches() requires the whole string to fit "[0-9]*", so "1234" passes and "12a4" fails. An
     * empty string also passes.
     */
    private boolean isNum(String str) {
        Pattern pattern = Pattern.compile("[0-9]*");
        Matcher isNum = pattern.matcher(str);
        return isNum.matches();
    }

    /**
     * Checks run in order (name, then number presence, then number format). The first failure puts
     * an error on that field, focuses it and stops, so only a fully valid form builds a Passenger.
     */
    private void doSubmmit() {

        String name = etName.getText().toString();
        if (name == null || name.length() <= 0) {
            showEditTextErrorMessage(etName, "请输入真实姓名~~");
        } else {
            String ids = etIds.getText().toString();
            if (ids == null || ids.length() <= 0) {
                showEditTextErrorMessage(etIds, "请输入证件号码~~");
            } else {
                // 18位，前17位为数字
                if (ids.length() != 18 || !isNum(ids.substring(0, ids.length() - 1))) {
                    // Reached when the number is not 18 characters long or its first 17 are not
                    // all digits. "11010519900101123X" passes because the final character is
                    // excluded from the digit check. This check runs whatever document type is
                    // selected.
                    showEditTextErrorMessage(etIds, "证件号码有误！");
                } else {

                    Passenger p = new Passenger();
                    p.setName(name);

                    p.setIds(ids);

                    // The tag is the index last set by the popup listener. A value outside 0–1
                    // leaves the passenger type unset.
                    int type = (Integer) tvType.getTag();
                    switch (type) {
                        case 0:
                            p.setType(Passenger.TYPE.CHILD);
                            break;
                        case 1:
                            p.setType(Passenger.TYPE.PEOPLE);
                            break;
                        default:
                            break;
                    }

                    // Cases 0–4 follow the order in which idsTypeDatas was filled in initView, so
                    // reordering that list changes which enum each entry produces.
                    int idsType = (Integer) tvIdsType.getTag();
                    switch (idsType) {
                        case 0:
                            p.setIdsType(Passenger.IDSTYPE.ONE_IDS);
                            break;
                        case 1:
                            p.setIdsType(Passenger.IDSTYPE.TWO_IDS);
                            break;
                        case 2:
                            p.setIdsType(Passenger.IDSTYPE.HK_AM_IDS);
                            break;
                        case 3:
                            p.setIdsType(Passenger.IDSTYPE.TW_IDS);
                            break;
                        case 4:
                            p.setIdsType(Passenger.IDSTYPE.PASSPORT);
                            break;
                        default:
                            break;
                    }

                    Intent intent = new Intent();
                    intent.putExtra("passenger", p);
                    // The passenger is stored before the result is returned.
                    // ChoicePassengerActivity reads the "passenger" extra and only adds it to its
                    // in-memory list, so storage depends on this call.
                    save(p);
                    setResult(RESULT_OK, intent);
                    finish();
                }
            }

        }

    }

    /**
     * A null or empty message does nothing, so the field gets neither an error nor focus.
     */
    private void showEditTextErrorMessage(EditText et, String error) {
        if (error != null && error.length() > 0) {
            et.setError(error);
            et.requestFocus();
        }
    }

    /**
     * The file name includes the logged-in customer's ID, so each customer has a separate list.
     * The stored JSON array under the flag key is parsed, the new passenger is appended, and the
     * whole string is written back with commit. Nothing removes duplicates, so adding the same
     * person twice stores two entries.
     */
    private void save(Passenger p) {
        String fileName = BaseApplication.getLoginUser().getCustomerID()
                + "_passengers";
        SharedPreferences mPreferences = getSharedPreferences(fileName,
                Activity.MODE_PRIVATE);
        String flagName = "";
        if (REQUEST_FLAG == 1) {
            flagName = ChoicePassengerActivity.Train_Passengers;
        } else if (REQUEST_FLAG == 2) {
            flagName = ChoicePassengerActivity.Flight_Passengers;
        }

        String content = mPreferences.getString(flagName, "");

        JSONArray jsonArray = null;
        try {
            if (content != null && content.length() > 0) {
                jsonArray = new JSONArray(content);
            } else {
                jsonArray = new JSONArray();
            }
            jsonArray.put(p.toJsonObject());
        } catch (Exception e) {
        }
        SharedPreferences.Editor mEditor = mPreferences.edit();
        mEditor.putString(flagName, jsonArray.toString());
        mEditor.commit();
    }

    @Override
    protected void onActivityResult(int arg0, int arg1, Intent arg2) {
        super.onActivityResult(arg0, arg1, arg2);

    }

    /**
     * Each popup item view carries its index as a tag. The field id, set in showPopwindow, picks
     * which list and TextView the index applies to. An index at or beyond the list size is
     * ignored, and the popup is dismissed in every case.
     */
    private View.OnClickListener onClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            if (id == R.id.type) {
                int dec = (Integer) v.getTag();
                if (dec < typeDatas.size()) {
                    tvType.setTag(dec);
                    tvType.setText(typeDatas.get(dec));
                }
            } else if (id == R.id.idsType) {
                int dec = (Integer) v.getTag();
                if (dec < idsTypeDatas.size()) {
                    tvIdsType.setTag(dec);
                    tvIdsType.setText(idsTypeDatas.get(dec));
                }
            }
            mPopupWindow.dismiss();
        }
    };

}

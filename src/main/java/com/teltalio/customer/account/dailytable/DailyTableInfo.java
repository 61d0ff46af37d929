/*
 * Holds one day of the daily report and builds lists of such days from a server reply. getList
 * walks the reply's list array and passes each element, along with the month of the request, to
 * the constructor. The constructor copies the amounts and derives the display day and the month
 * tag.
 */
package com.teltalio.customer.account.dailytable;

import android.util.Log;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class DailyTableInfo implements Serializable {

    private int day_id;
    private String day_d;
    private double day_mstm;
    private double day_stm;
    private double day_im;
    //展示时间，，  由 month = "17.02"  & day_d = 19  拼接而来    -  02/19
    private String day_showDayTime;
    //月份标记，用来区分，  不同月份的数据
    private String day_monthFlag;


    /**
     * Missing keys fall back to the org.json defaults: 0 for ID, empty text for D and NaN for the
     * three amounts. A null json leaves every field at its Java default. month must be non-null
     * whenever json is; if it has no dot, indexOf gives -1 and the whole month string is used
     * before the slash.
     */
    public DailyTableInfo(String month , JSONObject json) {
        super();
        if (json != null) {
            day_id = json.optInt("ID");
            day_d = json.optString("D");
            day_mstm = json.optDouble("MSTM");
            day_stm = json.optDouble("STM");
            day_im = json.optDouble("IM");

            Log.e("month:", month);
            int indexOf = month.indexOf(".");
            String substring = month.substring(indexOf + 1, month.length());
            day_showDayTime = substring+"/"+day_d;

            day_monthFlag=month;
        }

    }

    /**
     * Never returns null: a null json or a missing list gives an empty list, and an element that
     * is not an object still adds an entry with default fields.
     */
    public static ArrayList<DailyTableInfo> getList(String month,JSONObject json) {
        ArrayList<DailyTableInfo> result = new ArrayList<DailyTableInfo>();
        if (json != null) {
            JSONArray array = json.optJSONArray("list");
            if (array != null) {
                for (int i = 0; i < array.length(); i++) {
                    JSONObject obj = array.optJSONObject(i);
                    result.add(new DailyTableInfo(month,obj));
                }
            }
        }
        return result;
    }

    public DailyTableInfo() {
    }

    public int getDay_id() {
        return day_id;
    }

    public void setDay_id(int day_id) {
        this.day_id = day_id;
    }

    public String getDay_d() {
        return day_d;
    }

    public void setDay_d(String day_d) {
        this.day_d = day_d;
    }

    public double getDay_mstm() {
        return day_mstm;
    }

    public void setDay_mstm(double day_mstm) {
        this.day_mstm = day_mstm;
    }

    public double getDay_stm() {
        return day_stm;
    }

    public void setDay_stm(double day_stm) {
        this.day_stm = day_stm;
    }

    public double getDay_im() {
        return day_im;
    }

    public void setDay_im(double day_im) {
        this.day_im = day_im;
    }

    public String getDay_showDayTime() {
        return day_showDayTime;
    }

    public void setDay_showDayTime(String day_showDayTime) {
        this.day_showDayTime = day_showDayTime;
    }

    public String getDay_monthFlag() {
        return day_monthFlag;
    }

    public void setDay_monthFlag(String day_monthFlag) {
        this.day_monthFlag = day_monthFlag;
    }
}

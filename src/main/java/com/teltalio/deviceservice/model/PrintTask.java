/*
 * Parcelable print job holding a tag, id, priority and a list of PrintItem entries. Sorting with
 * compareTo puts higher priority first. Items pass through resetValue whenever they enter the
 * task, whether by constructor, setter or Parcel, and writeToParcel repeats the same setValue pass
 * before writing. update overwrites the value of every item whose type matches.
 */
package com.teltalio.deviceservice.model;

import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.NonNull;

import com.teltalio.deviceservice.model.print.PrintItem;
import com.teltalio.deviceservice.model.print.PrintItemType;
import com.teltalio.util.LogUtil;

import java.util.List;

public class PrintTask implements Parcelable, Comparable<PrintTask> {
    private int id;
    private String tag;
    /**
     * Defaults to 5 unless a constructor or setPriority changes it.
     */
    private int priority = 5;
    private List<PrintItem> mPrintItems;


    public PrintTask() {

    }

    public PrintTask(String tag) {
        this();
        this.tag = tag;
    }

    public PrintTask(int priority) {
        this();
        this.priority = priority;
    }

    public PrintTask(int priority, List<PrintItem> items) {
        this(priority);
        mPrintItems = resetValue(items);
    }

    /**
     * Reads fields in the exact order writeToParcel writes them: tag, id, priority, item list;
     * changing one side requires changing the other.
     */
    protected PrintTask(Parcel in) {
        this.tag = in.readString();
        this.id = in.readInt();
        this.priority = in.readInt();
        this.mPrintItems = in.readArrayList(PrintItem.class.getClassLoader());
        mPrintItems = resetValue(mPrintItems);
    }

    public static final Creator<PrintTask> CREATOR = new Creator<PrintTask>() {
        @Override
        public PrintTask createFromParcel(Parcel in) {
            return new PrintTask(in);
        }

        @Override
        public PrintTask[] newArray(int size) {
            return new PrintTask[size];
        }
    };

    public void update(PrintItemType type, Object value) {
        if (mPrintItems != null && mPrintItems.size() > 0) {
            for (PrintItem item : mPrintItems) {
                // Every matching item is updated, not just the first; item.type must be non-null
                // for equals.
                if (item.type.equals(type)) {
                    item.value = value;
                }
            }
        }
    }


    public void setId(int id) {
        this.id = id;
    }

    public int getId() {
        return id;
    }

    public void setPriority(int priority) {
        this.priority = priority;
    }

    public void setPrintItems(List<PrintItem> items) {
        this.mPrintItems = resetValue(items);
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    public String getTag() {
        return tag;
    }

    public boolean needPrint() {
        return mPrintItems != null && mPrintItems.size() > 0;
    }

    public List<PrintItem> getPrintItems() {
        return mPrintItems;
    }

    /**
     * Passes each item's current value back through setValue and returns the same list; a null
     * list passes through unchanged.
     */
    public List<PrintItem> resetValue(List<PrintItem> items) {
        if (items != null) {
            for (PrintItem item : items) {
                item.setValue(item.value);
            }
        }
        return items;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(tag);
        dest.writeInt(id);
        dest.writeInt(priority);
        if (mPrintItems != null) {
            LogUtil.log("PrintTask", "-------" + mPrintItems.size());
            for (PrintItem item : mPrintItems) {
                LogUtil.log("PrintTask", "------- for" + item.value);
                item.setValue(item.value);
            }
        }
        // A null list is written as null and read back as null by readArrayList.
        dest.writeList(mPrintItems);
    }

    @Override
    public int compareTo(@NonNull PrintTask o) {
        // Higher priority sorts first: with this at 8 and o at 5, 5 - 8 = -3, so this orders
        // before o. Priorities near the int limits can overflow the subtraction and flip the
        // order.
        return o.priority - priority;
    }
}

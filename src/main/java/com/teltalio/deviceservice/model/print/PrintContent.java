/*
 * Groups a printout's title, raw contents and typed PrintItems; lookups by type return an item and
 * updates change its value in place.
 */
package com.teltalio.deviceservice.model.print;

import java.io.Serializable;
import java.util.List;

public class PrintContent {
    public String Title;
    
    public List<Serializable> contents;
    
    public List<PrintItem> mPrintItems;
    
    public PrintItem getPrintItem(PrintItemType type) {
        if(mPrintItems != null && mPrintItems.size() > 0) {
            for (int i = 0; i < mPrintItems.size(); i++) {
                PrintItem mPrintItem = mPrintItems.get(i);
                // First match wins, so later items of the same type are never returned or updated;
                // null entries are skipped.
                if (mPrintItem != null && mPrintItem.type.equals(type)) {
                    return mPrintItem;
                }
            }
        } else {
            return null;
        }
        
        return null;
    }
    
    public void updatePrintItem(PrintItemType type, Object o) {
        PrintItem mPrintItem = getPrintItem(type);
        if (mPrintItem != null) {
            mPrintItem.setValue(o);
        }
    }
}

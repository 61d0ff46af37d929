/*
 * Wraps one CA public-key record as a map from hex tag to parsed TLV, with constants naming its
 * expected tags. The static factories parse a JSON array of TLV hex strings through
 * TLVUtil.parseTLVdata and wrap each resulting map in one ICCA. toString rebuilds each TLV's data
 * string and concatenates them in map iteration order.
 */
package com.teltalio.deviceservice.model;

import com.teltalio.deviceservice.util.TLVUtil;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;

public class ICCA {
    public static final String CAKey = "9F06";
    public static final String CAInde = "DF04";
    public static final String CAModel = "DF02";
    public static final String CAAlgorithm = "DF07";
    public static final String CACheck = "DF03";
    public static final String Index = "9F22";
    public static final String EndDate = "DF05";
    public static final String HashTag = "DF06";
    public Map<String, TLV> tlvs;

    public ICCA(Map<String, TLV> tlvTagValueMap) {
        tlvs = tlvTagValueMap;
    }

    /**
     * Returns null when the tag is absent; tlvs must be non-null.
     */
    public String getValueByTag(String tag) {
        String value = null;
        if (tlvs.containsKey(tag)) {
            TLV tlv = tlvs.get(tag);
            value = tlv.value;
        }

        return value;
    }

    /**
     * Returns null when the array is empty or on any exception, which is printed and then
     * swallowed; a non-empty array gives one ICCA per element, in array order.
     */
    public static List<ICCA> ICCA(String jsonData) {
        ArrayList<Map<String, TLV>> tlvTagValueMaps = null;
        List<ICCA> CAs = null;
        try {
            JSONArray jsonArray = new JSONArray(jsonData);
            tlvTagValueMaps = new ArrayList<>();
            if (jsonArray != null && jsonArray.length() > 0) {

                for (int i = 0; i < jsonArray.length(); i++) {
                    String tlvData = jsonArray.optString(i);
                    Map<String, TLV> tlvTagValueMap = TLVUtil.parseTLVdata(tlvData);
                    tlvTagValueMaps.add(tlvTagValueMap);
                }

                CAs = ICCA(tlvTagValueMaps);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return CAs;
    }

    /**
     * Returns null rather than an empty list for null or empty input; maps are shared by
     * reference.
     */
    public static List<ICCA> ICCA(List<Map<String, TLV>> tlvTagValueMaps) {
        ArrayList<ICCA> CAs = null;
        if (tlvTagValueMaps != null && tlvTagValueMaps.size() > 0) {
            CAs = new ArrayList<>();
            for (int i = 0; i < tlvTagValueMaps.size(); i++) {
                Map<String, TLV> tlvTagValueMap = tlvTagValueMaps.get(i);
                ICCA ca = new ICCA(tlvTagValueMap);
                CAs.add(ca);
            }
        }
        return CAs;
    }

    @Override
    public String toString() {
        String data = "";
        if (tlvs != null && !tlvs.isEmpty()) {
            StringBuilder sb = new StringBuilder();
            Iterator iterator = tlvs.keySet().iterator();
            while (iterator.hasNext()) {
                String key = (String) iterator.next();
                TLV tlv = tlvs.get(key);
                // Rebuilds data from tag, lengthString and value first, so the output reflects
                // their current contents.
                tlv.generateData();
                sb.append(tlv.data);
            }
            data = sb.toString();
        }
        return data;
    }
}

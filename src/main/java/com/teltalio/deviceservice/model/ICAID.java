/*
 * Wraps one AID parameter record as a map from hex tag to parsed TLV, with constants naming the
 * tags it expects to find. The static factories turn a JSON array of TLV hex strings into a list
 * of records: each string goes through TLVUtil.parseTLVdata, then each resulting map becomes one
 * ICAID. toString rebuilds every TLV's data string and joins them in the map's iteration order.
 */
package com.teltalio.deviceservice.model;

import com.teltalio.deviceservice.util.TLVUtil;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;

public class ICAID {
    public static final String Key = "9F06";
    public static final String ASI = "DF01";
    public static final String CVM = "DF21";
    public static final String DDOLDefault = "DF14";
    public static final String MinLimit = "9F1B";
    public static final String PBOCMinLimit = "9F7B";
    public static final String NOTouchMinLimit = "DF19";
    public static final String NOTouchMaxLimit = "DF20";
    public static final String RoundValue = "DF15";
    public static final String RoundMaxValue = "DF16";
    public static final String RoundTargetValue = "DF17";
    public static final String TACInternet = "DF12";
    public static final String TACDefault = "DF11";
    public static final String TACRefuse = "DF13";
    public static final String PINInternet = "DF18";
    public static final String AppVersion ="9F09";
    public Map<String, TLV> tlvs;

    public ICAID(Map<String, TLV> tlvTagValueMap) {
        tlvs = tlvTagValueMap;
    }

    /**
     * Returns null when the tag is absent; lookup is by exact string key, and tlvs must be
     * non-null.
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
     * Returns null for an empty array or for any exception, such as malformed JSON or a parse
     * failure, since the catch swallows it silently; otherwise gives one ICAID per array element,
     * in array order.
     */
    public static List<ICAID> ICAID(String jsonData) {
        ArrayList<Map<String, TLV>> tlvTagValueMaps = null;
        List<ICAID> AIDs = null;
        try {
            JSONArray jsonArray = new JSONArray(jsonData);
            tlvTagValueMaps = new ArrayList<>();
            if (jsonArray != null && jsonArray.length() > 0) {
                for (int i = 0; i < jsonArray.length(); i++) {
                    Map<String, TLV> tlvTagValueMap = TLVUtil.parseTLVdata(jsonArray.optString(i));
                    tlvTagValueMaps.add(tlvTagValueMap);
                }
                AIDs = ICAID(tlvTagValueMaps);
            }
        } catch (Exception e) {

        }
        return AIDs;
    }

    /**
     * Returns null, not an empty list, for null or empty input; each map is handed to its ICAID by
     * reference.
     */
    public static List<ICAID> ICAID(List<Map<String, TLV>> tlvTagValueMaps) {
        ArrayList<ICAID> AIDs = null;
        if (tlvTagValueMaps != null && tlvTagValueMaps.size() > 0) {
            AIDs = new ArrayList<>();
            for (int i = 0; i < tlvTagValueMaps.size(); i++) {
                Map<String, TLV> tlvTagValueMap = tlvTagValueMaps.get(i);
                ICAID aid = new ICAID(tlvTagValueMap);
                AIDs.add(aid);
            }
        }
        return AIDs;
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
                // Regenerates data from tag, lengthString and value before appending, so edits to
                // those fields appear in the output.
                tlv.generateData();
                sb.append(tlv.data);
            }
            data = sb.toString();
        }
        return data;
    }
}

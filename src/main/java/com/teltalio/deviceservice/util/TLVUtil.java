/*
 * Parses hex-string TLV encodings, two characters per byte, into TLV objects. parseTLV(String,int)
 * and parseTLVOnlyTLData(String,int) each read one item at a character offset. The collection
 * methods loop from offset 0, advancing by the length of each item's data string until the input
 * is used up, so an empty string gives an empty result. parseTLV reads the value, while the OnlyTL
 * variants record only tag and length. Input cut short inside an item makes substring throw
 * StringIndexOutOfBoundsException.
 */
package com.teltalio.deviceservice.util;

import com.teltalio.deviceservice.define.ICTagDef;
import com.teltalio.deviceservice.model.TLV;
import com.teltalio.util.DataUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class TLVUtil {
    /**
     * 识别多个TLV到数组
     *
     * @param datas
     * @return
     */
    public static Map<String, TLV> parseTLVdata(String datas) {
        int i = 0;
        Map<String, TLV> result = new HashMap<String, TLV>();

        while (i < datas.length()) {
            TLV tlv = parseTLV(datas, i);

            // Only the first TLV with a given tag is kept; later ones with the same tag are
            // skipped but still stepped over.
            i += tlv.data.length();

            if (!result.containsKey(tlv.tag)) {
                result.put(tlv.tag, tlv);
            }


        }
        return result;
    }

    /**
     * 识别多个TLV到数组
     *
     * @param datas
     * @return
     */
    public static Map<String, TLV> parseTLVOnlyTLData(String datas) {
        int i = 0;
        Map<String, TLV> result = new HashMap<String, TLV>();
        while (i < datas.length()) {
            TLV tlv = parseTLVOnlyTLData(datas, i);
            i += tlv.data.length();
            // Unlike parseTLVdata, put overwrites, so the last header seen for a tag wins.
            result.put(tlv.tag, tlv);
        }
        return result;
    }

    public static TLV parseTLVOnlyTLData(String datas, int i) {
        String tag = null;
        int tIndex = 1;
        // A tag ending in F takes a second byte unless ICTagDef.isSpecialTag accepts the first
        // byte alone.
        tag = datas.substring(i, i + 2);
        if (!ICTagDef.isSpecialTag(tag)) {
            if (tag.endsWith("F")) {
                tIndex = 2;
                tag = datas.substring(i, i + 4);
            }
        }
        String lengthString = datas.substring(i + tIndex * 2, i + (tIndex + 1) * 2);
        if (lengthString.startsWith("8")) {
            // 标签值是一个字节，并且最高位为1
            // 长度是大于 0x7f 的值
            int length = DataUtil.ConverHexStringToInt(lengthString);
            int len = length - 128;// 128 is 0x80
            lengthString = datas.substring(i + tIndex * 2, i + (tIndex + 1 + len) * 2);
        }
        TLV result = new TLV();
        result.tag = tag;
        // A long form such as "8190" counts only the bytes after its "81"/"82" prefix.
        result.length = DataUtil.ConverHexStringToInt(lengthString.length() > 2 ? lengthString.substring(2) : lengthString);
        result.lengthString = lengthString;
        // data holds only the header, so callers advancing by data.length() begin the next read
        // where this item's value begins.
        result.data = tag + lengthString;
        return result;
    }

    public static List<TLV> parseTLVTLList(String datas) {
        int i = 0;
        List<TLV> list = new ArrayList<TLV>();
        while (i < datas.length()) {
            TLV tlv = parseTLV(datas, i);
            i += tlv.data.length();
            list.add(tlv);
        }
        return list;
    }

    public static List<TLV> parseTLVOnlyTLList(String datas) {
        int i = 0;
        List<TLV> list = new ArrayList<TLV>();
        while (i < datas.length()) {
            TLV tlv = parseTLVOnlyTLData(datas, i);
            i += tlv.data.length();
            list.add(tlv);
        }
        return list;
    }

    public static TLV parseTLV(String datas, int i) {
        String tag = null;
        int tIndex = 1;
        tag = datas.substring(i, i + 2);
        // Same two-byte tag rule, but the one-byte exceptions are fixed to 6F, 8F and 4F; for
        // example "5F2A020978" gives tag "5F2A", length "02" and value "0978".
        if (!tag.equals("6F") && !tag.equals("8F") && !tag.equals("4F")) {
            if (tag.endsWith("F")) {
                tIndex = 2;
                tag = datas.substring(i, i + 4);
            }
        }
        String lengthString = datas.substring(i + tIndex * 2, i + (tIndex + 1) * 2);
        int len = 0;
        if (lengthString.startsWith("8")) {
            // 标签值是一个字节，并且最高位为1
            // 长度是大于 0x7f 的值
            int length = DataUtil.ConverHexStringToInt(lengthString);
            // len counts the extra length bytes: for "708190..." the byte "81" gives 129 - 128 =
            // 1, so lengthString becomes "8190", the length is 0x90 = 144 bytes and the value
            // starts at character 6.
            len = length - 128;// 128 is 0x80
            lengthString = datas.substring(i + tIndex * 2, i + (tIndex + 1 + len) * 2);
        }
        TLV result = new TLV();
        result.tag = tag;
        result.length = DataUtil.ConverHexStringToInt(len > 0 ? lengthString.substring(2) : lengthString);
        result.lengthString = lengthString;
        // The value spans result.length bytes, twice as many characters, right after the tag and
        // all length bytes.
        result.value = datas.substring(i + (tIndex + 1 + len) * 2,
                i + (tIndex + 1 + len + result.length) * 2);
        result.generateData();
        return result;
	}

    public static TLV parseTLV(String datas) {
        int i = 0;
        return parseTLV(datas, i);
    }

    public static TLV onDealTLVData(String data) {
        TLV tlv = parseTLV(data);
        // Expects one TLV followed by exactly 4 more hex characters; otherwise it reparses the
        // last tlv.data.length() + 4 characters, dropping whatever comes before them.
        if (tlv.data.length() + 4 != data.length()) {
            // 去除前面附加的数据，只解析末尾部分
            String newDatas = data.substring(data.length() - tlv.data.length()
                    - 4, data.length());
            tlv = parseTLV(newDatas);
        }
        return tlv;
    }

    public static List<Map<String, TLV>> parseTLVTLListMap(String datas) {
        int i = 0;
        List<Map<String, TLV>> list = new ArrayList<Map<String, TLV>>();
        while (i < datas.length()) {
            TLV tlv = parseTLV(datas, i);
            i += tlv.data.length();
            Map<String, TLV> map = new HashMap<String, TLV>();
            // Each TLV gets its own one-entry map, so input order and repeated tags are both kept.
            map.put(tlv.tag, tlv);
            list.add(map);
        }
        return list;
    }
}

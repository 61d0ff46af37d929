/*
 * Holds a member's loan counts by stage (total, published, disbursed, completed, overdue) parsed
 * from JSON by onParseResponse; the counts remain strings.
 */
package com.teltalio.enity;

import org.json.JSONObject;

public class LoanCountNotesEnity {
    private String memberId;//所属会员ID
    private String memberName;//所属会员名称
    /**
     * The counts are strings, so summing or comparing them needs parsing first.
     */
    private String total;//总个数
    private String faBu;//已发布个数
    private String fangKuan;//已放款个数
    private String complate;//已完成个数
    private String yuQi;//逾期个数

    /**
     * Returns null for null input. memberId is read from the "AccountID" key, not "MemberId",
     * while the other fields use their own names with a leading capital. A missing key yields an
     * empty string, so callers that parse counts will see "" for an absent value rather than zero.
     */
    public static LoanCountNotesEnity onParseResponse(JSONObject subJob) {
        if (subJob == null) {
            return null;
        }
        LoanCountNotesEnity notes = new LoanCountNotesEnity();
        notes.memberId = subJob.optString("AccountID");
        notes.memberName = subJob.optString("MemberName");
        notes.total = subJob.optString("Total");
        notes.faBu = subJob.optString("FaBu");
        notes.fangKuan = subJob.optString("FangKuan");
        notes.complate = subJob.optString("Complate");
        notes.yuQi = subJob.optString("YuQi");
        return notes;
    }

    public String getMemberId() {
        return memberId;
    }

    public void setMemberId(String memberId) {
        this.memberId = memberId;
    }

    public String getMemberName() {
        return memberName;
    }

    public void setMemberName(String memberName) {
        this.memberName = memberName;
    }

    public String getTotal() {
        return total;
    }

    public void setTotal(String total) {
        this.total = total;
    }

    public String getFaBu() {
        return faBu;
    }

    public void setFaBu(String faBu) {
        this.faBu = faBu;
    }

    public String getFangKuan() {
        return fangKuan;
    }

    public void setFangKuan(String fangKuan) {
        this.fangKuan = fangKuan;
    }

    public String getComplate() {
        return complate;
    }

    public void setComplate(String complate) {
        this.complate = complate;
    }

    public String getYuQi() {
        return yuQi;
    }

    public void setYuQi(String yuQi) {
        this.yuQi = yuQi;
    }
}

/*
 * Plain holder for three member strings, with setters, getters and a toString that prints all
 * three. It has no JSON parsing and only the default constructor, so each field stays null until
 * its setter runs.
 */
package com.teltalio.customer.enty;

public class CustomerInfoSubs {
    private String MemberID;
    private String Name;
    private String MobilePhone;
    @Override
    public String toString() {
        return "CustomerInfoSubs{" +
                "MemberID='" + MemberID + '\'' +
                ", Name='" + Name + '\'' +
                ", MobilePhone='" + MobilePhone + '\'' +
                '}';
    }
    public void setMemberID(String memberID) {
        MemberID = memberID;
    }
    public void setName(String name) {
        Name = name;
    }
    public void setMobilePhone(String mobilePhone) {
        MobilePhone = mobilePhone;
    }
    public String getMemberID() {
        return MemberID;
    }
    public String getName() {
        return Name;
    }
    public String getMobilePhone() {
        return MobilePhone;
    }
}

/*
 * Models a flight order built from one JSON object: the constructor copies keys into string
 * fields, turns the numeric ticketStatus into status text and builds passengers through Passenger.
 * toJsonObject writes the same keys back, and Parcelable support sends that JSON as a single
 * string, which CREATOR parses back through the constructor. getOrders turns a JSON array into a
 * filtered list. Fields that neither the constructor nor toJsonObject touch exist only through
 * setters and are lost on a parcel round trip.
 */
package com.teltalio.customer.enty.order;

import android.os.Parcel;
import android.os.Parcelable;

import com.teltalio.customer.enty.Passenger;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class FlightOrder extends BaseOrder implements android.os.Parcelable{
    /**
     * Rebuilds an order from the single string that writeToParcel writes.
     */
    public static final Parcelable.Creator<FlightOrder> CREATOR = new Parcelable.Creator<FlightOrder>() {

        @Override
        public FlightOrder createFromParcel(Parcel source) {
            FlightOrder order = null;
            String json = source.readString();
            try {
                // Text that isn't valid JSON is logged and null is returned, so a caller reading
                // the parcel can receive a null order.
                JSONObject jsonObject = new JSONObject(json);
                order = new FlightOrder(jsonObject);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return order;
        }

        @Override
        public FlightOrder[] newArray(int size) {
            return new FlightOrder[size];
        }
    };
    /**
     * Listed in the same order as orderStatus, so each constant's ordinal indexes its text there;
     * e.g. TicketOutSuccess has ordinal 2 and text 出票成功.
     */
    public enum Status {
        WaitPay, TicketOuting, TicketOutSuccess, TicketOutFail, TicketOutTime, TicketCancled,
        TicketRefunding, TicketRefundSuccess, TicketRefundFail,
    }

    private String orderId;// 订单编号
    private String orderTime;// 订单时间
    private String orderValue;// 订单金额
    private String rebateValue;// 返利金额
    private String payTime;// 支付时间
    private String orderStatValue;// 订单状态值
    private String orderStat;// 订单状态
    private String orderStatText;// 订单状态文本
    private String customerName;// 客户名称
    private String customerId;// 客户号
    private String productName;// 产品名称
    private String companyNameBref;// 公司名称缩写
    private String flightNumber;// 航班号
    private String planType;// 机型
    /**
     * fromCity, toCity, isPrintTicket, contactAddress, contactMailCode and userAccount are set
     * only through setters: the constructor doesn't read them and toJsonObject doesn't write them.
     */
    private String fromCity;// 出发城市名称
    private String toCity;// 到达城市名称
    private String departPort;// 出发机场
    private String arrivePort;// 到达机场
    private String departTerm;// 出发航站楼
    private String arriveTerm;// 达到航站楼
    private String departTime;// 起飞时间
    private String arriveTime;// 降落时间
    private String departDate;// 起飞日期
    private String cabinType;// 舱位等级
    private String policyText;// 政策
    private String contactName;// 联系人
    private String contactPhone;// 联系手机号
    private String isPrintTicket;
    private String contactAddress;
    private String contactMailCode;
    private String userAccount;

    /**
     * Holds the JSON text the order was built from, replaced by toJsonObject output each time
     * writeToParcel runs.
     */
    private String jsonString;

    /**
     * Indexed by the numeric ticketStatus, so valid values are 0 to 8; e.g. "6" gives 正在退票. A new
     * status has to take the same position here, in Status and in OrderStatMap to keep the three
     * aligned.
     */
    private String[] orderStatus = {
            "待支付", "正在出票", "出票成功", "出票失败", "已过期", "已取消", "正在退票", "已退票", "退票失败"
    };

    /**
     * Keys are the Status constant names and values the same texts as orderStatus; the instance
     * initializer fills a fresh map for every order.
     */
    private HashMap<String, String> OrderStatMap = new HashMap<String, String>() {
        {
            put("WaitPay", "待支付");
            put("TicketOuting", "正在出票");
            put("TicketOutSuccess", "出票成功");
            put("TicketOutFail", "出票失败");
            put("TicketOutTime", "已过期");
            put("TicketCancled", "已取消");
            put("TicketRefunding", "正在退票");
            put("TicketRefundSuccess", "已退票");
            put("TicketRefundFail", "退票失败");
        }
    };

    private List<Passenger> passengers;

    /**
     * Reads fields in a fixed order inside one try, so an exception stops every later read and the
     * JSON text is then not stored; a null object leaves every field null.
     */
    public FlightOrder(JSONObject json) {
        super(json);

        if (json != null) {
            try {
                // Keys differ from the field names (orderNum, money, fanRun, paName, flightNo,
                // planeType); toJsonObject must use the same keys for a parcel round trip to
                // restore these fields.
                this.orderId = json.optString("orderNum");
                this.orderTime = json.optString("orderTime");
                this.orderValue = json.optString("money");
                this.rebateValue = json.optString("fanRun");
                this.payTime = json.optString("payTime");
                this.orderStatValue = json.optString("ticketStatus");
                // ticketStatus is used as an array index. A non-numeric or out-of-range value
                // throws and is caught here, leaving orderStat and orderStatText null while the
                // remaining fields are still read.
                try {
                    // Both fields get the same text while orderStatValue keeps the raw string;
                    // toJsonObject writes neither, so a parceled order recomputes them from
                    // ticketStatus.
                    this.orderStat = orderStatus[Integer.parseInt(this.orderStatValue)];
                    this.orderStatText = orderStatus[Integer.parseInt(this.orderStatValue)];
                } catch (Exception e) {
                    e.printStackTrace();
                }
                this.customerName = json.optString("customerName");
                this.customerId = json.optString("customerId");
                this.productName = json.optString("paName");
                this.companyNameBref = json.optString("companyNameBref");
                this.flightNumber = json.optString("flightNo");
                this.planType = json.optString("planeType");
                this.departPort = json.optString("departPort");
                this.arrivePort = json.optString("arrivePort");
                this.departTerm = json.optString("departTerm");
                this.arriveTerm = json.optString("arriveTerm");
                this.departTime = json.optString("departTime");
                this.arriveTime = json.optString("arriveTime");
                this.departDate = json.optString("departDate");
                this.cabinType = json.optString("cabinType");
                this.policyText = json.optString("policyText");
                this.contactName = json.optString("contactName");
                this.contactPhone = json.optString("contactPhone");

                // Each entry of this list is turned back into JSON by Passenger.toJsonObject in
                // toJsonObject.
                passengers = Passenger.getPassengers(json.optJSONArray("passengers"));

                // Stores the whole input text, including keys this class never reads.
                this.setJsonString(json.toString());
            } catch (Exception e) {
                e.printStackTrace();
            }

        }

    }

    /**
     * Returns null for a null or empty array, otherwise a list without any order whose orderId is
     * empty, which is what optString gives for a missing orderNum; the list can therefore be
     * empty.
     */
    public static List<FlightOrder> getOrders(JSONArray jsonArray) {
        if (jsonArray != null && jsonArray.length() > 0) {
            List<FlightOrder> orders = new ArrayList<FlightOrder>();
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject json = jsonArray.optJSONObject(i);
                FlightOrder order = new FlightOrder(json);
                if (!order.getOrderId().equals("")) {
                    orders.add(order);
                }

            }

            return orders;
        }

        return null;
    }

    /**
     * Writes back the keys the constructor reads, apart from the derived status texts; a null
     * passenger list becomes an empty array. Any exception is logged and null returned.
     */
    public JSONObject toJsonObject() {
        try {
            JSONObject object = new JSONObject();// json组装处理
            object.put("orderNum", orderId);
            object.put("orderTime", orderTime);
            object.put("money", orderValue);
            object.put("fanRun", rebateValue);
            object.put("payTime", payTime);
            object.put("ticketStatus", orderStatValue);
            object.put("paName", productName);
            object.put("customerName", customerName);
            object.put("customerId", customerId);
            object.put("companyNameBref", companyNameBref);
            object.put("flightNo", flightNumber);
            object.put("planeType", planType);
            object.put("departPort", departPort);
            object.put("arrivePort", arrivePort);
            object.put("departTerm", departTerm);
            object.put("arriveTerm", arriveTerm);
            object.put("departTime", departTime);
            object.put("arriveTime", arriveTime);
            object.put("departDate", departDate);
            object.put("cabinType", cabinType);
            object.put("policyText", policyText);
            object.put("contactName", contactName);
            object.put("contactPhone", contactPhone);
            JSONArray pArray = new JSONArray();
            for (int i = 0; passengers != null && i < passengers.size(); i++) {
                JSONObject p = passengers.get(i).toJsonObject();
                pArray.put(p);
            }
            object.put("passengers", pArray);

            return object;
        } catch (Exception e) {
            e.printStackTrace();
        }

        return null;
    }

    @Override
    public int describeContents() {
        // Nothing but one string goes into the parcel, so no special contents are flagged.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel arg0, int arg1) {
        // Refreshes jsonString first so the parcel carries the current field values, setter
        // changes included, rather than the JSON the order was created from.
        setJsonString(toJsonObject().toString());
        arg0.writeString(this.jsonString);
    }

    /**
     * Returns this class's own orderId field, filled from orderNum; getOrders filters on it.
     */
    @Override
    public String getOrderId() {
        return orderId;
    }

    @Override
    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public String getUserAccount() {
        return userAccount;
    }

    public void setUserAccount(String userAccount) {
        this.userAccount = userAccount;
    }

    /**
     * Returns this class's own field, filled from the orderTime key.
     */
    @Override
    public String getOrderTime() {
        return orderTime;
    }

    @Override
    public void setOrderTime(String orderTime) {
        this.orderTime = orderTime;
    }

    public String getOrderValue() {
        return orderValue;
    }

    public void setOrderValue(String orderValue) {
        this.orderValue = orderValue;
    }

    public String getRebateValue() {
        return rebateValue;
    }

    public void setRebateValue(String rebateValue) {
        this.rebateValue = rebateValue;
    }

    public String getPayTime() {
        return payTime;
    }

    public void setPayTime(String payTime) {
        this.payTime = payTime;
    }

    /**
     * Raw ticketStatus string as received; toJsonObject writes this value back, not orderStat.
     */
    public String getOrderStatValue() {
        return orderStatValue;
    }

    public void setOrderStatValue(String orderStatValue) {
        this.orderStatValue = orderStatValue;
    }

    /**
     * Status text from orderStatus, or null when ticketStatus wasn't a valid index.
     */
    public String getOrderStat() {
        return orderStat;
    }

    public void setOrderStat(String orderStat) {
        this.orderStat = orderStat;
    }

    /**
     * Same text as getOrderStat after parsing; the two differ only once a setter changes one of
     * them.
     */
    public String getOrderStatText() {
        return orderStatText;
    }

    public void setOrderStatText(String orderStatText) {
        this.orderStatText = orderStatText;
    }

    public String getProductName() {
        return productName;
    }

    public void setProductName(String productName) {
        this.productName = productName;
    }

    @Override
    public String getCustomerName() {
        return customerName;
    }

    /**
     * Stores this class's own field, which toJsonObject writes under customerName.
     */
    @Override
    public void setCustomerName(String customerName) {
        this.customerName = customerName;
    }

    public String getCustomerId() {
        return customerId;
    }

    public void setCustomerId(String customerId) {
        this.customerId = customerId;
    }

    public String getCompanyNameBref() {
        return companyNameBref;
    }

    public void setCompanyNameBref(String companyNameBref) {
        this.companyNameBref = companyNameBref;
    }

    public String getFlightNumber() {
        return flightNumber;
    }

    public void setFlightNumber(String flightNumber) {
        this.flightNumber = flightNumber;
    }

    public String getPlanType() {
        return planType;
    }

    public void setPlanType(String planType) {
        this.planType = planType;
    }

    public String getFromCity() {
        return fromCity;
    }

    public void setFromCity(String fromCity) {
        this.fromCity = fromCity;
    }

    public String getToCity() {
        return toCity;
    }

    public void setToCity(String toCity) {
        this.toCity = toCity;
    }

    public String getDepartPort() {
        return departPort;
    }

    public void setDepartPort(String departPort) {
        this.departPort = departPort;
    }

    public String getArrivePort() {
        return arrivePort;
    }

    public void setArrivePort(String arrivePort) {
        this.arrivePort = arrivePort;
    }

    public String getDepartTerm() {
        return departTerm;
    }

    public void setDepartTerm(String departTerm) {
        this.departTerm = departTerm;
    }

    public String getArriveTerm() {
        return arriveTerm;
    }

    public void setArriveTerm(String arriveTerm) {
        this.arriveTerm = arriveTerm;
    }

    public String getDepartTime() {
        return departTime;
    }

    public void setDepartTime(String departTime) {
        this.departTime = departTime;
    }

    public String getArriveTime() {
        return arriveTime;
    }

    public void setArriveTime(String arriveTime) {
        this.arriveTime = arriveTime;
    }

    public String getDepartDate() {
        return departDate;
    }

    public void setDepartDate(String departDate) {
        this.departDate = departDate;
    }

    public String getCabinType() {
        return cabinType;
    }

    public void setCabinType(String cabinType) {
        this.cabinType = cabinType;
    }

    public String getPolicyText() {
        return policyText;
    }

    public void setPolicyText(String policyText) {
        this.policyText = policyText;
    }

    public String getContactName() {
        return contactName;
    }

    public void setContactName(String contactName) {
        this.contactName = contactName;
    }

    public String getContactPhone() {
        return contactPhone;
    }

    public void setContactPhone(String contactPhone) {
        this.contactPhone = contactPhone;
    }

    public String getIsPrintTicket() {
        return isPrintTicket;
    }

    public void setIsPrintTicket(String isPrintTicket) {
        this.isPrintTicket = isPrintTicket;
    }

    public String getContactAddress() {
        return contactAddress;
    }

    public void setContactAddress(String contactAddress) {
        this.contactAddress = contactAddress;
    }

    public String getContactMailCode() {
        return contactMailCode;
    }

    public void setContactMailCode(String contactMailCode) {
        this.contactMailCode = contactMailCode;
    }

    /**
     * Returns the stored list itself; it is null when the JSON was null or reading stopped before
     * passengers, and toJsonObject treats null as empty.
     */
    public List<Passenger> getPassengers() {
        return passengers;
    }

    public void setPassengers(List<Passenger> passengers) {
        this.passengers = passengers;
    }

    /**
     * Holds toJsonObject output after writeToParcel has run, and the constructor's input text
     * before that.
     */
    public String getJsonString() {
        return jsonString;
    }

    public void setJsonString(String jsonString) {
        this.jsonString = jsonString;
    }

}

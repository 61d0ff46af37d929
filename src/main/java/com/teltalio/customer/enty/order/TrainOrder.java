/*
 * Holds one train ticket order read from a JSON object, on top of whatever BaseOrder reads, and
 * turns a JSON array into a list of such orders. The constructor reads every route, seat and
 * contact field with optString, so a missing key becomes an empty string. Passengers are parsed by
 * Passenger.getPassengers. The readable status is looked up through TicketStatus from the raw
 * status string on each call.
 */
package com.teltalio.customer.enty.order;

import com.teltalio.customer.config.TicketStatus;
import com.teltalio.customer.enty.Passenger;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class TrainOrder extends BaseOrder{

    private String trainCode;
    
    private String date;
    
    private String dptStation;
    
    private String dptTime;
    
    private String seatType;
    
    private String arrStation;
    
    private String arrTime;
    
    private String passengerType;
    
    private List<Passenger> passengers;
    
    private String contactMobile;
    
    private String ticketStatus;


    /**
     * BaseOrder is always given the object first, even when it is null; a null object leaves every
     * field here null, while a present object with a missing key gives an empty string.
     */
    public TrainOrder(JSONObject object) {
        super(object);
        if(object!=null){
            trainCode = object.optString("trainCode");
            date = object.optString("date");
            dptStation = object.optString("dptStation");
            dptTime = object.optString("dptTime");
            seatType = object.optString("seatType");
            arrStation = object.optString("arrStation");
            arrTime = object.optString("arrTime");
            passengerType = object.optString("passengerType");
            // A missing or non-array "passengers" key hands null to Passenger.getPassengers, so
            // the list's value then depends on that method.
            passengers = Passenger.getPassengers(object.optJSONArray("passengers"));
            contactMobile = object.optString("contactMobile");
            ticketStatus = object.optString("ticketStatus");
        }
    }
    
    
    /**
     * Returns null, not an empty list, for a null or zero-length array. Each element goes through
     * optJSONObject, so a non-object entry still adds an order built from null with all its own
     * fields null. For example, an array of three objects gives a list of three orders in the same
     * order.
     */
    public static List<TrainOrder> RechargeOrder(JSONArray object){
        if(object!=null){
            int length = object.length();
            if(length>0){
                // The list is pre-sized to the array length because exactly one order is added per
                // element.
                List<TrainOrder> orders = new ArrayList<TrainOrder>(length);
                for (int i = 0; i < length; i++) {
                    TrainOrder o = new TrainOrder(object.optJSONObject(i));
                    orders.add(o);
                }
                return orders;
            }
        }
        return null;
    }


	public String getTrainCode() {
		return trainCode;
	}


	public void setTrainCode(String trainCode) {
		this.trainCode = trainCode;
	}


	public String getDate() {
		return date;
	}


	public void setDate(String date) {
		this.date = date;
	}


	public String getDptStation() {
		return dptStation;
	}


	public void setDptStation(String dptStation) {
		this.dptStation = dptStation;
	}


	public String getDptTime() {
		return dptTime;
	}


	public void setDptTime(String dptTime) {
		this.dptTime = dptTime;
	}


	public String getSeatType() {
		return seatType;
	}


	public void setSeatType(String seatType) {
		this.seatType = seatType;
	}


	public String getArrStation() {
		return arrStation;
	}


	public void setArrStation(String arrStation) {
		this.arrStation = arrStation;
	}


	public String getArrTime() {
		return arrTime;
	}


	public void setArrTime(String arrTime) {
		this.arrTime = arrTime;
	}


	public String getPassengerType() {
		return passengerType;
	}


	public void setPassengerType(String passengerType) {
		this.passengerType = passengerType;
	}


	public List<Passenger> getPassengers() {
		return passengers;
	}


	public void setPassengers(List<Passenger> passengers) {
		this.passengers = passengers;
	}


	public String getContactMobile() {
		return contactMobile;
	}


	public void setContactMobile(String contactMobile) {
		this.contactMobile = contactMobile;
	}


	public String getTicketStatus() {
		return ticketStatus;
	}


	public void setTicketStatus(String ticketStatus) {
		this.ticketStatus = ticketStatus;
	}
	
	public String getTicketStatusName(){
		
		// Nothing is cached; the name is derived from the current raw status each time it is asked
		// for.
		return TicketStatus.getTicketStatusName(ticketStatus);
	}
}

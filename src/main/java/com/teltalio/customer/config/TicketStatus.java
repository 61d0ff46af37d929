/*
 * Defines the nine ticket status codes, the strings "0" to "8", and turns a code into its Chinese
 * display label.
 */
package com.teltalio.customer.config;

public class TicketStatus {
	public static final String Ticket_WaitPay = "0";
	public static final String TicketOuting = "1";
	public static final String TicketOutSuccess = "2";
	public static final String TicketOutFail = "3";
	public static final String TicketOutTime = "4";
	public static final String TicketCancled = "5";
	public static final String TicketRefunding = "6";
	public static final String TicketRefundSuccess = "7";
	public static final String TicketRefundFail = "8";

	/**
	 * Compares the argument against each constant in turn and reuses the parameter to hold the
	 * label; a code matching none of the nine is returned unchanged, and a null argument throws
	 * NullPointerException at the first equals call.
	 */
	public static String getTicketStatusName(String ticketStatus){
		if (ticketStatus.equals(TicketStatus.Ticket_WaitPay)) {
			ticketStatus = "待支付";
		} else if (ticketStatus.equals(TicketStatus.TicketOuting)) {
			ticketStatus = "正在出票";
		} else if (ticketStatus.equals(TicketStatus.TicketOutSuccess)) {
			ticketStatus = "出票成功";
		} else if (ticketStatus.equals(TicketStatus.TicketOutFail)) {
			ticketStatus = "出票失败";
		} else if (ticketStatus.equals(TicketStatus.TicketOutTime)) {
			ticketStatus = "已过期";
		} else if (ticketStatus.equals(TicketStatus.TicketCancled)) {
			ticketStatus = "已取消";
		} else if (ticketStatus.equals(TicketStatus.TicketRefunding)) {
			ticketStatus = "正在退票";
		} else if (ticketStatus.equals(TicketStatus.TicketRefundSuccess)) {
			ticketStatus = "已退票";
		} else if (ticketStatus.equals(TicketStatus.TicketRefundFail)) {
			ticketStatus = "退票失败";
		}
		return ticketStatus;
	}
}

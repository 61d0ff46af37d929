/*
 * Groups constant codes for products, login roles and order states, together with enums for cards,
 * accounts, actions, speech message kinds, transactions, share models and adverts. Each coded enum
 * has a pair of static converters: one from code to enum, with a fallback constant for unknown
 * input, and one from enum back to code. Transaction types are coded by ordinal, so their
 * declaration order is part of the encoding.
 */
package com.teltalio.systemdefine;

import java.util.ArrayList;
import java.util.List;

public class Define {


	/**
	 * 初始工作的请款下面的方法的key的常量
	 * */
	public static class ProductCode {
		public static final String RealNameCode = "25";//实名认证
		public static final String MicropayCode = "22"; // 小额支付
		public static final String TransferCode = "62"; // 转账到卡
		public static final String QRcodePayCode = "89"; // 二维码支付
		public static final String QRcodePayCodeOther = "90";// 二维码面对面支付
		public static final String ShiMingZhiPosRechargeCode = "10";// 实名制pos充值
		public static final String RechargeCode = "1";// 话费充值
		public static final String DepositCode = "2";// 手机充值
		public static final String DepositTheOneCode = "72";// 一本账存款

		public static final String PosRechargeCode = "5";// Pos充值
		public static final String PhoneRechargeCode = "4";// 手机充值
		public static final String GameRecharge = "3";// 游戏充值
		public static final String BankCarTransferAccount = "6";// 转账到银行卡
		public static final String CreditCardPayment = "7";// 信用卡还款
		public static final String BankCardQuery = "8";// 银行卡查询
		public static final String JoinCustomerMemberConsume = "13";// 加入消费会员
		public static final String FlightTicketCode = "14";// 机票
		public static final String TrainTicketCode = "15";// 火车票
		public static final String ShiMingSuperPos = "80";// 实名制super充值
		public static final String PublicServiceRecharge = "11";// 公共费用充值
		public static final String JoinMemberConsume = "19";// 加盟商充值
		public static final String AccountTransfer = "2147483647";// 支付宝提现
		public static final String QQPay = "26"; //QQ 二维码支付
		
		public static final String USER = "b";//当前登陆者为用户
		public static final String SHOP = "a";//当前登陆者为商家
		public static final String VISITOR = "c";//当前登陆者为访客
		
		public static final String FastPaymentRecharge = "17";//快捷充值
		public static final String FastPaymentConsume = "18";//快捷扣款
	}
	public static class OrderStatus {
		public static final int UnKonw = -1; // 未知的状态码

		public static final int UnDef = -2;

		public static final int Submited = 1; // 已下单/未支付

		public static final int Processing = 2; // 已支付/处理中

		public static final int TPFail = 3; // 交易失败

		public static final int Complete = 4; // 交易成功

		public static final int Canceled = 5; // 交易取消

		public static final int Error = 7; // 交易异常

		public static final int Querying = 8;
		
		/**
		 * Maps each status to a display label. UnKonw and UnDef share one label, and any value not
		 * declared here, such as 0 or 6, gets the default label.
		 */
		public static String getOrderStatusName(int status) {
			switch (status) {
			case Submited: //待付款
				return "待支付";
			case Processing:
				return "处理中";
			case TPFail:
				return "交易失败";
			case Complete:
				return "交易成功";
			case Canceled: 
				return "交易取消";
			case Error:
				return "交易异常";
			case Querying:
				return "未支付";
			case UnKonw:
			case UnDef:
				return "订单出错";
			default:
				return "未知状态";
			}
		}
	}

	/**
	 * 名称: BankCardType 描述: 银行卡的类型
	 *
	 */
	public static enum BankCardType {
		DEBIT, // 储蓄卡
		CREDIT, // 信用卡
		UNKNOW
		// 未知卡
	}

	/**
	 * 获得卡的类型
	 */
	public static List<Object> getBankCardTypes() {
		// Builds a fresh list on each call, with credit before debit before unknown, each entry
		// pairing an enum with its label.
		List<Object> items = new ArrayList<>();
		items.add(new Item(BankCardType.CREDIT, "信用卡"));
		items.add(new Item(BankCardType.DEBIT, "储蓄卡"));
		items.add(new Item(BankCardType.UNKNOW, "未知卡"));
		return items;
	}

	/**
	 * 名称: AccountType 描述: 银行账户的类型
	 *
	 */
	public static enum AccountType {

		PUBLIC, // 对公账户
		PRIVATE, // 对私账户
		UNKONW; // 未知卡

	}

	/**
	 * 获得银行账户的类型
	 */
	public static List<Object> getAccountTypes() {
		// Only public and private are listed; UNKONW is left out.
		List<Object> items = new ArrayList<>();
		items.add(new Item(AccountType.PUBLIC, "对公账户"));
		items.add(new Item(AccountType.PRIVATE, "对私账户"));
		return items;
	}

	/**
	 * 获取银行卡的类型
	 */
	public static BankCardType getBankCardType(String type) {
		// Only exact "1" and "2" are recognized; null, empty or any other text, including "0",
		// yields UNKNOW.
		BankCardType bankCardType = BankCardType.UNKNOW;
		if (type != null && type.length() > 0) {
			if (type.equals("1")) {
				bankCardType = BankCardType.DEBIT;
			} else if (type.equals("2")) {
				bankCardType = BankCardType.CREDIT;
			}
		}
		return bankCardType;
	}

	public static String getBankCardType(BankCardType cardType) {
		// Inverse of the string overload: DEBIT gives "1", CREDIT gives "2", and UNKNOW or null
		// give "0", which the other overload reads back as UNKNOW.
		String type = "0";
		if (cardType == null) {
			return type;
		}
		switch (cardType) {
		case DEBIT:
			type = "1";
			break;
		case CREDIT:
			type = "2";
			break;
		default:
			type = "0";
			break;
		}
		return type;
	}

	/**
	 * 获取银行账户类型
	 */
	public static AccountType getBankAccountType(String type) {
		// Same scheme as bank cards: "1" gives PUBLIC, "2" gives PRIVATE, and anything else gives
		// UNKONW.
		AccountType accountType = AccountType.UNKONW;
		if (type != null && type.length() > 0) {
			if (type.equals("1")) {
				accountType = AccountType.PUBLIC;
			} else if (type.equals("2")) {
				accountType = AccountType.PRIVATE;
			}
		}
		return accountType;
	}

	public static String getBankAccountType(AccountType accountType) {
		// null and UNKONW both map to "0".
		String type = "0";
		if (accountType == null) {
			return type;
		}
		switch (accountType) {
		case PUBLIC:
			type = "1";
			break;
		case PRIVATE:
			type = "2";
			break;
		default:
			type = "0";
			break;
		}
		return type;
	}

	/**
	 * 业务小的type值
	 */
	public static enum ACTION_TYPE {


		INPUT, // 输入金额
		SWIPE, // 刷卡
		SEND, // 发送

		BankCardPWD // 输入银行卡密码

	}


	/**
	 * 语音播放的类型
	 */
	public static enum MSG_TYPE {
		Normal, // 正常
		Password, // 密码
		CardNumber, // 银行卡号
		PhoneNumber, // 手机号码
		Ids, // 身份证号码
		Money, // 金钱
		Number, // 数字
	}

	
	/**
	 * 交易类型
	 * */
	public static enum TRANS_ORDER_TYPE {
		Default,
		ReturnMoneyOrder,// 退货订单
		FinancelReversal,// 理财冲正
		BuyCoupon,		 // 此类型的订单,如果为退单,撤销退单
		P2PAccountRecharge,// 账户充值
		P2PAccountOut,		// 提现
		SoloCredit, // 现金授信
		MoneyCredit, // 余额授信
		YuEBaoIn,	// 余额宝转入
		YuEBaoOut,	// 余额宝转出
		YuEBaoProfit,	// 余额宝收益
		RedOrderMoneyBack, //红包订单 退回金额 发红包人的余额扣款
		//  总共12种类型
	};
	
	/**
	 * 获取交易类型
	 * */
	public static TRANS_ORDER_TYPE getTRANS_ORDER_TYPE(int type){
		// Indexes by declaration order, so reordering or inserting constants changes what stored
		// codes mean. For example, 4 gives P2PAccountRecharge, and any value outside 0 to 11
		// throws ArrayIndexOutOfBoundsException.
		return TRANS_ORDER_TYPE.values()[type];
	}
	
	/**
	 * 从交易类型 到 int
	 * */
	public static int getTRANS_ORDER_TYPE(TRANS_ORDER_TYPE type){		
		// Returns the ordinal, the inverse of the int overload; type must not be null.
		return type.ordinal();
	}
	
	/**
	 * 获取共享模型的类型
	 */
	public static ShareModelType getShareModelType(String type){
		// "0" gives Customer and "1" gives Activity; null and any other text fall back to
		// Promertion.
		return "0".equals(type) ? ShareModelType.Customer : (
				"1".equals(type) ? ShareModelType.Activity : ShareModelType.Promertion);
	}
	
	/**
	 * 从共享模块类型到
	 */
	public static String getShareModelType(ShareModelType type){
		// A null type throws NullPointerException at the switch; Promertion gives "2", the same as
		// the default.
		String name = null;
		switch (type) {
		case Customer:
			name = "0";
			break;
		case Activity:
			name = "1";
			break;
		case Promertion:
			name = "2";
			break;
		default:
			name = "2";
			break;
		}
		return name;
	}
	

	public static enum ShareModelType{
		Customer, Activity , Promertion;
		
	}
	
	
	public static enum ShareModelSource{
		System,Custoemr;
		
	}

	/**
	 * 广告的类型
	 * */
	public static enum AdvertisingType {
		Product,Customer,Shop,P2P,Union
	}
	
	/**
	 * 获取广告的类型
	 */
	public static String getAdvertisingType(AdvertisingType type){
		// Product and P2P both give "3", like the default, so the string overload turns "3" back
		// into P2P and never into Product. A null type throws NullPointerException at the switch.
		String typeString = "3";
		switch (type) {
		case Customer:
			typeString = "1";
			break;
		case Shop:
			typeString = "2";
			break;
		case Union:
			typeString = "4";
			break;
		default:
			typeString = "3";
			break;
		}
		
		return typeString;
	}
	/**
	 * 获取广告的类型
	 */
	public static AdvertisingType getAdvertisingType(String type){
		// Only "1", "2" and "4" are recognized; null and any other text fall back to P2P.
		AdvertisingType mType = AdvertisingType.P2P;
		
		if ("1".equals(type)) {
			mType = AdvertisingType.Customer;
		} else if ("2".equals(type)) {
			mType = AdvertisingType.Shop;

		} else if ("4".equals(type)) {
			mType = AdvertisingType.Union;
		}
		
		return mType;
	}
	

}

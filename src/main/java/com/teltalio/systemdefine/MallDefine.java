/*
 * Mall order states, picture path helpers, payment codes and product status codes. Order states
 * travel as their ordinal, so the enum's declaration order fixes the numeric codes, except that
 * Delete is sent as -1. Product status decides how much of a product may be edited.
 */
package com.teltalio.systemdefine;

public class MallDefine {
	
	/**
	 * 订单的状态
	 */
	public static enum OrderStatus{
		/**
		 * Declaration order is the numeric code, from All at 0 and WaitPay at 1 up to
		 * MoneyReturned at 10. Delete's ordinal 11 is never sent, because
		 * getOrderStatus(OrderStatus) sends -1 instead.
		 */
		All,
		WaitPay,   //待付款
		Processing, //处理中
		Payed,      //已支付
		Sended,     //已发货
		Compelete,  //已完成
		Canceled,   //已取消
		Error,      //交易异常
		ApplicationReturn, //申请退货
		Closed,            //交易关闭
		MoneyReturned,      //已回款
		Delete
		
		;
	}
	
	/**
	 * 获取订单的对应的状态值
	 */
	public static OrderStatus getOrderStatus(String status){
		// Parses the numeric code and indexes the enum, so "3" gives Payed. Zero, negatives,
		// non-numeric text, null and codes past the end of the array (caught as exceptions) all
		// yield Delete. This means "0" does not give All, and "11" also gives Delete.
		OrderStatus state = OrderStatus.Delete;
		try {
		int code = Integer.parseInt(status);
		if(code > 0){
			state = OrderStatus.values()[code]; 
		}
		}catch(Exception e){
			;
		}
		return state;
	}
	
	/**
	 * 根据服务器所需要的订单状态
	 * @param state 订单的状态
	 * @return 返回服务器所需要的状态值
	 */
	public static int getOrderStatus(OrderStatus state){
		// Delete maps to -1, and every other state, All included, maps to its ordinal; a null
		// state throws NullPointerException at the switch.
		int code = 0;
		switch (state) {
		case Delete:
			code = -1;
			break;
		case All:
			code = state.ordinal();
			break;
		default:
			code = state.ordinal();
			break;
		}
		return code;
	}
	
	/**
	 * 获取订单的状态的对应的字符串
	 */
	public static String getOrderStatusText(OrderStatus state){
		// All and Delete both fall through to the deleted label.
		String text = "";
		switch (state) {
		case Canceled:
			text = "已取消";
			break;
		case Compelete:
			text = "已完成";
			break;
		case Payed:
			text = "已付款";
			break;
		case Processing:
			text = "处理中";
			break;
		case Sended:
			text = "已发货";
			break;
		case WaitPay:
			text = "待付款";
			break;
		case Error:
			text = "交易异常";
			break;
		case ApplicationReturn:
			text = "申请退货";
			break;
		case Closed:
			text = "交易关闭";
			break;
		case MoneyReturned:
			text = "已回款";
			break;
		default:
			text = "已删除";
			break;
		}
		return text;
	}
	
	/**
	 * 名称: PhotoType 描述:商品图片的额类型
	 *
	 */
	public static enum PhotoType {
		List, Detail, Big;
	}
	
	/**
	 * 名称: Photo
	 * 描述: 获取图片的路劲
	 */
	public static class Photo{
		/**
		 *P_XXX 代表略缩图
		 *P_O   代表原图
		 */
		/**
		 * 获取图片的路劲
		 */
		public static String getPhotoPath(String basePath,PhotoType type){
			// Appends the size folder directly to the base path; for base "img/" and Big the
			// result is "img/P_O/". A null or empty base returns an empty string without reading
			// type.
			String photoPath = "";
			if(basePath != null && basePath.length() > 0){
				photoPath = basePath;
				switch (type) {
				case List:
					photoPath = basePath + "P_XXX/";
					break;
				case Detail:
					photoPath = basePath + "P_XXX/";
					break;
				case Big:
					photoPath = basePath + "P_O/";
					break;
				default:
					break;
				}
			}
			return photoPath;
		}
		
		/**
		 * 根据图片的路径获取图片额路径
		 */
		public static String getPhoto(String photo ,PhotoType type){
			// For List and Detail, rewrites every "P_O" in the path to "P_XXX", so "a/P_O/1.jpg"
			// becomes "a/P_XXX/1.jpg"; Big returns the path unchanged. String.replace changes
			// every occurrence, not only the folder name.
			String photoPath = "";
			if(photo != null && photo.length() >0){
				photoPath = photo;
				switch (type) {
				case List:
					photoPath = photo.replace("P_O", "P_XXX");
					break;
				case Detail:
					photoPath = photo.replace("P_O", "P_XXX");
					break;
				default:
					break;
				}
			}
			
			return photoPath;
		}
	}

	/**
	 * 名称: PayType 描述: 支付类型
	 *
	 */
	public static class PayType {

		public static int AccountBalance = 0; // 账户余额

		public static int WeiXingServerNumber = 1; // 微信公众号

		public static int FastPayment = 4;// 快捷支付

		public static int Coupons = 3;// 代金券

		public static int SoloCredit = 2;

		public static int WeiXingApp = 5;// 微信App

		public static int AliPayApp = 8;// 支付宝App

		public static int BindCard = 10;// 绑卡支付

	}
	
	/**名称: ProductStatus
	 *描述:  产品的状态,系统定义的状态
	 */
	public static class ProductStatus {
		
		public static int Deleted = -1;

		public static int Forbide = 0; // 禁用
		
		public static int WaitingRelease = 1; // 待发布
		
		public static int Released = 2;	// 已发布		
		
		public static int CaoGao = 3;	// 草稿箱
		
		public static int DaiShenHe = 4;	// 待审核
		
		public static int BoHui = 5;		// 驳回
		
		/**
		 * 根据产品的状态获取
		 * @param status ,产品的状态
		 * @return 返回产品的修改的类型
		 */
		public static ProductModifyType getProductModifyType(int status){
			// Released allows only price changes, while CaoGao, WaitingRelease and BoHui allow
			// full edits. Deleted, Forbide, DaiShenHe and any unknown value allow none.
			ProductModifyType type = ProductModifyType.None;
			if(status == Released){
				type = ProductModifyType.Price;
			}else if(status == CaoGao || status == WaitingRelease || status == BoHui){
				type =ProductModifyType.AllInfo;
			}
			return type;
		}
	}
	
	/**名称: ProductModifyType
	 *描述:  产品的修改的类型 
	*/
	public static enum ProductModifyType{
		None,
		AllInfo,
		Price
	}
	
}

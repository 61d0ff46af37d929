package com.teltalio.pay.http;

import android.content.Context;

import com.teltalio.model.response.Response;

/**
 * Calls of the union merchants (JoinCustomer.ashx), sent as PayInterface sends every call. The
 * calls that do not throw answer a failed connection as FAIL with its message.
 */
public class UnionApi {
	private Context mContext;
	private String url;
	/** counts cancel() calls; a request that sees it change while running is dropped */
	private volatile int cancels = 0;

	public UnionApi(Context context, String url) {
		this.mContext = context;
		this.url = url;
	}

	/** Drops the requests in flight: they answer FAIL. Later requests run as usual. */
	public void cancel() {
		cancels++;
	}

	private Response call(String action, Object... fields) throws PayException {
		int before = cancels;
		Response res = PayInterface.toResponse(PayInterface.send(url, action, fields), new Response());
		if (before != cancels) {
			throw new PayException("请求已取消");
		}
		return res;
	}

	private Response callOrFail(String action, Object... fields) {
		try {
			return call(action, fields);
		} catch (PayException e) {
			Response res = new Response();
			res.flag = Response.FLAG.FAIL;
			res.errorMessage = e.getMessage();
			return res;
		}
	}

	public Response getNearbyCustomers(String customerID, String longitude, String latitude, String radius,
			String typeID, String pageIndex, String pageSize, String memberID, String accountID,
			String businessAreaID) {
		return callOrFail("getNearbyCustomers", "customerID", customerID, "longitude", longitude, "latitude",
				latitude, "radius", radius, "typeID", typeID, "pageIndex", pageIndex, "pageSize", pageSize,
				"memberID", memberID, "accountID", accountID, "businessAreaID", businessAreaID);
	}

	public Response getBrands(String typeID, String pageIndex, String pageSize, String memberID, String accountID,
			String businessAreaID) {
		return callOrFail("getBrands", "typeID", typeID, "pageIndex", pageIndex, "pageSize", pageSize,
				"memberID", memberID, "accountID", accountID, "businessAreaID", businessAreaID);
	}

	public Response getallcustomertypes() {
		return callOrFail("getallcustomertypes");
	}

	public Response getCustomerOfficialAccounts(String customerID) throws PayException {
		return call("getCustomerOfficialAccounts", "customerID", customerID);
	}

	public Response getProductInfo(String account, String pid) {
		return callOrFail("getProductInfo", "account", account, "pid", pid);
	}

	public Response getDetailProducts(String account, String pid) {
		return callOrFail("getDetailProducts", "account", account, "pid", pid);
	}

	public Response AddProductToShoppingCart(String account, String detailPid, String num) {
		return callOrFail("AddProductToShoppingCart", "account", account, "detailPid", detailPid, "num", num);
	}

	public Response getPromotionProducts(String account, String customerID) {
		return callOrFail("getPromotionProducts", "account", account, "customerID", customerID);
	}

	public Response getProductTypes(String parentID, String pTypeID, String typeName, String customerID,
			String memberID, String accountID, String businessAreaID) {
		return callOrFail("getProductTypes", "parentID", parentID, "pTypeID", pTypeID, "typeName", typeName,
				"customerID", customerID, "memberID", memberID, "accountID", accountID, "businessAreaID",
				businessAreaID);
	}

	public Response getCustomerOrderAll(String account, String customerID, String status, String maxId,
			String minId, String count, String orderType) {
		return callOrFail("getCustomerOrderAll", "account", account, "customerID", customerID, "status", status,
				"maxId", maxId, "minId", minId, "count", count, "orderType", orderType);
	}

	public Response getarticle(String account, String orderID) {
		return callOrFail("getarticle", "account", account, "orderID", orderID);
	}

	public Response getlogistic(String account, String orderID, String expressNo, String expressCompany,
			String type) {
		return callOrFail("getlogistic", "account", account, "orderID", orderID, "expressNo", expressNo,
				"expressCompany", expressCompany, "type", type);
	}

	public Response chageprice(String account, String orderID, String customerID, String expressMoney,
			String price, String orderProductID) {
		return callOrFail("chageprice", "account", account, "orderID", orderID, "customerID", customerID,
				"expressMoney", expressMoney, "price", price, "orderProductID", orderProductID);
	}

	public Response getadlist(String account, String customerID, String adType) {
		return callOrFail("getadlist", "account", account, "customerID", customerID, "adType", adType);
	}

	public Response Cancel_order(String account, String orderID) {
		return callOrFail("Cancel_order", "account", account, "orderID", orderID);
	}
}

/*
 * Sends the mall shop's product and order calls to one service url, keeping one instance per url
 * in a static map. Each public method names an action and passes its parameters to call as
 * alternating name and value arguments. call hands them to PayInterface.send and parses the reply
 * into a MallResponse through PayInterface.toResponse. Every method except confirmReturnOrder
 * passes a PayException on to the caller.
 */
package com.teltalio.pay.http;

import android.content.Context;

import com.teltalio.model.response.MallResponse;
import com.teltalio.model.response.Response;

import java.util.HashMap;
import java.util.Map;

/**
 * Calls of the merchant's mall shop (BusinessPlatServiceHandel.ashx), sent as PayInterface sends
 * every call.
 */
public class MallApi {
	/**
	 * Cache keyed by service url. getInstance is synchronized, so two threads asking for the same
	 * url get the same instance.
	 */
	private static Map<String, MallApi> instances = new HashMap<String, MallApi>();

	private Context mContext;
	private String url;

	private MallApi(Context context, String url) {
		// Keeps the application context, so a cached instance does not hold on to an activity.
		this.mContext = context.getApplicationContext();
		this.url = url;
	}

	/**
	 * Only the first context given for a url is used; later calls for that url return the cached
	 * instance and ignore their context.
	 */
	public static synchronized MallApi getInstance(Context context, String url) {
		MallApi api = instances.get(url);
		if (api == null) {
			api = new MallApi(context, url);
			instances.put(url, api);
		}
		return api;
	}

	private Response call(String action, Object... fields) throws PayException {
		// fields must alternate name and value, for example "account", account, "pid", pid.
		return PayInterface.toResponse(PayInterface.send(url, action, fields), new MallResponse());
	}

	public Response producttakeshelves(String account, String pid) throws PayException {
		return call("producttakeshelves", "account", account, "pid", pid);
	}

	public Response productshelves(String account, String pid) throws PayException {
		return call("productshelves", "account", account, "pid", pid);
	}

	public Response delmallproduct(String account, String pid) throws PayException {
		return call("delmallproduct", "account", account, "pid", pid);
	}

	public Response sentreview(String account, String pid) throws PayException {
		return call("sentreview", "account", account, "pid", pid);
	}

	public Response deletespectemplate(String customerID, String templateID) throws PayException {
		return call("deletespectemplate", "customerID", customerID, "templateID", templateID);
	}

	/** Accepts a return; a failed connection answers FAIL with its message. */
	public Response confirmReturnOrder(String account, String orderID) {
		try {
			return call("confirmReturnOrder", "account", account, "orderID", orderID);
		} catch (PayException e) {
			// Turns the exception into a FAIL response carrying its message, so the caller checks
			// one flag for every outcome.
			Response res = new MallResponse();
			res.flag = Response.FLAG.FAIL;
			res.errorMessage = e.getMessage();
			return res;
		}
	}

	public Response getspecvalues(String account, String specids) throws PayException {
		return call("getspecvalues", "account", account, "specids", specids);
	}

	/** Saves a product; pid "" adds a new one. isSaveOrRelease "0" keeps it as a draft. */
	public Response saveproduct(String account, String pid, String name, String pTypeID, String expressCost,
			String expressAmount, String price, String storageCount, String showPhotoes, String introPhotoes,
			String facePhoto, String des, String details, String params, String isSaveOrRelease,
			String productAddress, String extend) throws PayException {
		// Passes all 17 parameters as name and value pairs, each sent under its own parameter
		// name.
		return call("saveproduct", "account", account, "pid", pid, "name", name, "pTypeID", pTypeID,
				"expressCost", expressCost, "expressAmount", expressAmount, "price", price, "storageCount",
				storageCount, "showPhotoes", showPhotoes, "introPhotoes", introPhotoes, "facePhoto", facePhoto,
				"des", des, "details", details, "params", params, "isSaveOrRelease", isSaveOrRelease,
				"productAddress", productAddress, "extend", extend);
	}
}

package com.teltalio.thirdplat.weixin;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.text.TextUtils;

import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Shares web pages to WeChat through the WeChat SDK. WeChat answers in WXEntryActivity, which
 * hands the answer to the registered listeners.
 */
public class WeiXinManager {
	public enum ShareModel {
		WeChat, Timeline
	}

	private static WeiXinManager instance = null;

	private String appId;
	private IWXAPI api;
	private List<WeiXinListener> listeners = new CopyOnWriteArrayList<WeiXinListener>();

	private WeiXinManager(String appId) {
		this.appId = appId;
	}

	/**
	 * One manager per app id; a different id replaces the shared one.
	 */
	public static synchronized WeiXinManager getInstance(String appId) {
		if (instance == null || !TextUtils.equals(instance.appId, appId)) {
			instance = new WeiXinManager(appId);
		}
		return instance;
	}

	public WeiXinManager registCallBack(WeiXinListener l) {
		if (l != null && !listeners.contains(l)) {
			listeners.add(l);
		}
		return this;
	}

	public void unRegistCallBack(WeiXinListener l) {
		listeners.remove(l);
	}

	private IWXAPI getApi(Context context) {
		if (api == null) {
			api = WXAPIFactory.createWXAPI(context.getApplicationContext(), appId, true);
			api.registerApp(appId);
		}
		return api;
	}

	/**
	 * Shares the page url with its title and text to a chat or to the timeline; the bitmap, if
	 * any, becomes the thumbnail.
	 */
	public void share(Context context, ShareModel model, String title, String content, String shareText,
			String url, Bitmap bitmap) {
		IWXAPI api = getApi(context);
		if (!api.isWXAppInstalled()) {
			notifyResult(BaseResp.ErrCode.ERR_UNSUPPORT, "未安装微信");
			return;
		}
		WXMediaMessage msg = new WXMediaMessage(new WXWebpageObject(url));
		msg.title = title;
		msg.description = TextUtils.isEmpty(shareText) ? content : content + "\n" + shareText;
		if (bitmap != null) {
			msg.setThumbImage(Bitmap.createScaledBitmap(bitmap, 120, 120, true));
		}
		SendMessageToWX.Req req = new SendMessageToWX.Req();
		req.transaction = "webpage" + System.currentTimeMillis();
		req.message = msg;
		req.scene = model == ShareModel.Timeline ? SendMessageToWX.Req.WXSceneTimeline
				: SendMessageToWX.Req.WXSceneSession;
		if (!api.sendReq(req)) {
			notifyResult(BaseResp.ErrCode.ERR_SENT_FAILED, "发送失败");
		}
	}

	/**
	 * Called by WXEntryActivity with the intent WeChat started it with.
	 */
	static boolean handleIntent(Context context, Intent intent, IWXAPIEventHandler handler) {
		return instance != null && instance.getApi(context).handleIntent(intent, handler);
	}

	static void onResp(BaseResp resp) {
		if (instance != null) {
			instance.notifyResult(resp.errCode, resp.errStr);
		}
	}

	private void notifyResult(int errCode, String msg) {
		for (WeiXinListener l : listeners) {
			if (errCode == BaseResp.ErrCode.ERR_OK) {
				l.onCompelete();
			} else if (errCode == BaseResp.ErrCode.ERR_USER_CANCEL) {
				l.onCancel();
			} else {
				l.onError(errCode, msg);
			}
		}
	}
}

/*
 * Wraps the WeChat OpenSDK for login checks, link sharing and payment, using one static Activity
 * and IWXAPI that init sets. init must run first, because every other method dereferences api and
 * activity. Each action first checks that WeChat is installed and new enough; if not, it shows a
 * toast and stops. Share and pay then build their request on the UI thread and send it through a
 * freshly created IWXAPI.
 */
package com.brivanor.app.usongc.wxapi;

import android.app.Activity;
import android.util.Log;
import android.widget.Toast;

import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

/**
 * 微信相关api
 */
public class WXApiManager {
    private static Activity activity;
    public static IWXAPI api;
    public static final String APP_ID = "YOUR_WECHAT_APP_ID";

    /**
     * Keeps the activity for toasts and UI-thread posting, then creates the API and registers
     * APP_ID with WeChat; calling it again replaces both.
     */
    public static void init(Activity activity) {
        WXApiManager.activity = activity;
        api = WXAPIFactory.createWXAPI(WXApiManager.activity, APP_ID, false);
        api.registerApp(APP_ID);
    }

    /**
     * 微信登录
     * @return 是否允许登录
     */
    public static boolean wxLogin() {
        // Only checks readiness and sends no request, so true just means WeChat can accept a login
        // request.
        if (!api.isWXAppInstalled()) {
            Toast.makeText(activity, "请先安装微信应用", Toast.LENGTH_SHORT).show();
            return false;
        }
        // The installed WeChat must report support at least equal to the SDK level the app was
        // built against.
        if (api.getWXAppSupportAPI() < com.tencent.mm.opensdk.constants.Build.SDK_INT) {
            Toast.makeText(activity, "请先更新微信应用", Toast.LENGTH_SHORT).show();
            return false;
        }
        return true;
    }

    /**
     * Shares the link into a WeChat chat as a webpage card with a title and description; if a
     * check fails it returns after the toast.
     */
    public static void wxShare(final String title, final String desc, final String link) {
        if (!api.isWXAppInstalled()) {
            Toast.makeText(activity, "请先安装微信应用", Toast.LENGTH_SHORT).show();
            return;
        }
        if (api.getWXAppSupportAPI() < com.tencent.mm.opensdk.constants.Build.SDK_INT) {
            Toast.makeText(activity, "请先更新微信应用", Toast.LENGTH_SHORT).show();
            return;
        }
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                api = WXAPIFactory.createWXAPI(activity, APP_ID, false);
                WXWebpageObject webpage = new WXWebpageObject();
                webpage.webpageUrl = link;
                WXMediaMessage msg = new WXMediaMessage(webpage);
                msg.title = title;
                msg.description = desc;

                SendMessageToWX.Req req = new SendMessageToWX.Req();
                // The current time in milliseconds tags the request so a later response can be
                // matched to it.
                req.transaction = String.valueOf(System.currentTimeMillis());
                req.message = msg;
                // WXSceneSession targets a chat conversation rather than Moments.
                req.scene = SendMessageToWX.Req.WXSceneSession;
                api.sendReq(req);
            }
        });
    }

    /**
     * Copies the payment fields, including sign, into a PayReq unchanged; nothing is computed or
     * signed here.
     */
    public static boolean wxPay(final String partnerID, final String prepayID, final String packageID, final String nonceStr, final String timeStamp, final String sign) {
        if (!api.isWXAppInstalled()) {
            Toast.makeText(activity, "请先安装微信应用", Toast.LENGTH_SHORT).show();
            return false;
        }
        if (api.getWXAppSupportAPI() < com.tencent.mm.opensdk.constants.Build.SDK_INT) {
            Toast.makeText(activity, "请先更新微信应用", Toast.LENGTH_SHORT).show();
            return false;
        }
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                api = WXAPIFactory.createWXAPI(activity, APP_ID, false);
                Log.e("log", "wxPay");
                Log.e("log", APP_ID);
                Log.e("log", partnerID);
                Log.e("log", prepayID);
                Log.e("log", packageID);
                Log.e("log", nonceStr);
                Log.e("log", timeStamp);
                Log.e("log", sign);
                PayReq request = new PayReq();
                request.appId = APP_ID;
                request.partnerId = partnerID;
                request.prepayId = prepayID;
                request.packageValue = packageID;
                request.nonceStr = nonceStr;
                request.timeStamp = timeStamp;
                request.sign = sign;
                request.extData = "app data";
                // The sendReq result is only logged and never reaches the caller.
                boolean code = api.sendReq(request);
                Log.e("Log", "pay code: " + code);
            }
        });
        // True means the checks passed and the request was posted to the UI thread, not that
        // payment went through.
        return true;
    }
}

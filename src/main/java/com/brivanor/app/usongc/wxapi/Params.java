/*
 * Holds the WeChat app ID and app secret as mutable static strings.
 */
package com.brivanor.app.usongc.wxapi;

public class Params {
    public static String APP_SECRET = "YOUR_WECHAT_APP_SECRET";
    public static String APPID = "YOUR_WECHAT_APP_ID";
}

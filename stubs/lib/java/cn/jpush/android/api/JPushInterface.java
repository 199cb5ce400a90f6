// Stands in for JPush's cn.jpush.android.api.JPushInterface (JPush SDK, served by no registry here).
// The push service is not rebuilt: this device is never registered with it.
package cn.jpush.android.api;

import android.content.Context;

public class JPushInterface {

    // The id the push service gave this device; "" while it is not registered, as here.
    public static String getRegistrationID(Context context) {
        return "";
    }
}

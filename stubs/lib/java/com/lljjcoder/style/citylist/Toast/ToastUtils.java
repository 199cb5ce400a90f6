// Stands in for com.lljjcoder.style.citylist.Toast.ToastUtils (the city picker library, served
// by no registry here).
package com.lljjcoder.style.citylist.Toast;

import android.content.Context;
import android.widget.Toast;

public class ToastUtils {

    public static void showLongToast(Context context, String msg) {
        Toast.makeText(context, msg, Toast.LENGTH_LONG).show();
    }
}

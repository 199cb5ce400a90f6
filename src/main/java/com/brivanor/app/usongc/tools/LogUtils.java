/*
 * Writes debug messages to logcat under one fixed tag.
 */
package com.brivanor.app.usongc.tools;

import android.util.Log;

/**
 * 调试输出
 */
public class LogUtils {

    public static void print(String msg) {
        Log.d("usongc", msg);
    }
}

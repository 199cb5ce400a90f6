/*
 * Lazy singleton that records activities in the order they register, so exit() can finish them
 * together.
 */
package com.brivanor.app.usongc.tools;

import android.app.Activity;

import java.util.LinkedList;
import java.util.List;

/**
 * The bottom-tab screens (BaseActivity), kept apart from NiuActivityManager's purchase screens.
 */
public class MyActivityManager {
    /**
     * Holds strong references, so each activity must be removed in its onDestroy, as BaseActivity
     * does.
     */
    private List<Activity> activityList = new LinkedList<Activity>();
    private static MyActivityManager instance;

    private MyActivityManager() {

    }


    public static MyActivityManager getInstance() {
        if (instance == null) {
            instance = new MyActivityManager();
        }
        return instance;
    }

    /**
     * 添加Activity
     */
    public void addActivity(Activity activity) {
        activityList.add(activity);
    }

    /**
     * Returns false when the activity was never added; removes only its first occurrence.
     */
    public boolean removeActivity(Activity activity) {
        return activityList.remove(activity);
    }


    /**
     * 遍历所有Activity并finish
     */

    public void exit() {

        // finish() only requests destruction, so entries leave the list later, when
        // BaseActivity.onDestroy calls removeActivity.
        for (Activity activity : activityList) {

            activity.finish();

        }

    }

}

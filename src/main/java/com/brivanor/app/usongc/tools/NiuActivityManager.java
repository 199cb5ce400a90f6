/*
 * Keeps one process-wide list of open activities so that they can all be finished at once.
 * getInstance creates the single manager on its first call and returns the same one afterwards.
 * Activities join through addActivity and leave through removeActivity, and exit calls finish on
 * each activity still listed, in the order they were added.
 */
package com.brivanor.app.usongc.tools;

import android.app.Activity;

import java.util.LinkedList;
import java.util.List;

public class NiuActivityManager {
    private List<Activity> activityList = new LinkedList<Activity>();
    private static NiuActivityManager instance;

    private NiuActivityManager() {

    }


    public static NiuActivityManager getInstance() {
        if (instance == null) {
            instance = new NiuActivityManager();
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
     * Returns false when the activity was not in the list.
     */
    public boolean removeActivity(Activity activity) {
        return activityList.remove(activity);
    }


    /**
     * 遍历所有Activity并finish
     */

    public void exit() {

        for (Activity activity : activityList) {

            activity.finish();

        }

    }

}

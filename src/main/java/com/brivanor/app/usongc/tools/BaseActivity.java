/*
 * Registers each tab screen with MyActivityManager for its whole lifetime so exit() can finish
 * them all; subclasses must call super in onCreate and onDestroy.
 */
package com.brivanor.app.usongc.tools;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

/**
 * 底部四个tab页面的基类，注册到MyActivityManager
 */
public class BaseActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        MyActivityManager.getInstance().addActivity(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        MyActivityManager.getInstance().removeActivity(this);
    }
}

/*
 * Splash screen: it sets the window format, starts UITools.init with itself as callback, and after
 * init reports completion waits two seconds, then opens Main2Activity.
 */
package com.brivanor.app.usongc;

import android.graphics.PixelFormat;
import android.os.Bundle;
import android.view.WindowManager;

import dorvirix.uitools.UITools;
import dorvirix.view.HFActivity;

public class MainActivity extends HFActivity implements UITools.InitCallback{

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        getWindow().setFormat(PixelFormat.RGBA_8888);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_DITHER);
        UITools.init(this, 1920, 1080, 3, this);
    }


    @Override
    public void onInitCompleted() {
        // The delay is posted only from onInitCompleted, so Main2Activity never opens before
        // UITools init completes.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                startActivity(Main2Activity.class);
                finish();
            }
        }, 2000);
    }
}

/*
 * A plain TextView used as a tab, with a public index field that callers set to record its
 * position.
 */
package com.brivanor.app.usongc.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.widget.TextView;

@SuppressLint("AppCompatCustomView")
 public class MyTabView   extends  TextView {

    public int index ;

 public    MyTabView (Context context )
    {
        super (context);

        }
        }

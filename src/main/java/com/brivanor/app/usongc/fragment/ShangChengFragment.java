/*
 * Fragment that adds no view or state of its own: newInstance returns a plain instance, and
 * onCreate only calls the superclass.
 */
package com.brivanor.app.usongc.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;

public class ShangChengFragment extends Fragment {

    public static ShangChengFragment newInstance(){
        return new ShangChengFragment();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }
}

package com.brivanor.app.usongc.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;

public class ShangChengFragment extends Fragment {

    public static ShangChengFragment newInstance(){
        ShangChengFragment f=new ShangChengFragment();
        Bundle bundle=new Bundle();
        return f;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }
}

package com.brivanor.app.usongc.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.brivanor.app.usongc.http.entity.YuezhangdanListEntity;
import com.brivanor.app.usongc.view.YuezhangdanListView;

import java.util.ArrayList;

import dorvirix.uitools.HFListViewAdapter;

/**
 * 用户月账单的adapter
 */
public class YueZhangdanAdapter extends HFListViewAdapter<YuezhangdanListEntity> {
    private Context context;

    /**
     * One row per monthly bill, with the list held by reference.
     */
    public YueZhangdanAdapter(Context context, ArrayList<YuezhangdanListEntity> data) {
        super(data);
        this.context = context;
    }

    @Override
    protected View getView(YuezhangdanListEntity entity, int i, View view, ViewGroup viewGroup) {
        if (view == null) {
            YuezhangdanListView row = new YuezhangdanListView(context);
            row.initView();
            view = row;
        }
        // The customer sees the status of each bill; the courier's cash-request notice stays
        // hidden.
        ((YuezhangdanListView) view).setInfo(entity, true, false);
        return view;
    }
}

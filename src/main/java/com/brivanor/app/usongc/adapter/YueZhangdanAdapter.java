package com.brivanor.app.usongc.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.brivanor.app.usongc.http.entity.YuezhangdanListEntity;
import com.brivanor.app.usongc.view.YuezhangdanListView;

import java.util.ArrayList;

/**
 * 用户月账单的adapter
 */
public class YueZhangdanAdapter extends BaseAdapter {
    private Context context;
    private ArrayList<YuezhangdanListEntity> data;

    /**
     * One row per monthly bill, with the list held by reference.
     */
    public YueZhangdanAdapter(Context context, ArrayList<YuezhangdanListEntity> data) {
        this.context = context;
        this.data = data;
    }

    @Override
    public int getCount() {
        return data.size();
    }

    @Override
    public Object getItem(int i) {
        return data.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        if (view == null) {
            YuezhangdanListView row = new YuezhangdanListView(context);
            row.initView();
            view = row;
        }
        // The customer sees the status of each bill; the courier's cash-request notice stays
        // hidden.
        ((YuezhangdanListView) view).setInfo(data.get(i), true, false);
        return view;
    }
}

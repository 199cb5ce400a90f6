/*
 * Shows bill records from MingxiListEntity in a ListView, each row holding the courier, recycle,
 * unit price, amount and creation time. getView inflates inflater_home only when no recycled view
 * is given and caches the five TextViews in a ViewHolder on the view's tag. It then rebinds every
 * field and sets a striped background based on the row index.
 */
package com.brivanor.app.usongc.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.brivanor.app.usongc.R;
import com.brivanor.app.usongc.http.entity.MingxiListEntity;

import java.util.ArrayList;

/**
 * 账单的adapter
 */
public class ZhangdanAdapter extends BaseAdapter {
    private Context context;
    private ArrayList<MingxiListEntity> data;

    public ZhangdanAdapter(Context context, ArrayList<MingxiListEntity> data){
        this.context=context;
        this.data=data;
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
        // The row index doubles as the id.
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        ViewHolder holder;
        final int position = i;
        // Lookups happen once per inflated view; a reused view hands back its holder through the
        // tag.
        if(view ==null){
            holder = new ViewHolder();
            view = LayoutInflater.from(context).inflate(R.layout.inflater_home, viewGroup,false);
            holder.tv_peisong = (TextView) view.findViewById(R.id.tv_peisong);
            holder.tv_huishou = (TextView) view.findViewById(R.id.tv_huishou);
            holder.tv_danjia = (TextView) view.findViewById(R.id.tv_danjia);
            holder.tv_jine = (TextView) view.findViewById(R.id.tv_jine);
            holder.tv_shijian = (TextView) view.findViewById(R.id.tv_shijian);
            view.setTag(holder);
        }else{
            holder = (ViewHolder) view.getTag();
        }
        // Each record field is passed to setText as it stands, with no formatting or labels added.
        holder.tv_peisong.setText(data.get(i).courier);
        holder.tv_huishou.setText(data.get(i).recycle);
        holder.tv_danjia.setText(data.get(i).price);
        holder.tv_shijian.setText(data.get(i).create_time);
        holder.tv_jine.setText(data.get(i).money);
        // 奇偶行交替背景色
        if(position % 2==0){
            view.setBackgroundColor(0xffffffff);
        }else{
            view.setBackgroundColor(Color.parseColor("#ededed"));
        }

        return view;
    }
    private class ViewHolder {
        private TextView tv_peisong,tv_huishou,tv_danjia,tv_jine,tv_shijian;
    }
}

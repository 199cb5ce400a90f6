/*
 * Binds MingxiListEntity records to RecyclerView rows inflated from inflater_home. Each bind
 * copies five fields of the entry at that position into the holder's TextViews and picks a
 * background by row parity. The list is kept by reference, so a caller that changes it must notify
 * the adapter afterwards, since getItemCount reads its current size.
 */
package com.brivanor.app.usongc.adapter;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.brivanor.app.usongc.R;
import com.brivanor.app.usongc.http.entity.MingxiListEntity;

import java.util.ArrayList;

public class HomeAdapter extends RecyclerView.Adapter {

    private Context context;
    /**
     * Same list object the caller passed in; a null list makes getItemCount throw.
     */
    private ArrayList<MingxiListEntity> data;


    public HomeAdapter(Context context, ArrayList<MingxiListEntity> data) {
        this.context = context;
        this.data = data;


    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.inflater_home, parent, false);
        return new ItemHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ItemHolder itemHolder = (ItemHolder) holder;


        itemHolder.tv_peisong.setText(data.get(position).courier);
        itemHolder.tv_huishou.setText(data.get(position).recycle);
        itemHolder.tv_danjia.setText(data.get(position).price);
        itemHolder.tv_shijian.setText(data.get(position).create_time);
        itemHolder.tv_jine.setText(data.get(position).money);

        // Stripes rows: even positions get #ededed and odd ones #ffffff, so rows 0, 1, 2 come out
        // grey, white, grey. Both branches set a colour because a recycled holder would otherwise
        // keep the background of its previous position.
        if (position % 2 != 0) {

            itemHolder.itemView.setBackgroundColor(Color.parseColor("#ffffff"));
        } else {
            itemHolder.itemView.setBackgroundColor(Color.parseColor("#ededed"));
        }

    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    /**
     * Finds the five TextViews once per inflated view, so later binds skip findViewById.
     */
    private class ItemHolder extends RecyclerView.ViewHolder {

        private TextView tv_peisong;
        private TextView tv_huishou;
        private TextView tv_shijian;
        private TextView tv_danjia;
        private TextView tv_jine;


        public ItemHolder(View itemView) {
            super(itemView);

            tv_peisong = (TextView) itemView.findViewById(R.id.tv_peisong);
            tv_huishou = (TextView) itemView.findViewById(R.id.tv_huishou);
            tv_danjia = (TextView) itemView.findViewById(R.id.tv_danjia);
            tv_jine = (TextView) itemView.findViewById(R.id.tv_jine);
            tv_shijian = (TextView) itemView.findViewById(R.id.tv_shijian);

        }
    }

}

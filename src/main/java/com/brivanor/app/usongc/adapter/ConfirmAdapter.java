package com.brivanor.app.usongc.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.brivanor.app.usongc.R;
import com.brivanor.app.usongc.http.entity.ShopCarEntity;

import java.util.ArrayList;

import dorvirix.uitools.HFListViewAdapter;

/**
 * 确认订单的商品adapter
 */
public class ConfirmAdapter extends HFListViewAdapter<ShopCarEntity> {
    private Context context;

    /**
     * One row per order line, with the list held by reference.
     */
    public ConfirmAdapter(Context context, ArrayList<ShopCarEntity> data) {
        super(data);
        this.context = context;
    }

    @Override
    protected View getView(ShopCarEntity entity, int i, View view, ViewGroup viewGroup) {
        ViewHolder holder;
        if (view == null) {
            holder = new ViewHolder();
            view = LayoutInflater.from(context).inflate(R.layout.inflater_myorder_item, viewGroup, false);
            holder.img_cover = (ImageView) view.findViewById(R.id.img_cover);
            holder.tv_name = (TextView) view.findViewById(R.id.tv_name);
            holder.tv_jifen = (TextView) view.findViewById(R.id.tv_jifen);
            holder.tv_des = (TextView) view.findViewById(R.id.tv_des);
            holder.tv_num = (TextView) view.findViewById(R.id.tv_num);
            holder.view_white = view.findViewById(R.id.view_white);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }
        Glide.with(context).load(entity.cover).into(holder.img_cover);
        holder.tv_name.setText(entity.name);
        // The "" prefix turns the numbers into text, so they are never read as resource ids.
        holder.tv_jifen.setText("" + entity.price);
        holder.tv_des.setText(entity.select_val);
        holder.tv_num.setText("" + entity.num);
        // The separator shows under every line but the last; both branches are set because the
        // row may be recycled.
        holder.view_white.setVisibility(i == getCount() - 1 ? View.GONE : View.VISIBLE);
        return view;
    }

    private class ViewHolder {
        private ImageView img_cover;
        private TextView tv_name, tv_jifen, tv_des, tv_num;
        private View view_white;
    }
}

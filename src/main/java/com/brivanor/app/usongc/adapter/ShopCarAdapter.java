/*
 * Binds ShopCarEntity items into RecyclerView rows and hands every cart action to the owning
 * ShopCarActivity. onBindViewHolder shows the selection icon, cover, name, chosen option text,
 * quantity and line total. It wires the quantity, plus and delete taps to activity.setNum, add and
 * del, passing the bound entity. It also calls activity.checkTotal on every bind and sends
 * whole-row taps to the optional listener. The list is the one the activity passed in, so the
 * activity edits entities and then refreshes the adapter.
 */
package com.brivanor.app.usongc.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.brivanor.app.usongc.R;
import com.brivanor.app.usongc.ShopCarActivity;
import com.brivanor.app.usongc.http.entity.ShopCarEntity;

import java.util.ArrayList;

/**
 * 购物车的adapter
 */

public class ShopCarAdapter extends RecyclerView.Adapter {

    private Context context;
    private OnRecyclerViewItemClickListener listener;

    public void setListener(OnRecyclerViewItemClickListener listener) {
        this.listener = listener;
    }

    private ArrayList<ShopCarEntity> data;
    /**
     * Receives all cart actions and must not be null, since every bind calls checkTotal on it.
     */
    private ShopCarActivity activity;
    public ShopCarAdapter(Context context, ArrayList<ShopCarEntity> data,ShopCarActivity activity) {
        this.context = context;
        this.data = data;
        this.activity=activity;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.inflater_shopcar, parent, false);
        return new ItemHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        ItemHolder itemHolder = (ItemHolder) holder;
        // The selected flag picks one of two icons; both cases set an image, so a recycled row
        // never shows a stale selection.
        itemHolder.img_select.setImageResource(data.get(position).selected ? R.mipmap.btn_sel_order : R.mipmap.btn_order);
if(context!=null){
    Glide.with(context).load(data.get(position).cover).into(itemHolder.img_detail);
}
        itemHolder.tv_name.setText(data.get(position).name);
        // The select_val text fills the description line.
        itemHolder.tv_des.setText(data.get(position).select_val);
       itemHolder.tv_num.setText(""+data.get(position).num);
        itemHolder.tv_num.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The entity itself, not its index, is handed to the activity, and the same
                // applies to the delete and plus taps.
                activity.setNum(data.get(position));
            }
        });
        // The line total is price times quantity; for example, a price of 3 and a quantity of 4
        // gives 12, turned into text by joining it to an empty string.
        itemHolder.tv_total.setText(""+(data.get(position).price*data.get(position).num));
        itemHolder.tv_del.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                activity.del(data.get(position));
            }
        });
        itemHolder.tv_plus.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                activity.add(data.get(position));
            }
        });
        // Runs each time any row is bound, so the activity's summary is recomputed whenever rows
        // are rebound, for example after a notify call.
        activity.checkTotal();
        itemHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onClick(itemHolder.itemView, position);
                }
            }
        });
    }


    @Override
    public int getItemCount() {
        return data.size();
    }

    class ItemHolder extends RecyclerView.ViewHolder {
        private ImageView img_select, img_detail;
        private TextView tv_name, tv_des, tv_total,tv_num,tv_plus,tv_del;
        private String content;

        public ItemHolder(View itemView) {
            super(itemView);
            img_select = (ImageView) itemView.findViewById(R.id.img_select);
            img_detail = (ImageView) itemView.findViewById(R.id.img_detail);
            tv_name = (TextView) itemView.findViewById(R.id.tv_name);
            tv_des = (TextView) itemView.findViewById(R.id.tv_des);
            tv_total = (TextView) itemView.findViewById(R.id.tv_total);
            tv_num=(TextView) itemView.findViewById(R.id.tv_num);
            tv_plus=(TextView) itemView.findViewById(R.id.tv_plus);
            tv_del=(TextView) itemView.findViewById(R.id.tv_del);
        }


    }

    /**
     * Receives the tapped row view and its position.
     */
    public interface OnRecyclerViewItemClickListener {
        void onClick(View view, int position);
    }



}

/*
 * Shows ShangChengEntity goods as RecyclerView cards, each with a cover image, name, price and
 * sales count, and forwards taps to an optional listener. onCreateViewHolder inflates the card,
 * and ItemHolder looks up its four views once. onBindViewHolder fills those views from the item at
 * the bound position. The constructor's list is held directly, so changes to it must be followed
 * by a notify call on the adapter.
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
import com.brivanor.app.usongc.http.entity.ShangChengEntity;

import java.util.ArrayList;

public class RecommendAdapter extends RecyclerView.Adapter {
    private Context context;
    /**
     * Null until setListener is called; taps are ignored while it stays null.
     */
    private OnRecyclerViewItemClickListener listener;

    public void setListener(OnRecyclerViewItemClickListener listener) {
        this.listener = listener;
    }
    private ArrayList<ShangChengEntity> data;
    public RecommendAdapter(Context context, ArrayList<ShangChengEntity> data){
        this.context=context;
        this.data=data;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view= LayoutInflater.from(context).inflate(R.layout.inflater_recommend,parent,false);
        return new ItemHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        final ItemHolder itemHolder= (ItemHolder) holder;
        // Without a context the cover is not requested, so a recycled card keeps showing whatever
        // image it had before.
        if(context!=null){
            Glide.with(context).load(data.get(position).cover).into(itemHolder.img_cover);
        }
        itemHolder.tv_name.setText(data.get(position).name);
        itemHolder.tv_price.setText(data.get(position).price);
        // The label, a space and then the sales value are joined, so a volume of 12 shows "销量 12".
        itemHolder.tv_xiaoliang.setText("销量 "+(data.get(position).sales_volume));
        // The listener is replaced on every bind and reports the position this bind received.
        itemHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(listener != null){
                    listener.onClick(itemHolder.itemView,position);
                }
            }
        });
    }
    @Override
    public int getItemCount() {
        return data.size();
    }
    private class ItemHolder extends RecyclerView.ViewHolder {
        private ImageView img_cover;
        private TextView tv_name,tv_price,tv_xiaoliang;
        public ItemHolder(View itemView) {
            super(itemView);
            img_cover=(ImageView) itemView.findViewById(R.id.img_cover);
            tv_name=(TextView) itemView.findViewById(R.id.tv_name);
            tv_price=(TextView) itemView.findViewById(R.id.tv_price);
            tv_xiaoliang=(TextView) itemView.findViewById(R.id.tv_xiaoliang);
        }
    }
    /**
     * Receives the tapped card view and its position.
     */
    public interface OnRecyclerViewItemClickListener{
        void onClick(View view,int position);
    }
}

/*
 * Lays out shop goods two per ListView row: row p shows item 2p in the left cell and item 2p+1 in
 * the right cell. getCount halves the item count, rounding up. getView always fills the left cell
 * and fills the right cell only when a second item exists. Tapping a cell opens
 * ShangpinDetailActivity with that item's goods_id, and Holder caches both cells' views in the
 * row's tag so recycled rows skip the lookups.
 */
package com.brivanor.app.usongc.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.brivanor.app.usongc.R;
import com.brivanor.app.usongc.ShangpinDetailActivity;
import com.brivanor.app.usongc.http.entity.ShangChengEntity;

import java.util.ArrayList;

/**
 * 商城的adapter，每行显示两件商品
 */public class ShangChengAdapter extends BaseAdapter {
    /**
     * Used for image loading and for starting the detail activity; rows are inflated from the
     * parent's context instead.
     */
    private Context context;
    private ArrayList<ShangChengEntity> arrayList;
    public ShangChengAdapter(Context context,ArrayList<ShangChengEntity> arrayList){
        this.context=context;
        this.arrayList=arrayList;
    }
    @Override
    public int getCount() {
        // Rounds up: 5 items give (5+1)/2 = 3 rows, 4 items give 2 rows, and an empty list gives
        // 0.
        return (arrayList.size()+1)/2;
    }

    @Override
    public Object getItem(int i) {
        return arrayList.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(final int position, View view, ViewGroup viewGroup) {
        Holder holder;

        if(view==null){
            holder=new Holder();
            view=LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.inflater_shangcheng,viewGroup,false);
            holder.rl1=(RelativeLayout)view.findViewById(R.id.rl_shangcheng1);
            holder.img1=(ImageView) view.findViewById(R.id.img_shangcheng1);
            holder.tv_jiage1=(TextView) view.findViewById(R.id.tv_shangcheng_jiage1);
            holder.tv_name1=(TextView) view.findViewById(R.id.tv_shangcheng_name1);
            holder.tv_xiaoliang1=(TextView) view.findViewById(R.id.tv_shangcheng_xiaoliang1);
            holder.rl2=(RelativeLayout)view.findViewById(R.id.rl_shangcheng2);
            holder.img2=(ImageView) view.findViewById(R.id.img_shangcheng2);
            holder.tv_jiage2=(TextView) view.findViewById(R.id.tv_shangcheng_jiage2);
            holder.tv_name2=(TextView) view.findViewById(R.id.tv_shangcheng_name2);
            holder.tv_xiaoliang2=(TextView) view.findViewById(R.id.tv_shangcheng_xiaoliang2);

            view.setTag(holder);
        }else{
            holder=(Holder) view.getTag();
        }
        // The left cell always has an item, because a position below (size+1)/2 keeps 2*position
        // below size; with 5 items the last row, 2, reads index 4.
        holder.tv_name1.setText(arrayList.get(position*2).name);
        holder.tv_jiage1.setText(arrayList.get(position*2).price );
        holder.tv_xiaoliang1.setText("销量"+arrayList.get(position*2).sales_volume);
        if(context!=null){
            Glide.with(context).load(arrayList.get(position*2).cover).into(holder.img1);
        }
        // The listener is replaced on every bind, so a recycled row opens the item it now shows;
        // the goods id travels under the "id" extra.
        holder.rl1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent=new Intent(context,ShangpinDetailActivity.class);
                intent.putExtra("id",arrayList.get(position*2).goods_id);
                context.startActivity(intent);
            }
        });

        // 商品数为奇数时，最后一行只显示左边一件
        if(arrayList.size()<=(position*2+1)){
            holder.rl2.setVisibility(View.INVISIBLE);
            // This no-op listener replaces any listener that a recycled row still carried from an
            // earlier item.
            holder.rl2.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                }
            });
        }else{
            // The cell is made visible again because a recycled row may come from a last row that
            // hid it.
            holder.rl2.setVisibility(View.VISIBLE);
            holder.tv_name2.setText(arrayList.get(position*2+1).name);
            holder.tv_jiage2.setText(arrayList.get(position*2+1).price);
            holder.tv_xiaoliang2.setText("销量"+arrayList.get(position*2+1).sales_volume);
            if(context!=null){
                Glide.with(context).load(arrayList.get(position*2+1).cover).into(holder.img2);
            }
            holder.rl2.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent=new Intent(context, ShangpinDetailActivity.class);
                    intent.putExtra("id",arrayList.get(position*2+1).goods_id);
                    context.startActivity(intent);
                }
            });
        }

        return view;
    }
    /**
     * Holds both cells' views: the suffix 1 marks the left item and the suffix 2 marks the right
     * item.
     */
    class Holder{
        public RelativeLayout rl1,rl2;
        public ImageView img1,img2;
        public TextView tv_name1,tv_jiage1,tv_xiaoliang1;
        public TextView tv_name2,tv_jiage2,tv_xiaoliang2;
    }
}

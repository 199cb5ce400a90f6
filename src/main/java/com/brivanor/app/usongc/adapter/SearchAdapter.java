/*
 * Adapts ShangChengEntity search results for a ListView, one row per item with a cover, name,
 * price and sales count. getView inflates a row only when no recycled view is passed and stores an
 * ItemHolder in the view's tag. When a view is reused, it reads that holder back and then rebinds
 * all four fields from the item at the index.
 */
package com.brivanor.app.usongc.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.brivanor.app.usongc.R;
import com.brivanor.app.usongc.http.entity.ShangChengEntity;

import java.util.ArrayList;

public class SearchAdapter extends BaseAdapter {
private Context context;
    private ArrayList<ShangChengEntity> arrayList;
    public SearchAdapter(Context context,ArrayList<ShangChengEntity> arrayList){
        this.context=context;
        this.arrayList=arrayList;
    }
    @Override
    public int getCount() {
        return arrayList.size();
    }

    @Override
    public Object getItem(int i) {
        return arrayList.get(i);
    }

    @Override
    public long getItemId(int i) {
        // The row index doubles as the id.
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        ItemHolder holder;
        // Inflating only when nothing is recycled keeps the findViewById lookups to one per row
        // view.
        if(view==null){
            holder=new ItemHolder();
            view= LayoutInflater.from(context).inflate(R.layout.inflater_search,viewGroup,false);
                    holder.img= (ImageView) view.findViewById(R.id.img_cover);
                    holder.tv_name=(TextView) view.findViewById(R.id.tv_name);
                    holder.tv_price=(TextView) view.findViewById(R.id.tv_price);
                    holder.tv_xiaoliao=(TextView) view.findViewById(R.id.tv_xiaoliang);
            view.setTag(holder);
        }else{
            holder=(ItemHolder) view.getTag();
        }
        // A null context skips only the image load; the text fields are still bound.
        if(context!=null){
            Glide.with(context).load(arrayList.get(i).cover).into(holder.img);
        }
        holder.tv_name.setText(arrayList.get(i).name);
        holder.tv_price.setText(arrayList.get(i).price);
        // The label, a space and the sales value are joined into one string.
        holder.tv_xiaoliao.setText("销量 "+arrayList.get(i).sales_volume);
        return view;
    }
    private class ItemHolder{
        private ImageView img;
        private TextView tv_name,tv_price,tv_xiaoliao;
    }
}

/*
 * Renders a history of MyJifenEntity point changes through a BaseAdapter, reusing row views via a
 * holder kept in the view tag. Each row shows the entry's content and time plus a signed amount
 * whose sign and colour come from add_or_del.
 */
package com.brivanor.app.usongc.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.brivanor.app.usongc.R;
import com.brivanor.app.usongc.http.entity.MyJifenEntity;

import java.util.ArrayList;

public class MyJifenAdapter extends BaseAdapter {

    private Context context;
    private ArrayList<MyJifenEntity> data;

    public MyJifenAdapter(Context context, ArrayList<MyJifenEntity> data) {
        this.context = context;
        this.data = data;
    }

    @Override
    public int getCount() {
        return data.size();
    }

    @Override
    public Object getItem(int position) {
        return data.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is simply the position.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ItemHolder holder = null;

        // Only a fresh view is inflated and searched for its children; a recycled view brings its
        // holder back through getTag.
        if (convertView == null) {
            holder = new ItemHolder();

            convertView = LayoutInflater.from(context).inflate(R.layout.inflater_myjifen, parent, false);

            holder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
            holder.tv_jifen = (TextView) convertView.findViewById(R.id.tv_jifen);
            holder.tv_time = (TextView) convertView.findViewById(R.id.tv_time);

            convertView.setTag(holder);
        } else {

            holder = (ItemHolder) convertView.getTag();
        }




        // add_or_del 1 shows "+num" in 0xff483b17 and 2 shows "-num" in 0xffffc500; for example
        // num 20 with add_or_del 2 gives "-20" followed by the suffix. Any other value leaves
        // tv_jifen's text and colour from the recycled row.
        switch (data.get(position).add_or_del){
            case 1:
                holder.tv_jifen.setTextColor(0xff483b17);
                holder.tv_jifen.setText("+"+data.get(position).num+"积分");
                break;
            case 2:
                holder.tv_jifen.setTextColor(0xffffc500);
                holder.tv_jifen.setText("-"+data.get(position).num+"积分");
                break;
        }

        // Content and time are set for every row regardless of add_or_del, so these two never
        // carry over from a recycled view.
        holder.tv_name.setText(data.get(position).content);
        holder.tv_time.setText(data.get(position).create_time);


        return convertView;
    }

    private class ItemHolder {

        private TextView tv_name;
        private TextView tv_jifen;
        private TextView tv_time;
    }
}

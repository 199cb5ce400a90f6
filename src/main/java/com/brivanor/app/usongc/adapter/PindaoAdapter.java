/*
 * Binds a list of ClassifyEntity items into RecyclerView rows, each row showing a name styled by
 * the item's selected flag. onCreateViewHolder inflates the row layout, and ViewHolder caches the
 * name text and the indicator line once per row. onBindViewHolder styles the row from its item and
 * sends taps to the optional listener set through setListener. The adapter holds the list it was
 * given, so the caller changes the selection by editing the entities and then notifying the
 * adapter.
 */
package com.brivanor.app.usongc.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextPaint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.brivanor.app.usongc.R;
import com.brivanor.app.usongc.http.entity.ClassifyEntity;

import java.util.ArrayList;

/**
 * 种选项的adapter
 */

public class PindaoAdapter extends RecyclerView.Adapter {
    private Context context;
    /**
     * May stay null, in which case taps are ignored.
     */
    private OnRecyclerViewItemClickListener listener;

    public void setListener(OnRecyclerViewItemClickListener listener) {
        this.listener = listener;
    }

    private ArrayList<ClassifyEntity> data;
    public PindaoAdapter(Context context, ArrayList<ClassifyEntity> data){
        this.context=context;
        this.data=data;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view= LayoutInflater.from(context).inflate(R.layout.inflater_pindao,parent,false);
       return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        ViewHolder viewHolder= (ViewHolder) holder;
        // Both branches set the text color, the indicator visibility and the bold flag, so a
        // recycled row never keeps the styling of an item it showed before.
        if(data.get(position).selected){
        viewHolder.tv_name.setText(data.get(position).name);
            viewHolder.tv_name.setTextColor(0xff333333);
            viewHolder.line.setVisibility(View.VISIBLE);
            // Bold is faked on the TextView's paint rather than set through a typeface, and the
            // else branch has to clear it explicitly.
            viewHolder.tv_name.getPaint().setFakeBoldText(true);
        }else {
            viewHolder.tv_name.setText(data.get(position).name);
            viewHolder.tv_name.setTextColor(0xff999999);
            TextPaint tp= viewHolder.tv_name.getPaint();
            tp.setFakeBoldText(false);
            viewHolder.line.setVisibility(View.INVISIBLE);
        }
        // A new listener is attached on every bind and reports the position this bind received, so
        // the receiver looks the item up in the same list.
        viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(listener != null){
                    listener.onClick(viewHolder.itemView,position);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return data.size();
    }
    private class ViewHolder extends RecyclerView.ViewHolder {
        private TextView tv_name;
        private View line;
        public ViewHolder(View itemView) {
            super(itemView);
            tv_name= (TextView) itemView.findViewById(R.id.tv_name);
            line=itemView.findViewById(R.id.lineview);
        }
    }

    /**
     * Receives the tapped row view and its adapter position.
     */
    public interface OnRecyclerViewItemClickListener{
        void onClick(View view,int position);
    }
}

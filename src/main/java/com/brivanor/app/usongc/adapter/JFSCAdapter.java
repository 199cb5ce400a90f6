/*
 * Shows JFSCEntity items in a RecyclerView: each row inflated from inflater_jfsc gets a
 * Glide-loaded cover plus score, name and price text. A tap on the row is forwarded to an optional
 * listener with that row's position. The click handler reads the listener field when the tap
 * happens, so setListener may be called before or after binding.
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
import com.brivanor.app.usongc.http.entity.JFSCEntity;

import java.util.ArrayList;

public class JFSCAdapter extends RecyclerView.Adapter {

    private Context context;
    private ArrayList<JFSCEntity> data;
    private JFSCAdapter.OnRecyclerViewItemClickListener listener;

    /**
     * Row tap callback; receives the row's root view and the position captured when the row was
     * bound.
     */
    public interface OnRecyclerViewItemClickListener {
        void onClick(View view, int position);
    }

    public void setListener(JFSCAdapter.OnRecyclerViewItemClickListener listener) {
        this.listener = listener;
    }

    public JFSCAdapter(Context context, ArrayList<JFSCEntity> data) {
        this.context = context;
        this.data = data;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.inflater_jfsc, parent, false);
        return new ItemHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {

        final ItemHolder itemHolder = (ItemHolder) holder;

        // Glide.with needs a context; when it is null the load is skipped and a recycled ImageView
        // keeps the image it showed before.
        if (context != null)
            Glide.with(context).load(data.get(position).cover).into(itemHolder.img_conver);

        itemHolder.tv_scroe.setText(data.get(position).score);
        itemHolder.tv_name.setText(data.get(position).name);
        itemHolder.tv_price.setText("市场参考价:" + data.get(position).price);


        // A fresh click listener is set on every bind, replacing the one left from the row's
        // previous position; without a listener a tap does nothing.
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

    private class ItemHolder extends RecyclerView.ViewHolder {

        private ImageView img_conver;
        private TextView tv_name;
        private TextView tv_price;
        private TextView tv_scroe;

        /**
         * Fields are matched to layout ids exactly as written here: tv_price reads R.id.tv_cankao
         * and tv_scroe reads R.id.tv_price, so renaming either side must keep this pairing in
         * mind.
         */
        public ItemHolder(View itemView) {
            super(itemView);

            img_conver = (ImageView) itemView.findViewById(R.id.img_cover);
            tv_name = (TextView) itemView.findViewById(R.id.tv_name);
            tv_price = (TextView) itemView.findViewById(R.id.tv_cankao);
            tv_scroe = (TextView) itemView.findViewById(R.id.tv_price);
        }
    }
}

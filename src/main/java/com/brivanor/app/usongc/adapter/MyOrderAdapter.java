/*
 * Shows shop orders (MyOrderEntity) in a RecyclerView, each row listing its goods inside a nested
 * LinearLayout. onBindViewHolder fills totals and order number, sets the status label and its
 * action, then reuses or inflates one child view per goods entry and hides the rest. Confirming
 * receipt posts an AES-encrypted token and shop_order_id through the caller's Volley queue and, on
 * code 1, sets the order to status 3 locally. The after-sales action dials phoneStr, and row taps
 * go to the optional listener.
 */
package com.brivanor.app.usongc.adapter;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Build;
import android.support.annotation.RequiresApi;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.bumptech.glide.Glide;
import com.brivanor.app.usongc.R;
import com.brivanor.app.usongc.http.GsonRequest;
import com.brivanor.app.usongc.http.HttpAddress;
import com.brivanor.app.usongc.http.entity.MyOrderEntity;
import com.brivanor.app.usongc.http.result.JifenOrderResult;
import com.brivanor.app.usongc.tools.AesUtils;

import dorvirix.tools.Utils;
import dorvirix.uitools.ProgersssDialog;

import java.util.ArrayList;
import java.util.HashMap;

public class MyOrderAdapter extends RecyclerView.Adapter {

    private Context context;
    private ArrayList<MyOrderEntity> data;
    private OnRecyclerViewItemClickListener listener;
    /**
     * Queue passed in by the caller; this adapter only adds requests to it.
     */
    private RequestQueue mQueue;
    /**
     * Created on each confirm tap and dismissed in either Volley callback.
     */
    private ProgersssDialog dialog;
    /**
     * Number for the after-sales dial action; while unset the URI becomes tel:null through string
     * concatenation.
     */
    private String phoneStr;


    public void setPhoneStr(String phoneStr) {
        this.phoneStr = phoneStr;
    }

    public void setListener(OnRecyclerViewItemClickListener listener) {
        this.listener = listener;
    }


    /**
     * Receives the row's root view and the position captured when the row was bound.
     */
    public interface OnRecyclerViewItemClickListener {
        void onClick(View view, int position);
    }

    public MyOrderAdapter(Context context, ArrayList<MyOrderEntity> data, RequestQueue mQueue) {
        this.context = context;
        this.data = data;
        this.mQueue = mQueue;
    }


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.inflater_myorder, parent, false);
        return new ItemHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {

        final ItemHolder itemHolder = (ItemHolder) holder;

        itemHolder.tv_num.setText("共" + data.get(position).zong_num + "件商品 合计：");
        itemHolder.tv_total.setText(data.get(position).total_money);
        itemHolder.tv_order_num.setText("订单号:" + data.get(position).order_number);

        // Same status handling as the points order list: 1 hides the label, 2 confirms receipt, 3
        // dials for after-sales. Any other value keeps the recycled row's status text, label and
        // listener.
        switch (data.get(position).status) {
            case 1:
                itemHolder.tv_status.setText("发货中");
                // INVISIBLE keeps the label's space, so the row layout does not shift between
                // statuses.
                itemHolder.tv_label.setVisibility(View.INVISIBLE);
                break;
            case 2:
                itemHolder.tv_status.setText("待收货");
                itemHolder.tv_label.setVisibility(View.VISIBLE);
                itemHolder.tv_label.setText("确认收货");
                itemHolder.tv_label.setBackgroundResource(R.drawable.bg_label);

                itemHolder.tv_label.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        dialog = new ProgersssDialog(context);

                        // Token comes from the "user" preferences; with none stored the empty
                        // default is encrypted and sent.
                        SharedPreferences sf = context.getSharedPreferences("user", Context.MODE_PRIVATE);

                        String token = sf.getString("token", "");


                        HashMap<String, String> params = new HashMap<>();
                        // Token and order id are both passed through AesUtils.encrypt with the
                        // same key and IV arguments before going into the POST parameters.
                        String jiami_token = AesUtils.encrypt(token, "YOUR_AES_KEY_HERE", "YOUR_AES_IV_HERE");
                        String jiami_shop_order_id = AesUtils.encrypt(data.get(position).shop_order_id + "", "YOUR_AES_KEY_HERE", "YOUR_AES_IV_HERE");

                        params.put("token", jiami_token);
                        params.put("shop_order_id", jiami_shop_order_id);

                        // Parameters are attached with setParams after construction and before the
                        // request is queued.
                        GsonRequest<JifenOrderResult> request = new GsonRequest<>(Request.Method.POST, HttpAddress.ADDRESS + HttpAddress.METHOD_SHOP_ORDER_SUCCESS, JifenOrderResult.class, null,
                                new Response.Listener<JifenOrderResult>() {
                                    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN_MR1)
                                    @Override
                                    public void onResponse(JifenOrderResult response) {
                                        dialog.dismiss();

                                        Toast.makeText(context, response.res, Toast.LENGTH_LONG).show();

                                        // Only code 1 is success: the local order becomes status 3
                                        // and the rebind shows the after-sales label without
                                        // refetching; other codes just show the server message.
                                        if (response.code == 1) {

                                            data.get(position).status = 3;

                                            notifyDataSetChanged();
                                        }
                                    }
                                }, new Response.ErrorListener() {
                            @Override
                            public void onErrorResponse(VolleyError error) {
                                dialog.dismiss();
                                Utils.print("error " + error);

                                // On failure a generic string resource is shown and the status
                                // stays 2, so the user can retry.
                                Toast.makeText(context, context.getString(R.string.qingjianchawangluo), Toast.LENGTH_LONG).show();

                            }
                        });
                        request.setParams(params);
                        mQueue.add(request);


                    }
                });
                break;
            case 3:
                itemHolder.tv_status.setText("交易完成");
                itemHolder.tv_label.setVisibility(View.VISIBLE);
                itemHolder.tv_label.setText("申请售后");

                itemHolder.tv_label.setBackgroundResource(R.drawable.bg_label2);
                itemHolder.tv_label.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phoneStr));
                        // FLAG_ACTIVITY_NEW_TASK lets the dial intent start from a context that
                        // may not be an Activity.
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        context.startActivity(intent);
                    }
                });
                break;
        }


        // Hide every existing goods view first, because a recycled row may have shown more goods
        // than this order has. Example: a holder last bound to 3 goods, now bound to 1, keeps
        // children 1 and 2 GONE.
        for (int i = 0; i < itemHolder.ll_item.getChildCount(); i++) {
            itemHolder.ll_item.getChildAt(i).setVisibility(View.GONE);
        }

        // Children are reused by index and inflated only when the order has more goods than the
        // container already holds, so the container grows to the largest count it has seen and
        // never shrinks. An empty goods_list leaves all children hidden.
        for (int i = 0; i < data.get(position).goods_list.size(); i++) {

            // Reused child: refill its fields and make it visible again, since the loop above hid
            // it.
            if (i < itemHolder.ll_item.getChildCount()) {
                View view = itemHolder.ll_item.getChildAt(i);

                ImageView img_cover = (ImageView) view.findViewById(R.id.img_cover);
                TextView tv_name = (TextView) view.findViewById(R.id.tv_name);
                TextView tv_jifen = (TextView) view.findViewById(R.id.tv_jifen);
                TextView tv_des = (TextView) view.findViewById(R.id.tv_des);
                TextView tv_num = (TextView) view.findViewById(R.id.tv_num);


                // Without a context the cover load is skipped, and a reused ImageView keeps the
                // image from its last order.
                if (context != null)
                    Glide.with(context).load(data.get(position).goods_list.get(i).cover).into(img_cover);


                tv_name.setText(data.get(position).goods_list.get(i).name);
                tv_jifen.setText(data.get(position).goods_list.get(i).money);
                tv_des.setText(data.get(position).goods_list.get(i).select_val);
                tv_num.setText(data.get(position).goods_list.get(i).num + "");

                view.setVisibility(View.VISIBLE);
            } else {
                // New child: inflated without attaching, then added explicitly; because i equals
                // the child count here, it lands at index i and is visible by default.
                View view = LayoutInflater.from(context).inflate(R.layout.inflater_myorder_item, itemHolder.ll_item, false);
                itemHolder.ll_item.addView(view);

                ImageView img_cover = (ImageView) view.findViewById(R.id.img_cover);
                TextView tv_name = (TextView) view.findViewById(R.id.tv_name);
                TextView tv_jifen = (TextView) view.findViewById(R.id.tv_jifen);
                TextView tv_des = (TextView) view.findViewById(R.id.tv_des);
                TextView tv_num = (TextView) view.findViewById(R.id.tv_num);


                if (context != null)
                    Glide.with(context).load(data.get(position).goods_list.get(i).cover).into(img_cover);


                tv_name.setText(data.get(position).goods_list.get(i).name);
                tv_jifen.setText(data.get(position).goods_list.get(i).money);
                tv_des.setText(data.get(position).goods_list.get(i).select_val);
                tv_num.setText(data.get(position).goods_list.get(i).num + "");
            }

            // view_white is hidden only under the last goods entry and shown under the others;
            // getChildAt(i) is valid because the branch above either reused index i or just
            // appended it there. With 3 goods, children 0 and 1 show it and child 2 hides it.
            if (i == data.get(position).goods_list.size() - 1) {
                itemHolder.ll_item.getChildAt(i).findViewById(R.id.view_white).setVisibility(View.GONE);
            } else {
                itemHolder.ll_item.getChildAt(i).findViewById(R.id.view_white).setVisibility(View.VISIBLE);
            }
        }


        // Set again on every bind; the listener field is read at tap time, so it may be assigned
        // after binding.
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

    /**
     * Holds the fixed views of an order row; the per-goods views inside ll_item are looked up on
     * each bind instead.
     */
    class ItemHolder extends RecyclerView.ViewHolder {

        private TextView tv_order_num;
        private TextView tv_status;
        private TextView tv_label;
        private LinearLayout ll_item;
        private TextView tv_num;
        private TextView tv_total;


        public ItemHolder(View itemView) {
            super(itemView);

            tv_order_num = (TextView) itemView.findViewById(R.id.tv_order_num);
            tv_status = (TextView) itemView.findViewById(R.id.tv_status);
            tv_label = (TextView) itemView.findViewById(R.id.tv_label);
            tv_num = (TextView) itemView.findViewById(R.id.tv_num);
            tv_total = (TextView) itemView.findViewById(R.id.tv_total);
            ll_item = (LinearLayout) itemView.findViewById(R.id.ll_myorder_item);
        }
    }

}

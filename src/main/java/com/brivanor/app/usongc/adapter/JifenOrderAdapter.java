/*
 * Lists JifenOrderEntity orders through a BaseAdapter and offers an action per order based on its
 * status. getView reuses row views via a holder stored in the view tag, then fills order number,
 * status, item details and totals. For status 2 the label posts an AES-encrypted token and
 * prize_order_id through the caller's Volley queue and, when the server answers code 1, marks the
 * order status 3 and redraws the list. For status 3 the label opens the dialer with phoneStr, so
 * setPhoneStr should be called before that label can be tapped.
 */
package com.brivanor.app.usongc.adapter;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Build;
import android.support.annotation.RequiresApi;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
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
import com.brivanor.app.usongc.http.entity.JifenOrderEntity;
import com.brivanor.app.usongc.http.result.JifenOrderResult;
import com.brivanor.app.usongc.tools.AesUtils;

import dorvirix.tools.Utils;
import dorvirix.uitools.ProgersssDialog;

import java.util.ArrayList;
import java.util.HashMap;

public class JifenOrderAdapter extends BaseAdapter {

    private Context context;
    private ArrayList<JifenOrderEntity> data;
    /**
     * Queue supplied by the caller; this adapter only adds requests to it.
     */
    private RequestQueue mQueue;
    /**
     * Created anew on each confirm tap and dismissed in both the success and error callbacks.
     */
    private ProgersssDialog dialog;
    /**
     * Number for the after-sales dial action; while unset, string concatenation turns the URI into
     * tel:null.
     */
    private String phoneStr;

    public JifenOrderAdapter(Context context, ArrayList<JifenOrderEntity> data,
                             RequestQueue mQueue) {
        this.context = context;
        this.data = data;
        this.mQueue = mQueue;
    }

    public void setPhoneStr(String phoneStr) {
        this.phoneStr = phoneStr;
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
        // The id is just the position, so ids do not stay with an order when the list changes.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ItemHolder holder = null;
        // Only a missing convertView needs inflating and view lookups; a recycled view brings its
        // holder back through getTag.
        if (convertView == null) {
            holder = new ItemHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.inflater_jifen_order, parent, false);

            holder.tv_order_num = (TextView) convertView.findViewById(R.id.tv_order_num);
            holder.tv_status = (TextView) convertView.findViewById(R.id.tv_status);
            holder.img_cover = (ImageView) convertView.findViewById(R.id.img_cover);
            holder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
            holder.tv_des = (TextView) convertView.findViewById(R.id.tv_des);
            holder.tv_jifen = (TextView) convertView.findViewById(R.id.tv_jifen);
            holder.tv_num = (TextView) convertView.findViewById(R.id.tv_num);
            holder.tv_total_num = (TextView) convertView.findViewById(R.id.tv_shuliang);
            holder.tv_total_jifen = (TextView) convertView.findViewById(R.id.tv_jifen_total);
            holder.tv_label = (TextView) convertView.findViewById(R.id.tv_label);


            convertView.setTag(holder);
        } else {
            holder = (ItemHolder) convertView.getTag();
        }

        holder.tv_order_num.setText("订单号:" + data.get(position).order_number);

        // Status drives the label: 1 hides it, 2 shows the confirm-receipt action, 3 shows the
        // after-sales call action. Any other value leaves the status text, label visibility and
        // click listener exactly as the recycled row last had them.
        switch (data.get(position).status) {
            case 1:
                holder.tv_status.setText("发货中");
                // INVISIBLE keeps the label's space in the layout, so the row height does not
                // change between statuses.
                holder.tv_label.setVisibility(View.INVISIBLE);
                break;
            case 2:
                holder.tv_status.setText("待收货");
                holder.tv_label.setVisibility(View.VISIBLE);
                holder.tv_label.setText("确认收货");
                holder.tv_label.setBackgroundResource(R.drawable.bg_label);
                holder.tv_label.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog = new ProgersssDialog(context);

                        // Reads the saved token from the "user" preferences; when none is stored
                        // the empty default is what gets encrypted and sent.
                        SharedPreferences sf = context.getSharedPreferences("user", Context.MODE_PRIVATE);

                        String token = sf.getString("token", "");


                        HashMap<String, String> params = new HashMap<>();
                        // The token and the order id go through AesUtils.encrypt with the same key
                        // and IV arguments before being put into the POST parameters.
                        String jiami_token = AesUtils.encrypt(token, "YOUR_AES_KEY_HERE", "YOUR_AES_IV_HERE");
                        String jiami_prize_order_id = AesUtils.encrypt(data.get(position).prize_order_id + "", "YOUR_AES_KEY_HERE", "YOUR_AES_IV_HERE");

                        params.put("token", jiami_token);
                        params.put("prize_order_id", jiami_prize_order_id);

                        // The request is built first and its parameters attached with setParams
                        // below, before it is handed to the queue.
                        GsonRequest<JifenOrderResult> request = new GsonRequest<>(Request.Method.POST, HttpAddress.ADDRESS + HttpAddress.METHOD_SHOP_PRIZE_ORDER_SUCCESS, JifenOrderResult.class, null,
                                new Response.Listener<JifenOrderResult>() {
                                    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN_MR1)
                                    @Override
                                    public void onResponse(JifenOrderResult response) {
                                        // Both callbacks dismiss the dialog first; the server's
                                        // message is then shown whatever code came back.
                                        dialog.dismiss();

                                        Toast.makeText(context, response.res, Toast.LENGTH_LONG).show();

                                        // Only code 1 counts as success: the local entry is moved
                                        // to status 3 and notifyDataSetChanged rebinds, so this
                                        // row switches to the after-sales label without another
                                        // fetch.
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

                                // On a network or parse failure a generic string resource is shown
                                // and the order's status stays 2, so the user can tap again.
                                Toast.makeText(context, context.getString(R.string.qingjianchawangluo), Toast.LENGTH_LONG).show();

                            }
                        });
                        request.setParams(params);
                        mQueue.add(request);


                    }
                });
                break;
            case 3:
                holder.tv_status.setText("交易完成");
                holder.tv_label.setVisibility(View.VISIBLE);
                holder.tv_label.setText("申请售后");
                holder.tv_label.setBackgroundResource(R.drawable.bg_label2);

                holder.tv_label.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phoneStr));
                        // FLAG_ACTIVITY_NEW_TASK lets startActivity work when context is not an
                        // Activity, which Android requires for non-Activity contexts.
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        context.startActivity(intent);
                    }
                });
                break;

        }

        // prize_info is dereferenced for name, selected option and cover, so an order without it
        // throws here.
        holder.tv_name.setText(data.get(position).prize_info.name);
        holder.tv_des.setText(data.get(position).prize_info.select_val);
        holder.tv_jifen.setText("积分 " + data.get(position).total_score);
        // The item count is written to two views with the same text, and total_score appears once
        // with a prefix and once bare.
        holder.tv_num.setText("共" + data.get(position).num + "件商品");
        holder.tv_total_num.setText("共" + data.get(position).num + "件商品");
        holder.tv_total_jifen.setText(data.get(position).total_score);

        // Without a context the cover load is skipped and a recycled ImageView keeps its old
        // picture.
        if (context != null)
            Glide.with(context).load(data.get(position).prize_info.cover).into(holder.img_cover);


        return convertView;
    }

    private class ItemHolder {

        private TextView tv_order_num;
        private TextView tv_status;
        private ImageView img_cover;
        private TextView tv_name;
        private TextView tv_des;
        private TextView tv_jifen;
        private TextView tv_num;
        private TextView tv_total_num;
        private TextView tv_total_jifen;
        private TextView tv_label;
    }
}

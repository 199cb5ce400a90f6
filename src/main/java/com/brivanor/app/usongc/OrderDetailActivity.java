/*
 * Shows one order's detail, loaded from the server by the intent's id extra, and lets the user
 * confirm receipt. The jifen extra picks one of two parallel paths and counts as false when
 * absent. request2 fetches a prize order and renders a single item row; request builds one row for
 * each goods_list entry. Both fill the same header views and set the status icon, text and label
 * from order_info.status. Tapping tv_label posts a receipt confirmation to the endpoint and id key
 * matching the same flag, and on success switches the header to the completed state. Every request
 * replaces the shared dialog field, and its callbacks dismiss it on both success and error.
 */
package com.brivanor.app.usongc;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.RequiresApi;
import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.Volley;
import com.bumptech.glide.Glide;
import com.brivanor.app.usongc.http.GsonRequest;
import com.brivanor.app.usongc.http.HttpAddress;
import com.brivanor.app.usongc.http.HttpResult;
import com.brivanor.app.usongc.http.result.OrderDetailResult;
import com.brivanor.app.usongc.http.result.PrizeOrderDetailResult;
import com.brivanor.app.usongc.tools.AesUtils;
import com.brivanor.app.usongc.tools.LogUtils;
import com.brivanor.app.usongc.view.MyToolBar;

import dorvirix.tools.Utils;
import dorvirix.uitools.ProgersssDialog;

import java.util.HashMap;

/**
 * 订单详情
 */
public class OrderDetailActivity extends AppCompatActivity implements View.OnClickListener {
    private Intent intent;
    private RequestQueue mQueue;
    /**
     * Replaced before each request is queued; the callbacks dismiss whichever instance the field
     * holds when they run.
     */
    private ProgersssDialog dialog;
    private MyToolBar tool;
    private ImageView img_fettle;
    /**
     * tv_name and tv_num here are header views; the row-building code declares locals with the
     * same names for each item's own views.
     */
    private TextView tv_fettle, tv_name, tv_phone, tv_address, tv_order_number, tv_status, tv_num, tv_total, tv_label;
    /**
     * Item rows are appended here and never removed, so each load adds to the rows already
     * present.
     */
    private LinearLayout ll_item;
    /**
     * Read once in onCreate; it picks the detail endpoint, the confirmation endpoint and the id
     * parameter name.
     */
    private boolean jifen;//是否为积分商城
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_order_detail);
        mQueue = Volley.newRequestQueue(this);
        intent = getIntent();
        // A missing extra means a regular shop order.
        jifen = intent.getBooleanExtra("jifen",false);
        Utils.print("id:"+intent.getStringExtra("id"));
        // Views must be bound before either request, since the callbacks write to them.
        initView();
        if(jifen){
            request2();
        }else{
            request();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops the queue's dispatch threads once the activity is gone.
        mQueue.stop();
    }
    /**
     * Loads a prize order by sending the encrypted token, plus the encrypted id under
     * prize_order_id, to METHOD_SHOP_MY_PRIZE_ORDER_DETAIL. It then fills the header and one item
     * row from order_info and its prize_info.
     */
    private void request2() {
        dialog = new ProgersssDialog(this);
        SharedPreferences sp = getSharedPreferences("user", MODE_PRIVATE);
        String token = sp.getString("token", "");
        HashMap<String, String> params = new HashMap<>();
        String jiami_token = AesUtils.encrypt(token, "YOUR_AES_KEY", "YOUR_AES_IV");
        String jiami_prize_order_id = AesUtils.encrypt(intent.getStringExtra("id"), "YOUR_AES_KEY", "YOUR_AES_IV");
        params.put("token", jiami_token);
        params.put("prize_order_id",jiami_prize_order_id);
        GsonRequest<PrizeOrderDetailResult> request = new GsonRequest<>(Request.Method.POST, HttpAddress.ADDRESS + HttpAddress.METHOD_SHOP_MY_PRIZE_ORDER_DETAIL, PrizeOrderDetailResult.class, null,
                new com.android.volley.Response.Listener<PrizeOrderDetailResult>() {
                    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN_MR1)
                    @Override
                    public void onResponse(final PrizeOrderDetailResult response) {
                        // The dialog is dismissed before the code check, so it closes for both
                        // success and server-side failure.
                        dialog.dismiss();
                        if (response.code == 1) {
                            // Statuses 1 and 3 hide tv_label, and 2 turns it into the
                            // confirm-receipt button; any other value leaves the icon, text and
                            // label as the layout sets them.
                            switch (response.order_info.status){
                                case 1:
                                    img_fettle.setImageResource(R.mipmap.fettle_1);
                                    tv_fettle.setText("发货中");
                                    tv_label.setVisibility(View.GONE);
                                    break;
                                case 2:
                                    img_fettle.setImageResource(R.mipmap.fettle_2);
                                    tv_fettle.setText("待收货");
                                    tv_label.setText("确认收货");
                                    tv_label.setBackgroundResource(R.drawable.bg_label);
                                    break;
                                case 3:img_fettle.setImageResource(R.mipmap.fettle_3);
                                    tv_fettle.setText("交易完成");
                                    tv_label.setVisibility(View.GONE);
                                    break;
                            }
                            tv_name.setText(response.order_info.addressee);
                            tv_phone.setText(response.order_info.mobile);
                            tv_address.setText(response.order_info.location);
                            tv_order_number.setText(response.order_info.order_number);
                            tv_num.setText("共"+response.order_info.num+"件商品 ");
                            tv_total.setText(response.order_info.total_score);
                            // Inflated with attachToRoot false and then added explicitly, so the
                            // row gets ll_item's layout params. Only one row is built because the
                            // reply carries a single prize_info.
                            View view = LayoutInflater.from(OrderDetailActivity.this).inflate(R.layout.inflater_myorder_item, ll_item, false);
                            ll_item.addView(view);
                            ImageView img_cover = (ImageView) view.findViewById(R.id.img_cover);
                            TextView tv_name = (TextView) view.findViewById(R.id.tv_name);
                            TextView tv_jifen = (TextView) view.findViewById(R.id.tv_jifen);
                            TextView tv_des = (TextView) view.findViewById(R.id.tv_des);
                            TextView tv_num = (TextView) view.findViewById(R.id.tv_num);
                            // Glide.with throws on a destroyed activity, so the image load is
                            // skipped if the reply arrives after the screen is gone. The text
                            // views are still filled. isDestroyed exists from API 17, which
                            // matches the JELLY_BEAN_MR1 annotation on this callback.
                            if (!isDestroyed()) {
                                Glide.with(OrderDetailActivity.this).load(response.order_info.prize_info.cover).into(img_cover);
                            }

                            tv_name.setText(response.order_info.prize_info.name);
                            // The row's price slot shows total_score, the same value as the header
                            // total.
                            tv_jifen.setText(response.order_info.total_score);
                            tv_des.setText(response.order_info.prize_info.select_val);
                            tv_num.setText(""+response.order_info.num);
                            // response is final so this listener can read prize_id later; tapping
                            // the row opens JFSCDetailActivity with that id.
                            view.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    Intent intent = new Intent(OrderDetailActivity.this, JFSCDetailActivity.class);
                                    LogUtils.print("prize_id:"+response.order_info.prize_id);
                                    intent.putExtra("id", response.order_info.prize_id);
                                    startActivity(intent);
                                }
                            });
                        } else {
                            Toast.makeText(OrderDetailActivity.this, response.res, Toast.LENGTH_LONG).show();
                        }
                    }
                }, new com.android.volley.Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                dialog.dismiss();
                Utils.print("error " + volleyError);
                Toast.makeText(OrderDetailActivity.this, getString(R.string.qingjianchawangluo), Toast.LENGTH_LONG).show();
            }
        });
        request.setParams(params);
        mQueue.add(request);
    }

    /**
     * Loads a regular shop order by sending shop_order_id to METHOD_SHOP_MY_ORDER_DETAIL. Status
     * handling is the same as in request2, but the count uses zong_num, the total uses
     * total_money, and one row is built per goods_list entry.
     */
    private void request() {
        dialog = new ProgersssDialog(this);
        SharedPreferences sp = getSharedPreferences("user", MODE_PRIVATE);
        String token = sp.getString("token", "");
        HashMap<String, String> params = new HashMap<>();
        String jiami_token = AesUtils.encrypt(token, "YOUR_AES_KEY", "YOUR_AES_IV");
        String jiami_shop_order_id = AesUtils.encrypt(intent.getStringExtra("id"), "YOUR_AES_KEY", "YOUR_AES_IV");
        params.put("token", jiami_token);
        params.put("shop_order_id",jiami_shop_order_id);
        GsonRequest<OrderDetailResult> request = new GsonRequest<>(Request.Method.POST, HttpAddress.ADDRESS + HttpAddress.METHOD_SHOP_MY_ORDER_DETAIL, OrderDetailResult.class, null,
                new com.android.volley.Response.Listener<OrderDetailResult>() {
                    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN_MR1)
                    @Override
                    public void onResponse(final OrderDetailResult response) {
                        // Dismissed before the code check so it closes on both outcomes.
                        dialog.dismiss();
                        if (response.code == 1) {
                            switch (response.order_info.status){
                                case 1:
                                    img_fettle.setImageResource(R.mipmap.fettle_1);
                                    tv_fettle.setText("发货中");
                                    tv_label.setVisibility(View.GONE);
                                    break;
                                case 2:
                                    img_fettle.setImageResource(R.mipmap.fettle_2);
                                    tv_fettle.setText("待收货");
                                    tv_label.setText("确认收货");
                                    tv_label.setBackgroundResource(R.drawable.bg_label);
                                    break;
                                case 3:img_fettle.setImageResource(R.mipmap.fettle_3);
                                    tv_fettle.setText("交易完成");
                                    tv_label.setVisibility(View.GONE);
                                    break;
                            }
                            tv_name.setText(response.order_info.addressee);
                            tv_phone.setText(response.order_info.mobile);
                            tv_address.setText(response.order_info.location);
                            tv_order_number.setText(response.order_info.order_number);
                            // zong_num is the order-wide count shown in the header; each row below
                            // shows its own num.
                            tv_num.setText("共"+response.order_info.zong_num+ "件商品  合计");
                            tv_total.setText(response.order_info.total_money);
                            // An empty goods_list builds no rows and leaves only the header
                            // filled.
                            for (int i = 0; i < response.order_info.goods_list.size(); i++) {
                                View view = LayoutInflater.from(OrderDetailActivity.this).inflate(R.layout.inflater_myorder_item, ll_item, false);
                                ll_item.addView(view);
                                ImageView img_cover = (ImageView) view.findViewById(R.id.img_cover);
                                TextView tv_name = (TextView) view.findViewById(R.id.tv_name);
                                TextView tv_jifen = (TextView) view.findViewById(R.id.tv_jifen);
                                TextView tv_des = (TextView) view.findViewById(R.id.tv_des);
                                TextView tv_num = (TextView) view.findViewById(R.id.tv_num);
                                // Skips only the image load once the activity is destroyed, for
                                // the same Glide reason as in request2.
                                if (!isDestroyed()) {
                                    Glide.with(OrderDetailActivity.this).load(response.order_info.goods_list.get(i).cover).into(img_cover);
                                }

                                tv_name.setText(response.order_info.goods_list.get(i).name);
                                tv_jifen.setText(response.order_info.goods_list.get(i).money);
                                tv_des.setText(response.order_info.goods_list.get(i).select_val);
                                tv_num.setText(""+response.order_info.goods_list.get(i).num);
                                // Hides view_white on the last row only. For example, with three
                                // goods, rows 0 and 1 keep it and row 2 hides it.
                                if(i==response.order_info.goods_list.size()-1){
                                    view.findViewById(R.id.view_white).setVisibility(View.GONE);
                                }
                                // finalI copies the loop index so the anonymous listener can
                                // capture it; each row then opens ShangpinDetailActivity with its
                                // own goods_id.
                                final int finalI = i;
                                view.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        Intent intent = new Intent(OrderDetailActivity.this, ShangpinDetailActivity.class);
                                        intent.putExtra("id", response.order_info.goods_list.get(finalI).goods_id);
                                        startActivity(intent);
                                    }
                                });
                            }
                        } else {
                            Toast.makeText(OrderDetailActivity.this, response.res, Toast.LENGTH_LONG).show();
                        }
                    }
                }, new com.android.volley.Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                dialog.dismiss();
                Utils.print("error " + volleyError);
                Toast.makeText(OrderDetailActivity.this, getString(R.string.qingjianchawangluo), Toast.LENGTH_LONG).show();
            }
        });
        request.setParams(params);
        mQueue.add(request);
    }

    private void initView() {
        tool = (MyToolBar) findViewById(R.id.tool_detail);
        tool.set(R.mipmap.address_back, 0, "订单详情");
        tool.findViewById(R.id.tool_ibtn_left).setOnClickListener(this);
        img_fettle = (ImageView) findViewById(R.id.img_fettle);
        tv_fettle = (TextView) findViewById(R.id.tv_fettle);
        tv_name = (TextView) findViewById(R.id.tv_name);
        tv_phone = (TextView) findViewById(R.id.tv_phone);
        tv_address = (TextView) findViewById(R.id.tv_address);
        tv_order_number = (TextView) findViewById(R.id.tv_order_num);
        tv_status = (TextView) findViewById(R.id.tv_status);
        ll_item = (LinearLayout) findViewById(R.id.ll_myorder_item);
        tv_num = (TextView) findViewById(R.id.tv_num);
        tv_total = (TextView) findViewById(R.id.tv_total);
        tv_label= (TextView) findViewById(R.id.tv_label);
        // tv_label is hidden for statuses 1 and 3, so the confirm request can only be sent while
        // it is visible.
        tv_label.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tool_ibtn_left:
                finish();
                break;
            case R.id.tv_label:
                // Posts the encrypted token and order id, under prize_order_id or shop_order_id,
                // to the prize or shop success endpoint depending on jifen.
                dialog = new ProgersssDialog(this);
                SharedPreferences sp = getSharedPreferences("user", MODE_PRIVATE);
                HashMap<String, String> params = new HashMap<>();
                params.put("token", AesUtils.encrypt(sp.getString("token", ""), "YOUR_AES_KEY_HERE", "YOUR_AES_IV_HERE"));
                params.put(jifen ? "prize_order_id" : "shop_order_id", AesUtils.encrypt(intent.getStringExtra("id"), "YOUR_AES_KEY_HERE", "YOUR_AES_IV_HERE"));
                GsonRequest<HttpResult> request = new GsonRequest<>(Request.Method.POST, HttpAddress.ADDRESS + (jifen ? HttpAddress.METHOD_SHOP_PRIZE_ORDER_SUCCESS : HttpAddress.METHOD_SHOP_ORDER_SUCCESS), HttpResult.class, null,
                        new com.android.volley.Response.Listener<HttpResult>() {
                            @Override
                            public void onResponse(HttpResult response) {
                                dialog.dismiss();
                                // The server's message is shown whatever the code; only code 1
                                // switches the header to the same completed state as status 3,
                                // without reloading the order.
                                Toast.makeText(OrderDetailActivity.this, response.res, Toast.LENGTH_LONG).show();
                                if (response.code == 1) {
                                    img_fettle.setImageResource(R.mipmap.fettle_3);
                                    tv_fettle.setText("交易完成");
                                    tv_label.setVisibility(View.GONE);
                                }
                            }
                        }, new com.android.volley.Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError volleyError) {
                        dialog.dismiss();
                        Utils.print("error " + volleyError);
                        Toast.makeText(OrderDetailActivity.this, getString(R.string.qingjianchawangluo), Toast.LENGTH_LONG).show();
                    }
                });
                request.setParams(params);
                mQueue.add(request);
                break;
        }
    }
}

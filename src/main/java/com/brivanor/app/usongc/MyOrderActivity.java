/*
 * Shows the user's shop orders in a RecyclerView, loaded a page at a time from the order endpoint
 * with the encrypted token and page number. Each response appends its orders to the list shared
 * with the adapter and gives the adapter the service phone number. Tapping an order opens its
 * detail screen with the order id. Reaching the bottom after having scrolled away from it requests
 * the next page, an empty page stops paging, and a failed later page is rolled back so it can be
 * retried.
 */
package com.brivanor.app.usongc;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.RequiresApi;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.Response.Listener;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.Volley;
import com.brivanor.app.usongc.adapter.MyOrderAdapter;
import com.brivanor.app.usongc.http.GsonRequest;
import com.brivanor.app.usongc.http.HttpAddress;
import com.brivanor.app.usongc.http.entity.MyOrderEntity;
import com.brivanor.app.usongc.http.result.MyOrderResult;
import com.brivanor.app.usongc.tools.AesUtils;
import com.brivanor.app.usongc.view.MyToolBar;

import dorvirix.tools.Utils;
import dorvirix.uitools.ProgersssDialog;

import java.util.ArrayList;
import java.util.HashMap;

public class MyOrderActivity extends AppCompatActivity implements View.OnClickListener {

    private MyToolBar toolBar;
    private RecyclerView liv;
    private ArrayList<MyOrderEntity> arrayList;
    private RequestQueue mQueue;
    private ProgersssDialog dialog;
    /**
     * Page to request next; starts at 1, is raised before each further load and lowered again if
     * that load fails.
     */
    private int page = 1;
    private MyOrderAdapter adapter;
    /**
     * Set by any scroll callback away from the bottom and cleared when a page is requested.
     */
    private boolean loadMore;
    /**
     * True only after a non-empty page; request() clears it so only one page load is pending at a
     * time.
     */
    private boolean haveMore;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_order);
        // The queue has to be created before initView, which hands it to MyOrderAdapter; with the
        // two lines swapped the adapter would receive null.
        mQueue = Volley.newRequestQueue(this);
        initView();
        request();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mQueue.stop();
    }

    private void request() {
        haveMore = false;
        dialog = new ProgersssDialog(this);

        SharedPreferences sp = getSharedPreferences("user", Activity.MODE_PRIVATE);
        String token = sp.getString("token", "");

        HashMap<String, String> params = new HashMap<>();

        String jiami_token = AesUtils.encrypt(token, "AES_KEY_PLACEHOLDER", "2645153698456721");
        // page is sent as its decimal text, so 3 becomes "3", encrypted with the same key and IV
        // as the token.
        String jiami_page = AesUtils.encrypt(page + "", "AES_KEY_PLACEHOLDER", "2645153698456721");

        params.put("token", jiami_token);
        params.put("page", jiami_page);

        GsonRequest<MyOrderResult> request = new GsonRequest<MyOrderResult>(Request.Method.POST,
                HttpAddress.ADDRESS + HttpAddress.METHOD_SHOP_MY_ORDER, MyOrderResult.class, null,
                new Listener<MyOrderResult>() {

                    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN_MR1)
                    @Override
                    public void onResponse(MyOrderResult result) {

                        dialog.dismiss();

                        if (result.code == 1) {

                            // An empty page leaves haveMore false, so later bottom scrolls request
                            // nothing more.
                            if (result.order_list.size() > 0) {
                                haveMore = true;
                            } else {
                                haveMore = false;
                            }

                            // The service phone number is passed to the adapter again with every
                            // page.
                            adapter.setPhoneStr(result.service_tel);

                            // New orders are appended to the list the adapter holds, then the
                            // adapter redraws.
                            arrayList.addAll(result.order_list);
                            adapter.notifyDataSetChanged();
                        } else {
                            Toast.makeText(MyOrderActivity.this, result.res, Toast.LENGTH_LONG).show();
                        }
                    }
                }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {

                dialog.dismiss();
                // A failed later page undoes the increment and turns paging back on, so the next
                // arrival at the bottom asks for the same page again. A failed page 1 stays
                // unretried.
                if (page > 1) {
                    page--;
                    haveMore = true;
                }

                Utils.print("error " + error);
                Toast.makeText(MyOrderActivity.this, getString(R.string.qingjianchawangluo), Toast.LENGTH_LONG).show();

            }
        });
        request.setParams(params);
        mQueue.add(request);

    }

    private void initView() {
        arrayList = new ArrayList<>();

        toolBar = (MyToolBar) findViewById(R.id.tool_myorder);
        toolBar.set(R.mipmap.address_back, 0, "我的订单");
        toolBar.findViewById(R.id.tool_ibtn_left).setOnClickListener(this);

        liv = (RecyclerView) findViewById(R.id.liv_myorder);
        // The adapter is built on arrayList itself, so the addAll calls in request() show up after
        // notifyDataSetChanged.
        adapter = new MyOrderAdapter(this, arrayList, mQueue);

        liv.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        liv.setAdapter(adapter);
        // position indexes arrayList directly because the RecyclerView has no header row; the
        // detail screen gets the order id and a jifen flag set to false.
        adapter.setListener(new MyOrderAdapter.OnRecyclerViewItemClickListener() {
            @Override
            public void onClick(View view, int position) {
                Intent intent = new Intent(MyOrderActivity.this, OrderDetailActivity.class);
                intent.putExtra("id", arrayList.get(position).shop_order_id);
                intent.putExtra("jifen", false);
                startActivity(intent);
            }
        });
        liv.setOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // 已经滑动到底部
                if (recyclerView.computeVerticalScrollExtent() + recyclerView.computeVerticalScrollOffset() >= recyclerView.computeVerticalScrollRange()) {
                    if (loadMore){

                        if (haveMore){
                            page++;
                            loadMore = false;
                            request();
                        }
                    }
                }else {
                    // Any callback away from the bottom arms loadMore, so each arrival at the
                    // bottom requests at most one page.
                    loadMore = true;
                }

            }
        });

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            // The toolbar's left button closes the screen.
            case R.id.tool_ibtn_left:
                finish();
                break;
        }
    }
}

/*
 * Loads the user's prize orders from the server once in onCreate and shows them in a ListView.
 * Tapping a row opens OrderDetailActivity with that order's prize_order_id and a jifen extra set
 * to true. The request sends the stored token and the page number, each encrypted with AesUtils,
 * and a progress dialog is dismissed in both callbacks. A successful response also passes the
 * service phone number to the adapter. The toolbar's left button finishes the activity.
 */
package com.brivanor.app.usongc;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.RequiresApi;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.Volley;
import com.brivanor.app.usongc.adapter.JifenOrderAdapter;
import com.brivanor.app.usongc.http.GsonRequest;
import com.brivanor.app.usongc.http.HttpAddress;
import com.brivanor.app.usongc.http.entity.JifenOrderEntity;
import com.brivanor.app.usongc.http.result.JifenOrderResult;
import com.brivanor.app.usongc.tools.AesUtils;
import com.brivanor.app.usongc.view.MyToolBar;

import dorvirix.tools.Utils;
import dorvirix.uitools.ProgersssDialog;

import java.util.ArrayList;
import java.util.HashMap;

public class JifenOrderActivity extends AppCompatActivity implements View.OnClickListener {
    private RequestQueue mQueue;
    private ListView liv;
    private JifenOrderAdapter adapter;
    private MyToolBar tool;
    /**
     * Nothing in this class changes this value, so only the first page is ever requested.
     */
    private int page=1;
    /**
     * Replaced by a new dialog on each request and dismissed in both the success and the error
     * listener.
     */
    private ProgersssDialog dialog;

    private ArrayList<JifenOrderEntity> arrayList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_jifen_order);
        mQueue = Volley.newRequestQueue(this);
        initView();
        request();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mQueue.stop();
    }

    /**
     * Posts the encrypted token and page to the prize-order endpoint. On code 1 it appends the
     * returned orders, and on any other code it shows the server's res text. A network failure
     * shows a generic connection toast.
     */
    private void request() {
        dialog=new ProgersssDialog(this);
        SharedPreferences sf = getSharedPreferences("user", MODE_PRIVATE);
        String token = sf.getString("token", "");
        HashMap<String, String> params = new HashMap<>();
        String jiami_token = AesUtils.encrypt(token, "PLACEHOLDER_KEY0", "PLACEHOLDER_IV00");
        String jiami_page = AesUtils.encrypt(""+page, "PLACEHOLDER_KEY0", "PLACEHOLDER_IV00");
        params.put("token", jiami_token);
        params.put("page", jiami_page);
        GsonRequest<JifenOrderResult> request = new GsonRequest<>(Request.Method.POST,
                HttpAddress.ADDRESS + HttpAddress.METHOD_SHOP_MY_PRIZE_ORDER,
                JifenOrderResult.class, null,
                new Response.Listener<JifenOrderResult>() {
                    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN_MR1)
                    @Override
                    public void onResponse(final JifenOrderResult myOrderListResult) {
                        dialog.dismiss();
                        if (myOrderListResult.code == 1) {
                            // The phone number is set before notifyDataSetChanged, so rows redrawn
                            // by that call already see it.
                            adapter.setPhoneStr(myOrderListResult.service_tel);
                            arrayList.addAll(myOrderListResult.order_list);
                            adapter.notifyDataSetChanged();
                        } else {
                            Toast.makeText(JifenOrderActivity.this, myOrderListResult.res, Toast.LENGTH_LONG).show();
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                dialog.dismiss();
                Utils.print("error " + volleyError);
                Toast.makeText(JifenOrderActivity.this, getString(R.string.qingjianchawangluo), Toast.LENGTH_LONG).show();
            }
        });
        request.setParams(params);
        mQueue.add(request);
        }

    private void initView() {
        arrayList=new ArrayList<>();
        tool=(MyToolBar)findViewById(R.id.tool_order);
        tool.set(R.mipmap.address_back,0,"积分订单");
        tool.findViewById(R.id.tool_ibtn_left).setOnClickListener(this);
        liv=(ListView)findViewById(R.id.liv_jifen);
        // The adapter shares this list and this activity's request queue, which is stopped in
        // onDestroy.
        adapter=new JifenOrderAdapter(this,arrayList,mQueue);
        liv.setAdapter(adapter);
        liv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                Intent it = new Intent(JifenOrderActivity.this,OrderDetailActivity.class);
                // The click position indexes arrayList directly because the ListView has no header
                // views.
                it.putExtra("id",arrayList.get(i).prize_order_id);
                it.putExtra("jifen",true);
                startActivity(it);
            }
        });
        liv.setDividerHeight(0);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.tool_ibtn_left:
                finish();
                break;
                default:break;
        }
    }

}

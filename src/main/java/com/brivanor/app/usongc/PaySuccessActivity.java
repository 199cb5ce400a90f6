/*
 * Loads and shows the details of a just-paid order. onCreate reads the order id and the jifen flag
 * from the intent, builds the views, and then posts the encrypted token and id to the order-status
 * endpoint. The jifen flag decides whether the id is sent as prize_order_id or as shop_order_id,
 * and it is passed on unchanged when the user opens the order detail screen. A code-1 reply fills
 * the amount, phone and address labels; any other reply or a network error shows a toast.
 */
package com.brivanor.app.usongc;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.Volley;
import com.brivanor.app.usongc.http.GsonRequest;
import com.brivanor.app.usongc.http.HttpAddress;
import com.brivanor.app.usongc.http.result.PaySuccessResult;
import com.brivanor.app.usongc.tools.AesUtils;
import com.brivanor.app.usongc.tools.NiuActivityManager;
import com.brivanor.app.usongc.view.MyToolBar;

import dorvirix.tools.Utils;
import dorvirix.uitools.ProgersssDialog;

import java.util.HashMap;

public class PaySuccessActivity extends AppCompatActivity implements View.OnClickListener {


    private MyToolBar tool;
    private Intent intent;
    /**
     * Read once in onCreate with a default of false. It selects the request field name for the id
     * and is forwarded to OrderDetailActivity.
     */
    private boolean jifen;
    private RequestQueue mQueue;
    private TextView tv_money;
    private TextView tv_mobile;
    private TextView tv_location;
    /**
     * Progress dialog created in request() and dismissed in both the response and the error
     * callbacks.
     */
    private ProgersssDialog dialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pay_success);
        mQueue = Volley.newRequestQueue(this);
        intent = getIntent();
        jifen = intent.getBooleanExtra("jifen", false);
        Utils.print("id:" + intent.getStringExtra("id"));
        Utils.print("jifen:" + intent.getBooleanExtra("jifen", false));

        // initView runs before request() so the three TextViews are assigned before the response
        // callback writes to them.
        initView();
        request();
    }


    private void request() {
        dialog = new ProgersssDialog(this);
        String token = getSharedPreferences("user", MODE_PRIVATE).getString("token", "");
        HashMap<String, String> params = new HashMap<>();
        String jiami_token = AesUtils.encrypt(token, "YOUR_AES_KEY_16B", "YOUR_AES_IV_16BY");
        // The same encrypted id is used whichever field name the jifen branch below picks.
        String jiami_id = AesUtils.encrypt(intent.getStringExtra("id"), "YOUR_AES_KEY_16B", "YOUR_AES_IV_16BY");
        params.put("token", jiami_token);
        Utils.print("jifen:" + jifen);


        // With jifen true the id goes under prize_order_id, otherwise under shop_order_id, so
        // params only ever holds one of the two keys.
        if (jifen) {
            Utils.print("id:" + intent.getStringExtra("id"));
            params.put("prize_order_id", jiami_id);

        } else {
            Utils.print("id:" + intent.getStringExtra("id"));
            params.put("shop_order_id", jiami_id);
        }
        GsonRequest<PaySuccessResult> request = new GsonRequest<>(Request.Method.POST,
                HttpAddress.ADDRESS + HttpAddress.METHOD_SHOP_ORDER_STATUS,
                PaySuccessResult.class, null, new Response.Listener<PaySuccessResult>() {
            @Override
            public void onResponse(PaySuccessResult result) {
                dialog.dismiss();
                // On code 1 each label gets fixed prefix text followed by result.list.score, phone
                // or location.
                if (result.code == 1) {
                    tv_money.setText("实付款:" + result.list.score);
                    tv_mobile.setText("手机号:" + result.list.phone);
                    tv_location.setText("收货地址:" + result.list.location);

                } else {
                    // Any other code shows the server's res message and leaves the labels
                    // untouched.
                    Toast.makeText(PaySuccessActivity.this, result.res, Toast.LENGTH_SHORT).show();
                }

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                Utils.print("error " + volleyError);
                dialog.dismiss();
                    Toast.makeText(PaySuccessActivity.this, getString(R.string.qingjianchawangluo), Toast.LENGTH_LONG).show();
            }
        });
        request.setParams(params);
        // One of these two prints null, because HashMap.get returns null for the key that was not
        // added above.
        Utils.print(params.get("prize_order_id"));
        Utils.print(params.get("shop_order_id"));
        mQueue.add(request);

    }

    private void initView() {
        tool = (MyToolBar) findViewById(R.id.tool_pay);
        tool.set(R.mipmap.address_back, 0, "支付成功");
        tool.findViewById(R.id.tool_ibtn_left).setOnClickListener(this);
        findViewById(R.id.tv_chakan).setOnClickListener(this);
        findViewById(R.id.tv_fanhui).setOnClickListener(this);

        tv_money = (TextView) findViewById(R.id.tv_money);
        tv_mobile = (TextView) findViewById(R.id.tv_mobile);
        tv_location = (TextView) findViewById(R.id.tv_location);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_chakan:
                // Forwards the same jifen flag and id so the detail screen receives both values
                // this screen was started with.
                Intent intent1 = new Intent(this, OrderDetailActivity.class);
                intent1.putExtra("jifen", jifen);
                intent1.putExtra("id", intent.getStringExtra("id"));
                startActivity(intent1);
                break;
            case R.id.tv_fanhui:
                //关闭所有界面
                NiuActivityManager.getInstance().exit();
                // finish() ends this screen after the manager's exit call.
                finish();
                break;
            case R.id.tool_ibtn_left:
                finish();
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops the dispatchers of the queue created in onCreate.
        mQueue.stop();
    }

}

/*
 * Shows a payment-method screen whose cash option opens a confirmation popup over a mask.
 * Confirming posts the encrypted login token and the bill id from the launching intent to the
 * apply-cash endpoint. A success reply shows a success popup, which a delayed handler message
 * hides three seconds later along with the mask. A failure reply or a network error hides the mask
 * and shows a toast. On start the screen also asks for the phone-state permission and closes
 * itself if the permission is refused.
 */
package com.brivanor.app.usongc;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.Volley;
import com.brivanor.app.usongc.http.GsonRequest;
import com.brivanor.app.usongc.http.HttpAddress;
import com.brivanor.app.usongc.http.HttpResult;
import com.brivanor.app.usongc.tools.AesUtils;
import com.brivanor.app.usongc.tools.LogUtils;
import com.brivanor.app.usongc.view.MyToolBar;

import java.util.HashMap;

public class PayActivity extends AppCompatActivity implements View.OnClickListener {


    private MyToolBar tool;
    private RequestQueue mQueue;
    /**
     * Launching intent, kept so the confirm click can read its "id" extra as the bill id.
     */
    private Intent intent;
    /**
     * Cash confirmation popup, always shown and hidden together with view_mask.
     */
    private RelativeLayout rl_pop1;
    /**
     * Main-thread handler that hides the success popup and the mask when message 5 arrives.
     */
    private Handler mHandler;
    private RelativeLayout rl_pop_success;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pay);
        // This activity builds its own Volley queue here and stops it in onDestroy.
        mQueue = Volley.newRequestQueue(this);
        intent = getIntent();
        addView();
        check();
        // The handler is assigned after addView and check. Its only user is the apply-cash
        // response, which can only come after a click, so the handler is set before it is needed.
        mHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    // What 5 is the only message handled, and it is posted three seconds after a
                    // successful apply-cash reply.
                    case 5:
                        rl_pop_success.setVisibility(View.GONE);
                        findViewById(R.id.view_mask).setVisibility(View.GONE);
                        break;
                }
                super.handleMessage(msg);
            }
        };

    }

    //动态获取权限
    private void check() {


        //动态获取读取手机状态权限
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.READ_PHONE_STATE}, 1);//1为自定义请求码
            Toast.makeText(this, "请开启权限，否则不能支付", Toast.LENGTH_SHORT).show();

        }

    }


    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        switch (requestCode) {
            case 1:
                // An empty grantResults array, which Android delivers when the request is
                // interrupted, falls into the else branch and closes the screen just like a
                // denial. A grant leaves the screen as it is.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {

                } else {
                    Toast.makeText(this, "未授权，关闭页面", Toast.LENGTH_SHORT).show();
                    finish();
                }
                break;
            default:
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    private void addView() {
        tool = (MyToolBar) findViewById(R.id.tool_pay);
        tool.set(R.mipmap.address_back, 0, "选择支付方式");
        tool.findViewById(R.id.tool_ibtn_left).setOnClickListener(this);

        findViewById(R.id.ll_xianjin).setOnClickListener(this);
        rl_pop1 = (RelativeLayout) findViewById(R.id.rl_xianjin);

        rl_pop_success = (RelativeLayout) findViewById(R.id.rl_chenggong);

        findViewById(R.id.tv_fou).setOnClickListener(this);

        findViewById(R.id.tv_shi).setOnClickListener(this);

    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.ll_xianjin:
                // Shows the confirm popup and the mask behind it.
                rl_pop1.setVisibility(View.VISIBLE);
                findViewById(R.id.view_mask).setVisibility(View.VISIBLE);
                break;
            case R.id.tv_fou:
                // Declining hides both views with INVISIBLE, so they keep their layout space.
                rl_pop1.setVisibility(View.INVISIBLE);
                findViewById(R.id.view_mask).setVisibility(View.INVISIBLE);
                break;
            case R.id.tv_shi:
                // Only the popup is hidden here; the mask stays visible while the request is in
                // flight and is cleared by the response or error path.
                rl_pop1.setVisibility(View.INVISIBLE);
                String token = getSharedPreferences("user", MODE_PRIVATE).getString("token", "");
                HashMap<String, String> params = new HashMap<>();
                // The token and the intent's id are both AES-encrypted with the same key and IV
                // before being posted as the token and bill_id form fields.
                String jiami_token = AesUtils.encrypt(token, "YOUR_AES_KEY_16B", "YOUR_AES_IV_16BY");
                String jiami_id = AesUtils.encrypt(intent.getStringExtra("id"), "YOUR_AES_KEY_16B", "YOUR_AES_IV_16BY");
                params.put("token", jiami_token);
                params.put("bill_id", jiami_id);
                GsonRequest<HttpResult> request = new GsonRequest<>(Request.Method.POST,
                        HttpAddress.ADDRESS + HttpAddress.METHOD_USER_APPLY_CASH,
                        HttpResult.class, null, new Response.Listener<HttpResult>() {
                    @Override
                    public void onResponse(HttpResult result) {
                        // Code 1 means success: the success popup appears over the still-visible
                        // mask, and message 5 is scheduled 3 * 1000 = 3000 ms later to hide both.
                        if (result.code == 1) {
                            rl_pop_success.setVisibility(View.VISIBLE);
                            mHandler.sendEmptyMessageDelayed(5, 3 * 1000);
                        } else {
                            // Any other code hides the mask and shows the server's res text.
                            findViewById(R.id.view_mask).setVisibility(View.GONE);
                            Toast.makeText(PayActivity.this, result.res, Toast.LENGTH_LONG).show();
                        }
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError volleyError) {
                        LogUtils.print("error " + volleyError);
                        // A network error also clears the mask, so the screen never stays locked
                        // behind it.
                        findViewById(R.id.view_mask).setVisibility(View.GONE);
                            Toast.makeText(PayActivity.this, getString(R.string.qingjianchawangluo), Toast.LENGTH_LONG).show();

                    }
                });
                request.setParams(params);
                mQueue.add(request);
                break;
            case R.id.tool_ibtn_left:
                finish();
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops the queue's dispatchers when the screen is destroyed.
        mQueue.stop();
    }

}

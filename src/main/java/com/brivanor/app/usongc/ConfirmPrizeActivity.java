/*
 * Shows a prize order for the user to confirm and then submits it. Each onResume posts an
 * encrypted token and the order id (the launching intent's "id" extra) to the order-check
 * endpoint, and the response fills in the prize cover, name, option, total score and either a
 * saved delivery address or a prompt to add one. That response sets locationId and newAddress,
 * which onClick reads: tapping the address area opens NewAddressActivity in create or edit mode,
 * and the confirm button sends the pay request only once locationId is non-empty. The Volley queue
 * lives from onCreate to onDestroy.
 */
package com.brivanor.app.usongc;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.RequiresApi;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.Volley;
import com.bumptech.glide.Glide;
import com.brivanor.app.usongc.http.GsonRequest;
import com.brivanor.app.usongc.http.HttpAddress;
import com.brivanor.app.usongc.http.HttpResult;
import com.brivanor.app.usongc.http.entity.LocationInfoEntity;
import com.brivanor.app.usongc.http.result.PrizeConfirmResult;
import com.brivanor.app.usongc.tools.AesUtils;
import com.brivanor.app.usongc.tools.NiuActivityManager;
import com.brivanor.app.usongc.view.MyToolBar;

import dorvirix.tools.Utils;

import java.util.HashMap;

public class ConfirmPrizeActivity extends AppCompatActivity implements View.OnClickListener{
    private MyToolBar tool;
    private RequestQueue mQueue;
    private Intent intent;
    private TextView tv_confirm;
    private EditText edt;
    private RelativeLayout rl_addres;
    /**
     * Starts as "" so that onClick refuses to confirm until a check response has supplied a saved
     * address id.
     */
    private String locationId = "";
    /**
     * True when the server reports no saved address; it is passed to NewAddressActivity as "new"
     * and decides whether an address id goes with it.
     */
    private boolean newAddress;
    /**
     * Replaced on each successful check response, including when the courier branch is taken.
     */
    private LocationInfoEntity locationInfoEntity;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_confirm_prize);
        mQueue = Volley.newRequestQueue(this);
        intent = getIntent();
        initView();
        // Registered with the activity manager here and removed again in onDestroy, so the manager
        // holds this activity only while it is alive.
        NiuActivityManager.getInstance().addActivity(this);
    }

    @Override
    protected void onDestroy() {
        NiuActivityManager.getInstance().removeActivity(this);
        super.onDestroy();
        // Stopping the queue halts its dispatcher threads, so no more queued requests go out once
        // the activity is gone.
        mQueue.stop();
    }

    private void initView(){
        tool = (MyToolBar) findViewById(R.id.tool_confirm);
        // Left icon is the back arrow and the right icon is 0, so only back navigation and the
        // title are shown.
        tool.set(R.mipmap.address_back,0,"确认订单");
        tool.findViewById(R.id.tool_ibtn_left).setOnClickListener(this);
        tv_confirm = (TextView) findViewById(R.id.tv_confirm);
        tv_confirm.setOnClickListener(this);
        edt = (EditText) findViewById(R.id.edt_liuyan);
        rl_addres = (RelativeLayout) findViewById(R.id.rl_address);

    }

    @Override
    protected void onResume() {
        // The check runs in onResume rather than onCreate, so coming back from NewAddressActivity
        // reloads the order and picks up an address that was just added or edited.
        request();
        super.onResume();
    }

    private void request(){
        String token = getSharedPreferences("user", Context.MODE_PRIVATE).getString("token", "");
        HashMap<String,String> params = new HashMap<>();
        // The stored token (empty if none) and the order id are each AES-encrypted with the same
        // key and IV before being posted.
        String jiami_token = AesUtils.encrypt(token, "AES_KEY_16_BYTES", "AES_IV__16_BYTES");
        String jiami_id = AesUtils.encrypt(intent.getStringExtra("id"), "AES_KEY_16_BYTES", "AES_IV__16_BYTES");
        params.put("token",jiami_token);
        params.put("prize_order_id",jiami_id);
        // No extra headers are given (null); the encrypted form params are attached through
        // setParams before the request is queued.
        GsonRequest<PrizeConfirmResult> request = new GsonRequest<>(Request.Method.POST, HttpAddress.ADDRESS + HttpAddress.METHOD_SUCCESS_PRIZE_ORDER_CHECK, PrizeConfirmResult.class,
                null, new Response.Listener<PrizeConfirmResult>() {

            @Override
            @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN_MR1)
            public void onResponse(PrizeConfirmResult result) {
                // Code 1 means success; any other code shows the server's res message and leaves
                // the screen as it was.
                if (result.code == 1) {
                    locationInfoEntity = result.order_info.location_info;
                    // is_courier 0 means the user picks the delivery address; any other value
                    // shows the order's fixed address without attaching a click listener to it, so
                    // it cannot be changed.
                    if (result.order_info.is_courier==0) {
                        // is_location 1 means there is no saved address: the add-address row is
                        // shown and locationId keeps its earlier value, initially "", which blocks
                        // confirmation.
                        if (result.order_info.is_location==1) {
                            findViewById(R.id.ll_address).setOnClickListener(ConfirmPrizeActivity.this);
                            findViewById(R.id.ll_address).setVisibility(View.VISIBLE);
                            findViewById(R.id.rl_address).setVisibility(View.GONE);
                            newAddress = true;
                        }else {
                            // An existing address is shown and the row opens NewAddressActivity in
                            // edit mode with this location id.
                            findViewById(R.id.rl_address).setOnClickListener(ConfirmPrizeActivity.this);
                            newAddress = false;
                            locationId = result.order_info.location_info.location_id;
                            TextView tv = (TextView) rl_addres.findViewById(R.id.tv_address);
                            TextView tv_name = (TextView) rl_addres.findViewById(R.id.tv_name);
                            TextView tv_phone = (TextView) rl_addres.findViewById(R.id.tv_phone);
                            tv_name.setText(result.order_info.location_info.addressee);
                            tv_phone.setText(result.order_info.location_info.mobile);
                            tv.setText(result.order_info.location_info.location);
                            findViewById(R.id.ll_address).setVisibility(View.GONE);
                            findViewById(R.id.rl_address).setVisibility(View.VISIBLE);

                        }

                    }else{
                        // For courier orders the warning is hidden and the address row keeps its
                        // layout visibility while being filled in.
                        findViewById(R.id.ll_waring).setVisibility(View.INVISIBLE);
                        findViewById(R.id.ll_address).setVisibility(View.GONE);
                        TextView tv = (TextView) rl_addres.findViewById(R.id.tv_address);
                        TextView tv_name = (TextView) rl_addres.findViewById(R.id.tv_name);
                        TextView tv_phone = (TextView) rl_addres.findViewById(R.id.tv_phone);
                        tv_name.setText(result.order_info.location_info.addressee);
                        tv_phone.setText(result.order_info.location_info.mobile);
                        tv.setText(result.order_info.location_info.location);
                        locationId = result.order_info.location_info.location_id;

                    }
                    // Glide refuses to start a load for a destroyed activity, and isDestroyed
                    // needs API 17, which the RequiresApi annotation on this method reflects.
                    if (!isDestroyed()) {
                        ImageView img_conver = (ImageView) findViewById(R.id.img_detail);
                        Glide.with(ConfirmPrizeActivity.this).load(result.order_info.prize_info.cover).into(img_conver);
                    }
                    TextView tv_detial = (TextView) findViewById(R.id.tv_detail);
                    tv_detial.setText(result.order_info.prize_info.name);
                    TextView tv_des = (TextView) findViewById(R.id.tv_des);
                    tv_des.setText(result.order_info.prize_info.select_val);
                    TextView tv_total = (TextView) findViewById(R.id.tv_total);
                    // Appending "" makes a String, so setText(CharSequence) is called; an int
                    // would be taken as a string resource id.
                    tv_total.setText(result.order_info.total_score+"");
                } else {
                    Toast.makeText(ConfirmPrizeActivity.this, result.res, Toast.LENGTH_SHORT).show();
                }
            }

        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError volleyError) {
                Utils.print( "error " + volleyError);
                // Any network or parse failure only shows the check-network message; the views
                // keep their previous content.
                Toast.makeText(ConfirmPrizeActivity.this, getString(R.string.qingjianchawangluo), Toast.LENGTH_LONG).show();
            }
        }
        );
        request.setParams(params);
        mQueue.add(request);
    }
    /**
     * Builds a one-button alert; the button colors are set after show() because the dialog's
     * buttons exist only once it has been shown.
     */
    private void showFail(){
        android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(ConfirmPrizeActivity.this);
        builder.setMessage("支付失败或取消支付");
        builder.setPositiveButton("知道了", new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        android.app.AlertDialog dialog = builder.create();
        dialog.show();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).setTextColor(0xFF149EFF);
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).setTextColor(Color.GRAY);
    }
    /**
     * Sends the token, order id, chosen locationId and the remark text (possibly empty), each
     * encrypted with the same key and IV as the check request.
     */
    private void confirm(){
        String token = getSharedPreferences("user", Context.MODE_PRIVATE).getString("token", "");
        HashMap<String,String> params = new HashMap<>();
        String jiami_token = AesUtils.encrypt(token, "AES_KEY_16_BYTES", "AES_IV__16_BYTES");
        String jiami_id = AesUtils.encrypt(intent.getStringExtra("id"), "AES_KEY_16_BYTES", "AES_IV__16_BYTES");
        String jiami_location_id = AesUtils.encrypt(locationId, "AES_KEY_16_BYTES", "AES_IV__16_BYTES");
        String jiami_remark = AesUtils.encrypt(edt.getText().toString(), "AES_KEY_16_BYTES", "AES_IV__16_BYTES");
        params.put("token",jiami_token);
        params.put("prize_order_id",jiami_id);
        params.put("location_id",jiami_location_id);
        params.put("remark",jiami_remark);
        GsonRequest<HttpResult> request = new GsonRequest<>(Request.Method.POST, HttpAddress.ADDRESS + HttpAddress.METHOD_PAY_PRIZE_ORDER, HttpResult.class,
                null, new Response.Listener<HttpResult>() {

            @Override
            @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN_MR1)
            public void onResponse(HttpResult result) {
                // On success it opens PaySuccessActivity with the same order id and the "jifen"
                // flag set; this screen stays on the back stack.
                if (result.code == 1) {
                    Intent intent1 = new Intent(ConfirmPrizeActivity.this, PaySuccessActivity.class);
                    intent1.putExtra("id",intent.getStringExtra("id"));
                    intent1.putExtra("jifen",true);
                    startActivity(intent1);
                }else{
                    Toast.makeText(ConfirmPrizeActivity.this, result.res, Toast.LENGTH_SHORT).show();
                }
            }

        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError volleyError) {
                Utils.print( "error " + volleyError);
                Toast.makeText(ConfirmPrizeActivity.this, getString(R.string.qingjianchawangluo), Toast.LENGTH_LONG).show();
            }
        }
        );
        request.setParams(params);
        mQueue.add(request);
    }
    @Override
    public void onClick(View v) {
        // This local variable hides the intent field only inside onClick; the field still holds
        // the launching intent used by the requests.
        Intent intent;
        switch (v.getId()){
            case R.id.tool_ibtn_left:
                finish();
                break;
            case R.id.tv_confirm:
                // Example: after a check response with is_location 1, locationId is still "", so
                // the toast asking for an address is shown instead of confirm().
                if (locationId != null && !locationId.equals(""))
                    confirm();
                else
                    Toast.makeText(ConfirmPrizeActivity.this, "请添加收货地址", Toast.LENGTH_SHORT).show();
                break;
            case R.id.rl_address:
            // Both address views open the same editor; in edit mode the current locationId is
            // passed as "id".
            case R.id.ll_address:
                intent = new Intent(this, NewAddressActivity.class);
                intent.putExtra("new",newAddress);
                if (!newAddress)
                    intent.putExtra("id",locationId);
                // Request code 401 has no handler here; the updated address comes back through the
                // onResume reload.
                startActivityForResult(intent,401);
                break;
        }
    }
}

/*
 * Shows the confirmation screen for one order, whose id arrives as the launch extra "id", and then
 * starts payment for it. request posts the AES-encrypted token and order id through Volley, then
 * fills the list header with the address, the adapter with the goods and the total field. The
 * confirm button opens a payment panel only once locationId is known. The Alipay and WeChat rows
 * post the same encrypted order fields and hand the returned order data to the matching payment
 * SDK. NewAddressActivity is opened with request code 401, and a successful return reloads the
 * order. onResume opens PaySuccessActivity when the static success flag is set.
 */
package com.brivanor.app.usongc;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.alipay.sdk.app.PayTask;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.Volley;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.brivanor.app.usongc.adapter.ConfirmAdapter;
import com.brivanor.app.usongc.alipay.PayResult;
import com.brivanor.app.usongc.http.GsonRequest;
import com.brivanor.app.usongc.http.HttpAddress;
import com.brivanor.app.usongc.http.entity.LocationInfoEntity;
import com.brivanor.app.usongc.http.entity.ShopCarEntity;
import com.brivanor.app.usongc.http.result.ALiPayResult;
import com.brivanor.app.usongc.http.result.OrderConfirmResult;
import com.brivanor.app.usongc.http.result.WXPayResult;
import com.brivanor.app.usongc.tools.AesUtils;
import com.brivanor.app.usongc.tools.LogUtils;
import com.brivanor.app.usongc.tools.NiuActivityManager;
import com.brivanor.app.usongc.view.MyToolBar;
import com.brivanor.app.usongc.wxapi.Params;

import dorvirix.tools.Utils;
import dorvirix.uitools.ProgersssDialog;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Acts as its own click listener, so every view registered in initView and request is handled by
 * the id switch in onClick.
 */
public class ConfirmActivity extends AppCompatActivity implements View.OnClickListener
{
    private MyToolBar tool;

    private TextView tv_total_money;

    /**
     * Launch intent, kept so the order id extra "id" can be read again by request, onResume and
     * both payment handlers.
     */
    private Intent intent;

    private ListView liv;

    private EditText editText;

    private ConfirmAdapter adapter;

    /**
     * List header inflated in initView; request fills its address views or swaps which address row
     * is visible.
     */
    private View head;

    /**
     * List footer holding the remark EditText and the ll_waring view.
     */
    private View foot;

    /**
     * Backing list shared with the adapter; request clears and refills it in place, so the adapter
     * keeps its reference and only needs notifyDataSetChanged.
     */
    private ArrayList<ShopCarEntity> arrayList;

    /**
     * Recreated on every request call and dismissed in that request's success listener.
     */
    private ProgersssDialog dialog;

    /**
     * Created in onCreate before the first request and stopped in onDestroy.
     */
    private RequestQueue mQueue;

    private LocationInfoEntity locationInfoEntity;

    /**
     * Delivery address id from the last response; it stays null until the server returns an
     * existing address, and the confirm button is blocked while it is null or empty.
     */
    private String locationId;

    /**
     * Static flag read and reset by onResume; initView clears it each time the screen is created.
     */
    public static boolean success;

    /**
     * Set only when is_courier is 0: true when is_location is 1, false otherwise. It is passed to
     * NewAddressActivity as "new" and decides whether the address id goes with it.
     */
    private boolean newAddress;

    /**
     * Must run after setContentView and before request, because request writes into arrayList,
     * head, foot and adapter, which are all created here.
     */
    private void initView()
    {
        success = false;
        arrayList = new ArrayList<>();
        tool = (MyToolBar) findViewById(R.id.tool_confirm);
        tool.set(R.mipmap.address_back, 0, "确认订单");
        tool.findViewById(R.id.tool_ibtn_left).setOnClickListener(this);

        liv = (ListView) findViewById(R.id.liv_confirm);
        adapter = new ConfirmAdapter(this, arrayList);
        liv.setAdapter(adapter);
        head = LayoutInflater.from(this).inflate(R.layout.head_confirm, null);
        foot = LayoutInflater.from(this).inflate(R.layout.foot_confirm, null);
        editText = (EditText) foot.findViewById(R.id.edt_liuyan);

        // Header and footer are list rows that scroll with the goods, so their inner views are
        // looked up through head and foot.
        liv.addHeaderView(head);
        liv.addFooterView(foot);
        liv.setDividerHeight(0);

        tv_total_money = (TextView) findViewById(R.id.tv_totla_money);
        findViewById(R.id.tv_confirm).setOnClickListener(this);
        findViewById(R.id.tv_cancel).setOnClickListener(this);
        // Both payment rows belong to the ll_bottom panel that tv_confirm reveals and every
        // payment click hides again.
        findViewById(R.id.ll_wxpay).setOnClickListener(this);
        findViewById(R.id.ll_alipay).setOnClickListener(this);
    }

    /**
     * Resuming after payment: success is cleared before PaySuccessActivity starts, so a later
     * resume does not open it a second time; the same order id is passed with jifen false.
     */
    @Override
    protected void onResume()
    {
        LogUtils.print("success:" + success);
        if (success)
        {
            success = false;
            Intent intent1 = new Intent(ConfirmActivity.this, PaySuccessActivity.class);
            intent1.putExtra("id", intent.getStringExtra("id"));
            intent1.putExtra("jifen", false);
            startActivity(intent1);
        }
        super.onResume();
    }

    /**
     * Loads the order: the stored token (empty if none) and the order id are each encrypted with
     * AesUtils, then posted to ADDRESS plus METHOD_SUCCESS_ORDER_CHECK; Volley runs the listeners
     * on the main thread, so they can touch views directly.
     */
    private void request()
    {
        dialog = new ProgersssDialog(this);
        String token = getSharedPreferences("user", MODE_PRIVATE).getString("token", "");

        HashMap<String, String> params = new HashMap<>();
        // Every encrypted field in this class uses this same AesUtils key and IV pair.
        String jiami_token = AesUtils.encrypt(token, "YOUR_AES_KEY_HERE", "YOUR_AES_IV_HERE");
        String jiami_id = AesUtils.encrypt(intent.getStringExtra("id"), "YOUR_AES_KEY_HERE", "YOUR_AES_IV_HERE");

        params.put("token", jiami_token);
        params.put("shop_order_id", jiami_id);

        GsonRequest<OrderConfirmResult> request = new GsonRequest<OrderConfirmResult>(Request.Method.POST,
                HttpAddress.ADDRESS + HttpAddress.METHOD_SUCCESS_ORDER_CHECK, OrderConfirmResult.class, null, new Response.Listener<OrderConfirmResult>()
        {
            @Override
            public void onResponse(OrderConfirmResult response)
            {
                dialog.dismiss();
                if (response.code == 1)
                {
                    // Clearing first matters because request runs again after an address edit;
                    // without it the goods would be listed twice.
                    arrayList.clear();
                    locationInfoEntity = response.order_info.location_info;
                    // When is_courier is 0 the address row is clickable and editable; otherwise
                    // the address is only displayed, with no click listener, and ll_waring is
                    // hidden.
                    if (response.order_info.is_courier == 0)
                    {
                        // With is_location 1 the empty-address row is shown and locationId is not
                        // assigned, so confirm stays blocked until an address is saved and the
                        // order reloaded.
                        if (response.order_info.is_location == 1)
                        {
                            head.findViewById(R.id.ll_address).setOnClickListener(ConfirmActivity.this);
                            findViewById(R.id.ll_address).setVisibility(View.VISIBLE);
                            findViewById(R.id.rl_address).setVisibility(View.GONE);
                            newAddress = true;
                        }
                        else
                        {
                            head.findViewById(R.id.rl_address).setOnClickListener(ConfirmActivity.this);
                            newAddress = false;
                            // Assigning locationId here is what later lets tv_confirm open the
                            // payment panel.
                            locationId = response.order_info.location_info.location_id;
                            TextView tv = (TextView) head.findViewById(R.id.tv_address);
                            TextView tv_name = (TextView) head.findViewById(R.id.tv_name);
                            TextView tv_phone = (TextView) head.findViewById(R.id.tv_phone);
                            tv_name.setText(response.order_info.location_info.addressee);
                            tv_phone.setText(response.order_info.location_info.mobile);
                            tv.setText(response.order_info.location_info.location);
                            findViewById(R.id.ll_address).setVisibility(View.GONE);
                            findViewById(R.id.rl_address).setVisibility(View.VISIBLE);
                        }
                    }
                    else
                    {
                        TextView tv = (TextView) head.findViewById(R.id.tv_address);
                        TextView tv_name = (TextView) head.findViewById(R.id.tv_name);
                        TextView tv_phone = (TextView) head.findViewById(R.id.tv_phone);
                        tv_name.setText(response.order_info.location_info.addressee);
                        tv_phone.setText(response.order_info.location_info.mobile);
                        tv.setText(response.order_info.location_info.location);
                        locationId = response.order_info.location_info.location_id;
                        // INVISIBLE rather than GONE keeps the footer's layout space.
                        foot.findViewById(R.id.ll_waring).setVisibility(View.INVISIBLE);
                    }

                    // setText takes no float: concatenating with "" turns the amount into a CharSequence.
                    tv_total_money.setText(response.order_info.total_money + "");
                    arrayList.addAll(response.order_info.goods_list);
                    // The adapter reads arrayList directly, so this notify is needed after addAll
                    // to redraw the rows.
                    adapter.notifyDataSetChanged();
                }
                else
                {
                    // A code other than 1 shows the server's res message and leaves the list and
                    // address unchanged.
                    Toast.makeText(ConfirmActivity.this, response.res, Toast.LENGTH_SHORT).show();
                }
            }
        }, new Response.ErrorListener()
        {
            @Override
            public void onErrorResponse(VolleyError error)
            {
                Utils.print("error " + error);
                // On network failure the error is logged and a long toast shows the
                // qingjianchawangluo string.
                Toast.makeText(ConfirmActivity.this, getString(R.string.qingjianchawangluo), Toast.LENGTH_LONG).show();
            }
        });
        request.setParams(params);
        mQueue.add(request);
    }

    /**
     * The queue and intent must be set before initView and request, since request uses both.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_confirm);
        mQueue = Volley.newRequestQueue(this);
        intent = getIntent();
        initView();
        request();
        NiuActivityManager.getInstance().addActivity(this);
    }

    /**
     * Unregisters from NiuActivityManager and stops the request queue's dispatching.
     */
    @Override
    protected void onDestroy()
    {
        super.onDestroy();
        NiuActivityManager.getInstance().removeActivity(this);
        mQueue.stop();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);
        // 401 matches the request code used for NewAddressActivity in onClick; only RESULT_OK
        // reloads, so the new address and locationId appear.
        if (requestCode == 401 && resultCode == RESULT_OK)
        {
            request();
        }
    }

    @Override
    public void onClick(View v)
    {
        switch (v.getId())
        {
            case R.id.tool_ibtn_left:
                finish();
                break;
            case R.id.tv_confirm:
                // Guard for payment: the panel opens only with a non-empty locationId, otherwise a
                // toast asks for a delivery address.
                if (locationId != null && !locationId.equals(""))
                {
                    findViewById(R.id.view_mask).setVisibility(View.VISIBLE);
                    findViewById(R.id.ll_bottom).setVisibility(View.VISIBLE);
                }
                else
                {
                    Toast.makeText(ConfirmActivity.this, "请添加收货地址", Toast.LENGTH_SHORT).show();
                }
                break;
            case R.id.tv_cancel:
                findViewById(R.id.view_mask).setVisibility(View.GONE);
                findViewById(R.id.ll_bottom).setVisibility(View.GONE);
                break;
            // Alipay path: hides the panel, then posts the encrypted token, pay_type "2", order
            // id, locationId and remark to METHOD_ALI_PAY.
            case R.id.ll_alipay:
                findViewById(R.id.view_mask).setVisibility(View.GONE);
                findViewById(R.id.ll_bottom).setVisibility(View.GONE);
                SharedPreferences sp = getSharedPreferences("user", MODE_PRIVATE);
                String token = sp.getString("token", "");
                HashMap<String, String> params = new HashMap<>();
                String jiami_token = AesUtils.encrypt(token, "YOUR_AES_KEY_HERE", "YOUR_AES_IV_HERE");
                String jiami_pay_type = AesUtils.encrypt("2", "YOUR_AES_KEY_HERE", "YOUR_AES_IV_HERE");
                String jiami_id = AesUtils.encrypt(intent.getStringExtra("id"), "YOUR_AES_KEY_HERE", "YOUR_AES_IV_HERE");
                String jiami_locationId = AesUtils.encrypt(locationId, "YOUR_AES_KEY_HERE", "YOUR_AES_IV_HERE");
                String jiami_remark = AesUtils.encrypt(editText.getText().toString(), "YOUR_AES_KEY_HERE", "YOUR_AES_IV_HERE");
                // The token is masked in the log, while the other fields are logged as plain text.
                LogUtils.print("token:***");
                LogUtils.print("pay_type:2");
                LogUtils.print("shop_order_id:" + intent.getStringExtra("id"));
                LogUtils.print("location_id:" + locationId);
                LogUtils.print("remark:" + editText.getText().toString());
                params.put("token", jiami_token);
                params.put("pay_type", jiami_pay_type);
                params.put("shop_order_id", jiami_id);
                params.put("location_id", jiami_locationId);
                params.put("remark", jiami_remark);
                GsonRequest<ALiPayResult> request = new GsonRequest<ALiPayResult>(Request.Method.POST,
                        HttpAddress.METHOD_ALI_PAY, ALiPayResult.class, null, new Response.Listener<ALiPayResult>()
                {
                    @Override
                    public void onResponse(final ALiPayResult response)
                    {
                        if (response.code == 1)
                        {
                            // PayTask.payV2 blocks until the Alipay flow ends, so it runs on its
                            // own thread instead of the Volley main-thread callback.
                            Runnable payRunnable = new Runnable()
                            {

                                @Override
                                public void run()
                                {
                                    PayTask alipay = new PayTask(ConfirmActivity.this);
                                    // The second argument true lets the Alipay SDK show its own
                                    // loading indicator; the raw result is parsed by PayResult.
                                    PayResult result = new PayResult(alipay.payV2(response.orderInfo, true));
                                    // 判断resultStatus 为9000则代表支付成功
                                    if (result.getResultStatus().equals("9000"))
                                    {
                                        // Status "9000" opens PaySuccessActivity with this order
                                        // id and jifen false, started from the worker thread.
                                        Intent intent1 = new Intent(ConfirmActivity.this, PaySuccessActivity.class);
                                        intent1.putExtra("id", intent.getStringExtra("id"));
                                        intent1.putExtra("jifen", false);
                                        startActivity(intent1);
                                    }
                                    else
                                    {
                                        // Any other status shows a toast, which has to be posted
                                        // to the main thread with runOnUiThread.
                                        runOnUiThread(new Runnable()
                                        {
                                            @Override
                                            public void run()
                                            {
                                                Toast.makeText(ConfirmActivity.this, "支付失败", Toast.LENGTH_SHORT).show();
                                            }
                                        });
                                    }
                                }
                            };

                            Thread payThread = new Thread(payRunnable);
                            payThread.start();
                        }
                        else
                        {
                            Toast.makeText(ConfirmActivity.this, response.res, Toast.LENGTH_SHORT).show();
                        }
                    }
                }, new Response.ErrorListener()
                {
                    @Override
                    public void onErrorResponse(VolleyError error)
                    {
                        Utils.print("error " + error);
                        Toast.makeText(ConfirmActivity.this, getString(R.string.qingjianchawangluo), Toast.LENGTH_LONG).show();
                    }
                });
                request.setParams(params);
                mQueue.add(request);
                break;
            // WeChat path: the same five encrypted fields, with pay_type "2" as in the Alipay
            // case, posted to METHOD_WX_PAY.
            case R.id.ll_wxpay:
                findViewById(R.id.view_mask).setVisibility(View.GONE);
                findViewById(R.id.ll_bottom).setVisibility(View.GONE);
                SharedPreferences sp1 = getSharedPreferences("user", MODE_PRIVATE);
                String token1 = sp1.getString("token", "");
                HashMap<String, String> params1 = new HashMap<>();
                String jiami_token1 = AesUtils.encrypt(token1, "YOUR_AES_KEY_HERE", "YOUR_AES_IV_HERE");
                String jiami_pay_type1 = AesUtils.encrypt("2", "YOUR_AES_KEY_HERE", "YOUR_AES_IV_HERE");
                String jiami_id1 = AesUtils.encrypt(intent.getStringExtra("id"), "YOUR_AES_KEY_HERE", "YOUR_AES_IV_HERE");
                String jiami_locationId1 = AesUtils.encrypt(locationId, "YOUR_AES_KEY_HERE", "YOUR_AES_IV_HERE");
                String jiami_remark1 = AesUtils.encrypt(editText.getText().toString(), "YOUR_AES_KEY_HERE", "YOUR_AES_IV_HERE");
                LogUtils.print("token:***");
                LogUtils.print("pay_type:2");
                LogUtils.print("shop_order_id:" + intent.getStringExtra("id"));
                LogUtils.print("location_id:" + locationId);
                LogUtils.print("remark:" + editText.getText().toString());
                params1.put("token", jiami_token1);
                params1.put("pay_type", jiami_pay_type1);
                params1.put("shop_order_id", jiami_id1);
                params1.put("location_id", jiami_locationId1);
                params1.put("remark", jiami_remark1);
                GsonRequest<WXPayResult> request1 = new GsonRequest<WXPayResult>(Request.Method.POST,
                        HttpAddress.METHOD_WX_PAY, WXPayResult.class, null, new Response.Listener<WXPayResult>()
                {
                    @Override
                    public void onResponse(WXPayResult response)
                    {
                        if (response.code == 1)
                        {
                            // Registers Params.APPID with the WeChat SDK, then builds PayReq from
                            // the server's appid, partnerid, prepayid, noncestr, timestamp and
                            // paysign, with the fixed package value "Sign=WXPay".
                            IWXAPI api = WXAPIFactory.createWXAPI(ConfirmActivity.this, Params.APPID, true);
                            api.registerApp(Params.APPID);
                            PayReq req2 = new PayReq();
                            req2.appId = response.orderInfo.appid;
                            req2.partnerId = response.orderInfo.partnerid;
                            req2.prepayId = response.orderInfo.prepayid;
                            req2.packageValue = "Sign=WXPay";
                            req2.nonceStr = response.orderInfo.noncestr;
                            req2.timeStamp = response.orderInfo.timestamp;
                            req2.sign = response.orderInfo.paysign;
                            req2.extData = "app data";
                            Utils.print(req2.appId);
                            Utils.print(req2.partnerId);
                            Utils.print(req2.prepayId);
                            Utils.print(req2.packageValue);
                            Utils.print(req2.nonceStr);
                            Utils.print(req2.timeStamp);
                            Utils.print("sign" + req2.sign);
                            Utils.print(req2.extData);
                            // sendReq only hands the request to WeChat; nothing in this listener
                            // waits for the payment outcome.
                            api.sendReq(req2);
                            Utils.print("ccccc");
                        }
                        else
                        {
                            Toast.makeText(ConfirmActivity.this, response.res, Toast.LENGTH_SHORT).show();
                        }
                    }
                }, new Response.ErrorListener()
                {
                    @Override
                    public void onErrorResponse(VolleyError error)
                    {
                        Utils.print("error " + error);
                        Toast.makeText(ConfirmActivity.this, getString(R.string.qingjianchawangluo), Toast.LENGTH_LONG).show();
                    }
                });
                request1.setParams(params1);
                mQueue.add(request1);
                break;
            // Both address rows open NewAddressActivity; an existing address also sends its
            // locationId, and 401 brings the result back to onActivityResult.
            case R.id.ll_address:
            case R.id.rl_address:
                Intent intent2 = new Intent(ConfirmActivity.this, NewAddressActivity.class);
                intent2.putExtra("new", newAddress);
                if (!newAddress)
                {
                    intent2.putExtra("id", locationId);
                }
                startActivityForResult(intent2, 401);
                break;
        }
    }
}

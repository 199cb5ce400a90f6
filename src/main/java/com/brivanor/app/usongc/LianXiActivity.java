/*
 * Shows a contact screen whose details all come from one POST sent as soon as the screen is
 * created. request() sends the stored token, encrypted, and on a code of 1 or 800 copies the
 * courier, service and complaint fields from the response into activity fields. Tapping one of the
 * three entry rows fills a shared popup from those fields, colours the number with spans, and
 * shows the popup over a mask; tapping the mask hides both. The number of the last popup opened
 * stays in phone, and tapping the number view opens the dialer with it.
 */
package com.brivanor.app.usongc;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.Volley;
import com.brivanor.app.usongc.http.GsonRequest;
import com.brivanor.app.usongc.http.HttpAddress;
import com.brivanor.app.usongc.http.result.LianxiResult;
import com.brivanor.app.usongc.tools.AesUtils;
import com.brivanor.app.usongc.view.MyToolBar;

import dorvirix.tools.Utils;

import java.util.HashMap;

public class LianXiActivity extends AppCompatActivity implements View.OnClickListener {

    private MyToolBar toolBar;
    private RequestQueue mQueue;
    private TextView tv_title, tv_phone, tv_name, tv_chehao;
    /**
     * phone is written by each of the three popup cases in onClick and read only by the dial case,
     * so it holds the number of the last popup opened and is null before any popup is opened.
     */
    private String peisongName, peisongChehao, peisongPhone, phone;

    /**
     * These are filled only by a response with code 1 or 800. Until then, or for any other code,
     * they stay null, and the string concatenation in onClick prints "null" in their place.
     */
    private String yewuPhone, yewuName, tousuPhone;
    private View mask;
    private LinearLayout ll_pop;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_lian_xi);
        // The queue must exist before request() runs, because request() adds to it; onDestroy
        // stops it.
        mQueue = Volley.newRequestQueue(this);
        initView();
        // Runs after initView() so the views already exist; the response only fills fields, and
        // the popups read those fields when a row is tapped.
        request();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stopping the queue halts its cache and network dispatchers once the screen is destroyed.
        mQueue.stop();
    }

    private void request() {
        // The token comes from the "user" preferences that LoginActivity writes on a successful
        // login; if nothing is stored it is the empty string, which is still encrypted and sent.
        SharedPreferences sp=getSharedPreferences("user", MODE_PRIVATE);
        String token=sp.getString("token","");
        HashMap<String,String> params=new HashMap<>();
        // The token is encrypted with AesUtils before it goes into the form parameters; the other
        // screens that send data use the same call with the same key and IV strings.
        String jiami_token= AesUtils.encrypt(token,"AES_KEY_16_BYTES","AES_IV__16_BYTES");
        params.put("token",jiami_token);
        GsonRequest<LianxiResult> request =new GsonRequest<LianxiResult>(
                Request.Method.POST, HttpAddress.ADDRESS+ HttpAddress.METHOD_USER_INFO_CONTACT, LianxiResult.class, null,
                new com.android.volley.Response.Listener<LianxiResult>() {
                    @Override
                    public void onResponse(LianxiResult result) {
                        // Codes 1 and 800 copy the same fields; 800 also shows the server's res
                        // text as a toast. Any other code leaves every field unchanged and shows
                        // nothing.
                        if (result.code==1){
                            peisongName=result.courier_info.courier_name;
                            peisongChehao=result.courier_info.courier_vehicle;
                            peisongPhone=result.courier_info.courier_phone;
                            //客服
                            yewuPhone=result.service_info.call;
                            yewuName=result.service_info.name;
                            tousuPhone=result.complaints_call;
                        }else if(result.code==800){
                            peisongName=result.courier_info.courier_name;
                            peisongChehao=result.courier_info.courier_vehicle;
                            peisongPhone=result.courier_info.courier_phone;
                            //客服
                            yewuPhone=result.service_info.call;
                            yewuName=result.service_info.name;
                            tousuPhone=result.complaints_call;
                            Toast.makeText(LianXiActivity.this, result.res, Toast.LENGTH_LONG).show();
                        }
                    }
                },new com.android.volley.Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                // On failure only a log line and a network-check toast follow. request() is called
                // only from onCreate, so a retry requires opening the screen again.
                Utils.print("error "+volleyError);
                Toast.makeText(LianXiActivity.this, getString(R.string.qingjianchawangluo), Toast.LENGTH_LONG).show();
            }
        });
        request.setParams(params);
        mQueue.add(request);

    }

    /**
     * Looks up the popup views once and sends clicks from the toolbar back button, the number view
     * and the three entry rows to this activity's onClick; the mask and the popup get their own
     * listeners.
     */
    private void initView() {
        toolBar = (MyToolBar) findViewById(R.id.tool_lianxi);
        toolBar.set(R.mipmap.address_back, 0, "联系我们");
        toolBar.findViewById(R.id.tool_ibtn_left).setOnClickListener(this);
        tv_title=(TextView)findViewById(R.id.tv_pop);
        tv_phone=(TextView)findViewById(R.id.tv_pop_phone);
        tv_name=(TextView)findViewById(R.id.tv_name);
        tv_chehao=(TextView)findViewById(R.id.tv_chehao);
        findViewById(R.id.tv_pop_phone).setOnClickListener(this);
        findViewById(R.id.ll_lxps).setOnClickListener(this);
        findViewById(R.id.ll_lxyw).setOnClickListener(this);
        findViewById(R.id.ll_tsdh).setOnClickListener(this);

        // The popup cases make the mask visible together with ll_pop, and a tap on the mask hides
        // both again; INVISIBLE keeps their layout space.
        mask=findViewById(R.id.view_mask);
        mask.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mask.setVisibility(View.INVISIBLE);
                ll_pop.setVisibility(View.INVISIBLE);
            }
        });
        ll_pop=(LinearLayout) findViewById(R.id.ll_lx_pop);
        // consumes clicks so they do not reach the mask behind the popup
        ll_pop.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

            }
        });
    }

    @Override
    public void onClick(View view) {
        // Each popup case follows the same steps: set the title and phone, rebuild the number text
        // as a span-coloured copy, then show the popup and the mask.
        switch (view.getId()) {
            case R.id.tool_ibtn_left:
                finish();
                break;
            case R.id.ll_lxps:
                // Only this case shows the name and vehicle rows and removes the number view's top
                // padding; the other two cases hide those rows with GONE and add 30 dp of top
                // padding instead.
                tv_title.setText("配送员信息");
                phone=peisongPhone;
                tv_phone.setText(getString(R.string.shouji) + phone);
                tv_phone.setPadding(0,0,0,0);
                // The prefix from R.string.shouji stays dark grey and everything after it turns
                // blue. For example, with a 3-character prefix and an 11-digit number, the spans
                // cover 0–3 and 3–14.
                SpannableStringBuilder style = new SpannableStringBuilder(tv_phone.getText().toString());
                style.setSpan(new ForegroundColorSpan(Color.rgb(0x33, 0x33, 0x33)), 0, getString(R.string.shouji).length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                style.setSpan(new ForegroundColorSpan(Color.rgb(0x00, 0x56, 0xb7)),getString(R.string.shouji).length() ,tv_phone.getText().toString().length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                tv_phone.setText(style);
                ll_pop.setVisibility(View.VISIBLE);
                mask.setVisibility(View.VISIBLE);
                findViewById(R.id.tv_name).setVisibility(View.VISIBLE);
                findViewById(R.id.tv_chehao).setVisibility(View.VISIBLE);
                tv_name.setText(getString(R.string.xingming)+peisongName);
                tv_chehao.setText(getString(R.string.chelianghao)+peisongChehao);
                break;
            case R.id.ll_lxyw:
                tv_title.setText("联系业务员");
                phone=yewuPhone;
                tv_phone.setText(getString(R.string.yewumao) + phone+" "+yewuName);
                tv_phone.setPadding(0,dp2px(30),0,0);
                SpannableStringBuilder style2 = new SpannableStringBuilder(tv_phone.getText().toString());
                style2.setSpan(new ForegroundColorSpan(Color.rgb(0x33, 0x33, 0x33)), 0, getString(R.string.yewumao).length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                // The blue span covers only the number. Its end uses String.valueOf(phone), which
                // matches the "null" text that concatenation writes when phone is null. The third
                // grey span covers the space and yewuName that follow.
                style2.setSpan(new ForegroundColorSpan(Color.rgb(0x00, 0x56, 0xb7)), getString(R.string.yewumao).length(),getString(R.string.yewumao).length()+String.valueOf(phone).length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                style2.setSpan(new ForegroundColorSpan(Color.rgb(0x33, 0x33, 0x33)), getString(R.string.yewumao).length()+String.valueOf(phone).length(),tv_phone.getText().toString().length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                tv_phone.setText(style2);
                ll_pop.setVisibility(View.VISIBLE);
                mask.setVisibility(View.VISIBLE);
                findViewById(R.id.tv_name).setVisibility(View.GONE);
                findViewById(R.id.tv_chehao).setVisibility(View.GONE);
                break;
            case R.id.ll_tsdh:
                tv_title.setText("投诉电话");
                phone=tousuPhone;
                tv_phone.setPadding(0,dp2px(30),0,0);
                tv_phone.setText(getString(R.string.tousumao) + phone);
                SpannableStringBuilder stylets = new SpannableStringBuilder(tv_phone.getText().toString());
                stylets.setSpan(new ForegroundColorSpan(Color.rgb(0x33, 0x33, 0x33)), 0, getString(R.string.tousumao).length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                stylets.setSpan(new ForegroundColorSpan(Color.rgb(0x00, 0x56, 0xb7)), getString(R.string.tousumao).length(),tv_phone.getText().toString().length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                tv_phone.setText(stylets);
                ll_pop.setVisibility(View.VISIBLE);
                mask.setVisibility(View.VISIBLE);
                findViewById(R.id.tv_name).setVisibility(View.GONE);
                findViewById(R.id.tv_chehao).setVisibility(View.GONE);
                break;
            case R.id.tv_pop_phone:
                // ACTION_DIAL opens the dialer with the number filled in but does not place the
                // call.
                Intent intent8 = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phone));
                intent8.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent8);
                break;
            default:
                break;
        }
    }
    /**
     * Converts dp to pixels with the display density and rounds to the nearest pixel by adding 0.5
     * before truncating. For example, 30 dp at density 3.0 gives 90.5, stored as 90; at density
     * 1.5 it gives 45.5, stored as 45.
     */
    private int dp2px(float dp) {
        final float scale = getResources().getDisplayMetrics().density;
        return (int) (dp * scale + 0.5f);
    }
}

/*
 * Shows the lines of one monthly bill, chosen by the "id" and "title" extras, with a total and a
 * pay button. request posts the encrypted token and bill id. On success it appends the rows after
 * a fixed label row and writes the total followed by the currency string. The pay button opens
 * PayActivity with request code 400. When that returns RESULT_OK, this screen sets RESULT_OK and
 * finishes, and the list screen marks the bill paid.
 */
package com.brivanor.app.usongc;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.Volley;
import com.brivanor.app.usongc.adapter.ZhangdanAdapter;
import com.brivanor.app.usongc.http.GsonRequest;
import com.brivanor.app.usongc.http.HttpAddress;
import com.brivanor.app.usongc.http.entity.MingxiListEntity;
import com.brivanor.app.usongc.http.result.UserYueXiangxiResult;
import com.brivanor.app.usongc.tools.AesUtils;
import com.brivanor.app.usongc.tools.LogUtils;
import com.brivanor.app.usongc.view.MyToolBar;

import java.util.ArrayList;
import java.util.HashMap;

public class ZhangdanActivity extends AppCompatActivity implements View.OnClickListener {
    private MyToolBar tool;
    private ListView liv;
    private RequestQueue mQueue;
    private TextView tv_total;
    private ArrayList<MingxiListEntity> arrayList1;
    private ZhangdanAdapter adapter;
    /**
     * Launch intent, kept so that request, addView and onClick can read its extras.
     */
    private Intent intent;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_zhangdan);
        // Must be read before addView and request, because both read extras from it.
        intent = getIntent();
        mQueue = Volley.newRequestQueue(this);
        addView();
        request();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mQueue.stop();
    }

    private void request() {
        String token = getSharedPreferences("user", MODE_PRIVATE).getString("token", "");
        HashMap<String, String> params = new HashMap<>();
        String jiami_token = AesUtils.encrypt(token, "AES_KEY_16_BYTES", "AES_IV_16_BYTES_");
        // The bill id is encrypted with the same key and IV as the token and sent as "bill_id".
        String jiami_id = AesUtils.encrypt(intent.getStringExtra("id"), "AES_KEY_16_BYTES", "AES_IV_16_BYTES_");
        params.put("token", jiami_token);
        params.put("bill_id", jiami_id);
        GsonRequest<UserYueXiangxiResult> request = new GsonRequest<>(Request.Method.POST, HttpAddress.ADDRESS + HttpAddress.METHOD_USER_LOG_MONTH_DETAIL, UserYueXiangxiResult.class, null,
                new Response.Listener<UserYueXiangxiResult>() {
                    @Override
                    public void onResponse(UserYueXiangxiResult response) {
                        if (response.code == 1) {
                            arrayList1.addAll(response.list);
                            adapter.notifyDataSetChanged();
                            // The total is shown as the server value followed by the R.string.yuan
                            // text.
                            tv_total.setText(response.total + getString(R.string.yuan));
                        } else {
                            Toast.makeText(ZhangdanActivity.this, response.res, Toast.LENGTH_LONG).show();
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                LogUtils.print("error " + error);
                Toast.makeText(ZhangdanActivity.this, getString(R.string.qingjianchawangluo), Toast.LENGTH_LONG).show();
            }
        });
        request.setParams(params);
        mQueue.add(request);
    }

    private void addView() {
        arrayList1 = new ArrayList<>();
        initData();
        tool = (MyToolBar) findViewById(R.id.tool_zhangdan);
        tool.set(R.mipmap.address_back, 0, intent.getStringExtra("title"));
        tool.findViewById(R.id.tool_ibtn_left).setOnClickListener(this);
        findViewById(R.id.tv_pay).setOnClickListener(this);
        liv = (ListView) findViewById(R.id.liv_zhangdan);
        adapter = new ZhangdanAdapter(this, arrayList1);
        liv.setAdapter(adapter);
        tv_total = (TextView) findViewById(R.id.tv_total);
        // With a default of true, the pay button stays visible when the extra is absent; only an
        // explicit false hides it. INVISIBLE keeps its layout space.
        if (!intent.getBooleanExtra("pay", true)) {
            findViewById(R.id.tv_pay).setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Adds a label row built from string resources at index 0; server rows are appended after it.
     */
    private void initData() {
        MingxiListEntity entity = new MingxiListEntity();
        entity.courier = getString(R.string.peisong);
        entity.money = getString(R.string.jine);
        entity.price = getString(R.string.danjia);
        entity.recycle = getString(R.string.huishou);
        entity.create_time = getString(R.string.shijian);
        arrayList1.add(entity);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Passes a successful payment up to YueZhangdanListActivity and closes this bill.
        if (requestCode == 400 && resultCode == RESULT_OK) {
            Intent intent = new Intent();
            setResult(RESULT_OK, intent);
            finish();
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_pay:
                Intent intent = new Intent(this, PayActivity.class);
                // this.intent is needed because the local intent shadows the field holding the
                // bill id.
                intent.putExtra("id", this.intent.getStringExtra("id"));
                startActivityForResult(intent, 400);
                break;
            case R.id.tool_ibtn_left:
                finish();
                break;
        }
    }

}

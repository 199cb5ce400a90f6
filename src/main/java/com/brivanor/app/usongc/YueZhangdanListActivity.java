/*
 * Lists the user's monthly bills and opens one in ZhangdanActivity. When that screen returns
 * RESULT_OK, the tapped bill is marked paid here without asking the server again. onCreate
 * inflates the layout and wires the toolbar and list, then posts the encrypted token once; a
 * successful response replaces the list contents. Request code 400 and the saved index link each
 * tap to its result.
 */
package com.brivanor.app.usongc;

import android.content.Intent;
import android.os.Bundle;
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
import com.brivanor.app.usongc.adapter.YueZhangdanAdapter;
import com.brivanor.app.usongc.http.GsonRequest;
import com.brivanor.app.usongc.http.HttpAddress;
import com.brivanor.app.usongc.http.entity.YuezhangdanListEntity;
import com.brivanor.app.usongc.http.result.YueZhangdanResult;
import com.brivanor.app.usongc.tools.AesUtils;
import com.brivanor.app.usongc.tools.LogUtils;
import com.brivanor.app.usongc.view.MyToolBar;

import java.util.ArrayList;
import java.util.HashMap;

public class YueZhangdanListActivity extends AppCompatActivity implements View.OnClickListener {
    private MyToolBar tool;
    private ListView liv;
    private RequestQueue mQueue;
    private ArrayList<YuezhangdanListEntity> arrayList;
    private YueZhangdanAdapter adapter;
    /**
     * Position of the last tapped bill, read back in onActivityResult to know which row to update.
     */
    private int index;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_yue_zhangdan_list);
        mQueue = Volley.newRequestQueue(this);
        addView();
        request2();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mQueue.stop();
    }

    private void addView() {
        tool = (MyToolBar) findViewById(R.id.tool_yuezhangdan);
        tool.set(R.mipmap.address_back, 0, "月账单");
        tool.findViewById(R.id.tool_ibtn_left).setOnClickListener(this);
        arrayList = new ArrayList<>();
        liv = (ListView) findViewById(R.id.liv_yuezhangdan);
        adapter = new YueZhangdanAdapter(this, arrayList);
        liv.setAdapter(adapter);
        liv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                index = position;
                Intent intent = new Intent(YueZhangdanListActivity.this, ZhangdanActivity.class);
                intent.putExtra("title", arrayList.get(position).bill_date);
                intent.putExtra("id", arrayList.get(position).bill_id);
                // Status 0 sends pay=true, which tells ZhangdanActivity to keep its pay button
                // visible.
                intent.putExtra("pay", arrayList.get(position).status == 0);
                startActivityForResult(intent, 400);
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The index check guards against a list that was replaced with fewer rows while the bill
        // screen was open.
        if (requestCode == 400 && resultCode == RESULT_OK && index < arrayList.size()) {
            // Status 1 makes a later tap on the same bill send pay=false.
            arrayList.get(index).status = 1;
            adapter.notifyDataSetChanged();
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    private void request2() {
        String token = getSharedPreferences("user", MODE_PRIVATE).getString("token", "");
        HashMap<String, String> params = new HashMap<>();
        String jiami_token = AesUtils.encrypt(token, "AES_KEY_16_BYTES", "AES_IV_16_BYTES_");
        params.put("token", jiami_token);
        GsonRequest<YueZhangdanResult> request = new GsonRequest<>(Request.Method.POST, HttpAddress.ADDRESS + HttpAddress.METHOD_USER_LOG_MONTH, YueZhangdanResult.class, null,
                new Response.Listener<YueZhangdanResult>() {
                    @Override
                    public void onResponse(YueZhangdanResult response) {
                        if (response.code == 1) {
                            // Clearing first means the list holds only this response's rows.
                            arrayList.clear();
                            arrayList.addAll(response.list);
                            adapter.notifyDataSetChanged();
                        } else {
                            Toast.makeText(YueZhangdanListActivity.this, response.res, Toast.LENGTH_LONG).show();
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                LogUtils.print("error " + error);
                Toast.makeText(YueZhangdanListActivity.this, getString(R.string.qingjianchawangluo), Toast.LENGTH_LONG).show();
            }
        });
        request.setParams(params);
        mQueue.add(request);
    }

    @Override
    public void onClick(View v) {
        // Only the toolbar's left button is registered with this listener.
        switch (v.getId()) {
            case R.id.tool_ibtn_left:
                finish();
                break;
        }
    }
}

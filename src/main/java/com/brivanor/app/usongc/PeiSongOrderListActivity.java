/*
 * Shows a list of courier shop orders fetched from the server. onCreate builds the title bar and
 * list in addView, then calls request, which posts the AES-encrypted stored token through a Volley
 * queue. addView must come first because it creates the backing list and adapter that the response
 * listener fills. Tapping a row opens the detail screen with that row's user_id, the title bar's
 * back button closes the screen, and onDestroy stops the queue.
 */
package com.brivanor.app.usongc;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.Volley;
import com.brivanor.app.usongc.http.GsonRequest;
import com.brivanor.app.usongc.http.HttpAddress;
import com.brivanor.app.usongc.http.entity.PeiSongOrderEntity;
import com.brivanor.app.usongc.http.result.PeiSongOrderListResult;
import com.brivanor.app.usongc.tools.AesUtils;
import com.brivanor.app.usongc.view.PeiSongOrderListView;
import com.brivanor.app.usongc.view.TitleBarView;

import dorvirix.uitools.HFListViewAdapter;
import dorvirix.uitools.ProgersssDialog;
import dorvirix.uitools.UITools;
import dorvirix.view.HFActivity;
import dorvirix.view.HFListView;

import java.util.ArrayList;
import java.util.HashMap;

public class PeiSongOrderListActivity extends HFActivity implements View.OnClickListener {


    /**
     * Volley queue created in onCreate and stopped in onDestroy, so no further queued requests are
     * dispatched once the screen is gone.
     */
    private RequestQueue mQueue;
    private ProgersssDialog dialog;

    /**
     * Backing list shared with the adapter; the response listener appends to it in place, so the
     * adapter must keep this same instance.
     */
    private ArrayList<PeiSongOrderEntity> arrayList;
    private HFListView listView;
    private HFListViewAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        contentView.hfSetBackgroundColor(0xffededed);
        mQueue = Volley.newRequestQueue(this);
        // Must run before request so that arrayList and adapter exist when a response arrives.
        addView();

        request();

    }

    private void request() {
        dialog = new ProgersssDialog(this);
        // Token saved under the "user" preferences; if none is stored, an empty string is
        // encrypted and sent.
        SharedPreferences sp = getSharedPreferences("user", MODE_PRIVATE);
        final String token = sp.getString("token", "");

        HashMap<String, String> params = new HashMap<>();
        final String jiami_token = AesUtils.encrypt(token, "AES_KEY_16_CHARS", "AES_IV_16_CHARS_");
        params.put("token", jiami_token);


        GsonRequest<PeiSongOrderListResult> request = new GsonRequest<>(Request.Method.POST,
                HttpAddress.ADDRESS + HttpAddress.METHOD_COURIER_SHOP_ORDER,
                PeiSongOrderListResult.class, null, new Response.Listener<PeiSongOrderListResult>() {
            @Override
            public void onResponse(PeiSongOrderListResult response) {
                dialog.dismiss();
                // Only code 1 counts as success. Any other code shows the server's res message and
                // leaves the list unchanged. New items are appended after any rows already
                // present.
                if (response.code == 1) {
                    arrayList.addAll(response.list);
                    adapter.notifyDataSetChanged();
                } else {
                    Toast.makeText(PeiSongOrderListActivity.this, response.res, Toast.LENGTH_LONG).show();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                // Network or parse failures dismiss the dialog and show a generic connection
                // message, and the list stays as it was.
                dialog.dismiss();
                print("error " + volleyError);
                Toast.makeText(PeiSongOrderListActivity.this, getString(R.string.qingjianchawangluo),
                        Toast.LENGTH_LONG).show();

            }
        });
        request.setParams(params);
        mQueue.add(request);
    }

    private void addView() {
        arrayList = new ArrayList<>();
        TitleBarView titleBarView = contentView.hfAddView(new TitleBarView(this, "商城订单",
                0xff333333, 0xfffae14b, R.mipmap.btn_back, 0, this));


        listView = contentView.hfAddView(new HFListView(this));
        // The list fills the screen width and the height left under the title bar, and is placed
        // directly below it.
        listView.hfSetSize(UITools.screenWidth, contentView.getHeight() - titleBarView.getHeight()).hfSetY(titleBarView.getBottom());

        adapter = new HFListViewAdapter<PeiSongOrderEntity>(arrayList) {
            @Override
            protected View getView(PeiSongOrderEntity entity, int position, View convertView, ViewGroup parent) {
                PeiSongOrderListView orderListview;
                // Row views are reused. A new PeiSongOrderListView is created and initialized only
                // when convertView is null; otherwise the recycled one is cast back and refilled
                // by setInfo.
                if (convertView == null) {
                    convertView = orderListview = new PeiSongOrderListView(PeiSongOrderListActivity.this);
                    orderListview.initView();
                } else {
                    orderListview = (PeiSongOrderListView) convertView;
                }
                orderListview.setInfo(entity, position);
                return convertView;
            }
        };
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(PeiSongOrderListActivity.this,PeiSongOrderDetailActivity.class);
                // position indexes arrayList directly because this list has no header rows; the
                // detail screen receives the entry's user_id under the key "id".
                intent.putExtra("id",arrayList.get(position).user_id);
                startActivity(intent);
            }
        });
    }

    @Override
    public void onClick(View v) {
        // Title bar buttons carry an int tag rather than a view id; only the left-button tag is
        // handled, and other tags do nothing.
        int id = (int) v.getTag();
        switch (id) {
            // back button of the title bar
            case TitleBarView.LEFT_BUTTON_TAG:
                finish();
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mQueue.stop();
    }
}

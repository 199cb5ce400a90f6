/*
 * Displays a score leaderboard: the top entry goes into a header view above the list, and the
 * remaining entries become rows through RankAdapter. onCreate inflates the layout and calls
 * initView, which wires the toolbar, adapter and header. Only then does request post the encrypted
 * token with Volley, since its listener writes into the header and the shared array. The toolbar's
 * left button closes the screen, and onDestroy stops the queue.
 */
package com.brivanor.app.usongc;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.RequiresApi;
import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.Volley;
import com.bumptech.glide.Glide;
import com.brivanor.app.usongc.adapter.RankAdapter;
import com.brivanor.app.usongc.http.GsonRequest;
import com.brivanor.app.usongc.http.HttpAddress;
import com.brivanor.app.usongc.http.entity.RankEntity;
import com.brivanor.app.usongc.http.result.RankResult;
import com.brivanor.app.usongc.tools.AesUtils;
import com.brivanor.app.usongc.view.MyToolBar;

import dorvirix.tools.Utils;
import dorvirix.uitools.ProgersssDialog;

import java.util.ArrayList;
import java.util.HashMap;

import jp.wasabeef.glide.transformations.CropCircleTransformation;

public class RankActivity extends AppCompatActivity implements View.OnClickListener {

    private View head;
    private MyToolBar toolBar;


    /**
     * Rows shown by RankAdapter; after a successful response it holds the server list minus its
     * first entry.
     */
    private ArrayList<RankEntity> array;
    private ListView liv;
    private RankAdapter adapter;


    private RequestQueue mQueue;
    private ProgersssDialog dialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_rank);
        mQueue =  Volley.newRequestQueue(this);
        initView();

        request();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mQueue.stop();
    }

    private void initView() {
        toolBar = (MyToolBar) findViewById(R.id.tool_rank);
        toolBar.set(R.mipmap.address_back, 0, "积分榜");
        toolBar.findViewById(R.id.tool_ibtn_left).setOnClickListener(this);

        array = new ArrayList<>();
        liv = (ListView) findViewById(R.id.liv_rank);
        adapter = new RankAdapter(this,array);
        liv.setAdapter(adapter);

        // The header is inflated without a parent and added before data arrives; its name, score
        // and avatar views are later filled from the first leaderboard entry.
        head = LayoutInflater.from(this).inflate(R.layout.head_rank,null);
        liv.addHeaderView(head);
    }

    private void request() {
        dialog = new ProgersssDialog(this);
        SharedPreferences sharedPreferences = getSharedPreferences("user",Context.MODE_PRIVATE);
        final String token = sharedPreferences.getString("token","");
        Utils.print("token:"+token);
        final HashMap<String,String> params = new HashMap<>();
        String jiami_token = AesUtils.encrypt(token, "AES_KEY_16_CHARS", "AES_IV_16_CHARS_");
        params.put("token",jiami_token);

        GsonRequest<RankResult> request = new GsonRequest<>(Request.Method.POST, HttpAddress.ADDRESS + HttpAddress.METHOD_SCORE_BOARD,
                RankResult.class, null, new Response.Listener<RankResult>() {
            @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN_MR1)
            @Override
            public void onResponse(RankResult response) {
                dialog.dismiss();
                // Only code 1 is success; otherwise the server's res text is shown and the list is
                // left as it was.
                if (response.code == 1) {
                    array.addAll(response.list);
                    if (!array.isEmpty()) {
                        // the first entry is shown in the list header, not as a row
                        array.remove(0);
                        TextView tv_name = (TextView) head.findViewById(R.id.tv_name);
                        TextView tv_jifen = (TextView) head.findViewById(R.id.tv_jifen);
                        ImageView img_head = (ImageView) head.findViewById(R.id.img_head);

                        // response.list still has its first entry here, because remove only
                        // changed array, a separate list holding the same references. With three
                        // entries, for example, the header shows entry 0 and the list shows two
                        // rows.
                        tv_name.setText(response.list.get(0).name);
                        tv_jifen.setText(response.list.get(0).score + "积分");
                        // Glide refuses to load into a destroyed activity, so the avatar is
                        // skipped then. isDestroyed needs API 17, which is why onResponse carries
                        // the annotation.
                        if (!isDestroyed()) {
                            // The avatar URL is loaded and cropped to a circle before display.
                            Glide.with(RankActivity.this).load(response.list.get(0).head)
                                    .bitmapTransform(new CropCircleTransformation(RankActivity.this))
                                    .into(img_head);
                        }
                    }
                    // Called even when the server list was empty, so after any success the adapter
                    // reflects array.
                    adapter.notifyDataSetChanged();
                } else {
                    Toast.makeText(RankActivity.this, response.res, Toast.LENGTH_LONG).show();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                // Failures dismiss the dialog and show the generic network-check message, and the
                // leaderboard stays empty.
                dialog.dismiss();
                Utils.print("error "+volleyError);
                Toast.makeText(RankActivity.this,getString(R.string.qingjianchawangluo),Toast.LENGTH_LONG).show();
            }
        });
        request.setParams(params);
        mQueue.add(request);
    }

    @Override
    public void onClick(View view) {
        // Only the toolbar's left button is registered with this listener, and it closes the
        // screen.
        switch (view.getId()) {
            case R.id.tool_ibtn_left:
                finish();
                break;
        }
    }
}

/*
 * Shows a paged list of recommended goods for the recommendation id and title passed in the
 * launching intent. onCreate stores the intent, builds the toolbar and RecyclerView in initView,
 * then fetches page 1 with requestCommend. A scroll listener requests the next page when the list
 * reaches its bottom. The fields loadMore, haveMore and page are shared by the scroll listener and
 * the request callbacks: they allow at most one further page per arrival at the bottom and stop
 * paging after an empty page. Tapping an item opens its goods detail.
 */
package com.brivanor.app.usongc;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.Volley;
import com.brivanor.app.usongc.adapter.RecommendAdapter;
import com.brivanor.app.usongc.http.GsonRequest;
import com.brivanor.app.usongc.http.HttpAddress;
import com.brivanor.app.usongc.http.entity.ShangChengEntity;
import com.brivanor.app.usongc.http.result.ShangChengResult;
import com.brivanor.app.usongc.tools.AesUtils;
import com.brivanor.app.usongc.view.MyToolBar;

import dorvirix.tools.Utils;

import java.util.ArrayList;
import java.util.HashMap;

public class RecommendActivity extends AppCompatActivity implements View.OnClickListener {

    private MyToolBar tool;
    private RecyclerView liv;
    private RecommendAdapter adapter;
    private ArrayList<ShangChengEntity> arrayList;

    private RequestQueue mQueue;

    /**
     * Launching intent, kept because initView reads "title" from it and every page request reads
     * "id" again; it must be set before initView runs.
     */
    private Intent intent;

    /**
     * True once the list has been scrolled away from its bottom. It is cleared when a page load
     * starts, so staying at the bottom does not fire repeated requests.
     */
    private boolean loadMore;
    /**
     * True only after a successful response that returned items, or after a failed later page is
     * rolled back. requestCommend clears it at the start, which also blocks further loads while a
     * request is in flight.
     */
    private boolean haveMore;
    /**
     * One-based page number sent with each request; it is incremented before a load-more request
     * and decremented if that request fails.
     */
    private int page = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_recommend);
        intent = getIntent();
        mQueue = Volley.newRequestQueue(this);
        initView();
        requestCommend(intent.getStringExtra("id"));
    }


    private void initView() {
        arrayList = new ArrayList<>();

        tool = (MyToolBar) findViewById(R.id.tool_recommend);
        tool.set(R.mipmap.address_back, 0, intent.getStringExtra("title"));
        tool.findViewById(R.id.tool_ibtn_left).setOnClickListener(this);

        liv = (RecyclerView) findViewById(R.id.liv_recommend);
        liv.setLayoutManager(new LinearLayoutManager(this, RecyclerView.VERTICAL, false));
        adapter = new RecommendAdapter(this, arrayList);
        adapter.setListener(new RecommendAdapter.OnRecyclerViewItemClickListener() {
            @Override
            public void onClick(View view, int position) {
                Intent intent = new Intent(RecommendActivity.this, ShangpinDetailActivity.class);
                // position indexes arrayList, which holds every loaded page in order.
                intent.putExtra("id", arrayList.get(position).goods_id);
                startActivity(intent);
            }
        });
        liv.setAdapter(adapter);
        liv.setOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // load the next page once the list is scrolled to the bottom
                int ktimes = recyclerView.computeVerticalScrollExtent()
                        + recyclerView.computeVerticalScrollOffset();
                int h = recyclerView.computeVerticalScrollRange();
                // The list is at its bottom when the visible extent plus the scroll offset covers
                // the full range. For example, extent 800 plus offset 1200 against range 2000
                // triggers a load, while offset 1100 only sets loadMore.
                if (ktimes >= h ) {
                    if (loadMore && haveMore) {
                        page++;
                        loadMore = false;
                        requestCommend(intent.getStringExtra("id"));
                    }
                } else {
                    loadMore = true;
                }
            }
        });
    }

    private void requestCommend(String recommendId) {
        // Cleared first so that no other page is requested until this one answers.
        haveMore = false;
        SharedPreferences sharedPreferences = getSharedPreferences("user", MODE_PRIVATE);
        String token = sharedPreferences.getString("token", "");
        HashMap<String, String> params = new HashMap<>();
        String jiami_token = AesUtils.encrypt(token, "AES_KEY_16_CHARS", "AES_IV_16_CHARS_");
        // The token, recommendation id and page number are each encrypted separately with the same
        // key and IV before posting.
        String jiami_recommend_id = AesUtils.encrypt(recommendId, "AES_KEY_16_CHARS", "AES_IV_16_CHARS_");
        String jiami_page = AesUtils.encrypt(page + "", "AES_KEY_16_CHARS", "AES_IV_16_CHARS_");
        params.put("token", jiami_token);
        params.put("recommend_id",jiami_recommend_id);
        params.put("page",jiami_page);
        GsonRequest<ShangChengResult> request = new GsonRequest<>(Request.Method.POST,
                HttpAddress.ADDRESS + HttpAddress.METHOD_RECOMMEND_LIST,
                ShangChengResult.class, null, new Response.Listener<ShangChengResult>() {
            @Override
            public void onResponse(ShangChengResult response) {
                if (response.code == 1) {
                    // An empty page ends paging: haveMore stays false and later bottom scrolls do
                    // nothing. A code other than 1 also leaves haveMore false after the toast.
                    if (response.goods_list.size() > 0){
                        haveMore = true;
                    }else haveMore = false;
                    // New items are appended so that earlier pages stay in place.
                    arrayList.addAll(response.goods_list);
                    adapter.notifyDataSetChanged();
                } else {
                    Toast.makeText(RecommendActivity.this, response.res, Toast.LENGTH_SHORT).show();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                Utils.print("error "+volleyError);
                // A failed later page is undone so the next bottom scroll retries it. For example,
                // if page 3 fails, page drops back to 2 and the next load asks for 3 again. A
                // failed page 1 leaves haveMore false, so no paging follows.
                if (page > 1) {
                    page--;
                    haveMore = true;
                }
                Toast.makeText(RecommendActivity.this,getString(R.string.qingjianchawangluo),Toast.LENGTH_LONG).show();
            }
        });
        request.setParams(params);
        mQueue.add(request);
    }

    @Override
    public void onClick(View v) {
        // Only the toolbar's left button uses this listener, and it closes the screen.
        switch (v.getId()) {
            case R.id.tool_ibtn_left:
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

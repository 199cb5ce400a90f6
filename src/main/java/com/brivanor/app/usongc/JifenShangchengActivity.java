/*
 * Shows a paged list of prizes from the prize-list endpoint in a RecyclerView. Tapping an item
 * opens JFSCDetailActivity with that item's prize_id. onCreate builds the views, loads page 1 and
 * registers with NiuActivityManager, and onDestroy unregisters before stopping the request queue.
 * Scrolling to the bottom increments page and calls request, which appends results. page, loadMore
 * and haveMore together allow only one pending page and stop paging after an empty page.
 */
package com.brivanor.app.usongc;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.RequiresApi;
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
import com.brivanor.app.usongc.adapter.JFSCAdapter;
import com.brivanor.app.usongc.http.GsonRequest;
import com.brivanor.app.usongc.http.HttpAddress;
import com.brivanor.app.usongc.http.entity.JFSCEntity;
import com.brivanor.app.usongc.http.result.JFSCResult;
import com.brivanor.app.usongc.tools.AesUtils;
import com.brivanor.app.usongc.tools.NiuActivityManager;
import com.brivanor.app.usongc.view.MyToolBar;

import dorvirix.tools.Utils;
import dorvirix.uitools.ProgersssDialog;

import java.util.ArrayList;
import java.util.HashMap;

public class JifenShangchengActivity extends AppCompatActivity implements View.OnClickListener {

    private RequestQueue mQueue;
    private JFSCAdapter adapter;
    private MyToolBar tool;
    private RecyclerView liv;
    private ArrayList<JFSCEntity> arrayList;
    /**
     * 1-based page sent to the server. A bottom scroll increments it and a failed later page
     * decrements it.
     */
    private int page=1;
    /**
     * Re-armed by any scroll event away from the bottom and cleared when a page request starts, so
     * one arrival at the bottom triggers at most one load.
     */
    private boolean loadMore;
    /**
     * False while a request is pending or after an empty page. True after a non-empty page, or
     * after a failed later page so that it can be retried.
     */
    private boolean haveMore;
    private ProgersssDialog dialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_jifen_shangcheng);
        mQueue = Volley.newRequestQueue(this);
        initView();
        request();
        NiuActivityManager.getInstance().addActivity(this);
    }

    @Override
    protected void onDestroy() {
        // Unregistering happens before super.onDestroy, which is the reverse of the registration
        // order in onCreate.
        NiuActivityManager.getInstance().removeActivity(this);
        super.onDestroy();
        mQueue.stop();
    }

    private void initView() {
        arrayList=new ArrayList<>();
        tool=(MyToolBar)findViewById(R.id.tool_jfsc);
        tool.set(R.mipmap.address_back,0,"积分商城");
        tool.findViewById(R.id.tool_ibtn_left).setOnClickListener(this);
        liv=(RecyclerView)findViewById(R.id.liv_jfsc);
        adapter=new JFSCAdapter(this,arrayList);
        liv.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        liv.setAdapter(adapter);
        adapter.setListener(new JFSCAdapter.OnRecyclerViewItemClickListener() {
            @Override
            public void onClick(View view, int position) {
                Intent it = new Intent(JifenShangchengActivity.this, JFSCDetailActivity.class);
                // The position maps directly into arrayList because the adapter was built on this
                // same list and has no extra rows.
                it.putExtra("id",arrayList.get(position).prize_id);
                startActivity(it);
            }
        });
        liv.setOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);

            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // The bottom is reached when extent plus offset covers the range. For example, 900
                // + 1100 >= 2000.
                if (recyclerView.computeVerticalScrollExtent() + recyclerView.computeVerticalScrollOffset() >=
                        recyclerView.computeVerticalScrollRange()) {//如果滚动到底部..
                    //判断是否有数据正在加载
                    if (loadMore && haveMore) {
                        page++;
                        // Only loadMore is cleared here. haveMore is cleared at the start of
                        // request, which blocks further pages until the response arrives.
                        loadMore = false;
                        request();
                    }

                }
                else{
                    loadMore = true;
                }
            }
        });
    }

    private void request() {
        // Clearing this before sending keeps later scroll callbacks from requesting another page
        // while this one is pending.
        haveMore=false;
        dialog=new ProgersssDialog(this);
        SharedPreferences sf = getSharedPreferences("user", MODE_PRIVATE);
        String token = sf.getString("token", "");
        HashMap<String, String> params = new HashMap<>();
        String jiami_token = AesUtils.encrypt(token, "PLACEHOLDER_KEY0", "PLACEHOLDER_IV00");
        String jiami_page = AesUtils.encrypt(""+page, "PLACEHOLDER_KEY0", "PLACEHOLDER_IV00");
        params.put("token", jiami_token);
        params.put("page", jiami_page);
        GsonRequest<JFSCResult> request = new GsonRequest<>(Request.Method.POST,
                HttpAddress.ADDRESS + HttpAddress.METHOD_PRIZE_LIST,
                JFSCResult.class, null,
                new Response.Listener<JFSCResult>() {
                    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN_MR1)
                    @Override
                    public void onResponse(final JFSCResult jfscResult) {
                        dialog.dismiss();
                        if (jfscResult.code == 1) {
                            // An empty page ends paging. For example, if page 4 returns no prizes,
                            // haveMore stays false and page 5 is never requested.
                            if (jfscResult.prize_list.size()>0){
                                haveMore=true;
                            }else{
                                haveMore=false;
                            }
                            // Results are always appended because this screen has no reload path
                            // that clears the list.
                            arrayList.addAll(jfscResult.prize_list);
                            adapter.notifyDataSetChanged();
                        } else {
                            Toast.makeText(JifenShangchengActivity.this, jfscResult.res, Toast.LENGTH_LONG).show();
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                dialog.dismiss();
                // A failed later page rolls the counter back and re-enables paging. For example,
                // if page 3 fails, page returns to 2 with haveMore true, so the next bottom scroll
                // asks for page 3 again. A failed page 1 leaves haveMore false.
                if (page > 1) {
                    page--;
                    haveMore = true;
                }
                Utils.print("error " + volleyError);
                Toast.makeText(JifenShangchengActivity.this, getString(R.string.qingjianchawangluo), Toast.LENGTH_LONG).show();
            }
        });
        request.setParams(params);
        mQueue.add(request);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.tool_ibtn_left:
                finish();
                break;
            default:break;
        }
    }
}

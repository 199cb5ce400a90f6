/*
 * Lists delivery records for the phone number passed in the launching intent, fetching them page
 * by page from the courier order-check endpoint. request() loads page 1 with the encrypted stored
 * token, phone and page number. Only a full first page of 20 entries posts message 10, and
 * handleMessage answers it by installing a scroll listener that fetches later pages when the list
 * is scrolled to its last row. The page counter and the loadMore and haveMore flags are shared
 * between that listener and its response callbacks, and keep one next-page request in flight at a
 * time. Fetched entries are appended to arrayList, which backs the adapter.
 */
package com.brivanor.app.usongc;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.Volley;
import com.brivanor.app.usongc.http.GsonRequest;
import com.brivanor.app.usongc.http.HttpAddress;
import com.brivanor.app.usongc.http.entity.MingxiListEntity;
import com.brivanor.app.usongc.http.result.PeiSongResult;
import com.brivanor.app.usongc.tools.AesUtils;
import com.brivanor.app.usongc.view.MingxiListView;
import com.brivanor.app.usongc.view.TitleBarView;

import dorvirix.uitools.HFListViewAdapter;
import dorvirix.uitools.UITools;
import dorvirix.view.HFActivity;
import dorvirix.view.HFListView;
import dorvirix.view.HFTextView;
import dorvirix.view.HFViewGroup;

import java.util.ArrayList;
import java.util.HashMap;

public class YuanPeisongJiluActivity extends HFActivity implements View.OnClickListener {
    // volley队列
    private RequestQueue mQueue;
    /**
     * Kept so that both request() and the scroll listener can read the "phone" extra for every
     * page request.
     */
    private Intent intent;

    private TitleBarView titleBarView;
    private HFListView listView; // 列表
    private HFListViewAdapter adapter; // 列表适配器
    /**
     * Only ever appended to, so rows already shown keep their positions as later pages arrive.
     */
    private ArrayList<MingxiListEntity> arrayList; // 数据
    private int page; // 页数
    /**
     * haveMore is also set to false while a next-page request is in flight, which is what blocks a
     * second request until the first one answers.
     */
    private boolean loadMore, haveMore; // 是否为拉到底加载更多,是否还有更多数据(上一页请求中为false)

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mQueue = Volley.newRequestQueue(this);
        intent = getIntent();

        arrayList = new ArrayList<>();
        // One default-constructed entity goes in before any fetch, so fetched records start at
        // position 1.
        arrayList.add(new MingxiListEntity());
        addView();
        request();
    }

    // 请求
    private void request() {
        // Resets paging state to page 1; in the code here it is called only once, from onCreate.
        haveMore = true;
        page = 1;
        String token = getSharedPreferences("user", Context.MODE_PRIVATE).getString("token", "");
        HashMap<String, String> params = new HashMap<>();

        String jiami_token = AesUtils.encrypt(token, "YOUR_AES_KEY_16B", "YOUR_AES_IV_16B_");
        // Concatenating with an empty string turns a missing extra into the text "null" instead of
        // passing null to the encrypter.
        String jiami_phone = AesUtils.encrypt(intent.getStringExtra("phone") + "", "YOUR_AES_KEY_16B", "YOUR_AES_IV_16B_");
        String jiami_page = AesUtils.encrypt(page + "", "YOUR_AES_KEY_16B", "YOUR_AES_IV_16B_");
        params.put("token", jiami_token);
        params.put("user_phone", jiami_phone);
        params.put("page", jiami_page);

        GsonRequest<PeiSongResult> request = new GsonRequest<>(Request.Method.POST, HttpAddress.ADDRESS + HttpAddress.METHOD_COURIER_CHECK_USER_ORDER, PeiSongResult.class, null, new Response.Listener<PeiSongResult>() {
            @Override
            public void onResponse(PeiSongResult result) {
                if (result.code == 1) {
                    // 首页满20条时才开启拉到底加载更多
                    if (result.list.size() == 20) {
                        // For example, a first page of exactly 20 entries posts message 10 after
                        // 200 ms, while 13 entries never install the scroll listener, so no
                        // further page is ever fetched.
                        handler.sendEmptyMessageDelayed(10, 200);
                    }

                    // On any code other than 1 nothing is added and the list keeps only its
                    // initial entity.
                    arrayList.addAll(result.list);
                    adapter.notifyDataSetChanged();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                print("error " + volleyError);
                Toast.makeText(YuanPeisongJiluActivity.this, getString(R.string.qingjianchawangluo), Toast.LENGTH_LONG).show();
            }
        });
        request.setParams(params);
        mQueue.add(request);
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case 10:
                // Installed only in response to message 10, so paging exists only after a full
                // first page.
                listView.setOnScrollListener(new AbsListView.OnScrollListener() {
                    @Override
                    public void onScrollStateChanged(AbsListView absListView, int scrollState) {

                    }

                    @Override
                    public void onScroll(AbsListView absListView, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                        // True when the last row of the whole list is visible, i.e. the user has
                        // reached the bottom.
                        if (absListView.getLastVisiblePosition() == absListView.getCount() - 1) {
                            // Reaching the bottom takes two onScroll calls per fetch: the first
                            // call at the bottom only sets loadMore (the else branch), and the
                            // next one sends the request.
                            if (loadMore) {
                                if (haveMore) {
                                    page++;
                                    loadMore = false;
                                    // Both flags are cleared before sending, so further scroll
                                    // callbacks at the bottom cannot queue a duplicate request for
                                    // the same page.
                                    haveMore = false;
                                    String token = getSharedPreferences("user", Context.MODE_PRIVATE).getString("token", "");
                                    HashMap<String, String> params = new HashMap<>();

                                    String jiami_token = AesUtils.encrypt(token, "YOUR_AES_KEY_16B", "YOUR_AES_IV_16B_");
                                    String jiami_phone = AesUtils.encrypt(intent.getStringExtra("phone") + "", "YOUR_AES_KEY_16B", "YOUR_AES_IV_16B_");
                                    String jiami_page = AesUtils.encrypt(page + "", "YOUR_AES_KEY_16B", "YOUR_AES_IV_16B_");
                                    params.put("token", jiami_token);
                                    params.put("user_phone", jiami_phone);
                                    params.put("page", jiami_page);

                                    GsonRequest<PeiSongResult> request = new GsonRequest<>(Request.Method.POST, HttpAddress.ADDRESS + HttpAddress.METHOD_COURIER_CHECK_USER_ORDER, PeiSongResult.class, null, new Response.Listener<PeiSongResult>() {
                                        @Override
                                        public void onResponse(PeiSongResult result) {
                                            if (result.code == 1) {
                                                // For example, if page 2 returns 13 entries,
                                                // haveMore stays false and scrolling fetches nothing
                                                // more; with 20 entries the next bottom scroll
                                                // requests page 3.
                                                if (result.list.size() < 20) {
                                                    haveMore = false;
                                                } else {
                                                    haveMore = true;
                                                }
                                                arrayList.addAll(result.list);
                                                adapter.notifyDataSetChanged();
                                            } else if (result.code == 800) {
                                                haveMore = false;
                                                Toast.makeText(YuanPeisongJiluActivity.this, result.res, Toast.LENGTH_LONG).show();
                                            }
                                        }
                                    }, new Response.ErrorListener() {
                                        @Override
                                        public void onErrorResponse(VolleyError volleyError) {
                                            // Rolls the counter back, e.g. a failed page 3 returns
                                            // page to 2, and re-enables haveMore so the next
                                            // bottom scroll retries the same page.
                                            page--;
                                            haveMore = true;
                                            print("error " + volleyError);
                                            Toast.makeText(YuanPeisongJiluActivity.this, getString(R.string.qingjianchawangluo), Toast.LENGTH_LONG).show();
                                        }
                                    });
                                    request.setParams(params);
                                    mQueue.add(request);
                                }
                            } else {
                                // Arms the next bottom-reached callback to send a request.
                                loadMore = true;
                            }
                        }
                    }
                });
                break;
        }
        // Passes every message, including 10, on to the parent's handling.
        super.handleMessage(msg);
    }

    private void addView() {
        titleBarView = contentView.hfAddView(new TitleBarView(this, getString(R.string.peisongjilu), 0xFF333333, 0xFFFAE14B, R.mipmap.btn_back, 0, this));

        // 表头
        HFViewGroup top = contentView.hfAddView(new HFViewGroup(this)).hfSetSize(UITools.screenWidth, dp(35)).hfSetY(titleBarView.getBottom()).hfSetBackgroundColor(Color.rgb(0xf8, 0xf8, 0xf8));
        top.hfAddView(HFTextView.hfCreate(this, getString(R.string.peisong), 12, Color.rgb(0x77, 0x77, 0x77))).hfSetX(dp(10)).hfSetCenterY(0.5);
        top.hfAddView(HFTextView.hfCreate(this, getString(R.string.huishou), 12, Color.rgb(0x77, 0x77, 0x77))).hfSetX(0.23).hfSetCenterY(0.5);
        top.hfAddView(HFTextView.hfCreate(this, getString(R.string.danjia), 12, Color.rgb(0x77, 0x77, 0x77))).hfSetX(0.43).hfSetCenterY(0.5);
        top.hfAddView(HFTextView.hfCreate(this, getString(R.string.jine), 12, Color.rgb(0x77, 0x77, 0x77))).hfSetX(0.63).hfSetCenterY(0.5);
        top.hfAddView(HFTextView.hfCreate(this, getString(R.string.shijian), 12, Color.rgb(0x77, 0x77, 0x77))).hfSetCenterX(0.9).hfSetCenterY(0.5);

        // 列表
        listView = contentView.hfAddView(new HFListView(this)).hfSetSize(UITools.screenWidth, UITools.screenHeight - top.getBottom()).hfSetY(top.getBottom());
        // Recycles row views: a MingxiListView is created and initialised only when no convertView
        // is supplied, otherwise the existing one is reused and just refilled with setInfo.
        adapter = new HFListViewAdapter<MingxiListEntity>(arrayList) {
            @Override
            protected View getView(MingxiListEntity object, int position, View convertView, ViewGroup parent) {
                MingxiListView view;
                if (convertView == null) {
                    view = new MingxiListView(YuanPeisongJiluActivity.this);
                    view.initView();
                    convertView = view;
                } else {
                    view = (MingxiListView) convertView;
                }
                view.setInfo(object, position, false);
                return convertView;
            }
        };
        // The adapter wraps arrayList itself, so notifyDataSetChanged after each addAll is enough
        // to show new pages.
        listView.setAdapter(adapter);
    }

    @Override
    public void onClick(View view) {
        int tag = (Integer) view.getTag();
        switch (tag) {
            // The title bar's back button closes this screen; other tags are ignored.
            case TitleBarView.LEFT_BUTTON_TAG:
                finish();
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops the queue's dispatchers so no further queued page requests are processed once the
        // activity is destroyed.
        mQueue.stop();
    }
}

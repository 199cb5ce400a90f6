/*
 * Shows a courier's records in one list that switches between two adapters: a paged detail list
 * and a monthly bill list. onCreate builds the views first, then sends both POST requests through
 * one Volley queue. Each request carries the AES-encrypted token from the "user" preferences, and
 * the detail request also carries a page number. If the first detail page returns exactly 20 rows,
 * message 5 is scheduled, and handleMessage then installs a scroll listener that fetches later
 * pages. Buttons 3001 and 3002 swap the adapter and move the underline, and tapping a monthly row
 * opens YuanYuezhangdanActivity for that bill.
 */
package com.brivanor.app.usongc;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.Volley;
import com.brivanor.app.usongc.http.GsonRequest;
import com.brivanor.app.usongc.http.HttpAddress;
import com.brivanor.app.usongc.http.entity.YuanMingxiListEntity;
import com.brivanor.app.usongc.http.entity.YuezhangdanListEntity;
import com.brivanor.app.usongc.http.result.YuanMingxiResult;
import com.brivanor.app.usongc.http.result.YuanZhangdanResult;
import com.brivanor.app.usongc.tools.AesUtils;
import com.brivanor.app.usongc.view.TitleBarView;
import com.brivanor.app.usongc.view.YuanMingxiListView;
import com.brivanor.app.usongc.view.YuezhangdanListView;

import dorvirix.uitools.HFListViewAdapter;
import dorvirix.uitools.UITools;
import dorvirix.view.HFActivity;
import dorvirix.view.HFButton;
import dorvirix.view.HFListView;
import dorvirix.view.HFView;
import dorvirix.view.HFViewGroup;

import java.util.ArrayList;
import java.util.HashMap;

public class YuanZhangdanActivity extends HFActivity implements View.OnClickListener {
    private TitleBarView titleBarView;
    /**
     * True while adapter2 is shown; item clicks open a bill only in that state.
     */
    private boolean is_Yue;
    /**
     * Underline under the active tab, centred at 0.25 of the bar's width for the detail tab and
     * 0.75 for the monthly tab.
     */
    private HFView line;
    private HFListView listView;
    private HFListViewAdapter adapter1;
    private HFListViewAdapter adapter2;
    private ArrayList<YuanMingxiListEntity> arrayList1;
    private ArrayList<YuezhangdanListEntity> arrayList2;
    private RequestQueue mQueue;
    /**
     * Last detail page requested: request() resets it to 1, each scroll fetch adds 1, and a failed
     * fetch takes the 1 back.
     */
    private int page;
    /**
     * Set on the first scroll callback at the list end and cleared when a fetch starts, so one
     * more callback at the end is needed before each new fetch.
     */
    private boolean loadMore;
    /**
     * False while a page is in flight and after a short or rejected page, which blocks further
     * fetches; true again after a full page or a network error.
     */
    private boolean haveMore;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The queue must exist before request() and request2() add to it; onDestroy stops it.
        mQueue = Volley.newRequestQueue(this);
        page = 1;
        // addView creates arrayList1, arrayList2 and both adapters, which the response listeners
        // write into, so it has to run before the requests.
        addView();
        request();
        request2();
    }

    //明细
    private void request() {
        // Restarts paging from page 1 with fetching allowed.
        haveMore = true;
        page = 1;
        String token = getSharedPreferences("user", MODE_PRIVATE).getString("token", "");
        HashMap<String, String> params = new HashMap<>();
        String jiami_token = AesUtils.encrypt(token, "AES_KEY_16_BYTES", "AES_IV_16_BYTES_");
        String jiami_page = AesUtils.encrypt(page + "", "AES_KEY_16_BYTES", "AES_IV_16_BYTES_");
        params.put("token", jiami_token);
        params.put("page", jiami_page);
        GsonRequest<YuanMingxiResult> request = new GsonRequest<>(Request.Method.POST, HttpAddress.ADDRESS + HttpAddress.METHOD_COURIER_LOG, YuanMingxiResult.class, null,
                new Response.Listener<YuanMingxiResult>() {
                    @Override
                    public void onResponse(YuanMingxiResult response) {
                        if (response.code == 1) {
                            // Exactly 20 rows is taken as a full page. With 20 rows the scroll
                            // listener is installed 200 ms later; with 7 rows it is never
                            // installed and no more pages are asked for.
                            if (response.list.size() == 20) {
                                handler.sendEmptyMessageDelayed(5, 200);
                            }
                            // Rows are appended, so the fixed first row from initData stays at
                            // index 0.
                            arrayList1.addAll(response.list);
                            adapter1.notifyDataSetChanged();
                        } else {
                            // Any code other than 1 shows the server's message, and nothing is
                            // added.
                            Toast.makeText(YuanZhangdanActivity.this, response.res, Toast.LENGTH_SHORT).show();
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                print("error " + error);
                Toast.makeText(YuanZhangdanActivity.this, getString(R.string.qingjianchawangluo), Toast.LENGTH_LONG).show();
            }
        });
        request.setParams(params);
        mQueue.add(request);
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case 5:
                // A new listener replaces any earlier one each time message 5 is handled.
                listView.setOnScrollListener(new AbsListView.OnScrollListener() {
                    @Override
                    public void onScrollStateChanged(AbsListView absListView, int i) {

                    }

                    @Override
                    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                        // The count includes the fixed label row, so the list end is the last
                        // server row.
                        if (view.getLastVisiblePosition() == view.getCount() - 1) {
                            // Trace: the first callback at the end finds loadMore false and sets
                            // it; the next callback, with haveMore still true, fetches page 2.
                            if (loadMore) {
                                if (haveMore) {
                                    page++;
                                    loadMore = false;
                                    // Both flags are cleared before sending, so scroll callbacks
                                    // during the request cannot start a duplicate fetch.
                                    haveMore = false;
                                    String token = getSharedPreferences("user", MODE_PRIVATE).getString("token", "");
                                    HashMap<String, String> params = new HashMap<>();
                                    String jiami_token = AesUtils.encrypt(token, "AES_KEY_16_BYTES", "AES_IV_16_BYTES_");
                                    String jiami_page = AesUtils.encrypt(page + "", "AES_KEY_16_BYTES", "AES_IV_16_BYTES_");
                                    params.put("token", jiami_token);
                                    params.put("page", jiami_page);
                                    GsonRequest<YuanMingxiResult> request = new GsonRequest<>(Request.Method.POST, HttpAddress.ADDRESS + HttpAddress.METHOD_COURIER_LOG, YuanMingxiResult.class, null,
                                            new Response.Listener<YuanMingxiResult>() {
                                                @Override
                                                public void onResponse(YuanMingxiResult response) {
                                                    if (response.code == 1) {
                                                        // A page shorter than 20 ends paging. A page of 20
                                                        // allows another fetch; a page of 12 stops it.
                                                        if (response.list.size() < 20) {
                                                            haveMore = false;
                                                        } else {
                                                            haveMore = true;
                                                        }
                                                        arrayList1.addAll(response.list);
                                                        adapter1.notifyDataSetChanged();
                                                    } else {
                                                        haveMore = false;
                                                        Toast.makeText(YuanZhangdanActivity.this, response.res, Toast.LENGTH_SHORT).show();
                                                    }
                                                }
                                            }, new Response.ErrorListener() {
                                        @Override
                                        public void onErrorResponse(VolleyError error) {
                                            // Rolls page back so that the retry on the next scroll
                                            // to the end asks for the same page again.
                                            page--;
                                            haveMore = true;
                                            print("error " + error);
                                            Toast.makeText(YuanZhangdanActivity.this, getString(R.string.qingjianchawangluo), Toast.LENGTH_LONG).show();
                                        }
                                    });
                                    request.setParams(params);
                                    mQueue.add(request);
                                }
                            } else {
                                loadMore = true;
                            }
                        }
                    }
                });
                break;
        }
        // Passes every message on to the parent after case 5 is handled.
        super.handleMessage(msg);
    }

    /**
     * Loads the whole monthly list in one request with no page number, appending it to arrayList2.
     */
    private void request2() {
        String token = getSharedPreferences("user", MODE_PRIVATE).getString("token", "");
        HashMap<String, String> params = new HashMap<>();
        String jiami_token = AesUtils.encrypt(token, "AES_KEY_16_BYTES", "AES_IV_16_BYTES_");
        params.put("token", jiami_token);
        GsonRequest<YuanZhangdanResult> request = new GsonRequest<>(Request.Method.POST, HttpAddress.ADDRESS + HttpAddress.METHOD_COURIER_LOG_MONTH, YuanZhangdanResult.class, null,
                new Response.Listener<YuanZhangdanResult>() {
                    @Override
                    public void onResponse(YuanZhangdanResult response) {
                        if (response.code == 1) {
                            arrayList2.addAll(response.list);
                            adapter2.notifyDataSetChanged();
                        } else {
                            Toast.makeText(YuanZhangdanActivity.this, response.res, Toast.LENGTH_SHORT).show();
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                print("error " + error);
                Toast.makeText(YuanZhangdanActivity.this, getString(R.string.qingjianchawangluo), Toast.LENGTH_LONG).show();
            }
        });
        request.setParams(params);
        mQueue.add(request);
    }

    private void addView() {
        arrayList1 = new ArrayList<>();
        arrayList2 = new ArrayList<>();
        initData();
        // The title bar's left button reports TitleBarView.LEFT_BUTTON_TAG to onClick, which
        // closes the screen.
        titleBarView = contentView.hfAddView(new TitleBarView(this, getString(R.string.zhangdan), 0xff333333, 0xfffae14b, R.mipmap.btn_back, 0, this));
        // 中间部分
        HFViewGroup centerGroup = contentView.hfAddView(new HFViewGroup(this)).hfSetSize(UITools.screenWidth, dp(40)).hfSetBackgroundColor(0xffffffff).hfSetY(titleBarView.getBottom());
        centerGroup.hfAddView(HFButton.hfCreate(this, getString(R.string.mingxi), 14, 0xff333333, 3001, this)).hfSetSize(UITools.screenWidth / 2, dp(40));
        centerGroup.hfAddView(HFButton.hfCreate(this, getString(R.string.yuezhangdan), 14, 0xff333333, 3002, this)).hfSetSize(UITools.screenWidth / 2, dp(40)).hfSetRight(1.0);
        line = centerGroup.hfAddView(new HFView(this)).hfSetSize(dp(50), dp(2)).hfSetBackgroundColor(0xff333333).hfSetCenterX(0.25f).hfSetBottom(1.0);
        // The list fills the height left below the tab bar, after a 10 dp gap.
        listView = contentView.hfAddView(new HFListView(this)).hfSetSize(UITools.screenWidth, contentView.getHeight() - centerGroup.getBottom() - dp(10)).hfSetY(centerGroup.getBottom() + dp(10));
        adapter1 = new HFListViewAdapter<YuanMingxiListEntity>(arrayList1) {
            @Override
            protected View getView(YuanMingxiListEntity object, int position, View convertView, ViewGroup parent) {
                if (convertView == null) {
                    final YuanMingxiListView view = new YuanMingxiListView(YuanZhangdanActivity.this);
                    view.initView();
                    convertView = view;
                }
                final YuanMingxiListView view = (YuanMingxiListView) convertView;
                view.setInfo(object, position);
                return convertView;
            }
        };
        // The detail list is shown first, which matches is_Yue starting false.
        listView.setAdapter(adapter1);
        adapter2 = new HFListViewAdapter<YuezhangdanListEntity>(arrayList2) {
            @Override
            protected View getView(YuezhangdanListEntity object, int position, View convertView, ViewGroup parent) {
                if (convertView == null) {
                    final YuezhangdanListView view = new YuezhangdanListView(YuanZhangdanActivity.this);
                    view.initView();
                    convertView = view;
                }
                final YuezhangdanListView view = (YuezhangdanListView) convertView;
                view.setInfo(object, false, true);
                return convertView;
            }
        };
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                // The position indexes arrayList2 directly because the monthly list has no fixed
                // first row; taps on the detail tab do nothing.
                if (is_Yue) {
                    Intent intent = new Intent(YuanZhangdanActivity.this, YuanYuezhangdanActivity.class);
                    intent.putExtra("title", arrayList2.get(position).bill_date);
                    intent.putExtra("id", arrayList2.get(position).bill_id);
                    startActivity(intent);
                }
            }
        });
    }

    /**
     * Puts a fixed first row of literal labels into the detail list; later pages are appended
     * after it.
     */
    private void initData() {
        YuanMingxiListEntity entity = new YuanMingxiListEntity();
        entity.name = "店名";
        entity.courier = "配送";
        entity.recycle = "回收";
        entity.create_time = "时间";
        arrayList1.add(entity);
    }

    @Override
    public void onClick(View view) {
        // The tag is one of the values assigned in addView: 3001, 3002 or the title bar's left
        // button tag.
        int tag = (int) view.getTag();
        switch (tag) {
            case 3001:
                is_Yue = false;
                line.hfSetCenterX(0.25f);
                // Swapping adapters keeps both lists' data, so switching tabs sends no new
                // request.
                listView.setAdapter(adapter1);
                break;
            case 3002:
                is_Yue = true;
                line.hfSetCenterX(0.75f);
                listView.setAdapter(adapter2);
                break;
            case TitleBarView.LEFT_BUTTON_TAG:
                finish();
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops the queue so that pending requests are no longer processed after the screen is
        // destroyed.
        mQueue.stop();
    }
}

/*
 * Shows a paged list of delivery records from the server, with a bottom menu that switches screens
 * and an exit that needs two back presses. onCreate builds the views and sends one user-info
 * request, which can turn the "me" menu icon red. onResume resets to page 1 and reloads the list
 * with clearing. Scrolling to the bottom moves to the next page and appends it through
 * request(false). The first row of the list is a header built by initData, and the scroll listener
 * and request callbacks share page, loadMore and haveMore to throttle paging.
 */
package com.brivanor.app.usongc;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.Volley;
import com.brivanor.app.usongc.adapter.HomeAdapter;
import com.brivanor.app.usongc.http.GsonRequest;
import com.brivanor.app.usongc.http.HttpAddress;
import com.brivanor.app.usongc.http.HttpResult;
import com.brivanor.app.usongc.http.entity.MingxiListEntity;
import com.brivanor.app.usongc.http.result.HomeResult;
import com.brivanor.app.usongc.http.result.UserInfoResult;
import com.brivanor.app.usongc.tools.AesUtils;
import com.brivanor.app.usongc.tools.BaseActivity;
import com.brivanor.app.usongc.tools.LogUtils;
import com.brivanor.app.usongc.tools.MyActivityManager;
import com.brivanor.app.usongc.view.MyToolBar;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Timer;
import java.util.TimerTask;

public class HomeActivity extends BaseActivity implements View.OnClickListener {
    private MyToolBar tool;
    private RecyclerView liv;
    private HomeAdapter adapter;
    private ArrayList<MingxiListEntity> arrayList1;
    /**
     * Set to true by the first back press and reset by a timer 2000 ms later; a second press while
     * it is true exits. It is volatile because the timer thread writes it and the UI thread reads
     * it.
     */
    private volatile boolean isExit;
    private String alert_Id;
private RequestQueue mQueue;
    private String phone = "";
    private boolean is_Yue;
    /**
     * 1-based page number sent to the server. onResume resets it to 1, a bottom scroll increments
     * it, and a failed later page decrements it.
     */
    private int page;
    /**
     * Re-armed by any scroll event away from the bottom and cleared when a page request starts. A
     * single arrival at the bottom therefore triggers at most one load until the user scrolls off
     * the bottom again.
     */
    private boolean loadMore;
    /**
     * False while a page request is pending and after an empty page. True after a non-empty page,
     * or after a failed page beyond the first, so the scroll listener may load again.
     */
    private boolean haveMore;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        LogUtils.print("onCreate:  HomeActivity");
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home);
        // The queue belongs to this activity and is stopped in onDestroy.
        mQueue = Volley.newRequestQueue(this);
        page=1;
        addView();
        // Runs once per creation, not on every resume, so the menu icon is only checked when the
        // screen is built.
        requestRed();
    }

    @Override
    protected void onResume() {

        // Resetting to page 1 before a clearing request means every return to this screen replaces
        // any appended pages with a fresh first page.
        page=1;
        request(true);
        super.onResume();
    }

    /**
     * Posts the stored token and current page, each encrypted with AesUtils, to the home endpoint.
     * With clear set, a successful response empties the list and re-adds the header row before
     * appending, so the header stays the first row. A response code other than 1 only shows the
     * server's res text.
     */
    private void request(final boolean clear) {
        LogUtils.print("page:"+page);
        // Clearing this before sending keeps the scroll listener from starting another page while
        // this one is pending.
        haveMore=false;
        SharedPreferences sf=getSharedPreferences("user", MODE_PRIVATE);
        String token=sf.getString("token","");
        HashMap<String, String> params = new HashMap<String, String>();
        String jiami_token = AesUtils.encrypt(token, "PLACEHOLDER_KEY0", "PLACEHOLDER_IV00");
        String jiami_page = AesUtils.encrypt(""+page, "PLACEHOLDER_KEY0", "PLACEHOLDER_IV00");
        params.put("token",jiami_token);
        params.put("page",jiami_page);
        GsonRequest<HomeResult> request = new GsonRequest<>(Request.Method.POST,
                HttpAddress.ADDRESS + HttpAddress.METHOD_USER_HOME,
                HomeResult.class, null,
                new Response.Listener<HomeResult>() {
                    @Override
                    public void onResponse(final HomeResult result) {
                        if (result.code==1) {
                            if (clear) {
                                arrayList1.clear();
                                initData();
                                // The alert overlay is only checked on clearing loads, so
                                // appending later pages never shows it again.
                                if (result.is_alert == 1) {
                                    findViewById(R.id.view_mask).setVisibility(View.VISIBLE);
                                    findViewById(R.id.ll_home_alter).setVisibility(View.VISIBLE);
                                    LinearLayout ll = (LinearLayout) findViewById(R.id.ll_home_alter);
                                    TextView tv_peisong = (TextView) ll.findViewById(R.id.tv_peisong);
                                    TextView tv_huishou = (TextView) ll.findViewById(R.id.tv_huishou);
                                    TextView tv_danjia = (TextView) ll.findViewById(R.id.tv_danjia);
                                    TextView tv_jine = (TextView) ll.findViewById(R.id.tv_jine);
                                    TextView tv_shijian = (TextView) ll.findViewById(R.id.tv_shijian);
                                    tv_peisong.setText(getString(R.string.peisongmao) + result.alert_list.courier);
                                    tv_huishou.setText(getString(R.string.huishoumao) + result.alert_list.recycle);
                                    tv_danjia.setText(getString(R.string.danjiamao) + result.alert_list.price);
                                    tv_jine.setText(getString(R.string.jinemao) + result.alert_list.money);
                                    tv_shijian.setText(getString(R.string.shijianmao) + result.alert_list.create_time);
                                    // Confirming hides the mask and the alert, then reports the
                                    // alert's id to the server as read.
                                    findViewById(R.id.tv_confirm).setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            findViewById(R.id.view_mask).setVisibility(View.GONE);
                                            findViewById(R.id.ll_home_alter).setVisibility(View.GONE);
                                            userSetRead(result.alert_list.id);
                                        }
                                    });
                                }

                            }
                            // An empty page stops further loading. For example, if page 3 returns
                            // 0 items, haveMore stays false and no request for page 4 is made.
                            if (result.list.size() > 0) {
                                haveMore = true;
                            } else {
                                haveMore = false;
                            }
                            arrayList1.addAll(result.list);
                            adapter.notifyDataSetChanged();
                        }else{
                            Toast.makeText(HomeActivity.this,result.res,Toast.LENGTH_SHORT).show();
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {

                LogUtils.print("error "+volleyError);
                // A failed later page rolls the counter back so the next bottom scroll retries it.
                // For example, if page 2 fails, page returns to 1 with haveMore true, and the next
                // bottom scroll asks for page 2 again. A failed page 1 leaves haveMore false until
                // the next onResume.
                if (page > 1) {
                    page--;
                    haveMore = true;
                }
                Toast.makeText(HomeActivity.this,getString(R.string.qingjianchawangluo),Toast.LENGTH_LONG).show();
            }
        });
        request.setParams(params);
        mQueue.add(request);
    }
    /**
     * Sends the encrypted token and order_id to the set-read endpoint. A successful reply triggers
     * no UI change, and a failure only shows the network toast.
     */
    private void userSetRead(String order_id){
        SharedPreferences sf=getSharedPreferences("user", MODE_PRIVATE);
        String token=sf.getString("token","");
        HashMap<String, String> params = new HashMap<String, String>();
        String jiami_token = AesUtils.encrypt(token, "PLACEHOLDER_KEY0", "PLACEHOLDER_IV00");
        String jiami_order_id = AesUtils.encrypt(order_id, "PLACEHOLDER_KEY0", "PLACEHOLDER_IV00");
        params.put("token",jiami_token);
        params.put("order_id",jiami_order_id);
        GsonRequest<HttpResult> request = new GsonRequest<>(Request.Method.POST,
                HttpAddress.ADDRESS + HttpAddress.METHOD_USER_SET_READ,
                HttpResult.class, null,
                new Response.Listener<HttpResult>() {
                    @Override
                    public void onResponse(final HttpResult result) {
                       if(result.code==1){

                       }

                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {

                LogUtils.print("error "+volleyError);
                Toast.makeText(HomeActivity.this,getString(R.string.qingjianchawangluo),Toast.LENGTH_LONG).show();
            }
        });
        request.setParams(params);
        mQueue.add(request);
    }
    /**
     * Fetches user info with the encrypted token to decide whether the "me" icon should be the red
     * variant.
     */
    private void requestRed() {
        SharedPreferences sf=getSharedPreferences("user", MODE_PRIVATE);
        String token=sf.getString("token","");
        HashMap<String, String> params = new HashMap<String, String>();
        String jiami_token = AesUtils.encrypt(token, "PLACEHOLDER_KEY0", "PLACEHOLDER_IV00");
        params.put("token",jiami_token);
        GsonRequest<UserInfoResult> request = new GsonRequest<>(Request.Method.POST,
                HttpAddress.ADDRESS + HttpAddress.METHOD_USER_INFO,
                UserInfoResult.class, null,
                new Response.Listener<UserInfoResult>() {
                    @Override
                    public void onResponse(final UserInfoResult result) {
                        if(result.code==1){
                            // Either flag equal to 1 switches to the red icon. Nothing here
                            // switches it back.
                            if (result.user_info.is_pay==1||result.user_info.is_success==1){
                                ImageView img_menu_me = (ImageView) findViewById(R.id.img_menu_me);
                                img_menu_me.setImageResource(R.mipmap.icon_me_red);
                            }
                        }else{
                            Toast.makeText(HomeActivity.this,result.res,Toast.LENGTH_LONG).show();
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {

                LogUtils.print("error "+volleyError);
                Toast.makeText(HomeActivity.this,getString(R.string.qingjianchawangluo),Toast.LENGTH_LONG).show();
            }
        });
        request.setParams(params);
        mQueue.add(request);
    }
    private void addView() {
        tool = (MyToolBar) findViewById(R.id.tool_home);
        tool.set(0, 0, "配送明细");
        ((ImageView) findViewById(R.id.img_menu_ps)).setImageResource(R.mipmap.icon_sel_ps);
        ((TextView) findViewById(R.id.tv_menu_ps)).setTextColor(0xff333333);
        // Only the other menu entries get click handlers. The delivery entry is the current screen
        // and is marked selected by its icon and text color.
        findViewById(R.id.ll_sc).setOnClickListener(this);
        findViewById(R.id.ll_che).setOnClickListener(this);
        findViewById(R.id.ll_me).setOnClickListener(this);
        arrayList1 = new ArrayList<>();
        // The header row is added before the adapter is created, so the first draw already shows
        // it.
        initData();
        liv = (RecyclerView) findViewById(R.id.liv_home);
        // The adapter is given the same list object, so later changes to arrayList1 appear after
        // notifyDataSetChanged.
        adapter = new HomeAdapter(this, arrayList1);
        LogUtils.print("null:"+liv);
        liv.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        liv.setAdapter(adapter);
        liv.setOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);

            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // The bottom is reached when the visible extent plus the scroll offset covers the
                // whole range. For example, extent 800 + offset 1200 >= range 2000.
                if (recyclerView.computeVerticalScrollExtent() + recyclerView.computeVerticalScrollOffset() >=
                        recyclerView.computeVerticalScrollRange()) {//如果滚动到底部..
                    //判断是否有数据正在加载
                    if (loadMore && haveMore) {
                        page++;
                        // Both flags are cleared before the request, so repeated scroll callbacks
                        // at the bottom cannot queue duplicate pages.
                        loadMore = false;
                        haveMore = false;
                        request(false);
                    }

                }
                else{
                    loadMore = true;
                }
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Adds a row whose fields hold label strings instead of data, which the adapter shows as
     * column titles above the records.
     */
    private void initData() {
        MingxiListEntity entity = new MingxiListEntity();
        entity.courier=getString(R.string.peisong);
        entity.money=getString(R.string.jine);
        entity.price=getString(R.string.danjia);
        entity.recycle=getString(R.string.huishou);
        entity.create_time=getString(R.string.shijian);
        arrayList1.add(entity);
    }

    /**
     * Each menu target starts with no transition animation and then finishes this activity, so the
     * menu screens replace one another instead of stacking.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.ll_sc:
                Intent it1 = new Intent(this, ShangChengActivity.class);
                startActivity(it1);
                overridePendingTransition(0, 0);
                finish();
                break;
            case R.id.ll_che:
                Intent it2 = new Intent(this, ShopCarActivity.class);
                startActivity(it2);
                overridePendingTransition(0, 0);
                finish();
                break;
            case R.id.ll_me:
                Intent it3 = new Intent(this, MineActivity.class);
                startActivity(it3);
                overridePendingTransition(0, 0);
                finish();
                break;
            default:
                break;
        }
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            exitBy2Click();
        }
        return false;
    }

    /**
     * The first press arms a 2-second window and shows a hint. A press inside that window closes
     * the activities through MyActivityManager and then finishes this one.
     */
    private void exitBy2Click() {
        if (isExit == false) {
            isExit = true;
            Toast.makeText(this, "再按一次退出程序", Toast.LENGTH_SHORT).show();
            Timer tExit = new Timer();
            // The timer runs on its own thread, then disarms the flag and cancels itself, so the
            // window lasts 2000 ms.
            tExit.schedule(new TimerTask() {
                @Override
                public void run() {
                    isExit = false;
                    tExit.cancel();
                }
            }, 2000);
        } else {
            MyActivityManager.getInstance().exit();
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stopping the queue after super.onDestroy halts its dispatchers, so queued requests are
        // not processed once the screen is gone.
        mQueue.stop();
    }
}

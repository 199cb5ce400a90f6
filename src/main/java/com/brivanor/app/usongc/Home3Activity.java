/*
 * Shows a paged list of delivery details under a bottom menu bar. onCreate builds the views with a
 * header row made from string resources, then loads page 1 and the user info. Each page response
 * appends its rows after the header, and a non-empty page sets haveMore, which gates the load-more
 * listener that increments page and requests again; a failed page is rolled back. The user-info
 * response switches the "me" menu icon to a red variant when is_pay or is_success is 1, and menu
 * taps open another screen and finish this one.
 */
package com.brivanor.app.usongc;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;
import android.widget.ImageView;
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
import com.brivanor.app.usongc.http.entity.MingxiListEntity;
import com.brivanor.app.usongc.http.result.HomeResult;
import com.brivanor.app.usongc.http.result.UserInfoResult;
import com.brivanor.app.usongc.tools.AesUtils;
import com.brivanor.app.usongc.tools.LogUtils;
import com.brivanor.app.usongc.view.MyToolBar;
import com.brivanor.app.usongc.view.NiuRecycleView;

import java.util.ArrayList;
import java.util.HashMap;

public class Home3Activity extends AppCompatActivity implements View.OnClickListener{

    private MyToolBar tool;
    private HomeAdapter adapter;
    private ArrayList<MingxiListEntity>arrayList1;
    private NiuRecycleView liv;
    private RequestQueue mQueue;
    /**
     * Cleared when a request starts and set again by its result, so while a page is loading
     * further load-more callbacks do nothing.
     */
    private boolean haveMore;
    private String phone = "";
    /**
     * page is 1-based and names the next page to fetch from the home endpoint.
     */
    private int index,page;
    private boolean is_Yue,loadMore;
    private String alert_Id;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home3);
        mQueue = Volley.newRequestQueue(this);
        page = 1;
        addView();
        // Called after addView because the response handlers use arrayList1, adapter and liv,
        // which addView creates.
        request();
        requestRed();
    }
    private void request(){
        // Resetting here means a request that ends in neither handler leaves paging stopped.
        haveMore = false;
        String token = getSharedPreferences("user", Context.MODE_PRIVATE).getString("token", "");
        HashMap<String,String> params = new HashMap<>();
        String jiami_token = AesUtils.encrypt(token, "AES_KEY_16_BYTES", "AES_IV__16_BYTES");
        // The page number goes out as its decimal text, encrypted like the token.
        String jiami_page = AesUtils.encrypt(page+"", "AES_KEY_16_BYTES", "AES_IV__16_BYTES");
        params.put("token",jiami_token);
        params.put("page",jiami_page);
        GsonRequest<HomeResult> request = new GsonRequest<>(Request.Method.POST, HttpAddress.ADDRESS + HttpAddress.METHOD_USER_HOME, HomeResult.class,
                null, new Response.Listener<HomeResult>() {

            @Override
            public void onResponse(HomeResult result) {

                // Any non-empty page counts as possibly followed by more; example: page 3 returns
                // 0 rows, haveMore becomes false and the list is told that loading has finished.
                if (result.list.size()>0){
                    haveMore = true;
                }else
                    haveMore = false;
                // Rows are appended after the header entity that initData put at position 0.
                arrayList1.addAll(result.list);
                adapter.notifyDataSetChanged();
                liv.notifyLoadMoreSuccessful(haveMore);
            }

        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError volleyError) {
                LogUtils.print( "error " + volleyError);
                // Example: page 3 fails, so page goes back to 2 and haveMore becomes true; the
                // next load-more increments to 3 and retries it. A failure on page 1 leaves
                // haveMore false.
                if (page > 1) {
                    page--;
                    haveMore = true;
                }
                liv.notifyLoadMoreSuccessful(haveMore);
                Toast.makeText(Home3Activity.this, getString(R.string.qingjianchawangluo), Toast.LENGTH_LONG).show();
            }
        }
        );
        request.setParams(params);
        mQueue.add(request);
    }
    private void requestRed(){
        String token = getSharedPreferences("user", Context.MODE_PRIVATE).getString("token", "");
        HashMap<String,String> params = new HashMap<>();
        String jiami_token = AesUtils.encrypt(token, "AES_KEY_16_BYTES", "AES_IV__16_BYTES");
        params.put("token",jiami_token);
        GsonRequest<UserInfoResult> request = new GsonRequest<>(Request.Method.POST, HttpAddress.ADDRESS + HttpAddress.METHOD_USER_INFO, UserInfoResult.class,
                null, new Response.Listener<UserInfoResult>() {

            @Override
            public void onResponse(UserInfoResult result) {
                if (result.code == 1) {
                    // Either flag set to 1 marks the "me" tab icon with the red variant; otherwise
                    // the icon is left unchanged.
                    if (result.user_info.is_pay==1||result.user_info.is_success==1) {
                        ((ImageView)findViewById(R.id.img_menu_me)).setImageResource(R.mipmap.icon_me_red);
                    }
                } else {
                    Toast.makeText(Home3Activity.this, result.res, Toast.LENGTH_LONG).show();
                }
            }

        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError volleyError) {
                LogUtils.print( "error " + volleyError);
                Toast.makeText(Home3Activity.this, getString(R.string.qingjianchawangluo), Toast.LENGTH_LONG).show();
            }
        }
        );
        request.setParams(params);
        mQueue.add(request);
    }
    private void addView(){
        tool = (MyToolBar) findViewById(R.id.tool_home);
        tool.set(0,0,"配送明细");
        ((ImageView) findViewById(R.id.img_menu_ps)).setImageResource(R.mipmap.icon_sel_ps);
        ((TextView)findViewById(R.id.tv_menu_ps)).setTextColor(0xff333333);
        findViewById(R.id.ll_sc).setOnClickListener(this);
        findViewById(R.id.ll_che).setOnClickListener(this);
        findViewById(R.id.ll_me).setOnClickListener(this);

        // The list must exist before initData adds the header entity and before the adapter is
        // built on it.
        arrayList1 = new ArrayList<>();
        initData();
        liv = (NiuRecycleView) findViewById(R.id.liv_home);
        adapter = new HomeAdapter(this,arrayList1);
        LogUtils.print("null:"+liv);
        liv.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        liv.setAdapter(adapter);
        liv.setLoadMoreListener(new NiuRecycleView.AutoLoadMoreListener() {
            @Override
            public void onLoadMore() {
                // Only requests another page when the last response was non-empty and no request
                // is in flight.
                if (haveMore){
                    page++;
                    request();
                }
            }
        });
    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
        mQueue.stop();
    }

    /**
     * Builds a header row whose fields hold the column titles from string resources; it is always
     * the list's first item.
     */
    private void initData(){
        MingxiListEntity entity = new MingxiListEntity();
        entity.courier = getString(R.string.peisong);
        entity.money =getString(R.string.jine);
        entity.price = getString(R.string.danjia);
        entity.recycle = getString(R.string.huishou);
        entity.create_time = getString(R.string.shijian);
        arrayList1.add(entity);
    }


    @Override
    public void onClick(View view) {
        Intent intent;
        switch (view.getId()){
            // Each menu tab starts its screen and finishes this one, so tabs replace each other
            // rather than stacking.
            case R.id.ll_sc:
                intent = new Intent(Home3Activity.this,ShangChengActivity.class);
                startActivity(intent);
                finish();
                break;
            case R.id.ll_che:
                intent = new Intent(Home3Activity.this,ShopCarActivity.class);
                startActivity(intent);
                finish();
                break;
            case R.id.ll_me:
                intent = new Intent(Home3Activity.this,MineActivity.class);
                startActivity(intent);
                finish();

                break;

        }
    }
}

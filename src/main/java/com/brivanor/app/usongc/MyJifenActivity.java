/*
 * Shows the user's points total and a paged list of points records. onCreate builds the list with
 * a header holding the total and a button, then requests page 1. Scrolling to the end of the list
 * requests the next page and appends its records. haveMore and loadMore keep at most one page load
 * in flight and stop paging after an empty page, and a failed later page rolls page back so the
 * next scroll retries it.
 */
package com.brivanor.app.usongc;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.RequiresApi;
import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.Response.Listener;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.Volley;
import com.brivanor.app.usongc.adapter.MyJifenAdapter;
import com.brivanor.app.usongc.http.GsonRequest;
import com.brivanor.app.usongc.http.HttpAddress;
import com.brivanor.app.usongc.http.entity.MyJifenEntity;
import com.brivanor.app.usongc.http.result.MyJifenResult;
import com.brivanor.app.usongc.tools.AesUtils;
import com.brivanor.app.usongc.view.MyToolBar;

import dorvirix.tools.Utils;
import dorvirix.uitools.ProgersssDialog;

import java.util.ArrayList;
import java.util.HashMap;

public class MyJifenActivity extends AppCompatActivity implements View.OnClickListener {

    private MyToolBar tool;
    private ListView liv;
    private ArrayList<MyJifenEntity> arrayList;
    private MyJifenAdapter adapter;
    private View head;
    private RequestQueue mQueue;
    private ProgersssDialog dialog;
    /**
     * Page to request next; starts at 1, is raised before each further load and lowered again if
     * that load fails.
     */
    private int page = 1;
    /**
     * Armed by one bottom-of-list scroll callback and cleared when a page is requested, so a load
     * needs two callbacks at the bottom.
     */
    private boolean loadMore;
    /**
     * True only after a page came back non-empty; request() clears it so no further page is asked
     * for while one is pending.
     */
    private boolean haveMore;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_jifen);
        mQueue = Volley.newRequestQueue(this);
        initView();

        request();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mQueue.stop();
    }

    private void initView() {

        arrayList = new ArrayList<>();

        tool = (MyToolBar) findViewById(R.id.tool_myjifen);
        tool.set(R.mipmap.address_back, 0, "我的积分");
        tool.findViewById(R.id.tool_ibtn_left).setOnClickListener(this);

        findViewById(R.id.tv_jifen_order).setOnClickListener(this);

        liv = (ListView) findViewById(R.id.liv_myjifen);

        adapter = new MyJifenAdapter(this, arrayList);
        liv.setAdapter(adapter);

        // The header is a list item, so getCount includes it: with no records the count is 1, and
        // the last visible position 0 already counts as the bottom.
        head = LayoutInflater.from(this).inflate(R.layout.head_myjifen, null);
        liv.addHeaderView(head);

        head.findViewById(R.id.tv_duihuan).setOnClickListener(this);

        liv.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // For example, after page 1 with 10 records the count is 11. When position 10
                // becomes visible, the first callback arms loadMore, and the next one, if haveMore
                // is set, raises page to 2 and requests it.
                if (view.getLastVisiblePosition() == view.getCount() - 1) {
                    if (loadMore) {
                        if (haveMore) {
                            page++;
                            loadMore = false;

                            request();
                        }
                    } else {
                        loadMore = true;
                    }
                }
            }
        });


    }

    private void request() {
        // Cleared before sending so scrolling can't start another load until this response decides
        // whether more pages exist.
        haveMore = false;
        dialog = new ProgersssDialog(this);

        SharedPreferences sp = getSharedPreferences("user", Activity.MODE_PRIVATE);
        String token = sp.getString("token", "");

        HashMap<String, String> params = new HashMap<>();

        String jiami_token = AesUtils.encrypt(token, "AES_KEY_PLACEHOLDER", "2645153698456721");
        // page is sent as its decimal text, so 2 becomes "2", encrypted with the same key and IV
        // as the token.
        String jiami_page = AesUtils.encrypt(page + "", "AES_KEY_PLACEHOLDER", "2645153698456721");

        params.put("token", jiami_token);
        params.put("page", jiami_page);

        GsonRequest<MyJifenResult> request = new GsonRequest<MyJifenResult>(Request.Method.POST,
                HttpAddress.ADDRESS + HttpAddress.METHOD_USER_INFO_SCORE, MyJifenResult.class, null,
                new Listener<MyJifenResult>() {

                    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN_MR1)
                    @Override
                    public void onResponse(MyJifenResult result) {

                        dialog.dismiss();

                        if (result.code == 1) {
                            TextView tv_jifen = (TextView) head.findViewById(R.id.tv_jifen);
                            // The header total is overwritten by every page's response.
                            tv_jifen.setText(result.score);

                            // An empty page ends paging: haveMore stays false and later bottom
                            // scrolls do nothing.
                            if (result.score_list.size() > 0) {
                                haveMore = true;
                            } else {
                                haveMore = false;
                            }

                            // Each page is appended to the list the adapter was built on, then the
                            // adapter redraws.
                            arrayList.addAll(result.score_list);
                            adapter.notifyDataSetChanged();
                        } else {
                            Toast.makeText(MyJifenActivity.this, result.res, Toast.LENGTH_LONG).show();
                        }
                    }
                }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {

                dialog.dismiss();
                // A failed later page undoes the increment and turns paging back on, so the next
                // bottom scroll asks for the same page. A failed page 1 leaves haveMore false, so
                // scrolling won't retry it.
                if (page > 1) {
                    page--;
                    haveMore = true;
                }

                Utils.print("error " + error);
                Toast.makeText(MyJifenActivity.this, getString(R.string.qingjianchawangluo), Toast.LENGTH_LONG).show();
            }
        });
        request.setParams(params);
        mQueue.add(request);

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.tv_jifen_order:
                //我的积分商城订单
                Intent intent2 = new Intent(this, JifenOrderActivity.class);
                startActivity(intent2);
                break;
            case R.id.tv_duihuan:
                //积分商城
                Intent intent3 = new Intent(this, JifenShangchengActivity.class);
                startActivity(intent3);
                break;
            // The toolbar's left button closes the screen.
            case R.id.tool_ibtn_left:
                finish();
                break;
        }
    }
}

/*
 * Shows a shop screen with a banner, a horizontal strip of channels, two recommend tiles and a
 * paged goods list, all filled from one POST endpoint. Each parameter of that request, including
 * the saved token, is AES-encrypted. onCreate builds the views, then sends the first goods request
 * with first=true, which alone fills the search hint, the banner, the channels and the tiles. It
 * also sends a user-info request that only changes the me tab icon. Channel taps, sort taps and
 * scrolling to the end of a list change the shared fields classify_id, sort and page and call
 * request again; each reply replaces or extends the one arrayList that both ListViews show through
 * a single adapter. The bottom tabs open sibling screens and finish this one, and back must be
 * pressed twice within two seconds to exit.
 */
package com.brivanor.app.usongc;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.RequiresApi;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Display;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.Volley;
import com.bumptech.glide.Glide;
import com.brivanor.app.usongc.adapter.PindaoAdapter;
import com.brivanor.app.usongc.adapter.ShangChengAdapter;
import com.brivanor.app.usongc.http.GsonRequest;
import com.brivanor.app.usongc.http.HttpAddress;
import com.brivanor.app.usongc.http.entity.ClassifyEntity;
import com.brivanor.app.usongc.http.entity.ShangChengEntity;
import com.brivanor.app.usongc.http.result.ShangChengResult;
import com.brivanor.app.usongc.http.result.UserInfoResult;
import com.brivanor.app.usongc.tools.AesUtils;
import com.brivanor.app.usongc.tools.BaseActivity;
import com.brivanor.app.usongc.tools.GlideLoader;
import com.brivanor.app.usongc.tools.LogUtils;
import com.brivanor.app.usongc.tools.MyActivityManager;
import com.youth.banner.Banner;

import dorvirix.tools.Utils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Timer;
import java.util.TimerTask;

public class ShangChengActivity extends BaseActivity implements View.OnClickListener {

    private RequestQueue mQueue;

    /**
     * Sent as the channel filter; it starts empty and is then set from the tapped channel's
     * classify_id.
     */
    private String classify_id = "";
    /**
     * Page number of goods, starting at 1; it is reset to 1 on every channel or sort change,
     * raised by the scroll listeners and lowered again when a later page fails.
     */
    private int page = 1;
    private TextView tv_shangcheng;
    /**
     * Set by the first onScroll callback that sees the last row, so the page request only goes out
     * on a following callback at the end; it is cleared when that request is sent.
     */
    private boolean loadMore;
    /**
     * True when the last reply held at least one item, so an empty page stops further paging; it
     * is also cleared while a page request is in flight.
     */
    private boolean haveMore;
    private ArrayList<ShangChengEntity> arrayList;
    private ShangChengAdapter adapter;
    private ArrayList<ClassifyEntity> classifyEntities;
    /**
     * Values 0 to 3 match the tv_zonghe, tv_xiaoliang, tv_jiagegao and tv_jiagedi tabs in that
     * order; the value is sent with every goods request.
     */
    private int sort;
    private TextView tv_zonghe;
    private TextView tv_xiaoliang;
    private TextView tv_jiagegao;
    private TextView tv_jiagedi;
    private Banner banner;
    private RecyclerView rlv;
    /**
     * Position of the last tapped channel, used to work out how far to scroll the channel strip.
     */
    private int index;
    private int screenWidth;
    private PindaoAdapter pindaoAdapter;
    /**
     * Written from the Timer thread in exitBy2Click and read on the UI thread.
     */
    private volatile boolean isExit;
    /**
     * liv carries head (banner and recommend tiles) and is shown for channel 0; liv2 carries head2
     * (sort tabs) and is shown for every other channel.
     */
    private ListView liv;
    private View head;
    private ListView liv2;
    private View head2;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LogUtils.print("onCreate:  ShangChengActivity");
        setContentView(R.layout.activity_shang_cheng);

        // Created before the first request and stopped in onDestroy.
        mQueue = Volley.newRequestQueue(this);
        Display display = getWindowManager().getDefaultDisplay();
        // Width in pixels, used only to size the channel strip scroll.
        screenWidth = display.getWidth();
        initView();
        // first=true makes the reply also fill the header, banner and channels; clear=true
        // replaces the list instead of appending to it.
        request(true, true);
        requestRed();
    }

    /**
     * Posts the encrypted token to the user-info endpoint. On code 1 it turns the me tab icon red
     * when is_pay or is_success is 1; any other code shows the server's res text.
     */
    private void requestRed() {
        SharedPreferences preferences = getSharedPreferences("user", Context.MODE_PRIVATE);
        String token = preferences.getString("token", "");

        HashMap<String, String> params = new HashMap<>();
        String jiami_token = AesUtils.encrypt(token, "YOUR_AES_KEY_16B", "YOUR_AES_IV_16BY");

        params.put("token", jiami_token);

        GsonRequest<UserInfoResult> request = new GsonRequest<>(Request.Method.POST,
                HttpAddress.ADDRESS + HttpAddress.METHOD_USER_INFO,
                UserInfoResult.class,
                null,
                new Response.Listener<UserInfoResult>() {
                    @Override
                    public void onResponse(UserInfoResult result) {
                        if (result.code == 1) {
                            if (result.user_info.is_pay == 1 || result.user_info.is_success == 1){
                                ImageView img_menu_me = (ImageView) findViewById(R.id.img_menu_me);
                                img_menu_me.setImageResource(R.mipmap.icon_me_red);
                            }
                        } else {
                            Toast.makeText(ShangChengActivity.this, result.res, Toast.LENGTH_LONG).show();
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                LogUtils.print("error " + volleyError);
                Toast.makeText(ShangChengActivity.this, getString(R.string.qingjianchawangluo), Toast.LENGTH_LONG).show();
            }
        });

        request.setParams(params);
        mQueue.add(request);
    }

    /**
     * Posts the current classify_id, page and sort with the token, each encrypted with the same
     * key and IV, and merges the goods reply into arrayList. Because the fields are read when the
     * call is made, callers set them first.
     */
    private void request(final boolean first, final boolean clear) {
        SharedPreferences preferences = getSharedPreferences("user", Context.MODE_PRIVATE);
        String token = preferences.getString("token", "");

        HashMap<String, String> params = new HashMap<>();
        String jiami_token = AesUtils.encrypt(token, "YOUR_AES_KEY_16B", "YOUR_AES_IV_16BY");
        String jiami_classify_id = AesUtils.encrypt(classify_id, "YOUR_AES_KEY_16B", "YOUR_AES_IV_16BY");
        String jiami_page = AesUtils.encrypt(page + "", "YOUR_AES_KEY_16B", "YOUR_AES_IV_16BY");
        String jiami_sort = AesUtils.encrypt(sort + "", "YOUR_AES_KEY_16B", "YOUR_AES_IV_16BY");

        params.put("token", jiami_token);
        params.put("classify_id", jiami_classify_id);
        params.put("page", jiami_page);
        params.put("sort", jiami_sort);

        GsonRequest<ShangChengResult> request = new GsonRequest<>(Request.Method.POST, HttpAddress.ADDRESS + HttpAddress.METHOD_SHOIP_HOME,
                ShangChengResult.class, null, new Response.Listener<ShangChengResult>() {
            // isDestroyed, called below, needs API 17.
            @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN_MR1)
            @Override
            public void onResponse(final ShangChengResult result) {
                if (result.code == 1) {
                    // Only the reply clears the list, so the old goods stay visible until the new
                    // ones arrive.
                    if (clear) {
                        arrayList.clear();
                    }
                    // An empty page marks the end. For example, if page 3 returns 0 items,
                    // haveMore stays false and the scroll listeners stop asking.
                    if (result.goods_list.size() > 0) {
                        haveMore = true;
                    } else {
                        haveMore = false;
                    }
                    arrayList.addAll(result.goods_list);
                    adapter.notifyDataSetChanged();
                    // Only the onCreate call passes first=true, so the banner, channels and
                    // recommend tiles are built once.
                    if (first) {
                        tv_shangcheng.setText(result.search_val);

                        ArrayList<String> strings = new ArrayList<>();
                        for (int i = 0; i < result.banner_list.size(); i++) {
                            strings.add(result.banner_list.get(i).img_url);
                        }
                        // Banner images keep the order of banner_list in the reply.
                        banner.setImages(strings);
                        banner.start();

                        //初始化频道
                        classifyEntities.addAll(result.classify_list);
                        // Server channels are appended after the entry added in initView, so
                        // position 0 stays the local entry that shows liv.
                        pindaoAdapter.notifyDataSetChanged();

                        //设置荐样搭
                        if (result.recommend_list.size() < 2) {
                            // With fewer than two entries both tiles keep their inflated state and
                            // get no click listeners.
                            return;
                        }
                        RelativeLayout rl1 = (RelativeLayout) head.findViewById(R.id.rl_head1);
                        TextView tv_name_left = (TextView) rl1.findViewById(R.id.tv_head_left);
                        TextView tv_name_left2 = (TextView) rl1.findViewById(R.id.tv_head_left2);
                        ImageView img_left = (ImageView) rl1.findViewById(R.id.img_head_left);
                        tv_name_left.setText(result.recommend_list.get(0).title);
                        tv_name_left2.setText(result.recommend_list.get(0).intro);
                        // Glide rejects a destroyed activity, and the reply can arrive after the
                        // screen has closed.
                        if (!isDestroyed()) {
                            Glide.with(ShangChengActivity.this).load(result.recommend_list.get(0).icon).into(img_left);
                        }

                        RelativeLayout rl2 = (RelativeLayout) head.findViewById(R.id.rl_head2);
                        TextView tv_name_right = (TextView) rl2.findViewById(R.id.tv_head_right);
                        TextView tv_name_right2 = (TextView) rl2.findViewById(R.id.tv_head_right2);
                        ImageView img_right = (ImageView) rl2.findViewById(R.id.img_head_right);
                        tv_name_right.setText(result.recommend_list.get(1).title);
                        tv_name_right2.setText(result.recommend_list.get(1).intro);
                        if (!isDestroyed()) {
                            Glide.with(ShangChengActivity.this).load(result.recommend_list.get(1).icon).into(img_right);
                        }

                        //荐样搭点击
                        rl1.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                Intent intent = new Intent(ShangChengActivity.this, RecommendActivity.class);
                                // The listener keeps this first reply, so a tap always opens the
                                // recommend item loaded at start.
                                intent.putExtra("id", result.recommend_list.get(0).recommend_id);
                                intent.putExtra("title", result.recommend_list.get(0).title);
                                startActivity(intent);
                            }
                        });
                        rl2.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                Intent intent = new Intent(ShangChengActivity.this, RecommendActivity.class);
                                intent.putExtra("id", result.recommend_list.get(1).recommend_id);
                                intent.putExtra("title", result.recommend_list.get(1).title);
                                startActivity(intent);
                            }
                        });
                    }
                } else {
                    Toast.makeText(ShangChengActivity.this, result.res, Toast.LENGTH_SHORT).show();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                Utils.print("error " + volleyError);
                // Undoes the page++ from the scroll listener and allows paging again, so the same
                // page is retried on the next scroll to the end; a failed page 1 is left as it is.
                if (page > 1) {
                    page--;
                    haveMore = true;
                }
                Toast.makeText(ShangChengActivity.this, getString(R.string.qingjianchawangluo), Toast.LENGTH_LONG).show();
            }
        });

        request.setParams(params);
        mQueue.add(request);
    }

    /**
     * Builds both lists around one adapter and one arrayList, the channel strip, and the listeners
     * that drive request. It must run before request, because the reply handler uses arrayList,
     * adapter, head, banner and pindaoAdapter.
     */
    private void initView() {
        tv_shangcheng = (TextView) findViewById(R.id.tv_shangcheng);

        arrayList = new ArrayList<>();
        classifyEntities = new ArrayList<>();
        ClassifyEntity entity = new ClassifyEntity();
        entity.name = "推荐";
        entity.classify_id = "0";
        entity.selected = true;
        // Added before any reply so the strip has a selected first entry while loading; tapping it
        // later sends classify_id "0".
        classifyEntities.add(entity);

        ImageView img_menu_sc = (ImageView) findViewById(R.id.img_menu_sc);
        // Marks this screen's own tab in the bottom bar.
        img_menu_sc.setImageResource(R.mipmap.icon_sel_sc);
        TextView tv_menu_sc = (TextView) findViewById(R.id.tv_menu_sc);
        tv_menu_sc.setTextColor(0xff333333);
        findViewById(R.id.ll_me).setOnClickListener(this);
        findViewById(R.id.ll_ps).setOnClickListener(this);
        findViewById(R.id.ll_che).setOnClickListener(this);

        liv = (ListView) findViewById(R.id.liv_shangcheng);
        liv2 = (ListView) findViewById(R.id.liv_shangcheng2);
        adapter = new ShangChengAdapter(this, arrayList);
        liv.setAdapter(adapter);
        // Both lists share one adapter over arrayList, so whichever list is visible shows the same
        // goods.
        liv2.setAdapter(adapter);

        //应对上滑的title
        head2 = LayoutInflater.from(this).inflate(R.layout.head_shangcheng_liv, null);
        tv_zonghe = (TextView) head2.findViewById(R.id.tv_zonghe);
        tv_xiaoliang = (TextView) head2.findViewById(R.id.tv_xiaoliang);
        tv_jiagegao = (TextView) head2.findViewById(R.id.tv_jiagegao);
        tv_jiagedi = (TextView) head2.findViewById(R.id.tv_jiagedi);
        // The sort tabs live only in liv2's header, so they appear only for channels other than
        // position 0.
        liv2.addHeaderView(head2);
        head2.findViewById(R.id.tv_zonghe).setOnClickListener(this);
        head2.findViewById(R.id.tv_xiaoliang).setOnClickListener(this);
        head2.findViewById(R.id.tv_jiagegao).setOnClickListener(this);
        head2.findViewById(R.id.tv_jiagedi).setOnClickListener(this);

        //原生title
        head = LayoutInflater.from(this).inflate(R.layout.head_shangcheng, null);
        banner = (Banner) head.findViewById(R.id.banner_head);
        banner.setImageLoader(new GlideLoader(this));
        // The banner and recommend tiles live only in liv's header.
        liv.addHeaderView(head);


        findViewById(R.id.tv_shangcheng).setOnClickListener(this);

        rlv = (RecyclerView) findViewById(R.id.liv_pindao);
        pindaoAdapter = new PindaoAdapter(this, classifyEntities);
        pindaoAdapter.setListener(new PindaoAdapter.OnRecyclerViewItemClickListener() {
            @Override
            public void onClick(View view, int position) {
                // Position 0 shows liv with the banner and tiles; any other position shows liv2
                // with the sort tabs.
                if (position == 0){
                    liv.setVisibility(View.VISIBLE);
                    liv2.setVisibility(View.GONE);
                } else {
                    liv.setVisibility(View.GONE);
                    liv2.setVisibility(View.VISIBLE);
                }
                for (int i = 0; i < classifyEntities.size(); i++) {
                    classifyEntities.get(i).selected = false;
                }
                // Any channel change resets sort to 0 and its tab colours, and the request at the
                // end carries that sort.
                tv_zonghe.setTextColor(0xffffa000);
                tv_xiaoliang.setTextColor(0xff333333);
                tv_jiagegao.setTextColor(0xff333333);
                tv_jiagedi.setTextColor(0xff333333);
                sort = 0;
                rlv.getLayoutManager();
                Utils.print("position:" + position + " - " + index + " / " + classifyEntities.size() + " * " + screenWidth + "  =    " + (int) ((float) position - index) / classifyEntities.size() * screenWidth);
                // Scrolls the strip by half the share of the screen width that the jump covers.
                // For example, going from index 1 to 3 of 8 channels on a 1080 px screen gives
                // 2/8×1080=270, halved to 135 px to the right; a backward jump gives a negative
                // value and scrolls left.
                rlv.smoothScrollBy((int) ((position - index) / (float) classifyEntities.size() * screenWidth) / 2, 0);
                index = position;
                // All flags were cleared above, so exactly one channel ends up selected.
                classifyEntities.get(position).selected = true;
                pindaoAdapter.notifyDataSetChanged();
                classify_id = classifyEntities.get(position).classify_id;
                // A new channel always restarts at page 1 and replaces the list.
                page = 1;
                request(false, true);
            }
        });
        rlv.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        rlv.setAdapter(pindaoAdapter);

        liv.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView absListView, int i) {

            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // getCount includes the header row. For example, with only the header present,
                // getCount is 1 and a last visible position of 0 already matches.
                if (view.getLastVisiblePosition() == view.getCount() - 1) {
                    // Two callbacks at the end are needed: the first only sets loadMore, and the
                    // next one sends the request.
                    if (loadMore) {
                        if (haveMore) {
                            page++;
                            // Both flags drop together, so further callbacks at the end send
                            // nothing until a reply sets haveMore again.
                            haveMore = false;
                            loadMore = false;
                            request(false, false);
                        }
                    } else {
                        loadMore = true;
                    }
                }
            }
        });
        liv2.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView absListView, int i) {

            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // Same paging logic as liv. It shares page, loadMore and haveMore, since only one
                // list is visible at a time.
                if (view.getLastVisiblePosition() == view.getCount() - 1) {
                    if (loadMore) {
                        if (haveMore) {
                            page++;
                            haveMore = false;
                            loadMore = false;
                            request(false, false);
                        }
                    } else {
                        loadMore = true;
                    }
                }
            }
        });
    }


    /**
     * Sort tabs reload page 1 only when the tapped sort differs from the current one; the bottom
     * tabs open a sibling screen without animation and finish this one.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_xiaoliang:
                if (sort != 1) {
                    tv_zonghe.setTextColor(0xff333333);
                    tv_xiaoliang.setTextColor(0xffffa000);
                    tv_jiagegao.setTextColor(0xff333333);
                    tv_jiagedi.setTextColor(0xff333333);
                    sort = 1;
                    page = 1;
                    request(false, true);
                }
                break;
            case R.id.tv_zonghe:
                if (sort != 0) {
                    tv_zonghe.setTextColor(0xffffa000);
                    tv_xiaoliang.setTextColor(0xff333333);
                    tv_jiagegao.setTextColor(0xff333333);
                    tv_jiagedi.setTextColor(0xff333333);
                    sort = 0;
                    page = 1;
                    request(false, true);
                }
                break;
            case R.id.tv_jiagegao:
                if (sort != 2) {
                    tv_zonghe.setTextColor(0xff333333);
                    tv_xiaoliang.setTextColor(0xff333333);
                    tv_jiagegao.setTextColor(0xffffa000);
                    tv_jiagedi.setTextColor(0xff333333);
                    sort = 2;
                    page = 1;
                    request(false, true);
                }
                break;
            case R.id.tv_jiagedi:
                if (sort != 3) {
                    tv_zonghe.setTextColor(0xff333333);
                    tv_xiaoliang.setTextColor(0xff333333);
                    tv_jiagegao.setTextColor(0xff333333);
                    tv_jiagedi.setTextColor(0xffffa000);
                    sort = 3;
                    page = 1;
                    request(false, true);
                }
                break;
            case R.id.tv_shangcheng:
                Intent intent4 = new Intent(this, SearchActivity.class);
                // Passes on the hint text that the first reply set from search_val.
                intent4.putExtra("search", tv_shangcheng.getText().toString());
                startActivity(intent4);
                break;
            case R.id.ll_ps:
                Intent intent1 = new Intent(this, HomeActivity.class);
                startActivity(intent1);
                overridePendingTransition(0, 0);
                finish();
                break;
            case R.id.ll_che:
                Intent intent2 = new Intent(this, ShopCarActivity.class);
                startActivity(intent2);
                overridePendingTransition(0, 0);
                finish();
                break;
            case R.id.ll_me:
                Intent intent3 = new Intent(this, MineActivity.class);
                startActivity(intent3);
                overridePendingTransition(0, 0);
                finish();
                break;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back presses go to exitBy2Click, which decides whether to leave.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            exitBy2Click();
        }
        return false;
    }

    /**
     * 双击退出函数
     */
    private void exitBy2Click() {
        Timer tExit;
        // The first press allows an exit for 2000 ms; a second press within that window closes the
        // activities through MyActivityManager and then this one.
        if (!isExit) {
            isExit = true; // 准备退出
            Toast.makeText(this, "再按一次退出程序", Toast.LENGTH_SHORT).show();
            tExit = new Timer();
            tExit.schedule(new TimerTask() {
                @Override
                public void run() {
                    isExit = false; // 取消退出
                    // The timer cancels itself after its single run.
                    tExit.cancel();
                }
            }, 2000); // 2秒后重置退出状态

        } else {
            MyActivityManager.getInstance().exit();
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops the queue's dispatcher threads when the screen is destroyed.
        mQueue.stop();
    }
}

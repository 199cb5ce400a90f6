/*
 * Shows one points-mall prize and lets the user pick its specs and quantity, then places an
 * exchange order. onCreate sends the encrypted token and prize id. The response fills the banner,
 * the texts and the web description, and builds a popup panel with one tag row per spec group plus
 * a quantity editor. Tag clicks, the plus/minus buttons and typing into the quantity field all
 * recompute (money + add_money) * number against myScore, then set the shared buy flag and restyle
 * both purchase buttons. The bottom button requires one selection per group through seleted(),
 * which also fills ids; payFromCar then posts the order and opens ConfirmPrizeActivity with the
 * returned order id.
 */
package com.brivanor.app.usongc;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.RequiresApi;
import android.support.v7.app.AppCompatActivity;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.Volley;
import com.bumptech.glide.Glide;
import com.heaven7.android.dragflowlayout.DragAdapter;
import com.heaven7.android.dragflowlayout.DragFlowLayout;
import com.brivanor.app.usongc.http.GsonRequest;
import com.brivanor.app.usongc.http.HttpAddress;
import com.brivanor.app.usongc.http.entity.SelectEntity;
import com.brivanor.app.usongc.http.result.CreatePrizeResult;
import com.brivanor.app.usongc.http.result.PrizeInfoResult;
import com.brivanor.app.usongc.tools.AesUtils;
import com.brivanor.app.usongc.tools.GlideLoader;
import com.brivanor.app.usongc.tools.LogUtils;
import com.brivanor.app.usongc.tools.NiuActivityManager;
import com.brivanor.app.usongc.view.MyToolBar;
import com.youth.banner.Banner;

import dorvirix.tools.Utils;
import dorvirix.uitools.ProgersssDialog;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Handles its own clicks for the toolbar back button, the spec row, the call row, both purchase
 * buttons and the plus/minus buttons of the quantity editor. The editor is inflated later, inside
 * the detail response.
 */
public class JFSCDetailActivity extends AppCompatActivity implements View.OnClickListener {
    private RequestQueue mQueue;
    private MyToolBar toolBar;
    private LinearLayout ll_slv;
    private Banner banner;
    private ImageView img_pop_cover;
    private Intent intent;
    /**
     * Spec entries grouped by select_name. It is filled once from the detail response, and its
     * size is the number of groups that seleted() expects to be chosen.
     */
    private HashMap<String, ArrayList<SelectEntity>> map;
    private ProgersssDialog dialog;
    private TextView tv_name, tv_price, tv_xiaoliang, tv_pop_price, tv_goumai, tv_guige, tv_pop_goumai;
    private WebView webView;
    private RelativeLayout rl_detail;
    private EditText tv_number;
    /**
     * number is the exchange quantity and starts at 1; myScore is the user's point balance, which
     * is only set after the detail response arrives.
     */
    private int number = 1, myScore;
    /**
     * money is the prize's base score; add_money is the sum of add_price over the currently
     * selected spec entries and is recomputed on every tag click.
     */
    private float money, add_money, total_money;
    private View mask;
    /**
     * Gates both purchase buttons. It starts true so the page is usable before any check, is
     * cleared when the server reports is_buy != 1, and is re-derived after every selection or
     * quantity change.
     */
    private boolean buy = true;
    /**
     * One DragFlowLayout per spec group, in the same order as the keys list, so the selection
     * scans can walk every group.
     */
    private ArrayList<DragFlowLayout> listArrayList;
    /**
     * Dot-separated select_id list rebuilt by seleted(); the bottom-button handler trims its
     * trailing dot before payFromCar encrypts and sends it.
     */
    private StringBuilder ids = new StringBuilder();
    private String service_tel;
    private MyToolBar tool;


    /**
     * Registers the activity with NiuActivityManager and creates the Volley queue before request()
     * runs, because request() adds to mQueue.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_jfscdetail);
        NiuActivityManager.getInstance().addActivity(this);
        mQueue = Volley.newRequestQueue(this);
        initView();
        request();
    }

    /**
     * Removes the activity from NiuActivityManager and stops the queue, so no further queued
     * requests are dispatched for this screen.
     */
    @Override
    protected void onDestroy() {
        NiuActivityManager.getInstance().removeActivity(this);
        super.onDestroy();
        mQueue.stop();
    }

    /**
     * Binds the views and listeners. The spec rows and the quantity editor are not built here;
     * they are added to ll_slv once the detail response arrives.
     */
    private void initView() {
        listArrayList = new ArrayList<>();
        toolBar = (MyToolBar) findViewById(R.id.tool_shangpin);
        toolBar.set(R.mipmap.address_back, 0, "商品详情");
        toolBar.findViewById(R.id.tool_ibtn_left).setOnClickListener(this);
        banner = (Banner) findViewById(R.id.banner);
        // Banner pages are loaded through GlideLoader, and autoplay is off so the user swipes
        // through the images manually.
        banner.setImageLoader(new GlideLoader(this));
        banner.isAutoPlay(false);

        img_pop_cover = (ImageView) findViewById(R.id.img_pop_cover);
        tv_name = (TextView) findViewById(R.id.tv_name);
        tv_price = (TextView) findViewById(R.id.tv_price);
        tv_xiaoliang = (TextView) findViewById(R.id.tv_xiaoliang);
        webView = (WebView) findViewById(R.id.web_detail);
        // The launching intent must carry the prize under the "id" extra; both request() and
        // payFromCar() read it from this field.
        intent = getIntent();
        map = new HashMap<>();
        ll_slv = (LinearLayout) findViewById(R.id.ll_detail_slv);
        tv_pop_price = (TextView) findViewById(R.id.tv_pop_price);
        rl_detail = (RelativeLayout) findViewById(R.id.rl_detail);
        /**
         * 规格统计
         */
        tv_guige = (TextView) findViewById(R.id.tv_guige);
        mask = findViewById(R.id.view_mask);
        findViewById(R.id.ll_guige).setOnClickListener(this);
        tv_goumai = (TextView) findViewById(R.id.tv_goumai);
        tv_pop_goumai = (TextView) findViewById(R.id.tv_bottom_goumai);
        findViewById(R.id.tv_goumai).setOnClickListener(this);
        findViewById(R.id.tv_bottom_goumai).setOnClickListener(this);
        // Tapping the dimmed mask closes the spec panel. The buttons that open the panel set both
        // views visible together, so they are hidden together here.
        mask.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mask.setVisibility(View.INVISIBLE);
                rl_detail.setVisibility(View.INVISIBLE);
            }
        });
        findViewById(R.id.ll_call).setOnClickListener(this);
    }

    /**
     * Converts dp to pixels with rounding. At density 2.0, 20dp gives 20 * 2 + 0.5 = 40.5,
     * truncated to 40; at density 1.5, 15dp gives 22.5 + 0.5 = 23.
     */
    private int dp2px(float value) {
        final float scale = getResources().getDisplayMetrics().density;
        return (int) (value * scale + 0.5f);
    }

    /**
     * Posts the token from the "user" preferences and the intent's prize id, both passed through
     * AesUtils.encrypt, to the prize detail endpoint, and builds the page from the
     * PrizeInfoResult.
     */
    private void request() {
        dialog = new ProgersssDialog(this);
        SharedPreferences sharedPreferences = getSharedPreferences("user", MODE_PRIVATE);
        String token = sharedPreferences.getString("token", "");
        HashMap<String, String> params = new HashMap<>();
        String jiami_token = AesUtils.encrypt(token, "YOUR_AES_KEY_16B", "YOUR_AES_IV_16B_");
        LogUtils.print("id:" + intent.getStringExtra("id"));
        String jiami_prize_id = AesUtils.encrypt(intent.getStringExtra("id"), "YOUR_AES_KEY_16B", "YOUR_AES_IV_16B_");
        params.put("token", jiami_token);
        params.put("prize_id", jiami_prize_id);
        GsonRequest<PrizeInfoResult> request = new GsonRequest<>(Request.Method.POST, HttpAddress.ADDRESS + HttpAddress.METHOD_PRIZE_GOODS_DETAIL, PrizeInfoResult.class, null, new Response.Listener<PrizeInfoResult>() {
            // isDestroyed() requires API 17, which is why the listener carries this annotation.
            @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN_MR1)
            @Override
            public void onResponse(final PrizeInfoResult result) {
                dialog.dismiss();
                // Only code 1 builds the page; any other code just shows result.res in a toast,
                // and the spec rows and quantity editor are never created.
                if (result.code == 1) {
                    myScore = result.user_score;
                    service_tel = result.service_tel;
                    // Glide refuses to load into a destroyed activity, so the banner and popup
                    // cover are skipped when the response arrives after the screen has closed.
                    if (!isDestroyed()) {
                        banner.setImages(result.prize_info.banner_list);
                        banner.start();
                        Glide.with(JFSCDetailActivity.this).load(result.prize_info.cover).into(img_pop_cover);
                    }
                    // A server-side is_buy other than 1 greys out both buttons and clears buy
                    // before the user selects anything.
                    if (result.prize_info.is_buy != 1) {
                        tv_goumai.setTextColor(Color.WHITE);
                        tv_goumai.setBackgroundColor(0xffbababa);
                        tv_goumai.setText("积分不足");
                        tv_pop_goumai.setTextColor(Color.WHITE);
                        tv_pop_goumai.setBackgroundColor(0xffbababa);
                        tv_pop_goumai.setText("积分不足");
                        buy = false;
                    }
                    money = result.prize_info.score;

                    tv_name.setText(result.prize_info.name);
                    tv_price.setText(result.prize_info.score + "");
                    tv_pop_price.setText(result.prize_info.score + "");
                    tv_xiaoliang.setText("市场参考价：" + result.prize_info.price + "元");
                    // The description field is loaded as a URL, not as HTML text.
                    webView.loadUrl(result.prize_info.description);
                    // HashMap iteration order is unspecified, so keys records group names in
                    // first-seen order. Each keys.get(i) is later paired with listArrayList entry
                    // i.
                    final ArrayList<String> keys = new ArrayList<>();
                    // Groups entries by select_name. For example [Color/Red, Size/M, Color/Blue]
                    // gives map {Color: [Red, Blue], Size: [M]} and keys [Color, Size].
                    for (int i = 0; i < result.prize_info.select_list.size(); i++) {
                        if (!map.containsKey(result.prize_info.select_list.get(i).select_name)) {
                            ArrayList<SelectEntity> arrayList = new ArrayList<>();
                            arrayList.add(result.prize_info.select_list.get(i));
                            map.put(result.prize_info.select_list.get(i).select_name, arrayList);
                            keys.add(result.prize_info.select_list.get(i).select_name);
                        } else {
                            ArrayList<SelectEntity> arrayList = map.get(result.prize_info.select_list.get(i).select_name);
                            arrayList.add(result.prize_info.select_list.get(i));
                        }
                    }

                    // For each group, adds a grey caption and a DragFlowLayout of its values to
                    // ll_slv, wires the adapter and the click handler, then registers the layout
                    // in listArrayList.
                    for (int i = 0; i < map.size(); i++) {
                        TextView tv = new TextView(JFSCDetailActivity.this);
                        tv.setText(keys.get(i));
                        tv.setTextSize(12);
                        tv.setTextColor(0xff999999);
                        tv.setPadding(dp2px(20), dp2px(18), 0, 0);
                        Utils.print("null:" + ll_slv + "   " + tv);
                        ll_slv.addView(tv, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                        DragFlowLayout dragFlowLayout = new DragFlowLayout(JFSCDetailActivity.this);
                        ll_slv.addView(dragFlowLayout, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                        dragFlowLayout.setDragAdapter(new DragAdapter<SelectEntity>() {
                            @Override
                            public int getItemLayoutId() {
                                return R.layout.item_drag_select;
                            }

                            @Override
                            public void onBindData(View itemView, int dragState, SelectEntity data) {
                                itemView.setTag(data);
                                TextView tv = itemView.findViewById(R.id.tv_text);
                                tv.setTextColor(0xff333333);
                                if (data.selected) {
                                    tv.setBackgroundResource(R.drawable.bg_select);
                                } else {
                                    tv.setBackgroundResource(R.drawable.bg_select2);
                                }
                                tv.setText(data.value);
                            }

                            @Override
                            @NonNull
                            public SelectEntity getData(View itemView) {
                                return (SelectEntity) itemView.getTag();
                            }
                        });
                        dragFlowLayout.setOnItemClickListener(new DragFlowLayout.OnItemClickListener() {
                            @Override
                            public boolean performClick(DragFlowLayout dragFlowLayout, View child, MotionEvent event, int dragState) {
                                // Keeps the choice single within this group: every entry here is
                                // cleared, then the tapped child's entity is marked selected.
                                for (int i = 0; i < dragFlowLayout.getDragItemManager().getItemCount(); i++) {
                                    ((SelectEntity) (dragFlowLayout.getDragItemManager().getItems().get(i))).selected = false;
                                }
                                ((SelectEntity) (child.getTag())).selected = true;
                                // Copies the items, clears them and adds them back, so every item
                                // view is bound again through onBindData and picks up its new
                                // background.
                                ArrayList<SelectEntity> arrayList = new ArrayList<>();
                                arrayList.addAll(dragFlowLayout.getDragItemManager().getItems());
                                dragFlowLayout.getDragItemManager().clearItems();
                                dragFlowLayout.getDragItemManager().addItems(arrayList);


                                //统计规格
                                add_money = 0;
                                tv_guige.setText("");
                                for (int i = 0; i < listArrayList.size(); i++) {
                                    for (int j = 0; j < listArrayList.get(i).getDragItemManager().getItemCount(); j++) {
                                        SelectEntity entity = (SelectEntity) listArrayList.get(i).getDragItemManager().getItems().get(j);
                                        if (entity.selected) {
                                            add_money = add_money + entity.add_price;
                                            tv_guige.setText(tv_guige.getText().toString() + " " + entity.select_name + " " + entity.value);
                                        }
                                    }
                                }
                                // The float addition is done before the string concatenation, so
                                // money 100 and add_money 5 display as "105.0".
                                tv_pop_price.setText(money + add_money + "");
                                // Affordability test used throughout: with money 100, add_money 20
                                // and number 3 the cost is 360, so myScore 350 sets buy false and
                                // greys both buttons.
                                if (myScore >= (money + add_money) * number) {
                                    buy = true;
                                    tv_goumai.setTextColor(Color.WHITE);
                                    tv_goumai.setBackgroundColor(0xffff6333);
                                    tv_goumai.setText("立即兑换");
                                    tv_pop_goumai.setTextColor(Color.WHITE);
                                    tv_pop_goumai.setBackgroundColor(0xffff6333);
                                    tv_pop_goumai.setText("立即兑换");
                                } else {
                                    buy = false;
                                    tv_goumai.setTextColor(Color.WHITE);
                                    tv_goumai.setBackgroundColor(0xffbababa);
                                    tv_goumai.setText("积分不足");
                                    tv_pop_goumai.setTextColor(Color.WHITE);
                                    tv_pop_goumai.setBackgroundColor(0xffbababa);
                                    tv_pop_goumai.setText("积分不足");
                                }
                                return true;
                            }
                        });
                        listArrayList.add(dragFlowLayout);
                        ArrayList<SelectEntity> selectEntities = map.get(keys.get(i));
                        dragFlowLayout.getDragItemManager().addItems(selectEntities);
                    }

                    // The quantity editor is appended below the spec rows. Its plus/minus buttons
                    // route to this activity's onClick, and tv_number becomes available only from
                    // this point.
                    View view = LayoutInflater.from(JFSCDetailActivity.this).inflate(R.layout.inflater_detail_shuliang, null);
                    view.findViewById(R.id.tv_plus).setOnClickListener(JFSCDetailActivity.this);
                    view.findViewById(R.id.tv_del).setOnClickListener(JFSCDetailActivity.this);
                    tv_number = view.findViewById(R.id.tv_num);
                    /**
                     * 设置监听，直接在输入框内编辑数字，同步更新兑换按钮状态
                     */
                    tv_number.addTextChangedListener(new TextWatcher() {
                        @Override
                        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                        }

                        @Override
                        public void onTextChanged(CharSequence s, int start, int before, int count) {

                        }

                        @Override
                        public void afterTextChanged(Editable s) {
                            // Typed quantities reparse number and re-run the same affordability
                            // test, including the number changes made by setText from the
                            // plus/minus buttons.
                            if (s.length() > 0) {
                                number = Integer.parseInt(s.toString());
                                if (myScore >= (money + add_money) * number) {
                                    buy = true;
                                    tv_goumai.setTextColor(Color.WHITE);
                                    tv_goumai.setBackgroundColor(0xffff6333);
                                    tv_goumai.setText("立即兑换");
                                    tv_pop_goumai.setTextColor(Color.WHITE);
                                    tv_pop_goumai.setBackgroundColor(0xffff6333);
                                    tv_pop_goumai.setText("立即兑换");
                                } else {
                                    buy = false;
                                    tv_goumai.setTextColor(Color.WHITE);
                                    tv_goumai.setBackgroundColor(0xffbababa);
                                    tv_goumai.setText("积分不足");
                                    tv_pop_goumai.setTextColor(Color.WHITE);
                                    tv_pop_goumai.setBackgroundColor(0xffbababa);
                                    tv_pop_goumai.setText("积分不足");
                                }
                            } else {
                                number = 0;
                                buy = false;
                            }
                        }
                    });
                    LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                    layoutParams.topMargin = dp2px(15);
                    ll_slv.addView(view, layoutParams);

                } else {
                    Toast.makeText(JFSCDetailActivity.this, result.res, Toast.LENGTH_SHORT).show();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Utils.print("error " + error);
                Toast.makeText(JFSCDetailActivity.this, getString(R.string.qingjianchawangluo), Toast.LENGTH_LONG).show();
            }
        });
        request.setParams(params);
        mQueue.add(request);
    }

    /**
     * Counts selected entries across all groups and rebuilds ids as select_id values joined with
     * trailing dots, e.g. "5.9.". It returns true when the count equals the group count, so with
     * no spec groups it returns true with empty ids.
     */
    private boolean seleted() {
        int select = 0;
        ids.delete(0, ids.length());
        for (int i = 0; i < listArrayList.size(); i++) {//dragflowLayout
            for (int j = 0; j < listArrayList.get(i).getDragItemManager().getItemCount(); j++) {
                SelectEntity entity = (SelectEntity) listArrayList.get(i).getDragItemManager().getItems().get(j);
                if (entity.selected) {
                    select++;
                    ids.append(entity.select_id + ".");
                }
            }
        }
        return select == map.size();
    }

    /**
     * Posts the encrypted token, prize id, ids and number to the create-order endpoint. It expects
     * seleted() to have rebuilt ids and the caller to have trimmed its trailing dot.
     */
    private void payFromCar() {//直接购买
        dialog = new ProgersssDialog(this);
        SharedPreferences sharedPreferences = getSharedPreferences("user", MODE_PRIVATE);
        String token = sharedPreferences.getString("token", "");
        HashMap<String, String> params = new HashMap<>();
        String jiami_token = AesUtils.encrypt(token, "YOUR_AES_KEY_16B", "YOUR_AES_IV_16B_");
        String jiami_prize_id = AesUtils.encrypt(intent.getStringExtra("id"), "YOUR_AES_KEY_16B", "YOUR_AES_IV_16B_");
        String jiami_select_id = AesUtils.encrypt(ids.toString(), "YOUR_AES_KEY_16B", "YOUR_AES_IV_16B_");
        String jiami_num = AesUtils.encrypt(number + "", "YOUR_AES_KEY_16B", "YOUR_AES_IV_16B_");
        Utils.print("ids:" + ids.toString());
        params.put("token", jiami_token);
        params.put("prize_id", jiami_prize_id);
        params.put("select_id", jiami_select_id);
        params.put("num", jiami_num);
        GsonRequest<CreatePrizeResult> request = new GsonRequest<>(Request.Method.POST, HttpAddress.ADDRESS + HttpAddress.METHOD_CREATE_PRIZE_ORDER, CreatePrizeResult.class, null, new Response.Listener<CreatePrizeResult>() {
            @Override
            public void onResponse(final CreatePrizeResult result) {
                dialog.dismiss();
                // On success the new prize_order_id is passed as the "id" extra to
                // ConfirmPrizeActivity; this screen stays in the back stack.
                if (result.code == 1) {
                    Intent intent = new Intent(JFSCDetailActivity.this, ConfirmPrizeActivity.class);
                    intent.putExtra("id", result.prize_order_id);
                    startActivity(intent);
                } else {
                    Toast.makeText(JFSCDetailActivity.this, result.res, Toast.LENGTH_SHORT).show();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Utils.print("error " + error);
                Toast.makeText(JFSCDetailActivity.this, getString(R.string.qingjianchawangluo), Toast.LENGTH_LONG).show();
            }
        });
        request.setParams(params);
        mQueue.add(request);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_guige:
                rl_detail.setVisibility(View.VISIBLE);
                mask.setVisibility(View.VISIBLE);
                break;
            // Asks before opening the dialer with service_tel filled in from the detail response.
            // ACTION_DIAL only pre-fills the number; the user still places the call.
            case R.id.ll_call:
                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                builder.setMessage("是否要拨打客服电话");
                builder.setPositiveButton("拨打", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        Intent in = new Intent(Intent.ACTION_DIAL,
                                Uri.parse("tel:" + service_tel));
                        in.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        startActivity(in);
                    }
                });
                builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
                builder.setOnCancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialog) {
                        dialog.dismiss();
                    }
                });
                AlertDialog dialog = builder.create();
                dialog.show();

                // Buttons exist only after show(), so their colours are set afterwards.
                dialog.getButton(AlertDialog.BUTTON_POSITIVE).setTextColor(0xff149eff);
                dialog.getButton(AlertDialog.BUTTON_NEGATIVE).setTextColor(0xff888888);

                break;
            // The top purchase button only opens the spec panel, and only while buy is true.
            case R.id.tv_goumai:
                if (buy) {
                    rl_detail.setVisibility(View.VISIBLE);
                    mask.setVisibility(View.VISIBLE);
                }
                break;
            // The bottom button orders when buy is true and every group has a selection;
            // otherwise, while buy is true, it reopens the spec panel so the user can finish
            // choosing.
            case R.id.tv_bottom_goumai:
                if (buy) {
                    if (seleted()) {
                        /**
                         * 直接购买
                         */
                        if (ids.length() > 0 && ids.substring(ids.length() - 1, ids.length()).equals(".")) {
                            Utils.print("ids:" + ids.delete(ids.length() - 1, ids.length()).toString());
                        }
                        payFromCar();
                    } else {
                        rl_detail.setVisibility(View.VISIBLE);
                        mask.setVisibility(View.VISIBLE);
                    }
                }
                break;
            case R.id.tv_plus:
                // setText below also fires the TextWatcher, which parses the same value and
                // repeats this affordability check.
                number++;
                tv_number.setText(number + "");
                if (myScore >= (money + add_money) * number) {
                    buy = true;
                    tv_goumai.setTextColor(Color.WHITE);
                    tv_goumai.setBackgroundColor(0xffff6333);
                    tv_goumai.setText("立即兑换");
                    tv_pop_goumai.setTextColor(Color.WHITE);
                    tv_pop_goumai.setBackgroundColor(0xffff6333);
                    tv_pop_goumai.setText("立即兑换");
                } else {
                    buy = false;
                    tv_goumai.setTextColor(Color.WHITE);
                    tv_goumai.setBackgroundColor(0xffbababa);
                    tv_goumai.setText("积分不足");
                    tv_pop_goumai.setTextColor(Color.WHITE);
                    tv_pop_goumai.setBackgroundColor(0xffbababa);
                    tv_pop_goumai.setText("积分不足");
                }
                break;
            case R.id.tv_del:
                // The quantity never drops below 1 through the minus button; pressing it at 1
                // leaves 1 and still re-runs the check.
                if (number > 1) {
                    number--;
                } else {
                    number = 1;
                }
                tv_number.setText(number + "");
                if (myScore >= (money + add_money) * number) {
                    buy = true;
                    tv_goumai.setTextColor(Color.WHITE);
                    tv_goumai.setBackgroundColor(0xffff6333);
                    tv_goumai.setText("立即兑换");
                    tv_pop_goumai.setTextColor(Color.WHITE);
                    tv_pop_goumai.setBackgroundColor(0xffff6333);
                    tv_pop_goumai.setText("立即兑换");
                } else {
                    buy = false;
                    tv_goumai.setTextColor(Color.WHITE);
                    tv_goumai.setBackgroundColor(0xffbababa);
                    tv_goumai.setText("积分不足");
                    tv_pop_goumai.setTextColor(Color.WHITE);
                    tv_pop_goumai.setBackgroundColor(0xffbababa);
                    tv_pop_goumai.setText("积分不足");
                }
                break;
            case R.id.tool_ibtn_left:
                finish();
                break;
        }


    }
}

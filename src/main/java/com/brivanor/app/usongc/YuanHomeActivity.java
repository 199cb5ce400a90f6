/*
 * Runs a courier's home screen: a paged list of customers filtered by route, a pop-up menu, a
 * per-customer overlay for recording a delivery, and a sign-out dialog, all built in code by
 * addView() on HFActivity's contentView. Every server call is a Volley POST through GsonRequest
 * that carries the stored login token, with each parameter AES-encrypted on its own, and a reply
 * counts as success when its code is 1. The main list is reloaded by request(true) on each
 * onResume and route switch, then grows page by page through a scroll listener that handleMessage
 * attaches again 200 ms after each load. Tapping a customer sets the shared index and copied
 * fields, opens the overlay and loads that customer's delivery records with requestPeisong;
 * onClick routes every button by its Integer tag.
 */
package com.brivanor.app.usongc;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Message;
import android.text.InputType;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.TextView;
import android.widget.Toast;

import cn.jpush.android.api.JPushInterface;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.Volley;
import com.brivanor.app.usongc.http.GsonRequest;
import com.brivanor.app.usongc.http.HttpAddress;
import com.brivanor.app.usongc.http.HttpResult;
import com.brivanor.app.usongc.http.entity.MingxiListEntity;
import com.brivanor.app.usongc.http.entity.YuanHomeEntity;
import com.brivanor.app.usongc.http.result.HomeResult;
import com.brivanor.app.usongc.http.result.PeiSongResult;
import com.brivanor.app.usongc.http.result.YuanHomeResult;
import com.brivanor.app.usongc.tools.AesUtils;
import com.brivanor.app.usongc.view.MingxiListView;
import com.brivanor.app.usongc.view.YuanHomeListView;

import dorvirix.uitools.HFListViewAdapter;
import dorvirix.uitools.ProgersssDialog;
import dorvirix.uitools.UITools;
import dorvirix.view.HFActivity;
import dorvirix.view.HFButton;
import dorvirix.view.HFEditText;
import dorvirix.view.HFImageButton;
import dorvirix.view.HFImageView;
import dorvirix.view.HFListView;
import dorvirix.view.HFTextView;
import dorvirix.view.HFView;
import dorvirix.view.HFViewGroup;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Implements OnClickListener so each button that addView creates with this as listener reaches
 * onClick, which tells them apart by tag.
 */
public class YuanHomeActivity extends HFActivity implements OnClickListener {

    /**
     * Route selected in the tab row, 1, 2 or 3. request() sends it as circuit, and only the 9001
     * to 9003 clicks change it.
     */
    private int type = 1;
    /**
     * One queue for the activity's lifetime. onCreate creates it before any request and onDestroy
     * stops it.
     */
    private RequestQueue mQueue;
    /**
     * Kept in a field rather than a local, so request()'s callbacks dismiss whichever dialog the
     * field holds when they run.
     */
    private ProgersssDialog dialog;
    private HFListView listView;
    /**
     * Backing list of the main adapter. A refresh or a search clears it, and each page is appended
     * to it.
     */
    private ArrayList<YuanHomeEntity> arrayList;
    private HFListViewAdapter adapter;
    /**
     * Paging gates for the main list. loadMore must be set by one scroll callback at the last row
     * before the next one loads, and haveMore turns false once a page returns fewer than 20 users.
     */
    private boolean loadMore;
    private boolean haveMore;
    /**
     * 1-based page of the main list. It is reset to 1 before every refresh, raised before a
     * load-more, and lowered back if that load fails.
     */
    private int page;
    private HFView line;
    /**
     * Each route has a bold button, shown when it is selected, and a plain one, shown otherwise.
     * Both sit at the same spot with the same tag.
     */
    private HFButton btn_1, btn_2, btn_3, tv_1, tv_2, tv_3;
    private HFViewGroup addGroup;
    private Animation animation;
    private HFEditText edt_mask_peisong, edt_mask_huishou, edt_mask_beizhu;
    /**
     * Position in arrayList of the last tapped customer. requestPeisong, the 3001 click and a
     * successful order read the row at this position, and request() scrolls back to it.
     */
    private int index;
    private HFViewGroup chenggongGroup, maskGroup, sign_out;
    private HFListView liv_peisong;
    private HFListViewAdapter peisongAdapter;
    /**
     * Rows of the overlay's record list. Each clearing load starts it with one empty entity.
     */
    private ArrayList<MingxiListEntity> peisongList;
    /**
     * Paging state of the records list, used like page, loadMore and haveMore. page_ps restarts at
     * 1 on each customer tap.
     */
    private int page_ps = 1;
    private boolean psLoadMore, psHaveMore;
    private HFTextView tv_name, tv_haoma;
    private HFEditText edt_search;
    private HFView red1, red2, red3;
    /**
     * Texts of the overlay header. tv_chongfu is the badge shown for rows whose is_one is nonzero.
     */
    private HFTextView tv_mask_title, tv_mask_shouji, tv_mask_danjia, tv_mask_kucun, tv_chongfu;
    /**
     * Copied from the tapped row in onItemClick and sent later by the edit click (6001) and the
     * order click (6003).
     */
    private String name, shouji, danjia, address, user_id, ku_num;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The call to super runs first because contentView, used just below, comes from
        // HFActivity.
        super.onCreate(savedInstanceState);
        contentView.hfSetBackgroundColor(0xFFf8f8f8);

        mQueue = Volley.newRequestQueue(this);

        // addView must run before onResume, which touches maskGroup and listView. update() itself
        // needs only mQueue.
        addView();
        update();

    }

    /**
     * Sends the token and this device's JPush registration ID to the push-update endpoint, with
     * the ID under the key page. Both the reply and any error are ignored.
     */
    private void update() {
        SharedPreferences sp = getSharedPreferences("user", MODE_PRIVATE);
        String token = sp.getString("token", "");

        HashMap<String, String> params = new HashMap<>();
        String jiami_token = AesUtils.encrypt(token, "AES_KEY_16_BYTES", "AES_IV__16_BYTES");
        String jiami_page = AesUtils.encrypt(JPushInterface.getRegistrationID(this), "AES_KEY_16_BYTES", "AES_IV__16_BYTES");
        params.put("token", jiami_token);
        params.put("page", jiami_page);
        GsonRequest<HomeResult> request = new GsonRequest<>(Request.Method.POST, HttpAddress.ADDRESS + HttpAddress.METHOD_USER_UPDATE_PUSH, HomeResult.class, null, new Response.Listener<HomeResult>() {
            @Override
            public void onResponse(HomeResult o) {

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
            }
        });
        request.setParams(params);
        mQueue.add(request);
    }

    @Override
    protected void onResume() {
        // onResume runs after onCreate and again whenever the user comes back from an activity
        // opened here. So the overlay is closed and the first page of the current route is loaded
        // again, replacing the list rather than appending.
        maskGroup.setVisibility(View.INVISIBLE);
        page = 1;
        request(true);
        super.onResume();

    }

    /**
     * Loads page page_ps of delivery records for the customer at index into the overlay list. With
     * clear it resets and reattaches the list; without it, it appends rows for paging. A failed
     * append rolls page_ps back and turns paging on again, so the next scroll asks for the same
     * page.
     */
    private void requestPeisong(final boolean clear) {

        // A new local dialog on each call, so each reply dismisses the dialog its own call
        // created.
        final ProgersssDialog dialog = new ProgersssDialog(this);

        SharedPreferences sp = getSharedPreferences("user", MODE_PRIVATE);
        String token = sp.getString("token", "");

        HashMap<String, String> params = new HashMap<>();
        String jiami_token = AesUtils.encrypt(token, "AES_KEY_16_BYTES", "AES_IV__16_BYTES");
        // index must point at a valid row. onItemClick sets it before calling this method.
        String jiami_phone = AesUtils.encrypt(arrayList.get(index).phone, "AES_KEY_16_BYTES", "AES_IV__16_BYTES");
        String jiami_page = AesUtils.encrypt(page_ps + "", "AES_KEY_16_BYTES", "AES_IV__16_BYTES");
        params.put("token", jiami_token);
        params.put("user_phone", jiami_phone);
        params.put("page", jiami_page);
        GsonRequest<PeiSongResult> request = new GsonRequest<>(Request.Method.POST, HttpAddress.ADDRESS + HttpAddress.METHOD_COURIER_CHECK_USER_ORDER,
                PeiSongResult.class, null, new Response.Listener<PeiSongResult>() {
            @Override
            public void onResponse(PeiSongResult o) {
                dialog.dismiss();
                if (o.code == 1) {
                    // Attaching the adapter again brings the list back to its top. The empty
                    // entity becomes adapter position 0, ahead of the server rows, which start at
                    // position 1.
                    if (clear) {
                        liv_peisong.setAdapter(peisongAdapter);
                        peisongList.clear();
                        peisongList.add(new MingxiListEntity());
                    }
                    // Any non-empty page allows one more. For example, page 3 returning 0 rows
                    // stops paging, while page 3 returning 1 row lets the next scroll to the
                    // bottom ask for page 4.
                    if (o.list.size() > 0) {
                        psHaveMore = true;
                    } else {
                        psHaveMore = false;
                    }
                    peisongList.addAll(o.list);
                    peisongAdapter.notifyDataSetChanged();
                } else if (o.code != 800) {
                    psHaveMore = false;
                    Toast.makeText(YuanHomeActivity.this, o.res, Toast.LENGTH_SHORT).show();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                dialog.dismiss();
                // Only a paging load is rolled back. A failed first load keeps page_ps at 1 and
                // does not turn paging back on.
                if (!clear) {
                    page_ps--;
                    psHaveMore = true;
                }
                print("error " + volleyError);
                Toast.makeText(YuanHomeActivity.this, getString(R.string.qingjianchawangluo), Toast.LENGTH_LONG).show();
            }
        });
        request.setParams(params);
        mQueue.add(request);
    }


    /**
     * Loads page page of the current route into the main list, replacing the rows when clear is
     * true and appending otherwise. Paging is off while the request runs. Message 10 turns it back
     * on after a success or a failed append, but not after a failed reply or a failed refresh.
     */
    private void request(final boolean clear) {
        // Detaching the scroll listener keeps onScroll from starting another page while this one
        // is pending. It also lets handleMessage attach a fresh listener without leaving an old
        // one in place.
        listView.setOnScrollListener(null);
        dialog = new ProgersssDialog(this);

        SharedPreferences sp = getSharedPreferences("user", MODE_PRIVATE);
        String token = sp.getString("token", "");

        HashMap<String, String> params = new HashMap<>();
        String jiami_token = AesUtils.encrypt(token, "AES_KEY_16_BYTES", "AES_IV__16_BYTES");
        String jiami_page = AesUtils.encrypt(page + "", "AES_KEY_16_BYTES", "AES_IV__16_BYTES");
        String jiami_type = AesUtils.encrypt(type + "", "AES_KEY_16_BYTES", "AES_IV__16_BYTES");
        params.put("token", jiami_token);
        params.put("page", jiami_page);
        // The route is sent under the key circuit. The search request leaves this key out.
        params.put("circuit", jiami_type);
        print("page:" + page + "     type:" + type);

        GsonRequest<YuanHomeResult> request = new GsonRequest<>(Request.Method.POST, HttpAddress.ADDRESS + HttpAddress.METHOD_COURIER_HOME,
                YuanHomeResult.class, null, new Response.Listener<YuanHomeResult>() {
            @Override
            public void onResponse(YuanHomeResult o) {
                dialog.dismiss();
                if (o.code == 1) {
                    // The two reply flags drive the red dots. is_shop_order lights the dot by the
                    // order-list button; is_cash lights the dot on the menu button and the one in
                    // the monthly bill row of its pop-up.
                    if (o.is_shop_order == 1) {
                        red2.setVisibility(View.VISIBLE);
                    } else {
                        red2.setVisibility(View.INVISIBLE);
                    }
                    if (o.is_cash == 1) {
                        red1.setVisibility(View.VISIBLE);
                        red3.setVisibility(View.VISIBLE);
                    } else {
                        red1.setVisibility(View.INVISIBLE);
                        red3.setVisibility(View.INVISIBLE);

                    }

                    // Scrolls to the last tapped position before the rows change, so a refresh
                    // after returning from another screen keeps the user near that customer.
                    listView.setSelection(index);
                    if (clear) {
                        arrayList.clear();
                    }
                    // A full page holds 20 users. For example, 20 rows back for page 2 allows page
                    // 3, while 7 rows back ends paging.
                    if (o.user_list.size() < 20) {
                        haveMore = false;
                    } else {
                        haveMore = true;
                    }

                    arrayList.addAll(o.user_list);
                    adapter.notifyDataSetChanged();
                    tv_name.hfSetText(o.name);
                    tv_haoma.hfSetText(o.vehicle).hfSetCenterY(tv_name.hfGetCenterY());
                    // Attaches the scroll listener again once the new rows have had 200 ms to be
                    // laid out, so the layout pass does not count as a user scroll.
                    handler.sendEmptyMessageDelayed(10, 200);
                } else {
                    // On a failure code the header is still filled from the reply and paging
                    // stops. No message 10 is sent, so the listener stays detached until a later
                    // load succeeds. Code 800 shows no toast.
                    tv_name.hfSetText(o.name);
                    tv_haoma.hfSetText(o.vehicle).hfSetCenterY(tv_name.hfGetCenterY());
                    haveMore = false;
                    if (o.code != 800) {
                        Toast.makeText(YuanHomeActivity.this, o.res, Toast.LENGTH_LONG).show();
                    }

                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                dialog.dismiss();
                // Only a paging load rolls its page back and gets the listener again. After a
                // failed refresh, paging stays off until the next request(true) succeeds.
                if (!clear) {
                    page--;
                    handler.sendEmptyMessageDelayed(10, 200);
                }
                print("error " + volleyError);
                Toast.makeText(YuanHomeActivity.this, getString(R.string.qingjianchawangluo), Toast.LENGTH_LONG).show();
            }
        });
        request.setParams(params);
        mQueue.add(request);
    }

    /**
     * Builds every view in code, from top to bottom: the header with name, vehicle, buttons and
     * search box; the route tabs; the main list; then four overlays (menu pop-up, customer
     * overlay, success notice, sign-out dialog). The overlays are added last, so they draw above
     * the list. Positions are chained off earlier views' getBottom() and getRight(), so the order
     * of these calls matters.
     */
    private void addView() {
        // Both backing lists must exist before the adapters below wrap them.
        arrayList = new ArrayList<>();
        peisongList = new ArrayList<>();
        HFViewGroup topGroup = contentView.hfAddView(new HFViewGroup(this)).hfSetSize(UITools.screenWidth, dp(90)).hfSetBackgroundColor(0xFFfae14b);
        tv_name = topGroup.hfAddView(HFTextView.hfCreate(this, "", 17, 0xFF333333)).hfSetX(dp(16)).hfSetY(dp(14));
        HFImageView img_che = topGroup.hfAddView(HFImageView.hfCreate(this, R.mipmap.che)).hfSetSize(dp(16), dp(18)).hfSetX(dp(97)).hfSetCenterY(tv_name.hfGetCenterY());
        // Only x is set here. The vertical position is set each time a reply fills this text,
        // centred on tv_name.
        tv_haoma = topGroup.hfAddView(HFTextView.hfCreate(this, "", 14, 0xFF333333)).hfSetX(img_che.getRight() + dp(7));
        // Tags 5001 and 5002 send these buttons in onClick to the menu pop-up and to the
        // order-list activity.
        HFImageButton img_btn1 = topGroup.hfAddView(HFImageButton.hfCreate(this, R.mipmap.tianjia, 5001, this)).hfSetSize(dp(25), dp(25)).hfSetRight(UITools.screenWidth - dp(15)).hfSetY(dp(12));
        red1 = topGroup.hfAddView(new HFView(this)).hfSetSize(dp(9), dp(9)).hfSetBorder(dp(10), 0xFFff0404).hfSetX(img_btn1.getRight() - dp(2)).hfSetY(img_btn1.getTop() + dp(5));
        red1.setVisibility(View.INVISIBLE);
        HFImageButton img_btn2 = topGroup.hfAddView(HFImageButton.hfCreate(this, R.mipmap.home_btn_sc, 5002, this)).hfSetSize(dp(25), dp(25)).hfSetRight(img_btn1.getLeft() - dp(35)).hfSetBottom(img_btn1.getBottom());
        red2 = topGroup.hfAddView(new HFView(this)).hfSetSize(dp(9), dp(9)).hfSetBorder(dp(10), 0xFFff0404).hfSetX(img_btn2.getRight() + dp(5)).hfSetY(img_btn2.getTop() + dp(5));
        red2.setVisibility(View.INVISIBLE);
        HFViewGroup editGroup = topGroup.hfAddView(new HFViewGroup(this)).hfSetSize(UITools.screenWidth - dp(30), dp(32)).hfSetBorder(dp(5), 0xFFFFFFFF).hfSetCenterX(0.5).hfSetBottom(dp(83));
        editGroup.hfAddView(HFImageView.hfCreate(this, R.mipmap.search)).hfSetSize(dp(14), dp(14)).hfSetX(dp(10)).hfSetCenterY(0.5);
        edt_search = editGroup.hfAddView(HFEditText.hfCreate(this, 12, 0xFF333333, InputType.TYPE_CLASS_TEXT)).hfSetSize(UITools.screenWidth - dp(90), dp(32))
                .hfSetX(dp(32)).hfSetBackgroundColor(Color.TRANSPARENT).hfSetHint(getString(R.string.sousuodianming));
        edt_search.setPadding(0, dp(3), 0, 0);
        // With the search action set, the keyboard's action key reaches the listener below with
        // IME_ACTION_SEARCH.
        edt_search.setImeOptions(EditorInfo.IME_ACTION_SEARCH);
        edt_search.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int actionId, KeyEvent keyEvent) {
                // Runs a search on the main list. It clears the list, hides the keyboard, and
                // posts the typed text as search with page 1 and no circuit key. It shows no
                // progress dialog and does not touch haveMore.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {

                    {

                        // Paging is detached here, and this search sends no message 10, so it
                        // stays off until a later request() call succeeds.
                        listView.setOnScrollListener(null);
                        arrayList.clear();
                        adapter.notifyDataSetChanged();
                        InputMethodManager imm = (InputMethodManager) edt_search.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                        imm.hideSoftInputFromWindow(YuanHomeActivity.this.getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);

                        // Each search starts from page 1. The next refresh or tab switch also
                        // starts from page 1.
                        page = 1;
                        SharedPreferences sp = getSharedPreferences("user", MODE_PRIVATE);
                        String token = sp.getString("token", "");

                        HashMap<String, String> params = new HashMap<>();
                        String jiami_token = AesUtils.encrypt(token, "AES_KEY_16_BYTES", "AES_IV__16_BYTES");
                        String jiami_page = AesUtils.encrypt(page + "", "AES_KEY_16_BYTES", "AES_IV__16_BYTES");
                        String jiami_search = AesUtils.encrypt(edt_search.getText().toString(), "AES_KEY_16_BYTES", "AES_IV__16_BYTES");
                        params.put("token", jiami_token);
                        params.put("page", jiami_page);
                        params.put("search", jiami_search);

                        GsonRequest<YuanHomeResult> request = new GsonRequest<>(Request.Method.POST, HttpAddress.ADDRESS + HttpAddress.METHOD_COURIER_HOME,
                                YuanHomeResult.class, null, new Response.Listener<YuanHomeResult>() {
                            @Override
                            public void onResponse(YuanHomeResult o) {
                                // Rows are appended, which gives a fresh list because it was
                                // cleared above before the request.
                                if (o.code == 1) {
                                    arrayList.addAll(o.user_list);
                                    adapter.notifyDataSetChanged();

                                    tv_name.hfSetText(o.name);
                                    tv_haoma.hfSetText(o.vehicle).hfSetCenterY(tv_name.hfGetCenterY());
                                } else {
                                    Toast.makeText(YuanHomeActivity.this, o.res, Toast.LENGTH_LONG).show();
                                }
                            }
                        }, new Response.ErrorListener() {
                            @Override
                            public void onErrorResponse(VolleyError volleyError) {
                                print("error " + volleyError);
                                Toast.makeText(YuanHomeActivity.this, getString(R.string.qingjianchawangluo), Toast.LENGTH_LONG).show();
                            }
                        });
                        request.setParams(params);
                        mQueue.add(request);

                    }

                    // Consumes the search action. Any other editor action returns false and gets
                    // the default handling.
                    return true;
                }
                return false;
            }
        });
        HFViewGroup headGroup = contentView.hfAddView(new HFViewGroup(this)).hfSetSize(UITools.screenWidth, dp(50)).hfSetY(topGroup.getBottom() + dp(10));
        // Route 1 starts selected, because only btn_2 and btn_3 are hidden. The tabs sit at 0.5
        // and 0.8 of the width for routes 2 and 3.
        btn_1 = headGroup.hfAddView(HFButton.hfCreate(this, getString(R.string.xianlu1), 14, 0xFF777777, 9001, this)).hfSetX(dp(50)).hfSetCenterY(0.5).hfSetTextBold(true);

        tv_1 = headGroup.hfAddView(HFButton.hfCreate(this, getString(R.string.xianlu1), 14, 0xFF777777, 9001, this)).hfSetX(dp(50)).hfSetCenterY(0.5);
        btn_2 = headGroup.hfAddView(HFButton.hfCreate(this, getString(R.string.xianlu2), 14, 0xFF777777, 9002, this)).hfSetCenterX(0.5).hfSetCenterY(0.5).hfSetTextBold(true);
        btn_2.setVisibility(View.INVISIBLE);

        tv_2 = headGroup.hfAddView(HFButton.hfCreate(this, getString(R.string.xianlu2), 14, 0xFF777777, 9002, this)).hfSetCenterX(0.5).hfSetCenterY(0.5);

        btn_3 = headGroup.hfAddView(HFButton.hfCreate(this, getString(R.string.xianlu3), 14, 0xFF777777, 9003, this)).hfSetCenterX(0.8).hfSetCenterY(0.5).hfSetTextBold(true);
        btn_3.setVisibility(View.INVISIBLE);

        tv_3 = headGroup.hfAddView(HFButton.hfCreate(this, getString(R.string.xianlu3), 14, 0xFF777777, 9003, this)).hfSetCenterX(0.8).hfSetCenterY(0.5);

        // Underline beneath the selected tab, moved by the 9001 to 9003 clicks to that tab's
        // centre.
        line = headGroup.hfAddView(new HFView(this)).hfSetSize(dp(65), dp(5)).hfSetCenterX(btn_1.hfGetCenterX()).hfSetY(btn_1.getBottom() + dp(10)).hfSetBackgroundColor(0xFFfae14b);
        // The main list takes the full width and the height left below the tab row.
        listView = contentView.hfAddView(new HFListView(this)).hfSetSize(UITools.screenWidth, contentView.getHeight() - headGroup.getBottom()).hfSetY(headGroup.getBottom());
        // Reuses convertView when one is passed. That works because this adapter only ever creates
        // YuanHomeListView rows.
        adapter = new HFListViewAdapter<YuanHomeEntity>(arrayList) {
            @Override
            protected View getView(YuanHomeEntity object, final int position, View convertView, ViewGroup parent) {
                YuanHomeListView view;
                if (convertView == null) {
                    view = new YuanHomeListView(YuanHomeActivity.this);
                    view.initView();
                    convertView = view;
                } else {
                    view = (YuanHomeListView) convertView;
                }
                view.setInfo(object, position);
                return convertView;
            }
        };
        listView.setAdapter(adapter);
        // Opens the customer overlay for the tapped row. It copies the row's fields for later
        // clicks, fills the header texts, then loads that customer's delivery records.
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, final int i, long l) {
                name = arrayList.get(i).name;
                shouji = arrayList.get(i).phone;
                danjia = arrayList.get(i).price;
                address = arrayList.get(i).location;
                user_id = arrayList.get(i).user_id;
                ku_num = arrayList.get(i).ku_num;

                tv_mask_title.hfSetText(arrayList.get(i).name);
                tv_mask_shouji.hfSetText(getString(R.string.shouji) + arrayList.get(i).phone);
                // The listener reads the phone from arrayList when tapped, not from the copies
                // above. ACTION_DIAL opens the dialer with the number filled in and leaves placing
                // the call to the user.
                tv_mask_shouji.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + arrayList.get(i).phone));
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        startActivity(intent);
                    }
                });
                tv_mask_danjia.hfSetText(getString(R.string.danjiamao) + arrayList.get(i).price);
                tv_mask_kucun.hfSetText(getString(R.string.kucunmao) + arrayList.get(i).ku_num);
                // index is set before requestPeisong below, because that method reads the phone at
                // this position.
                index = i;
                maskGroup.setVisibility(View.VISIBLE);
                // A nonzero is_one shows the badge in the overlay header, and 0 hides it.
                if (arrayList.get(i).is_one == 0) {
                    tv_chongfu.setVisibility(View.INVISIBLE);
                } else {
                    tv_chongfu.setVisibility(View.VISIBLE);

                }
                // Each customer's records start again from page 1 with a cleared list.
                page_ps = 1;
                requestPeisong(true);
            }
        });
        // Full-screen layer holding the menu pop-up. A tap on the layer closes the pop-up.
        addGroup = contentView.hfAddView(new HFViewGroup(this)).hfSetSize(UITools.screenWidth, contentView.getHeight());
        animation = AnimationUtils.loadAnimation(this, R.anim.pop_out);
        // The pop-up is aligned to the right edge, just below the menu button.
        final HFViewGroup addPop = addGroup.hfAddView(new HFViewGroup(this)).hfSetSize(dp(151), dp(168)).hfSetRight(1.0).hfSetY(img_btn1.getBottom());
        addPop.setBackgroundResource(R.mipmap.home_bg);

        HFViewGroup group1 = addPop.hfAddView(new HFViewGroup(this)).hfSetSize(dp(134), dp(50)).hfSetY(dp(9)).hfSetCenterX(0.5);
        group1.hfAddView(new HFView(this)).hfSetSize(dp(134), dp(1)).hfSetBackgroundColor(0xFFDDDDDD).hfSetBottom(1.0);
        HFImageView img1 = group1.hfAddView(HFImageView.hfCreate(this, R.mipmap.home_icon_dwk)).hfSetSize(dp(20), dp(20)).hfSetX(dp(20)).hfSetCenterY(0.5);
        // Red dot for is_cash inside the monthly bill row, placed dp(15) from the row's right
        // edge.
        red3 = group1.hfAddView(new HFView(this)).hfSetSize(dp(9), dp(9)).hfSetBorder(dp(10), 0xFFff0404).hfSetRight(group1.getWidth() - dp(15)).hfSetCenterY(0.5);
        red3.setVisibility(View.INVISIBLE);

        group1.hfAddView(HFTextView.hfCreate(this, "月账单", 17, 0xFF333333)).hfSetX(img1.getRight() + dp(10)).hfSetCenterY(0.5);

        HFViewGroup group2 = addPop.hfAddView(new HFViewGroup(this)).hfSetSize(dp(134), dp(50)).hfSetY(group1.getBottom()).hfSetCenterX(0.5);
        HFImageView img2 = group2.hfAddView(HFImageView.hfCreate(this, R.mipmap.home_icon_customer)).hfSetSize(dp(20), dp(20)).hfSetX(dp(20)).hfSetCenterY(0.5);
        group2.hfAddView(HFTextView.hfCreate(this, "添加客户", 17, 0xFF333333)).hfSetX(img2.getRight() + dp(10)).hfSetCenterY(0.5);
        group2.hfAddView(new HFView(this)).hfSetSize(dp(134), dp(1)).hfSetBackgroundColor(0xFFDDDDDD).hfSetBottom(1.0);

        HFViewGroup group3 = addPop.hfAddView(new HFViewGroup(this)).hfSetSize(dp(134), dp(50)).hfSetY(group2.getBottom()).hfSetCenterX(0.5);
        HFImageView img3 = group3.hfAddView(HFImageView.hfCreate(this, R.mipmap.home_sign_out)).hfSetSize(dp(20), dp(20)).hfSetX(dp(20)).hfSetCenterY(0.5);
        group3.hfAddView(HFTextView.hfCreate(this, "退出登录", 17, 0xFF333333)).hfSetX(img3.getRight() + dp(10)).hfSetCenterY(0.5);
        group3.hfAddView(new HFView(this)).hfSetSize(dp(134), dp(1)).hfSetBackgroundColor(0xFFDDDDDD).hfSetBottom(1.0);
        addGroup.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // Hiding the layer waits 300 ms so the pop_out animation can play first.
                // clearAnimation restarts it if it is still running.
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        addGroup.setVisibility(View.INVISIBLE);
                    }
                }, 300);
                addPop.clearAnimation();
                addPop.startAnimation(animation);

            }
        });
        // These rows are not made by hfCreate, so their Integer tags are set here. onClick casts
        // every tag to int.
        group1.setTag(4001);
        group2.setTag(4002);
        group3.setTag(4003);
        group1.setOnClickListener(this);
        group2.setOnClickListener(this);
        group3.setOnClickListener(this);
        addGroup.setVisibility(View.INVISIBLE);

        // Customer overlay: a dimmed backdrop that closes it when tapped, and a white panel whose
        // list carries the entry form as its header and delivery records as its rows.
        maskGroup = contentView.hfAddView(new HFViewGroup(this)).hfSetSize(UITools.screenWidth, UITools.screenHeight);
        HFView alpha = maskGroup.hfAddView(new HFView(this)).hfSetSize(1.0, 1.0).hfSetBackgroundColor(0xAA000000);
        alpha.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                maskGroup.setVisibility(View.INVISIBLE);

            }
        });
        HFViewGroup infoGroup = maskGroup.hfAddView(new HFViewGroup(this)).hfSetSize(1.0, 1.0).hfSetCenter(0.5, 0.5).hfSetBackgroundColor(0xFFFFFFFF);
        // swallows clicks so they don't reach the dimmed background
        infoGroup.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {

            }
        });

        infoGroup.hfAddView(HFButton.hfCreate(this, getString(R.string.xiugai), 15, 0xFF418ee5, 6001, this)).hfSetRight(infoGroup.getWidth() - dp(25)).hfSetY(dp(15));
        infoGroup.hfAddView(HFButton.hfCreate(this, getString(R.string.peisongjilu), 15, 0xFF418ee5, 3001, this)).hfSetCenterX(0.5).hfSetY(dp(15));
        // Tag 401 closes the overlay, 3001 opens the record activity and 6001 opens the edit
        // activity.
        infoGroup.hfAddView(HFImageButton.hfCreate(this, R.mipmap.position_btn_off, 401, this)).hfSetSize(dp(50), dp(25)).hfSetX(dp(20)).hfSetY(dp(10));
        liv_peisong = infoGroup.hfAddView(new HFListView(this)).hfSetSize(UITools.screenWidth, UITools.screenHeight - dp(45)).hfSetY(dp(45));
        // Uses the same two-step gate as the main list. The first callback at the last row only
        // sets psLoadMore, and the next one loads page_ps plus 1. psHaveMore is cleared before the
        // request, so no second load starts until the reply allows it.
        liv_peisong.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView absListView, int i) {

            }

            @Override
            public void onScroll(AbsListView view, int i, int i1, int i2) {
                // getCount() includes the header view, so the last position is the last record
                // row, or the header alone when there are no rows.
                if (view.getLastVisiblePosition() == view.getCount() - 1) {
                    if (psLoadMore) {
                        if (psHaveMore) {
                            page_ps++;
                            psLoadMore = false;
                            psHaveMore = false;
                            requestPeisong(false);
                        }
                    } else {
                        psLoadMore = true;
                    }
                }
            }
        });
        // Recycles MingxiListView rows the same way the main adapter recycles its rows.
        peisongAdapter = new HFListViewAdapter<MingxiListEntity>(peisongList) {
            @Override
            protected View getView(MingxiListEntity object, int position, View convertView, ViewGroup parent) {
                MingxiListView view;
                if (convertView == null) {
                    view = new MingxiListView(YuanHomeActivity.this);
                    view.initView();
                    convertView = view;
                } else {
                    view = (MingxiListView) convertView;
                }
                view.setInfo(object, position, true);
                return convertView;
            }
        };
        liv_peisong.setAdapter(peisongAdapter);

        // Header of the record list, scrolling along with it. It holds the customer name, phone,
        // price and stock, the delivery, recycle and remark inputs, and the confirm button with
        // tag 6003.
        HFViewGroup head = new HFViewGroup(this).hfSetSize(UITools.screenWidth, dp(50));
        tv_mask_title = head.hfAddView(HFTextView.hfCreate(this, "title", 24, 0xFF333333)).hfSetX(dp(30)).hfSetY(dp(12));
        // Badge with a rounded border, its right edge placed dp(18) beyond the screen width.
        // onItemClick shows or hides it per customer.
        tv_chongfu = head.hfAddView(HFTextView.hfCreate(this, "今日已配送", 12, 0xFFFFFFFF)).hfSetSize(dp(140), dp(30)).hfSetBorder(dp(15), 0xFFff6333)
                .hfSetY(dp(16)).hfSetRight(UITools.screenWidth + dp(18)).hfSetGravity(Gravity.CENTER);
        // setCompoundDrawables uses the drawable's bounds as they are, so the bounds are set to
        // its minimum size first.
        Drawable nav_up = getResources().getDrawable(R.mipmap.label_peisong);
        nav_up.setBounds(0, 0, nav_up.getMinimumWidth(), nav_up.getMinimumHeight());
        tv_chongfu.setCompoundDrawables(nav_up, null, null, null);
        tv_chongfu.setPadding(dp(16), 0, 0, 0);
        // These start with placeholder texts that onItemClick replaces on every tap.
        tv_mask_shouji = head.hfAddView(HFTextView.hfCreate(this, getString(R.string.shouji) + "123", 12, 0xFF333333)).hfSetX(dp(30))
                .hfSetY(tv_mask_title.getBottom() + dp(16));


        tv_mask_danjia = head.hfAddView(HFTextView.hfCreate(this, getString(R.string.danjiamao) + "11", 12, 0xFF333333)).hfSetX(dp(30))
                .hfSetY(tv_mask_shouji.getBottom() + dp(15));
        tv_mask_kucun = head.hfAddView(HFTextView.hfCreate(this, getString(R.string.kucunmao) + "111", 12, 0xFF333333)).hfSetX(0.4)
                .hfSetY(tv_mask_shouji.getBottom() + dp(15));
        HFViewGroup peisongGroup = head.hfAddView(new HFViewGroup(this)).hfSetSize(infoGroup.getWidth() - dp(60), dp(50)).hfSetY(tv_mask_danjia.getBottom() + dp(17)).hfSetCenterX(0.5).hfSetBorder(dp(1), 0, 0xFFDDDDDD);
        peisongGroup.hfAddView(HFTextView.hfCreate(this, getString(R.string.peisong), 14, 0xFFB4B3B4)).hfSetX(dp(14)).hfSetCenterY(0.5);
        // The number input type limits delivery and recycle quantities to digits. The remark below
        // takes any text.
        edt_mask_peisong = peisongGroup.hfAddView(HFEditText.hfCreate(this, 14, 0xFF333333, InputType.TYPE_CLASS_NUMBER)).hfSetSize(dp(150), dp(50)).hfSetX(dp(60)).hfSetCenterY(0.5).hfSetBackgroundColor(Color.TRANSPARENT);

        HFViewGroup huishouGroup = head.hfAddView(new HFViewGroup(this)).hfSetSize(infoGroup.getWidth() - dp(60), dp(50)).hfSetY(peisongGroup.getBottom() + dp(11)).hfSetCenterX(0.5).hfSetBorder(dp(1), 0, 0xFFDDDDDD);
        huishouGroup.hfAddView(HFTextView.hfCreate(this, getString(R.string.huishoumao), 14, 0xFFB4B3B4)).hfSetX(dp(14)).hfSetCenterY(0.5);
        edt_mask_huishou = huishouGroup.hfAddView(HFEditText.hfCreate(this, 14, 0xFF333333, InputType.TYPE_CLASS_NUMBER)).hfSetSize(dp(150), dp(50)).hfSetX(dp(60)).hfSetCenterY(0.5).hfSetBackgroundColor(Color.TRANSPARENT);

        HFViewGroup beizhuGroup = head.hfAddView(new HFViewGroup(this)).hfSetSize(infoGroup.getWidth() - dp(60), dp(50)).hfSetY(huishouGroup.getBottom() + dp(11)).hfSetCenterX(0.5).hfSetBorder(dp(1), 0, 0xFFDDDDDD);
        beizhuGroup.hfAddView(HFTextView.hfCreate(this, getString(R.string.beizhu), 14, 0xFFB4B3B4)).hfSetX(dp(14)).hfSetCenterY(0.5);
        edt_mask_beizhu = beizhuGroup.hfAddView(HFEditText.hfCreate(this, 14, 0xFF333333, InputType.TYPE_CLASS_TEXT)).hfSetSize(dp(150), dp(50)).hfSetX(dp(60)).hfSetCenterY(0.5).hfSetBackgroundColor(Color.TRANSPARENT);

        HFButton btn_confirm = head.hfAddView(HFButton.hfCreate(this, getString(R.string.queding), 20, 0xFF333333, 6003, this)).hfSetSize(dp(165), dp(50)).hfSetBorder(dp(5), 0xFFfae14b).hfSetCenterX(0.5).hfSetY(beizhuGroup.getBottom() + dp(29));

        // The header height follows the confirm button's bottom, so it can only be set after every
        // child has been placed.
        head.hfSetHeight(btn_confirm.getBottom() + dp(20));
        // As a header view, the form scrolls with the records and counts toward the list's
        // getCount().
        liv_peisong.addHeaderView(head);
        maskGroup.setVisibility(View.INVISIBLE);


        // Success notice, shown after an order is saved and hidden by message 5 three seconds
        // later.
        chenggongGroup = contentView.hfAddView(new HFViewGroup(this)).hfSetSize(1.0, 1.0);
        chenggongGroup.hfAddView(new HFView(this)).hfSetSize(1.0, 1.0).hfSetBackgroundColor(0xAA000000);
        HFViewGroup center = chenggongGroup.hfAddView(new HFViewGroup(this)).hfSetSize(dp(167), dp(110)).hfSetBorder(dp(10), 0xFF000000).hfSetCenter(0.5, 0.5);
        center.hfAddView(HFImageView.hfCreate(this, R.mipmap.icon_gou)).hfSetSize(dp(50), dp(50)).hfSetCenterX(0.5).hfSetY(dp(13));
        center.hfAddView(HFTextView.hfCreate(this, getString(R.string.peisongchenggong), 14, 0xFFFFFFFF)).hfSetCenterX(0.5).hfSetBottom(dp(93));

        chenggongGroup.setVisibility(View.INVISIBLE);

        // Sign-out confirmation. A tap on the backdrop or on the cancel button (901) hides it, and
        // the confirm button (902) signs out.
        sign_out = contentView.hfAddView(new HFViewGroup(this)).hfSetSize(UITools.screenWidth, UITools.screenHeight);
        HFView signOutAlpha = sign_out.hfAddView(new HFView(this)).hfSetSize(1.0, 1.0).hfSetBackgroundColor(0xAA000000);
        signOutAlpha.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                sign_out.setVisibility(View.INVISIBLE);
            }
        });
        HFViewGroup singoutGroup = sign_out.hfAddView(new HFViewGroup(this)).hfSetSize(UITools.screenWidth - dp(30), dp(150)).hfSetBackgroundColor(0xFFFFFFFF).hfSetCenter(0.5, 0.5);
        // swallows clicks so they don't reach the dimmed background
        singoutGroup.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {

            }
        });
        singoutGroup.hfAddView(HFTextView.hfCreate(this, "退出登录", 20, 0xFF333333)).hfSetSize(UITools.screenWidth - dp(30), dp(40)).hfSetGravity(Gravity.CENTER);
        HFTextView tv_sign_out = singoutGroup.hfAddView(HFTextView.hfCreate(this, "", 17, 0xFF333333, false));
        tv_sign_out.setMaxWidth(UITools.screenWidth - dp(50));

        tv_sign_out.setLineSpacing(0, 1.2f);
        tv_sign_out.hfSetText("是否要退出登录？").hfSetCenterX(0.5).hfSetY(dp(50));
        // The two buttons split the dialog's width in half, with the cancel button on the left and
        // the confirm button on the right.
        singoutGroup.hfAddView(HFButton.hfCreate(this, getString(R.string.quxiao), 17, 0xFF333333, 901, this)).hfSetSize((UITools.screenWidth - dp(30)) / 2, dp(40)).hfSetBottom(1.0);
        singoutGroup.hfAddView(HFButton.hfCreate(this, getString(R.string.queding), 17, 0xFF333333, 902, this)).hfSetSize((UITools.screenWidth - dp(30)) / 2, dp(40)).hfSetRight(1.0).hfSetBottom(1.0);
        singoutGroup.hfAddView(new HFView(this)).hfSetSize(UITools.screenWidth - dp(30), dp(1)).hfSetBackgroundColor(0xFFEDEDED).hfSetBottom(dp(110));
        singoutGroup.hfAddView(new HFView(this)).hfSetSize(dp(1), dp(40)).hfSetBackgroundColor(0xFFEDEDED).hfSetCenterX(0.5).hfSetBottom(1.0);
        sign_out.setVisibility(View.INVISIBLE);
    }

    /**
     * Handles the delayed codes this class posts to handler: 5 hides the success notice and 10
     * attaches the main list's paging listener. The call to super then runs for these and any
     * other code.
     */
    @Override
    public void handleMessage(Message msg) {


        switch (msg.what) {
            case 5:
                chenggongGroup.setVisibility(View.INVISIBLE);
                break;
            case 10:
                // paging listener is attached only after the list has been refreshed
                listView.setOnScrollListener(new AbsListView.OnScrollListener() {
                    @Override
                    public void onScrollStateChanged(AbsListView absListView, int i) {

                    }

                    @Override
                    public void onScroll(AbsListView view, int i, int i1, int i2) {
                        // The first callback at the last row only sets loadMore, and the next one
                        // loads page plus 1. For example, after page 1 returns 20 rows, reaching
                        // the bottom asks for page 2 with clear false. haveMore need not be
                        // cleared, since request() detaches this listener until its reply.
                        if (view.getLastVisiblePosition() == view.getCount() - 1) {
                            if (loadMore) {
                                if (haveMore) {


                                    page++;
                                    loadMore = false;
                                    request(false);
                                }
                            } else {
                                loadMore = true;
                            }
                        }
                    }
                });
                break;
        }
        super.handleMessage(msg);
    }

    /**
     * Same push-update call as update(), but with an encrypted empty string under page where
     * update() sends the registration ID. The reply and any error are ignored.
     */
    private void updateClear() {
        SharedPreferences sp = getSharedPreferences("user", MODE_PRIVATE);
        String token = sp.getString("token", "");

        HashMap<String, String> params = new HashMap<>();
        String jiami_token = AesUtils.encrypt(token, "AES_KEY_16_BYTES", "AES_IV__16_BYTES");
        String jiami_page = AesUtils.encrypt("", "AES_KEY_16_BYTES", "AES_IV__16_BYTES");
        params.put("token", jiami_token);
        params.put("page", jiami_page);
        GsonRequest<HomeResult> request = new GsonRequest<>(Request.Method.POST, HttpAddress.ADDRESS + HttpAddress.METHOD_USER_UPDATE_PUSH, HomeResult.class, null, new Response.Listener<HomeResult>() {
            @Override
            public void onResponse(HomeResult o) {

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
            }
        });
        request.setParams(params);
        mQueue.add(request);
    }

    @Override
    public void onClick(View view) {
        // Every view wired to this listener must carry an Integer tag, or this cast fails.
        int tag = (int) view.getTag();
        switch (tag) {
            case 401:
                maskGroup.setVisibility(View.INVISIBLE);
                break;
            case 901:
                sign_out.setVisibility(View.INVISIBLE);
                break;
            // updateClear reads the token when it is called, so it must run before the preferences
            // are cleared below. commit() writes synchronously, so the stored token is already
            // gone when the login screen starts.
            case 902:

                updateClear();
                sign_out.setVisibility(View.INVISIBLE);
                SharedPreferences sp1 = getSharedPreferences("user", MODE_PRIVATE);
                SharedPreferences.Editor editor = sp1.edit();
                editor.clear();
                editor.commit();
                startActivity(LoginActivity.class);
                finish();

                break;
            case 3001:
                Intent intent31 = new Intent(this, YuanPeisongJiluActivity.class);
                // Passes the phone of the customer at index, the one last opened in the overlay.
                intent31.putExtra("phone", arrayList.get(index).phone);
                startActivity(intent31);
                break;
            case 4001:
                Intent intent52 = new Intent(this, YuanZhangdanActivity.class);
                startActivity(intent52);


                break;
            case 4002:
                Intent intent51 = new Intent(this, YuanTianjiaActivity.class);
                // index is reset to 0, so the refresh in onResume scrolls the list to its top on
                // return.
                index = 0;
                startActivity(intent51);
                break;
            case 4003:

                sign_out.setVisibility(View.VISIBLE);
                break;
            case 5001:
                addGroup.setVisibility(View.VISIBLE);
                break;
            case 5002:
                Intent intent42 = new Intent(this, PeiSongOrderListActivity.class);
                startActivity(intent42);
                break;
            case 6001:
                Intent intent1 = new Intent(this, YuanXiugaiActivity.class);
                intent1.putExtra("user_id", user_id);
                intent1.putExtra("name", name);
                intent1.putExtra("shouji", shouji);
                intent1.putExtra("danjia", danjia);
                intent1.putExtra("address", address);
                intent1.putExtra("ku_num", ku_num);
                startActivity(intent1);
                break;
            case 6003:
                // Delivery and recycle quantities are required and the remark is optional. The
                // overlay closes before the request is sent, and the phone comes from the copy
                // made on the item tap.
                if (edt_mask_peisong.getText().toString().equals("")) {

                    Toast.makeText(this, "请输入配送数量", Toast.LENGTH_SHORT).show();
                } else if (edt_mask_huishou.getText().toString().equals("")) {
                    Toast.makeText(this, "请输入回收数量", Toast.LENGTH_SHORT).show();
                } else {
                    maskGroup.setVisibility(View.INVISIBLE);


                    SharedPreferences sp = getSharedPreferences("user", MODE_PRIVATE);
                    String token = sp.getString("token", "");

                    HashMap<String, String> params = new HashMap<>();
                    String jiami_token = AesUtils.encrypt(token, "AES_KEY_16_BYTES", "AES_IV__16_BYTES");
                    String jiami_remark = AesUtils.encrypt(edt_mask_beizhu.getText().toString(), "AES_KEY_16_BYTES", "AES_IV__16_BYTES");
                    String jiami_edit_phone = AesUtils.encrypt(shouji, "AES_KEY_16_BYTES", "AES_IV__16_BYTES");
                    String jiami_courier_val = AesUtils.encrypt(edt_mask_peisong.getText().toString(), "AES_KEY_16_BYTES", "AES_IV__16_BYTES");
                    String jiami_recycle = AesUtils.encrypt(edt_mask_huishou.getText().toString(), "AES_KEY_16_BYTES", "AES_IV__16_BYTES");
                    params.put("token", jiami_token);
                    params.put("remark", jiami_remark);
                    params.put("user_phone", jiami_edit_phone);
                    params.put("courier_val", jiami_courier_val);
                    params.put("recycle", jiami_recycle);
                    GsonRequest<HttpResult> request = new GsonRequest<>(Request.Method.POST, HttpAddress.ADDRESS + HttpAddress.METHOD_COURIER_ADD_ORDER,
                            HttpResult.class, null, new Response.Listener<HttpResult>() {
                        @Override
                        public void onResponse(HttpResult o) {
                            if (o.code == 1) {
                                edt_mask_beizhu.setText("");
                                edt_mask_huishou.setText("");
                                edt_mask_peisong.setText("");
                                // Marks the row locally without a reload, so the badge appears the
                                // next time this customer is tapped.
                                arrayList.get(index).is_one = 1;
                                adapter.notifyDataSetChanged();
                                // Message 5 hides the notice after 3000 ms. It is queued before
                                // the notice becomes visible, but the delay covers that order.
                                handler.sendEmptyMessageDelayed(5, 3000);
                                chenggongGroup.setVisibility(View.VISIBLE);

                            } else {
                                Toast.makeText(YuanHomeActivity.this, o.res, Toast.LENGTH_SHORT).show();
                            }
                        }
                    }, new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError volleyError) {
                            print("error " + volleyError);
                            Toast.makeText(YuanHomeActivity.this, getString(R.string.qingjianchawangluo), Toast.LENGTH_LONG).show();
                        }
                    });
                    request.setParams(params);
                    mQueue.add(request);


                }


                break;
            case 9001:
                // Each tab click swaps the bold and plain buttons, moves the underline, sets the
                // route and reloads from page 1 with the list replaced.
                btn_1.setVisibility(View.VISIBLE);
                btn_2.setVisibility(View.INVISIBLE);
                btn_3.setVisibility(View.INVISIBLE);
                tv_1.setVisibility(View.INVISIBLE);
                tv_2.setVisibility(View.VISIBLE);
                tv_3.setVisibility(View.VISIBLE);
                line.hfSetCenterX(btn_1.hfGetCenterX());
                type = 1;
                page = 1;
                request(true);
                break;
            case 9002:
                btn_2.setVisibility(View.VISIBLE);
                btn_1.setVisibility(View.INVISIBLE);
                btn_3.setVisibility(View.INVISIBLE);
                tv_2.setVisibility(View.INVISIBLE);
                tv_1.setVisibility(View.VISIBLE);
                tv_3.setVisibility(View.VISIBLE);
                line.hfSetCenterX(btn_2.hfGetCenterX());
                type = 2;
                page = 1;
                request(true);
                break;
            case 9003:
                btn_3.setVisibility(View.VISIBLE);
                btn_2.setVisibility(View.INVISIBLE);
                btn_1.setVisibility(View.INVISIBLE);
                tv_3.setVisibility(View.INVISIBLE);
                tv_2.setVisibility(View.VISIBLE);
                tv_1.setVisibility(View.VISIBLE);
                line.hfSetCenterX(btn_3.hfGetCenterX());
                type = 3;
                page = 1;
                request(true);
                break;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back closes the customer overlay first. Only when the overlay is hidden does back go to
        // the default handling, even if the menu pop-up or the sign-out dialog is open.
        if (keyCode == KeyEvent.KEYCODE_BACK && maskGroup.getVisibility() == View.VISIBLE) {
            maskGroup.setVisibility(View.INVISIBLE);
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops the queue's dispatchers, so requests still waiting in it are not processed once
        // the activity is gone.
        mQueue.stop();
    }
}

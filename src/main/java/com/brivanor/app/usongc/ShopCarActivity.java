/*
 * Shows the signed-in user's shopping cart in a RecyclerView and lets the user change item
 * quantities, select items, and either check them out or delete them. Every server call reads the
 * token from the "user" preferences, AES-encrypts each parameter with the shared key and IV, and
 * posts it through one Volley queue. Any cart change that succeeds reloads the whole list through
 * request(true), so the server stays the source of the cart contents. Selection lives in each
 * entity's selected flag, and the tv_car_do button builds a comma-joined id string in the shared
 * ids field before it calls the pay or delete request. The jiesuan flag switches the bottom bar
 * between checkout mode and delete mode, and onResume always puts it back in checkout mode.
 */
package com.brivanor.app.usongc;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.Volley;
import com.brivanor.app.usongc.adapter.ShopCarAdapter;
import com.brivanor.app.usongc.http.GsonRequest;
import com.brivanor.app.usongc.http.HttpAddress;
import com.brivanor.app.usongc.http.HttpResult;
import com.brivanor.app.usongc.http.entity.ShopCarEntity;
import com.brivanor.app.usongc.http.result.CreateOrderResule;
import com.brivanor.app.usongc.http.result.ShopCarResult;
import com.brivanor.app.usongc.http.result.UserInfoResult;
import com.brivanor.app.usongc.tools.AesUtils;
import com.brivanor.app.usongc.tools.BaseActivity;
import com.brivanor.app.usongc.tools.LogUtils;
import com.brivanor.app.usongc.tools.MyActivityManager;

import dorvirix.tools.Utils;
import dorvirix.uitools.ProgersssDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Also acts as its own click listener for the bottom bar, the tab bar and the quantity-edit
 * overlay, and is passed to ShopCarAdapter so the adapter can call back into add, del, setNum and
 * checkTotal.
 */
public class ShopCarActivity extends BaseActivity implements View.OnClickListener {

    // AES key and IV for request parameters
    private static final String key = "AES_KEY_PLACEHOLDER";
    private static final String iv = "AES_IV_PLACEHOLDER";

    private ImageView img_total;
    private TextView tv_total, tv_edit, tv_do;
    private android.support.v7.widget.RecyclerView liv;
    private ArrayList<ShopCarEntity> arrayList;
    private ShopCarAdapter adapter;
    /**
     * True means the action button pays for the selected items; false means it deletes them. It is
     * flipped by tv_edit and reset to true in onResume.
     */
    private boolean jiesuan = true;
    private boolean loadMore, haveMore;
    private RequestQueue mQueue;
    /**
     * Written by the exit Timer's background thread and read on the UI thread, hence volatile; it
     * marks the two-second window in which a second back press exits.
     */
    private volatile boolean isExit;
    private RelativeLayout rl_edit;
    private EditText edt_edit;
    /**
     * The entity whose quantity is being edited; setNum sets it, and the confirm button reads it
     * when it calls setCar.
     */
    private ShopCarEntity shopCarEntity;
    /**
     * Running total rebuilt from zero on every checkTotal call, so it never carries over between
     * calls.
     */
    private float money = 0;
    /**
     * Reused buffer for the comma-joined trolley ids. It is cleared and refilled on each tv_car_do
     * click, and payFromCar and delFromCar encrypt whatever it holds at that moment.
     */
    private StringBuilder ids = new StringBuilder();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LogUtils.print("onCreate:  " + "ShopCarActivity");
        setContentView(R.layout.activity_shop_car);
        mQueue = Volley.newRequestQueue(this);
        initView();
    }

    /**
     * Each time the screen returns, it restores the checkout-mode labels and colours (the same
     * ones the tv_edit toggle sets) so the UI matches jiesuan = true, then reloads the cart and
     * the profile badge.
     */
    @Override
    protected void onResume() {
        tv_edit.setText("编辑");
        tv_do.setText("支付");
        tv_do.setBackgroundColor(0xFFFAE14B);
        tv_do.setTextColor(0xFF333333);
        findViewById(R.id.tv_temp).setVisibility(View.VISIBLE);
        findViewById(R.id.tv_temp2).setVisibility(View.VISIBLE);
        tv_total.setVisibility(View.VISIBLE);
        jiesuan = true;
        // Passing true replaces the list instead of appending, so items deleted or ordered
        // elsewhere disappear on return.
        request(true);
        requestRed();
        super.onResume();
    }

    /**
     * Asks the server to add one unit to the given cart row; the quantity sent is always the
     * literal "1", and the row is identified only by trolley_id.
     */
    private void addCar(ShopCarEntity entity) {
        SharedPreferences sp3 = getSharedPreferences("user", MODE_PRIVATE);
        String token = sp3.getString("token", "");
        HashMap<String, String> params = new HashMap<>();
        String jiami_token = AesUtils.encrypt(token, key, iv);
        String jiami_id = AesUtils.encrypt(entity.trolley_id + "", key, iv);
        String jiami_num = AesUtils.encrypt("1", key, iv);
        params.put("token", jiami_token);
        params.put("trolley_id", jiami_id);
        params.put("num", jiami_num);
        GsonRequest<HttpResult> request = new GsonRequest<>(Request.Method.POST, HttpAddress.ADDRESS + HttpAddress.METHOD_TROLLEY_ADD, HttpResult.class, null, new Response.Listener<HttpResult>() {
            @Override
            public void onResponse(HttpResult response) {
                // A code of 1 counts as success; any other code shows the server's res text as a
                // toast and leaves the list unchanged.
                if (response.code == 1) {
                    // Reloads the full list rather than editing the entity locally, so the shown
                    // quantity and total_money come from the server.
                    request(true);
                } else {
                    Toast.makeText(ShopCarActivity.this, response.res, Toast.LENGTH_SHORT).show();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                Utils.print("error " + volleyError);
                // Network or parse failures all end here with the same generic message, and the
                // list is not touched.
                Toast.makeText(ShopCarActivity.this, getString(R.string.qingjianchawangluo), Toast.LENGTH_LONG).show();
            }
        });
        request.setParams(params);
        mQueue.add(request);
    }

    /**
     * Mirror of addCar against the subtract endpoint, removing one unit; it is reached only
     * through del, which blocks the call when the quantity is already 1.
     */
    private void delCar(ShopCarEntity entity) {
        SharedPreferences sp3 = getSharedPreferences("user", MODE_PRIVATE);
        String token = sp3.getString("token", "");
        HashMap<String, String> params = new HashMap<>();
        String jiami_token = AesUtils.encrypt(token, key, iv);
        String jiami_id = AesUtils.encrypt(entity.trolley_id + "", key, iv);
        String jiami_num = AesUtils.encrypt("1", key, iv);
        params.put("token", jiami_token);
        params.put("trolley_id", jiami_id);
        params.put("num", jiami_num);
        GsonRequest<HttpResult> request = new GsonRequest<>(Request.Method.POST, HttpAddress.ADDRESS + HttpAddress.METHOD_TROLLEY_SUBTRACT, HttpResult.class, null, new Response.Listener<HttpResult>() {
            @Override
            public void onResponse(HttpResult response) {
                if (response.code == 1) {
                    request(true);
                } else {
                    Toast.makeText(ShopCarActivity.this, response.res, Toast.LENGTH_SHORT).show();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                Utils.print("error " + volleyError);
                Toast.makeText(ShopCarActivity.this, getString(R.string.qingjianchawangluo), Toast.LENGTH_LONG).show();
            }
        });
        request.setParams(params);
        mQueue.add(request);
    }

    /**
     * Public entry used from outside this class for the plus control; it just forwards to addCar.
     */
    public void add(ShopCarEntity entity) {
        addCar(entity);
    }

    /**
     * Opens the quantity-edit overlay prefilled with the current count and focuses the field.
     * After a 500 ms delay the soft keyboard is forced open.
     */
    public void setNum(ShopCarEntity entity) {
        shopCarEntity = entity;
        rl_edit.setVisibility(View.VISIBLE);
        edt_edit.setText(entity.num + "");
        edt_edit.requestFocus();
        // A fresh Timer per call; the task cancels its own Timer after it runs once, so its thread
        // does not stay alive.
        Timer timer = new Timer();
        timer.schedule(new TimerTask() {
            public void run() {
                InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                imm.showSoftInput(edt_edit, InputMethodManager.SHOW_FORCED);
                timer.cancel();
            }
        }, 500);
    }

    /**
     * Sends an absolute quantity for one row, unlike addCar and delCar, which step by one; the
     * number comes from the overlay's text field.
     */
    private void setCar(ShopCarEntity entity, int num) {
        SharedPreferences sp3 = getSharedPreferences("user", MODE_PRIVATE);
        String token = sp3.getString("token", "");
        HashMap<String, String> params = new HashMap<>();
        String jiami_token = AesUtils.encrypt(token, key, iv);
        String jiami_id = AesUtils.encrypt(entity.trolley_id + "", key, iv);
        String jiami_num = AesUtils.encrypt(num + "", key, iv);
        params.put("token", jiami_token);
        params.put("trolley_id", jiami_id);
        params.put("num", jiami_num);
        GsonRequest<HttpResult> request = new GsonRequest<>(Request.Method.POST, HttpAddress.ADDRESS + HttpAddress.METHOD_TROLLEY_EDIT_NUM, HttpResult.class, null, new Response.Listener<HttpResult>() {
            @Override
            public void onResponse(HttpResult response) {
                // Only on success does it close the overlay and hide the keyboard. On failure the
                // overlay stays open with the typed value, so the user can correct it.
                if (response.code == 1) {
                    rl_edit.setVisibility(View.INVISIBLE);
                    InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(edt_edit.getWindowToken(), 0);
                    request(true);
                } else {
                    Toast.makeText(ShopCarActivity.this, response.res, Toast.LENGTH_SHORT).show();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                Utils.print("error " + volleyError);
                Toast.makeText(ShopCarActivity.this, getString(R.string.qingjianchawangluo), Toast.LENGTH_LONG).show();
            }
        });
        request.setParams(params);
        mQueue.add(request);
    }

    /**
     * Fetches the user profile only to decide whether the "me" tab icon should switch to its red
     * variant.
     */
    private void requestRed() {
        SharedPreferences sp3 = getSharedPreferences("user", MODE_PRIVATE);
        String token = sp3.getString("token", "");
        HashMap<String, String> params = new HashMap<>();
        String jiami_token = AesUtils.encrypt(token, key, iv);
        params.put("token", jiami_token);
        GsonRequest<UserInfoResult> request = new GsonRequest<>(Request.Method.POST, HttpAddress.ADDRESS + HttpAddress.METHOD_USER_INFO, UserInfoResult.class, null, new Response.Listener<UserInfoResult>() {
            @Override
            public void onResponse(UserInfoResult response) {
                if (response.code == 1) {
                    // Either flag equal to 1 is enough to switch the icon. Nothing switches it
                    // back in this class, so it stays red until the activity is recreated.
                    if (response.user_info.is_pay == 1 || response.user_info.is_success == 1) {
                        ImageView img_menu_me = (ImageView) findViewById(R.id.img_menu_me);
                        img_menu_me.setImageResource(R.mipmap.icon_me_red);
                    }
                } else {
                    Toast.makeText(ShopCarActivity.this, response.res, Toast.LENGTH_LONG).show();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                LogUtils.print("error " + volleyError);
                Toast.makeText(ShopCarActivity.this, getString(R.string.qingjianchawangluo), Toast.LENGTH_LONG).show();
            }
        });
        request.setParams(params);
        mQueue.add(request);
    }

    /**
     * Decrements only while the quantity is above 1. For example, num 3 sends a subtract request,
     * but num 1 does nothing, so the minus control never removes a row; deleting goes through edit
     * mode instead.
     */
    public void del(ShopCarEntity entity) {
        if (entity.num > 1) {
            delCar(entity);
        }
    }

    /**
     * Replaced on every call of request, delFromCar and payFromCar; each callback dismisses
     * whichever instance the field holds when the response arrives.
     */
    private ProgersssDialog dialog;

    /**
     * Loads the cart list. With clear true it also switches between the empty-cart views and the
     * bottom bar, then replaces the list contents; with clear false it appends the new items to
     * the existing list. Every caller in this class passes true.
     */
    private void request(final boolean clear) {
        haveMore = false;
        dialog = new ProgersssDialog(this);
        SharedPreferences sp3 = getSharedPreferences("user", MODE_PRIVATE);
        String token = sp3.getString("token", "");
        HashMap<String, String> params = new HashMap<>();
        String jiami_token = AesUtils.encrypt(token, key, iv);
        params.put("token", jiami_token);
        GsonRequest<ShopCarResult> request = new GsonRequest<>(Request.Method.POST, HttpAddress.ADDRESS + HttpAddress.METHOD_TROLLEY_LIST, ShopCarResult.class, null, new Response.Listener<ShopCarResult>() {
            @Override
            public void onResponse(ShopCarResult response) {
                // Dismissed before the code is checked, so the progress dialog closes on both
                // success and server-reported failure.
                dialog.dismiss();
                if (response.code == 1) {
                    if (clear) {
                        // An empty result hides the pay/delete bar and shows the empty-cart image
                        // and text; a non-empty result reverses all three views.
                        if (response.list.size() == 0) {
                            findViewById(R.id.ll_shop_car_bottom).setVisibility(View.GONE);
                            findViewById(R.id.img_no_car).setVisibility(View.VISIBLE);
                            findViewById(R.id.tv_car_no).setVisibility(View.VISIBLE);
                        } else {
                            findViewById(R.id.img_no_car).setVisibility(View.GONE);
                            findViewById(R.id.tv_car_no).setVisibility(View.GONE);
                            findViewById(R.id.ll_shop_car_bottom).setVisibility(View.VISIBLE);
                        }
                        // The list must be cleared in place, not reassigned, because
                        // ShopCarAdapter was built around this same ArrayList instance.
                        arrayList.clear();
                    }
                    arrayList.addAll(response.list);
                    adapter.notifyDataSetChanged();
                } else {
                    Toast.makeText(ShopCarActivity.this, response.res, Toast.LENGTH_SHORT).show();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                Utils.print("error " + volleyError);
                dialog.dismiss();
                Toast.makeText(ShopCarActivity.this, getString(R.string.qingjianchawangluo), Toast.LENGTH_LONG).show();
            }
        });
        request.setParams(params);
        mQueue.add(request);
    }

    /**
     * Sums total_money of the selected items into money and sets the select-all icon. The icon
     * starts as selected, and any unselected item flips it to unselected. Example: items worth
     * 12.5 (selected), 3.0 (selected) and 8.0 (unselected) give 15.5 and the unselected icon. An
     * empty list gives 0.0 with the selected icon.
     */
    public void checkTotal() {
        money = 0;
        img_total.setImageResource(R.mipmap.btn_sel_order);
        for (int i = 0; i < arrayList.size(); i++) {
            if (arrayList.get(i).selected) {
                money = money + arrayList.get(i).total_money;
            } else {
                img_total.setImageResource(R.mipmap.btn_order);
            }
        }
        // The float is turned into text as is, so whole sums show a trailing ".0", such as "15.0".
        tv_total.setText(money + "");
    }

    /**
     * Binds views and listeners once. The adapter gets this activity twice, as context and as
     * callback target, and shares arrayList, so later list changes only need notifyDataSetChanged.
     */
    private void initView() {
        rl_edit = (RelativeLayout) findViewById(R.id.rl_edit);
        edt_edit = (EditText) findViewById(R.id.edt_edit);
        findViewById(R.id.tv_edit_cancel).setOnClickListener(this);
        findViewById(R.id.tv_edit_confirm).setOnClickListener(this);
        // Highlights the cart tab in the shared bottom menu to mark it as the current screen.
        ImageView img_menu_che = (ImageView) findViewById(R.id.img_menu_che);
        img_menu_che.setImageResource(R.mipmap.cart);
        TextView tv_menu_che = (TextView) findViewById(R.id.tv_menu_che);
        tv_menu_che.setTextColor(0xFF333333);
        tv_do = (TextView) findViewById(R.id.tv_car_do);
        findViewById(R.id.ll_sc).setOnClickListener(this);
        findViewById(R.id.ll_ps).setOnClickListener(this);
        findViewById(R.id.ll_me).setOnClickListener(this);
        findViewById(R.id.tv_edit).setOnClickListener(this);
        findViewById(R.id.tv_car_do).setOnClickListener(this);
        tv_edit = (TextView) findViewById(R.id.tv_edit);
        tv_total = (TextView) findViewById(R.id.tv_total);
        img_total = (ImageView) findViewById(R.id.img_total);
        img_total.setOnClickListener(this);
        arrayList = new ArrayList<>();
        liv = (android.support.v7.widget.RecyclerView) findViewById(R.id.liv_car);
        adapter = new ShopCarAdapter(this, arrayList, this);
        liv.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        liv.setAdapter(adapter);
        // Tapping a row toggles its selected flag and redraws. It does not call checkTotal, so the
        // total updates only when something else triggers that method.
        adapter.setListener(new ShopCarAdapter.OnRecyclerViewItemClickListener() {

            @Override
            public void onClick(View view, int position) {
                arrayList.get(position).selected = !arrayList.get(position).selected;
                adapter.notifyDataSetChanged();
            }
        });
    }

    /**
     * Deletes every row whose id is in ids with a single request. The caller must fill ids first;
     * on success the list is reloaded.
     */
    private void delFromCar() {
        dialog = new ProgersssDialog(this);
        SharedPreferences sp3 = getSharedPreferences("user", MODE_PRIVATE);
        String token = sp3.getString("token", "");
        HashMap<String, String> params = new HashMap<>();
        String jiami_token = AesUtils.encrypt(token, key, iv);
        String jiami_trolley_val = AesUtils.encrypt(ids.toString(), key, iv);
        params.put("token", jiami_token);
        params.put("trolley_val", jiami_trolley_val);
        GsonRequest<HttpResult> request = new GsonRequest<>(Request.Method.POST, HttpAddress.ADDRESS + HttpAddress.METHOD_TROLLEY_CLEAR, HttpResult.class, null, new Response.Listener<HttpResult>() {
            @Override
            public void onResponse(HttpResult response) {
                dialog.dismiss();
                if (response.code == 1) {
                    request(true);
                } else {
                    Toast.makeText(ShopCarActivity.this, response.res, Toast.LENGTH_SHORT).show();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                Utils.print("error " + volleyError);
                dialog.dismiss();
                Toast.makeText(ShopCarActivity.this, getString(R.string.qingjianchawangluo), Toast.LENGTH_LONG).show();
            }
        });
        request.setParams(params);
        mQueue.add(request);
    }

    /**
     * Creates an order from the rows listed in ids. On success it opens ConfirmActivity and passes
     * the new shop_order_id under the "id" extra; this screen stays in the back stack.
     */
    private void payFromCar() {
        dialog = new ProgersssDialog(this);
        SharedPreferences sp3 = getSharedPreferences("user", MODE_PRIVATE);
        String token = sp3.getString("token", "");
        HashMap<String, String> params = new HashMap<>();
        String jiami_token = AesUtils.encrypt(token, key, iv);
        // The type parameter is sent as the fixed value "2" for orders made from the cart.
        String jiami_type = AesUtils.encrypt("2", key, iv);
        String jiami_trolley_val = AesUtils.encrypt(ids.toString(), key, iv);
        Utils.print("ids:" + ids.toString());
        params.put("token", jiami_token);
        params.put("type", jiami_type);
        params.put("trolley_val", jiami_trolley_val);
        GsonRequest<CreateOrderResule> request = new GsonRequest<>(Request.Method.POST, HttpAddress.ADDRESS + HttpAddress.METHOD_CREATE_ORDER, CreateOrderResule.class, null, new Response.Listener<CreateOrderResule>() {
            @Override
            public void onResponse(CreateOrderResule response) {
                dialog.dismiss();
                if (response.code == 1) {
                    Intent intent = new Intent(ShopCarActivity.this, ConfirmActivity.class);
                    intent.putExtra("id", response.shop_order_id);
                    startActivity(intent);
                } else {
                    Toast.makeText(ShopCarActivity.this, response.res, Toast.LENGTH_SHORT).show();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                Utils.print("error " + volleyError);
                dialog.dismiss();
                Toast.makeText(ShopCarActivity.this, getString(R.string.qingjianchawangluo), Toast.LENGTH_LONG).show();
            }
        });
        request.setParams(params);
        mQueue.add(request);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_edit:
                // Toggles between checkout mode and delete mode. Delete mode relabels the action
                // button, turns it red and hides the total and its two helper labels, since a
                // total means nothing when deleting.
                jiesuan = !jiesuan;
                if (jiesuan) {
                    tv_edit.setText("编辑");
                    tv_do.setText("支付");
                    tv_do.setBackgroundColor(0xFFFAE14B);
                    tv_do.setTextColor(0xFF333333);
                    findViewById(R.id.tv_temp).setVisibility(View.VISIBLE);
                    findViewById(R.id.tv_temp2).setVisibility(View.VISIBLE);
                    tv_total.setVisibility(View.VISIBLE);
                } else {
                    tv_edit.setText("完成");
                    tv_do.setText("删除");
                    tv_do.setBackgroundColor(0xFFFF6333);
                    tv_do.setTextColor(0xFFFFFFFF);
                    findViewById(R.id.tv_temp).setVisibility(View.INVISIBLE);
                    findViewById(R.id.tv_temp2).setVisibility(View.INVISIBLE);
                    tv_total.setVisibility(View.INVISIBLE);
                }
                break;
            case R.id.img_total:
                // Marks every item selected and redraws. Like the row toggle, it does not
                // recompute the total here.
                img_total.setImageResource(R.mipmap.btn_sel_order);
                for (int i = 0; i < arrayList.size(); i++) {
                    arrayList.get(i).selected = true;
                }
                adapter.notifyDataSetChanged();
                break;
            case R.id.tv_car_do:
                //结算或删除所选商品
                ids.delete(0, ids.length());
                // Both branches build ids the same way and differ only in the request they send.
                // Example: selected rows with trolley_id 7 and 9 give "7,9," and then "7,9" after
                // the trailing comma is removed.
                if (jiesuan) {
                    for (int i = 0; i < arrayList.size(); i++) {
                        if (arrayList.get(i).selected) {
                            ids.append(arrayList.get(i).trolley_id + ",");
                        }
                    }
                    // An empty ids means nothing was selected, so no request is sent and a prompt
                    // is shown instead.
                    if (ids.length() > 0) {
                        ids.delete(ids.length() - 1, ids.length());//去掉最后的逗号:
                        payFromCar();
                    } else {
                        Toast.makeText(this, "请先选择商品", Toast.LENGTH_SHORT).show();
                    }
                } else {
                    for (int i = 0; i < arrayList.size(); i++) {
                        if (arrayList.get(i).selected) {
                            ids.append(arrayList.get(i).trolley_id + ",");
                        }
                    }
                    if (ids.length() > 0) {
                        ids.delete(ids.length() - 1, ids.length());//去掉最后的逗号:
                        delFromCar();
                    } else {
                        Toast.makeText(this, "请先选择商品", Toast.LENGTH_SHORT).show();
                    }
                }
                break;
            case R.id.tv_edit_cancel:
                rl_edit.setVisibility(View.INVISIBLE);
                // Cancel closes the overlay without sending anything, and shopCarEntity keeps its
                // last value until setNum replaces it.
                InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(edt_edit.getWindowToken(), 0);
                break;
            case R.id.tv_edit_confirm:
                // Only the empty string is rejected here; any other text goes to Integer.parseInt
                // and its result goes straight to setCar.
                if (edt_edit.getText().toString().equals("")) {
                    Toast.makeText(this, "请选择数量", Toast.LENGTH_SHORT).show();
                } else {
                    setCar(shopCarEntity, Integer.parseInt(edt_edit.getText().toString()));
                }
                break;
            // The three tab buttons each start their screen with no transition animation and
            // finish this one, so tabs replace each other rather than stack.
            case R.id.ll_ps:
                Intent intent1 = new Intent(this, HomeActivity.class);
                startActivity(intent1);
                overridePendingTransition(0, 0);
                finish();
                break;
            case R.id.ll_sc:
                Intent intent2 = new Intent(this, ShangChengActivity.class);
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

    /**
     * Returns false for every key and does not call super; the back key is sent to exitBy2Click.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            exitBy2Click();
        }
        return false;
    }

    /**
     * The first back press arms isExit, shows a prompt and starts a 2000 ms timer that disarms it.
     * A second press before the timer fires closes every tracked activity through
     * MyActivityManager and then finishes this one.
     */
    private void exitBy2Click() {
        if (!isExit) {
            isExit = true; // 准备退出
            Toast.makeText(this, "再按一次退出程序", Toast.LENGTH_SHORT).show();
            Timer tExit = new Timer();
            tExit.schedule(new TimerTask() {
                @Override
                public void run() {
                    isExit = false; // 取消退出
                    tExit.cancel();
                }
            }, 2000); // 如果2秒钟内没有按下返回键，则启动定时器取消掉刚才执行的任务
        } else {
            MyActivityManager.getInstance().exit();
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mQueue.stop();
    }
}

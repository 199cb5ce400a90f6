/*
 * Shows the signed-in user's profile screen. On every resume it posts the stored token,
 * AES-encrypted, to the user-info endpoint twice. The first request fills the name, score, stock
 * count, location, round avatar and two badges, and the second switches the bottom "me" tab icon
 * to its red form when either badge flag is set. Row clicks open other screens, and the bottom tab
 * rows replace this screen with a sibling tab. The logout row shows a confirmation panel over a
 * mask; confirming posts an update request with the old token, wipes the "user" preferences and
 * opens the login screen, while the back key needs two presses within two seconds to exit.
 */
package com.brivanor.app.usongc;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.RequiresApi;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.Response.Listener;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.Volley;
import com.bumptech.glide.Glide;
import com.brivanor.app.usongc.http.GsonRequest;
import com.brivanor.app.usongc.http.HttpAddress;
import com.brivanor.app.usongc.http.result.HomeResult;
import com.brivanor.app.usongc.http.result.UserInfoResult;
import com.brivanor.app.usongc.tools.AesUtils;
import com.brivanor.app.usongc.tools.BaseActivity;
import com.brivanor.app.usongc.tools.LogUtils;
import com.brivanor.app.usongc.tools.MyActivityManager;

import dorvirix.tools.Utils;
import dorvirix.uitools.ProgersssDialog;

import java.util.HashMap;
import java.util.Timer;
import java.util.TimerTask;

import jp.wasabeef.glide.transformations.CropCircleTransformation;

/**
 * Acts as its own click listener, and onClick dispatches on the view id, so any view registered in
 * initView needs a matching case there or it falls to default and does nothing.
 */
public class MineActivity extends BaseActivity implements OnClickListener {

    /**
     * Set by the first back press and cleared by a Timer thread two seconds later; volatile so the
     * reset written on the timer thread is seen by the UI thread on the next press.
     */
    private volatile boolean isExit;
    private RelativeLayout rl_loginout;
    private ImageView img_head;
    /**
     * Avatar URL from the last successful user-info response; null until one arrives, and passed
     * as the "head" extra when the avatar is tapped.
     */
    private String headStr;
    private TextView tv_jifen;
    private TextView tv_weizhifu;
    private TextView tv_daishouhuo;
    private TextView tv_kucun;
    private TextView tv_name;
    private TextView tv_location;
    /**
     * Created in initView, shared by request, requestRed and update, and stopped in onDestroy.
     */
    private RequestQueue mQueue;
    private ProgersssDialog dialog;
    /**
     * Overlay shown and hidden together with rl_loginout.
     */
    private View mask;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        LogUtils.print("onCreate:  MineActivity");
        setContentView(R.layout.activity_mine);

        // initView must run here, before onResume, because it creates mQueue, which request and
        // requestRed use as soon as the screen resumes.
        initView();
    }

    @Override
    protected void onResume() {

        // Both requests run on every resume, not only on create, so coming back from the avatar,
        // points or order screens refreshes the profile and the tab icon.
        request();
        requestRed();
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops the queue's dispatcher threads once the screen is gone.
        mQueue.stop();
    }

    /**
     * Reads the saved token (an empty string when absent), encrypts it with a fixed key and IV,
     * and posts it as the "token" form field; the listener then binds the result to the views on
     * the main thread.
     */
    private void request() {
        // A new progress dialog is assigned on each call, and the callbacks dismiss whichever one
        // the field holds when they run.
        dialog = new ProgersssDialog(this);

        SharedPreferences sp = getSharedPreferences("user", Activity.MODE_PRIVATE);
        String token = sp.getString("token", "");

        HashMap<String, String> params = new HashMap<>();

        String jiami_token = AesUtils.encrypt(token, "AES_KEY_PLACEHOLDER", "2645153698456721");

        params.put("token", jiami_token);

        GsonRequest<UserInfoResult> request = new GsonRequest<UserInfoResult>(Request.Method.POST,
                HttpAddress.ADDRESS + HttpAddress.METHOD_USER_INFO, UserInfoResult.class, null,
                new Listener<UserInfoResult>() {

                    // isDestroyed() needs API 17, which this annotation declares; the check keeps
                    // Glide from starting a load for a destroyed activity when the response
                    // arrives after the screen has closed.
                    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN_MR1)
                    @Override
                    public void onResponse(UserInfoResult result) {

                        dialog.dismiss();

                        // Code 1 marks success; any other code shows the server's res message and
                        // leaves the views as they were.
                        if (result.code == 1) {

                            headStr = result.user_info.head;
                            tv_jifen.setText(result.user_info.score);
                            tv_kucun.setText(result.user_info.ku_num);
                            tv_name.setText(result.user_info.name);
                            tv_location.setText(result.user_info.location);
                            if (!isDestroyed())
                                Glide.with(MineActivity.this)
                                        .load(result.user_info.head)
                                        .bitmapTransform(new CropCircleTransformation(MineActivity.this))
                                        .into(img_head);

                            // is_pay 1 shows tv_weizhifu and is_success 1 shows tv_daishouhuo;
                            // INVISIBLE rather than GONE keeps their layout space so neighbouring
                            // views do not shift.
                            if (result.user_info.is_pay == 1) {
                                tv_weizhifu.setVisibility(View.VISIBLE);
                            } else {
                                tv_weizhifu.setVisibility(View.INVISIBLE);

                            }
                            if (result.user_info.is_success == 1) {
                                tv_daishouhuo.setVisibility(View.VISIBLE);
                            } else {
                                tv_daishouhuo.setVisibility(View.INVISIBLE);

                            }
                        } else {
                            Toast.makeText(MineActivity.this, result.res, Toast.LENGTH_LONG).show();
                        }
                    }
                }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {

                // On a network or parse error the dialog is dismissed and a toast shows the
                // R.string.qingjianchawangluo text, while the profile views keep their previous
                // values.
                dialog.dismiss();

                Utils.print("error " + error);
                Toast.makeText(MineActivity.this, getString(R.string.qingjianchawangluo), Toast.LENGTH_LONG).show();
            }
        });
        request.setParams(params);
        mQueue.add(request);

    }

    /**
     * Marks the "me" tab as selected, binds the clickable rows to this activity's onClick and
     * creates the request queue; the tab icon set here may later be swapped by requestRed.
     */
    private void initView() {
        ((ImageView) findViewById(R.id.img_menu_me)).setImageResource(R.mipmap.icon_sel_me);
        ((TextView) findViewById(R.id.tv_menu_me))
                .setTextColor(Color.parseColor("#333333"));
        findViewById(R.id.ll_sc).setOnClickListener(this);
        findViewById(R.id.ll_ps).setOnClickListener(this);
        findViewById(R.id.ll_che).setOnClickListener(this);

        findViewById(R.id.ll_jifen).setOnClickListener(this);
        mQueue = Volley.newRequestQueue(this);
        img_head = (ImageView) findViewById(R.id.img_head);
        img_head.setOnClickListener(this);
        tv_jifen = (TextView) findViewById(R.id.tv_jifen);
        tv_weizhifu = (TextView) findViewById(R.id.tv_weizhifu);
        tv_daishouhuo = (TextView) findViewById(R.id.tv_daishouhuo);
        tv_kucun = (TextView) findViewById(R.id.tv_kucun);
        tv_name = (TextView) findViewById(R.id.tv_name);
        tv_location = (TextView) findViewById(R.id.tv_weizhi);
        findViewById(R.id.ll_myorder).setOnClickListener(this);
        findViewById(R.id.ll_mybill).setOnClickListener(this);
        findViewById(R.id.ll_myjifen).setOnClickListener(this);
        findViewById(R.id.ll_mylianxi).setOnClickListener(this);
        findViewById(R.id.ll_myshangcheng).setOnClickListener(this);
        findViewById(R.id.ll_myout).setOnClickListener(this);
        mask = findViewById(R.id.view_mask);
        // The empty listener makes the mask clickable, so it consumes taps and the rows underneath
        // can't be clicked while the logout panel is open.
        mask.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
        // Logout confirmation panel; the next two views are its buttons, one hiding the panel and
        // one logging out, both handled in onClick.
        rl_loginout = (RelativeLayout) findViewById(R.id.rl_loginout);
        findViewById(R.id.tv_my_fabiao_delete_fou).setOnClickListener(this);
        findViewById(R.id.tv_my_fabiao_delete_shi).setOnClickListener(this);
    }

    /**
     * Posts the stored token and an encrypted page field to the update-push endpoint. Both
     * listeners are empty, so the result and any error are ignored.
     */
    private void update() {
        SharedPreferences sp = getSharedPreferences("user",
                Activity.MODE_PRIVATE);
        String token = sp.getString("token", "");

        HashMap<String, String> params = new HashMap<>();

        String jiami_token = AesUtils.encrypt(token, "AES_KEY_PLACEHOLDER", "2645153698456721");
        String jiami_page = AesUtils.encrypt("", "AES_KEY_PLACEHOLDER", "2645153698456721");

        params.put("token", jiami_token);
        params.put("page", jiami_page);

        GsonRequest<HomeResult> request = new GsonRequest<HomeResult>(Request.Method.POST,
                HttpAddress.ADDRESS + HttpAddress.METHOD_USER_UPDATE_PUSH, HomeResult.class, null,
                new Listener<HomeResult>() {

                    @Override
                    public void onResponse(HomeResult result) {

                    }
                }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
            }
        });
        request.setParams(params);
        mQueue.add(request);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            case R.id.img_head:

                Intent intent7 = new Intent(this, XiugaiHeadActivity.class);
                // headStr is still null here if no profile response has succeeded yet.
                intent7.putExtra("head", headStr);
                startActivity(intent7);
                break;
            case R.id.ll_jifen:

                Intent intent8 = new Intent(this, MyJifenActivity.class);
                startActivity(intent8);
                break;
            case R.id.ll_myorder:
                Intent intent10 = new Intent(this, MyOrderActivity.class);
                startActivity(intent10);
                break;
            case R.id.ll_mybill:
                Intent intent9 = new Intent(this, YueZhangdanListActivity.class);
                startActivity(intent9);
                break;
            case R.id.ll_myjifen:
                Intent intent4 = new Intent(this, RankActivity.class);
                startActivity(intent4);
                break;
            case R.id.ll_myshangcheng:
                Intent intent5 = new Intent(this, JifenShangchengActivity.class);
                startActivity(intent5);
                break;
            case R.id.ll_mylianxi:
                Intent intent6 = new Intent(this, LianXiActivity.class);
                startActivity(intent6);
                break;
            case R.id.ll_myout:
                // Only shows the panel and mask; nothing changes until one of the panel's two
                // buttons is pressed.
                rl_loginout.setVisibility(View.VISIBLE);
                mask.setVisibility(View.VISIBLE);
                break;
            case R.id.tv_my_fabiao_delete_fou:
                rl_loginout.setVisibility(View.GONE);
                mask.setVisibility(View.GONE);
                break;
            case R.id.tv_my_fabiao_delete_shi:
                // update() has to run before the preferences are cleared, because it reads the
                // token while building its request; the network call finishes later and its result
                // is ignored.
                update();
                SharedPreferences sp1 = getSharedPreferences("user",
                        Activity.MODE_PRIVATE);
                SharedPreferences.Editor editor = sp1.edit();
                // clear() then commit() erases every key in the "user" file, token included, and
                // writes synchronously, so the login screen starts with no saved session.
                editor.clear();
                editor.commit();
                startActivity(new Intent(MineActivity.this, LoginActivity.class));
                // Finishing this screen keeps back on the login screen from returning to the
                // logged-out profile.
                finish();
                break;

            // The three bottom-tab rows start their screen with no transition animation and finish
            // this one, so the tabs replace each other instead of stacking up on the back stack.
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
            case R.id.ll_che:
                Intent intent3 = new Intent(this, ShopCarActivity.class);
                startActivity(intent3);
                overridePendingTransition(0, 0);
                finish();
                break;
            default:
                break;
        }
    }

    /**
     * Sends the same user-info request as request(), but uses it only for the tab icon. The red
     * icon appears when is_pay or is_success is 1, so is_pay 0 with is_success 1 still gives red.
     * It shows no progress dialog and leaves the profile views alone.
     */
    private void requestRed() {

        SharedPreferences sp = getSharedPreferences("user", Activity.MODE_PRIVATE);
        String token = sp.getString("token", "");

        HashMap<String, String> params = new HashMap<>();

        String jiami_token = AesUtils.encrypt(token, "AES_KEY_PLACEHOLDER", "2645153698456721");

        params.put("token", jiami_token);
        GsonRequest<UserInfoResult> request = new GsonRequest<UserInfoResult>(Request.Method.POST,
                HttpAddress.ADDRESS + HttpAddress.METHOD_USER_INFO, UserInfoResult.class, null,
                new Listener<UserInfoResult>() {

                    @Override
                    public void onResponse(UserInfoResult result) {
                        if (result.code == 1) {
                            if (result.user_info.is_pay == 1 || result.user_info.is_success == 1) {
                                ((ImageView) findViewById(R.id.img_menu_me)).setImageResource(R.mipmap.icon_sel_me_red);
                            } else {
                                ((ImageView) findViewById(R.id.img_menu_me)).setImageResource(R.mipmap.icon_sel_me);
                            }

                        } else {
                            Toast.makeText(MineActivity.this, result.res, Toast.LENGTH_LONG).show();
                        }
                    }
                }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {

                LogUtils.print("error " + error);
                Toast.makeText(MineActivity.this, getString(R.string.qingjianchawangluo), Toast.LENGTH_LONG).show();

            }
        });
        request.setParams(params);
        mQueue.add(request);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        // Only the back key is intercepted, and every key, back included, returns false.
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                exitBy2Click(); //调用双击退出函数
                break;
        }
        return false;
    }

    /**
     * Two-press exit. The first press sets isExit, shows a toast and schedules a reset 2000 ms
     * later, and a press while isExit is still true closes the app. Presses at 0 s and 1.5 s exit,
     * while presses at 0 s and 2.5 s count as two first presses.
     */
    private void exitBy2Click() {

        if (!isExit) {
            isExit = true;
            Toast.makeText(this, "再按一次退出程序", Toast.LENGTH_SHORT).show();
            Timer tExit = new Timer();
            tExit.schedule(new TimerTask() {
                @Override
                public void run() {

                    isExit = false;
                    // The Timer cancels itself after its single task so its thread ends.
                    tExit.cancel();
                }
            }, 2000);

        } else {
            MyActivityManager.getInstance().exit();
            finish();
        }
    }
}

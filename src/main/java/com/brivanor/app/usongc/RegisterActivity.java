/*
 * Registers a user by phone number. The screen has phone, SMS code and password fields, a button
 * that requests a code and a confirm button, and onClick tells them apart by view tag. Requesting
 * a code posts the AES-encrypted phone and disables the button. If the server answers with code 1,
 * a 60-second countdown starts and re-enables the button when it ends. Confirming posts the
 * encrypted phone, password, code and JPush registration ID. On success the returned user type and
 * token go to the "user" preferences and HomeActivity opens. onDestroy stops the request queue and
 * cancels any countdown.
 */
package com.brivanor.app.usongc;

import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.InputType;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.Toast;

import cn.jpush.android.api.JPushInterface;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.Volley;
import com.brivanor.app.usongc.http.GsonRequest;
import com.brivanor.app.usongc.http.HttpAddress;
import com.brivanor.app.usongc.http.result.LoginResult;
import com.brivanor.app.usongc.tools.AesUtils;
import com.brivanor.app.usongc.tools.NiuActivityManager;
import com.brivanor.app.usongc.view.TitleBarView;

import dorvirix.uitools.UITools;
import dorvirix.view.HFActivity;
import dorvirix.view.HFButton;
import dorvirix.view.HFEditText;
import dorvirix.view.HFTextView;
import dorvirix.view.HFView;

import java.util.HashMap;

public class RegisterActivity extends HFActivity implements View.OnClickListener {

    /**
     * Key and IV handed to AesUtils.encrypt for every field; both register and code requests use
     * this same pair.
     */
    private static final String JIAMI_KEY = "AES_KEY_16_CHARS";
    private static final String JIAMI_KEY_VI = "AES_IV_16_CHARS_";

    private TitleBarView titleBarView;
    private HFEditText edt_phone, edt_verify, edt_password;
    private HFButton btn_verify;

    /**
     * Built on each code request but started only when the server accepts it; stays null until the
     * first code request, which is why onDestroy checks it.
     */
    private TimeCount timeCount;    //倒计时验证码

    /**
     * One Volley queue for the whole activity, created in onCreate before any view can raise a
     * click, and stopped in onDestroy.
     */
    private RequestQueue mQueue;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        mQueue = Volley.newRequestQueue(this);

        addView();

    }

    private void addView() {
        // Its left button reaches onClick as TitleBarView.LEFT_BUTTON_TAG and closes the screen;
        // its bottom edge anchors the first form row below.
        titleBarView = contentView.hfAddView(new TitleBarView(this, getString(R.string.zhuce), 0xFF333333, 0xFFFAE14B, R.mipmap.btn_back, 0, this));


        // Rows are laid out relative to the one above. Each label sits 75dp below the previous
        // label, its field runs from the label's right edge to 50dp short of the screen's right
        // edge, and a divider sits 25dp below the label.
        HFTextView tv_1 = contentView.hfAddView(HFTextView.hfCreate(this, getString(R.string.shouji), 15f, 0xFF333333)).hfSetX(dp(15f)).hfSetY(titleBarView.getBottom() + dp(47f));
        edt_phone = contentView.hfAddView(HFEditText.hfCreate(this, 15f, 0xFF333333, InputType.TYPE_CLASS_PHONE)).hfSetSize(UITools.screenWidth - tv_1.getRight() - dp(50f), dp(45f)).hfSetX(tv_1.getRight()).hfSetCenterY(tv_1.hfGetCenterY()).hfSetBackgroundColor(Color.TRANSPARENT).hfSetHint(getString(R.string.qingshurushouji)).hfSetHintColor(Color.LTGRAY);
        contentView.hfAddView(new HFView(this)).hfSetSize(UITools.screenWidth - dp(30f), dp(1f)).hfSetBackgroundColor(0xFFDDDDDD).hfSetCenterX(0.5).hfSetY(tv_1.getBottom() + dp(25f));


        HFTextView tv_3 = contentView.hfAddView(HFTextView.hfCreate(this, getString(R.string.yanzhengma), 15f, 0xFF333333)).hfSetX(dp(15f)).hfSetY(tv_1.getBottom() + dp(75f));
        edt_verify = contentView.hfAddView(HFEditText.hfCreate(this, 15f, 0xFF333333, InputType.TYPE_CLASS_NUMBER)).hfSetSize(UITools.screenWidth - tv_3.getRight() - dp(50f), dp(45f)).hfSetX(tv_3.getRight()).hfSetCenterY(tv_3.hfGetCenterY()).hfSetBackgroundColor(Color.TRANSPARENT).hfSetHint(getString(R.string.qingshuruduanxinyanzhengma)).hfSetHintColor(Color.LTGRAY);
        contentView.hfAddView(new HFView(this)).hfSetSize(UITools.screenWidth - dp(30f), dp(1f)).hfSetBackgroundColor(0xFFDDDDDD).hfSetCenterX(0.5).hfSetY(tv_3.getBottom() + dp(25f));

        HFTextView tv_2 = contentView.hfAddView(HFTextView.hfCreate(this, getString(R.string.mima), 15f, 0xFF333333)).hfSetX(dp(15f)).hfSetY(tv_3.getBottom() + dp(75f));
        edt_password = contentView.hfAddView(HFEditText.hfCreate(this, 15f, 0xFF333333, InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD)).hfSetSize(UITools.screenWidth - tv_2.getRight() - dp(50f), dp(45f)).hfSetX(tv_2.getRight()).hfSetCenterY(tv_2.hfGetCenterY()).hfSetBackgroundColor(Color.TRANSPARENT).hfSetHint(getString(R.string.qingshurumima)).hfSetHintColor(Color.LTGRAY);
        edt_password.setTransformationMethod(PasswordTransformationMethod.getInstance());
        contentView.hfAddView(new HFView(this)).hfSetSize(UITools.screenWidth - dp(30f), dp(1f)).hfSetBackgroundColor(0xFFDDDDDD).hfSetCenterX(0.5).hfSetY(tv_2.getBottom() + dp(25f));

        // Tag 7001 sends taps on this confirm button to the register branch of onClick.
        contentView.hfAddView(HFButton.hfCreate(this, getString(R.string.queding), 20f, 0xFF333333, 7001, this)).hfSetSize(dp(165f), dp(50f)).hfSetBorder(dp(5f), 0xFFFAE14B).hfSetCenterX(0.5).hfSetY(tv_2.getBottom() + dp(59f));


        // Tag 8001 sends taps to the code-request branch; the button is centered on the phone row
        // with its right edge 12dp from the screen edge.
        btn_verify = contentView.hfAddView(HFButton.hfCreate(this, getString(R.string.huoquyanzhengma), 12f, 0xFF418EE5, 8001, this)).hfSetSize(dp(90f), dp(30f)).hfSetBorder(dp(1f), dp(15f), 0xFFDDDDDD).hfSetCenterY(tv_1.hfGetCenterY()).hfSetRight(UITools.screenWidth - dp(12f));

    }

    @Override
    public void onClick(View view) {
        // The cast needs an Integer tag on every view that uses this listener, as the title bar
        // and both buttons have.
        int tag = (int) view.getTag();
        switch (tag) {
            case TitleBarView.LEFT_BUTTON_TAG:
                finish();
                break;
            case 7001:  //注册
                // Each value is encrypted with the same key and IV before it goes into the form
                // params. Fields are sent exactly as typed, even when empty, and the server's
                // reply code decides the outcome.
                HashMap<String, String> params = new HashMap<String, String>();
                //jiami
                String jiami_phone = AesUtils.encrypt(edt_phone.getText().toString(), JIAMI_KEY, JIAMI_KEY_VI);
                String jiami_password = AesUtils.encrypt(edt_password.getText().toString(), JIAMI_KEY, JIAMI_KEY_VI);
                String jiami_jpush_id = AesUtils.encrypt(JPushInterface.getRegistrationID(this), JIAMI_KEY, JIAMI_KEY_VI);
                String jiami_code = AesUtils.encrypt(edt_verify.getText().toString(), JIAMI_KEY, JIAMI_KEY_VI);
                params.put("phone", jiami_phone);
                params.put("password", jiami_password);
                params.put("push_id", jiami_jpush_id);
                params.put("code", jiami_code);

                GsonRequest<LoginResult> request = new GsonRequest<>(Request.Method.POST, HttpAddress.ADDRESS + HttpAddress.METHOD_USER_REGISTER,
                        LoginResult.class, null, new Response.Listener<LoginResult>() {
                    @Override
                    public void onResponse(LoginResult o) {

                        // Code 1 means registered. The reply also serves as a login, so the user
                        // type and token are saved and the user goes straight to the home screen.
                        // Any other code shows the server's message from res.
                        if (o.code == 1) {
                            //登录
                            SharedPreferences sp = getSharedPreferences("user", MODE_PRIVATE);
                            SharedPreferences.Editor editor = sp.edit();
                            editor.putInt("user_type", o.user_type);   //像该文件中存入数据
                            editor.putString("token", o.token);
                            // commit writes synchronously, so the token is stored before
                            // HomeActivity is started.
                            editor.commit();

                            startActivity(HomeActivity.class);
                            NiuActivityManager.getInstance().exit();
                            finish();
                        } else {
                            Toast.makeText(RegisterActivity.this, o.res, Toast.LENGTH_LONG).show();
                        }

                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError volleyError) {
                        // Covers network and parse failures alike: the error is logged and a
                        // generic check-network message is shown, and the form keeps its input so
                        // the user can retry.
                        print("error " + volleyError);
                        Toast.makeText(RegisterActivity.this, getString(R.string.qingjianchawangluo), Toast.LENGTH_LONG).show();
                    }
                });

                request.setParams(params);
                mQueue.add(request);

                break;
            case 8001:  //获取验证码
                // Disabled at once so repeated taps cannot send several code requests. Both
                // failure paths below enable it again; on success it stays disabled until the
                // countdown's onFinish.
                btn_verify.setEnabled(false);   //获取验证码

                // 60000 ms in total with 1000 ms ticks, which gives about a minute of per-second
                // label updates. The timer is only built here and is not started yet.
                timeCount = new TimeCount(60000, 1000);

                HashMap<String, String> params2 = new HashMap<String, String>();
                //jiami
                String jiami_phone2 = AesUtils.encrypt(edt_phone.getText().toString(), JIAMI_KEY, JIAMI_KEY_VI);
                params2.put("phone", jiami_phone2);

                GsonRequest<LoginResult> request2 = new GsonRequest<>(Request.Method.POST, HttpAddress.ADDRESS + HttpAddress.METHOD_SEND_CODE,
                        LoginResult.class, null, new Response.Listener<LoginResult>() {
                    @Override
                    public void onResponse(LoginResult o) {

                        if (o.code == 1) {
                            // The countdown begins only after the server confirms a code was sent,
                            // so a rejected request never locks the button for a minute.
                            timeCount.start();
                        } else {
                            btn_verify.setEnabled(true);
                            Toast.makeText(RegisterActivity.this, o.res, Toast.LENGTH_LONG).show();
                        }

                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError volleyError) {
                        btn_verify.setEnabled(true);
                        print("error " + volleyError);
                        Toast.makeText(RegisterActivity.this, getString(R.string.qingjianchawangluo), Toast.LENGTH_LONG).show();
                    }
                });

                request2.setParams(params2);
                mQueue.add(request2);

                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancelling the timer stops onTick and onFinish from changing btn_verify after the
        // activity is destroyed.
        mQueue.stop();
        if (timeCount != null) {
            timeCount.cancel();
        }
    }

    /**
     * Inner class so its callbacks can reach the activity's btn_verify directly.
     */
    class TimeCount extends CountDownTimer {
        public TimeCount(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);//参数依次为总时长,和计时的时间间隔
        }

        @Override
        public void onFinish() {//计时完毕时触发
            // Restores the button with a retry label and makes it clickable and enabled, so the
            // user can ask for a new code.
            btn_verify.setText("重新获取");
            btn_verify.setClickable(true);
            btn_verify.setEnabled(true);
        }

        @Override
        public void onTick(long millisUntilFinished) {//计时过程显示
            // The label shows whole seconds left plus the R.string.miao suffix. For example, 42500
            // ms left gives 42500 / 1000 = 42, shown as 42 followed by the suffix.
            if (millisUntilFinished/1000%3==0){
                btn_verify.setText(millisUntilFinished / 1000 + getString(R.string.miao));
            }else if (millisUntilFinished/1000%3==1){
                btn_verify.setText(millisUntilFinished / 1000 + getString(R.string.miao));
            }else if (millisUntilFinished/1000%3==2){
                btn_verify.setText(millisUntilFinished / 1000 + getString(R.string.miao));
            }

        }
    }


}

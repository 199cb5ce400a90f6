/*
 * Lets a user reset their password with a phone number and an SMS code, on a form built in code
 * from absolutely positioned label, field and divider rows. Clicks are routed by the view's
 * integer tag. Tag 8001 sends the AES-encrypted phone number to the send-code endpoint and starts
 * the 60-second TimeCount only after the server answers code 1. Tag 7001 sends the encrypted
 * phone, password, JPush registration ID and code, then saves the returned token and user type,
 * opens HomeActivity and closes the stacked activities. btn_verify is shared by the click handler,
 * both callbacks and the timer, and onDestroy stops the queue and the timer.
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

/**
 * 忘记密码界面
 */
public class WangjiActivity extends HFActivity implements View.OnClickListener {

    /**
     * Its bottom edge is the vertical anchor for the first form row.
     */
    private TitleBarView titleBarView;
    private HFEditText edt_phone,edt_verify, edt_password;
    private HFButton btn_verify;
    /**
     * A new timer is built on each code request but started only from the success callback, so a
     * failed request never starts a countdown.
     */
    private TimeCount timeCount;
    /**
     * One Volley queue serves both requests and is stopped in onDestroy, so no further requests
     * are dispatched once the screen is gone.
     */
    private RequestQueue mQueue;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        mQueue = Volley.newRequestQueue(this);

        addView();
    }

    /**
     * Each row is positioned from the previous label's bottom edge (47, then 75 and 75 units
     * down), so moving or resizing one row shifts every row below it.
     */
    private void addView() {
        titleBarView = contentView.hfAddView(new TitleBarView(this,getString(R.string.xiugaimima),0xff333333
                ,0xfffae14b,R.mipmap.btn_back,0,this));

        HFTextView tv_1 = contentView.hfAddView(HFTextView.hfCreate(this, getString(R.string.shouji), 15, 0xff333333)).hfSetX(dp(15)).hfSetY(titleBarView.getBottom()+ dp(47));
        // The field starts at the label's right edge and is screen width minus that edge minus
        // dp(50) wide, so a longer label gives a narrower field.
        edt_phone = contentView.hfAddView(HFEditText.hfCreate(this, 15, 0xff333333, InputType.TYPE_CLASS_PHONE)).hfSetSize(UITools.screenWidth - tv_1.getRight() - dp(50), dp(45))
                .hfSetX(tv_1.getRight()).hfSetCenterY(tv_1.hfGetCenterY()).hfSetBackgroundColor(Color.TRANSPARENT).hfSetHint(getString(R.string.qingshurushouji)).hfSetHintColor(0xffcccccc);
        // Divider line, 30 units narrower than the screen, centred and 25 units below the label.
        contentView.hfAddView(new HFView(this)).hfSetSize(UITools.screenWidth - dp(30), dp(1)).hfSetBackgroundColor(0xffdddddd).hfSetCenterX(0.5f).hfSetY(tv_1.getBottom() + dp(25));

        HFTextView tv_3 = contentView.hfAddView(HFTextView.hfCreate(this, getString(R.string.yanzhengma), 15, 0xff333333)).hfSetX(dp(15)).hfSetY(tv_1.getBottom() + dp(75));
        edt_verify = contentView.hfAddView(HFEditText.hfCreate(this, 15, 0xff333333, InputType.TYPE_CLASS_NUMBER)).hfSetSize(UITools.screenWidth - tv_3.getRight() - dp(50), dp(45))
                .hfSetX(tv_3.getRight()).hfSetCenterY(tv_3.hfGetCenterY()).hfSetBackgroundColor(Color.TRANSPARENT).hfSetHint(getString(R.string.qingshuruduanxinyanzhengma)).hfSetHintColor(0xffcccccc);
        contentView.hfAddView(new HFView(this)).hfSetSize(UITools.screenWidth - dp(30), dp(1)).hfSetBackgroundColor(0xffdddddd).hfSetCenterX(0.5f).hfSetY(tv_3.getBottom() + dp(25));

        HFTextView tv_2 = contentView.hfAddView(HFTextView.hfCreate(this, getString(R.string.mima), 15, 0xff333333)).hfSetX(dp(15)).hfSetY(tv_3.getBottom() + dp(75));
        // The password input type and the transformation method below together mask the typed
        // characters.
        edt_password = contentView.hfAddView(HFEditText.hfCreate(this, 15, 0xff333333, InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD)).hfSetSize(UITools.screenWidth - tv_2.getRight() - dp(50), dp(45))
                .hfSetX(tv_2.getRight()).hfSetCenterY(tv_2.hfGetCenterY()).hfSetBackgroundColor(Color.TRANSPARENT).hfSetHint(getString(R.string.qingshurumima)).hfSetHintColor(0xffcccccc);
        edt_password.setTransformationMethod(PasswordTransformationMethod.getInstance());
        contentView.hfAddView(new HFView(this)).hfSetSize(UITools.screenWidth - dp(30), dp(1)).hfSetBackgroundColor(0xffdddddd).hfSetCenterX(0.5f).hfSetY(tv_2.getBottom() + dp(25));

        // The submit button carries tag 7001, which onClick uses to tell it apart from the code
        // button.
        contentView.hfAddView(HFButton.hfCreate(this, getString(R.string.zhuce), 20, 0xff333333, 7001,this)).hfSetSize(dp(165),dp(50))
                .hfSetBorder(dp(5),0xfffae14b).hfSetCenterX(0.5f).hfSetY(tv_2.getBottom()+dp(59));

        // The code button sits on the phone row, with its right edge dp(12) in from the screen
        // edge.
        btn_verify = contentView.hfAddView(HFButton.hfCreate(this, getString(R.string.huoquyanzhengma), 12, 0xff418ee5, 8001,this)).hfSetSize(dp(90), dp(30))
                .hfSetBorder(dp(1),dp(15), 0xffdddddd)
                .hfSetCenterY(tv_1.hfGetCenterY()).hfSetRight(UITools.screenWidth - dp(12));

    }

    @Override
    public void onClick(View view) {
        // Every view that uses this listener must carry an Integer tag, or the unboxing cast here
        // throws.
        int tag = (int) view.getTag();

        switch (tag){
            case TitleBarView.LEFT_BUTTON_TAG:
                finish();
                break;
            case 8001:  //获取验证码
                // Disabled at once so that repeated taps cannot send several SMS requests while
                // one is in flight. It is re-enabled on failure or when the countdown ends.
                btn_verify.setEnabled(false);
                // 60000 ms in total with 1000 ms ticks, so the button counts down through about 60
                // seconds.
                timeCount = new TimeCount(60000,1000);

                HashMap<String,String> params = new HashMap<>();
                // The phone text is encrypted as typed. There is no check for an empty field
                // before sending.
                final String jiami_phone = AesUtils.encrypt(edt_phone.getText().toString(), "<AES_KEY>", "<AES_IV>");
                params.put("phone",jiami_phone);

                GsonRequest<LoginResult> request = new GsonRequest<LoginResult>(Request.Method.POST,HttpAddress.ADDRESS + HttpAddress.METHOD_SEND_EDIT_CODE, LoginResult.class, null, new Response.Listener<LoginResult>() {
                    @Override
                    public void onResponse(LoginResult response) {
                        // Only code 1 counts as accepted. Any other code re-enables the button and
                        // shows the server's res message.
                        if (response.code == 1){
                            timeCount.start();
                        }else {
                            btn_verify.setEnabled(true);
                            Toast.makeText(WangjiActivity.this, response.res, Toast.LENGTH_LONG).show();
                        }
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // On a network failure the button is re-enabled so that the user can try
                        // again at once.
                        btn_verify.setEnabled(true);
                        print("error "+error);
                        Toast.makeText(WangjiActivity.this, getString(R.string.qingjianchawangluo), Toast.LENGTH_LONG).show();
                    }
                });

                request.setParams(params);

                mQueue.add(request);
                break;
            case 7001:  //完成
                // Nothing is validated on the client. All four values are encrypted and sent even
                // if a field is empty.
                HashMap<String, String> params1 = new HashMap<>();

                final String jiami_phone1 = AesUtils.encrypt(edt_phone.getText().toString(), "<AES_KEY>", "<AES_IV>");
                String jiami_password = AesUtils.encrypt(edt_password.getText().toString(), "<AES_KEY>", "<AES_IV>");
                // The JPush registration ID for this device is sent with the reset, encrypted the
                // same way as the other fields.
                String jiami_jpush_id = AesUtils.encrypt(JPushInterface.getRegistrationID(this), "<AES_KEY>", "<AES_IV>");
                String jiami_code = AesUtils.encrypt(edt_verify.getText().toString(),"<AES_KEY>", "<AES_IV>");

                params1.put("phone",jiami_phone1);
                params1.put("password",jiami_password);
                params1.put("push_id",jiami_jpush_id);
                params1.put("code",jiami_code);

                GsonRequest<LoginResult> request1 = new GsonRequest<LoginResult>(Request.Method.POST,HttpAddress.ADDRESS + HttpAddress.METHOD_USER_EDIT_PASSWORD, LoginResult.class, null, new Response.Listener<LoginResult>() {
                    @Override
                    public void onResponse(LoginResult response) {
                        if (response.code == 1){
                            // commit() writes synchronously, so token and user_type are stored
                            // before the next activity is started.
                            SharedPreferences sp = getSharedPreferences("user",MODE_PRIVATE);
                            SharedPreferences.Editor editor = sp.edit();
                            editor.putInt("user_type",response.user_type);
                            editor.putString("token",response.token);
                            editor.commit();

                            // HomeActivity is started before NiuActivityManager exits the tracked
                            // activities, and this screen then finishes itself.
                            startActivity(HomeActivity.class);
                            NiuActivityManager.getInstance().exit();

                            finish();
                        }else {
                            Toast.makeText(WangjiActivity.this, response.res, Toast.LENGTH_LONG).show();
                        }
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // The error path leaves the form untouched, so the user can resubmit
                        // without retyping.
                        print("error "+error);
                        Toast.makeText(WangjiActivity.this, getString(R.string.qingjianchawangluo), Toast.LENGTH_LONG).show();

                    }
                });

                request1.setParams(params1);

                mQueue.add(request1);
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mQueue.stop();
        // timeCount stays null until the first code request, hence the check. Cancelling stops
        // ticks that would otherwise touch the button after destroy.
        if (timeCount != null) {
            timeCount.cancel();
        }
    }

    /**
     * An inner class, so it reads the activity's btn_verify directly.
     */
    class TimeCount extends CountDownTimer {

        public TimeCount(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);//参数依次为总时长,和计时的时间间隔
        }

        @Override
        public void onFinish() {//计时完毕时触发
            // Restores a clickable, enabled button labelled for a resend once the 60 seconds end.
            btn_verify.setText("重新获取");
            btn_verify.setClickable(true);
            btn_verify.setEnabled(true);
        }

        @Override
        public void onTick(long millisUntilFinished) {//计时过程显示
            // Shows whole seconds left followed by the miao string. For example, 42999 ms gives
            // 42999/1000 = 42, and 42 % 3 = 0 takes the first branch.
            if (millisUntilFinished/1000 % 3 == 0){
                btn_verify.setText(millisUntilFinished / 1000 + getString(R.string.miao));
            }else if (millisUntilFinished/1000 % 3 == 1){
                btn_verify.setText(millisUntilFinished / 1000 + getString(R.string.miao));
            }else if (millisUntilFinished/1000 % 3 == 2){
                btn_verify.setText(millisUntilFinished / 1000 + getString(R.string.miao));
            }
        }
    }
}

/*
 * Builds the login form in code and sends the entered phone and password to the login endpoint.
 * Views are added to contentView one below another, each placed from the bounds of the label above
 * it, and every button gets an integer that onClick switches on through view.getTag(). On success
 * the returned user type and token go into the "user" preferences, which LianXiActivity and
 * Main2Activity read later, and HomeActivity opens. The other buttons register this screen with
 * NiuActivityManager and then open WangjiActivity, RegisterActivity or YuanLoginActivity.
 */
package com.brivanor.app.usongc;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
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

public class LoginActivity extends HFActivity implements View.OnClickListener {

    private RequestQueue mQueue;
    private TitleBarView titleBarView;
    private HFEditText edt_phone, edt_password;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The queue is created before addView(), because the login button's handler adds its
        // request to it.
        mQueue = Volley.newRequestQueue(this);
        addView();
    }

    private void addView() {
        // The title bar is added first because the first label's y is measured from
        // titleBarView.getBottom(); this activity is also passed to it as click listener.
        titleBarView = contentView.hfAddView(new TitleBarView(this, getString(R.string.denglu),
                0xff333333, 0xfffae14b, 0, 0, this));

        HFTextView tv_1 = contentView.hfAddView(HFTextView.hfCreate(this, getString(R.string.shouji), 15, 0xff333333))
                .hfSetX(dp(15)).hfSetY(titleBarView.getBottom() + dp(47));
        // The field's width is the screen width minus the label's right edge minus 50 dp, and the
        // field is centred vertically on the label, so label and input share one row.
        edt_phone = contentView.hfAddView(HFEditText.hfCreate(this, 15, 0xff333333, InputType.TYPE_CLASS_PHONE))
                .hfSetSize(UITools.screenWidth - tv_1.getRight() - dp(50), dp(45))
                .hfSetX(tv_1.getRight()).hfSetCenterY(tv_1.hfGetCenterY()).hfSetBackgroundColor(Color.TRANSPARENT)
                .hfSetHint(getString(R.string.qingshurushouji)).hfSetHintColor(0xffcccccc);

        // A 1 dp divider, 30 dp narrower than the screen and centred, placed 25 dp below the phone
        // label; the same pattern follows the password label.
        contentView.hfAddView(new HFView(this))
                .hfSetSize(UITools.screenWidth - dp(30), dp(1)).hfSetBackgroundColor(0xffdddddd)
                .hfSetCenterX(0.5).hfSetY(tv_1.getBottom() + dp(25));

        HFTextView tv_2 = contentView.hfAddView(HFTextView.hfCreate(this, getString(R.string.mima), 15, 0xff333333))
                .hfSetX(dp(15)).hfSetY(tv_1.getBottom() + dp(60));
        // Combined with the PasswordTransformationMethod set just below, the password input type
        // masks characters as they are typed.
        edt_password = contentView.hfAddView(HFEditText.hfCreate(this, 15, 0xff333333, InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD))
                .hfSetSize(UITools.screenWidth - tv_2.getRight() - dp(50), dp(45))
                .hfSetX(tv_2.getRight()).hfSetCenterY(tv_2.hfGetCenterY()).hfSetBackgroundColor(Color.TRANSPARENT)
                .hfSetHint(getString(R.string.qingshurumima)).hfSetHintColor(0xffcccccc);
        edt_password.setTransformationMethod(PasswordTransformationMethod.getInstance());
        contentView.hfAddView(new HFView(this))
                .hfSetSize(UITools.screenWidth - dp(30), dp(1)).hfSetBackgroundColor(0xffdddddd)
                .hfSetCenterX(0.5).hfSetY(tv_2.getBottom() + dp(25));

        // The value 6001 matches the onClick case that builds and sends the login request; 7001,
        // 7002 and 901 below match the other cases in the same way.
        HFButton btn = contentView.hfAddView(HFButton.hfCreate(this, getString(R.string.denglu), 20, 0xff333333, 6001, this))
                .hfSetSize(dp(165), dp(50)).hfSetBorder(dp(5), 0xfffae14b)
                .hfSetCenterX(0.5).hfSetY(tv_2.getBottom() + dp(84));

        // The two links end at 45% and start at 55% of the width, with a "/" centred between them,
        // all 46 dp below the login button.
        contentView.hfAddView(HFButton.hfCreate(this,getString(R.string.wangjimima),13,0xff333333,7001,this))
                .hfSetRight(0.45).hfSetY(btn.getBottom()+dp(46));
        contentView.hfAddView(HFButton.hfCreate(this,getString(R.string.zhucezhanghao),13,0xff418ee5,7002,this))
                .hfSetX(0.55).hfSetY(btn.getBottom()+dp(46));

        contentView.hfAddView(HFTextView.hfCreate(this,"/",13,0xff333333))
                .hfSetCenterX(0.5).hfSetY(btn.getBottom()+dp(46));

        contentView.hfAddView(HFButton.hfCreate(this,getString(R.string.peisongyuandenglu),13,0xff999999,901,this))
                .hfSetCenterX(0.5).hfSetBottom(contentView.getBottom()-dp(30));
    }

    @Override
    public void onClick(View view) {
        // The cast expects every view routed here to carry an Integer tag; a view with no tag or
        // another type would throw before the switch.
        int tag = (int) view.getTag();
        switch (tag) {
            case 7001:
                // Both links open their screens the same way and differ only in the boolean
                // "register" extra: false for WangjiActivity, true for RegisterActivity.
                NiuActivityManager.getInstance().addActivity(this);
                Intent intent71 = new Intent(this, WangjiActivity.class);
                intent71.putExtra("register",false);
                startActivity(intent71);
                break;
            case 7002:
                NiuActivityManager.getInstance().addActivity(this);
                Intent intent72 = new Intent(this, RegisterActivity.class);
                intent72.putExtra("register",true);
                startActivity(intent72);
                break;
            case 6001:
                HashMap<String,String> params=new HashMap<>();
                // Phone, password and the JPush registration id are each encrypted separately and
                // sent under "phone", "password" and "push_id". The fields are read as typed, so
                // empty input is encrypted and sent as it is.
                String jiami_phone= AesUtils.encrypt(edt_phone.getText().toString(),"AES_KEY_16_BYTES","AES_IV__16_BYTES");
                String jiami_password= AesUtils.encrypt(edt_password.getText().toString(),"AES_KEY_16_BYTES","AES_IV__16_BYTES");
                String jiami_jpush_id=AesUtils.encrypt(JPushInterface.getRegistrationID(this),"AES_KEY_16_BYTES","AES_IV__16_BYTES");
                params.put("phone",jiami_phone);
                params.put("password",jiami_password);
                params.put("push_id",jiami_jpush_id);
                GsonRequest<LoginResult> request=new GsonRequest<LoginResult>(
                        Request.Method.POST, HttpAddress.ADDRESS+ HttpAddress.METHOD_USER_LOGIN, LoginResult.class, null,
                        new Response.Listener<LoginResult>() {
                            @Override
                            public void onResponse(LoginResult result) {
                                // Only code 1 counts as success; any other code shows the server's
                                // res text and leaves the user on this screen.
                                if (result.code==1){
                                    SharedPreferences sp=getSharedPreferences("user", MODE_PRIVATE);
                                    SharedPreferences.Editor editor=sp.edit();
                                    editor.putInt("user_type",result.user_type);
                                    editor.putString("token",result.token);
                                    // commit() writes synchronously, so the token and user type
                                    // are stored before HomeActivity starts and this screen
                                    // finishes.
                                    editor.commit();
                                    startActivity(HomeActivity.class);
                                    finish();
                                }else {
                                    Toast.makeText(LoginActivity.this, result.res,Toast.LENGTH_LONG).show();
                                }
                            }
                        }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError volleyError) {
                        // A network failure only logs and shows a toast; the form stays filled so
                        // the button can be pressed again.
                        print("error "+volleyError);
                        Toast.makeText(LoginActivity.this, getString(R.string.qingjianchawangluo), Toast.LENGTH_LONG).show();
                    }
                });
                request.setParams(params);
                mQueue.add(request);
                break;
            case 901:
                NiuActivityManager.getInstance().addActivity(this);
                startActivity(YuanLoginActivity.class);
                break;
            default:
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mQueue.stop();
    }
}

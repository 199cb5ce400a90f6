/*
 * Shows a login form with phone and password fields and a login button, and posts the entries to
 * the courier login endpoint through a Volley queue that lives as long as the activity. The phone,
 * the password and the JPush registration ID are each AES-encrypted with the same key and IV
 * before they go into the form parameters. On code 1 the returned user type and token are saved to
 * the private "user" preferences, where other screens read the token, and the app moves to
 * YuanHomeActivity. Any other code shows the server's message, and a network failure shows a
 * generic check-network toast.
 */
package com.brivanor.app.usongc;

import android.content.Context;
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

public class YuanLoginActivity extends HFActivity implements View.OnClickListener {
    // volley队列
    private RequestQueue mQueue;

    private TitleBarView titleBarView;
    /**
     * Read only when the login button is tapped; their text is encrypted exactly as typed with no
     * emptiness check, so empty fields are still sent.
     */
    private HFEditText edt_phone, edt_password;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The queue is built before the views so it exists by the time any click can reach
        // onClick.
        mQueue = Volley.newRequestQueue(this);
        addView();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stopping the queue halts its dispatchers, so no further queued requests are processed
        // after the activity is gone.
        mQueue.stop();
    }

    private void addView() {
        // The title bar's left button uses this activity as its click listener, and onClick maps
        // its LEFT_BUTTON_TAG to finish.
        titleBarView = contentView.hfAddView(new TitleBarView(this, getString(R.string.denglu), 0xFF333333, 0xFFFAE14B, R.mipmap.btn_back, 0, this));

        HFTextView tv_1 = contentView.hfAddView(HFTextView.hfCreate(this, getString(R.string.shouji), 15, 0xFF333333)).hfSetX(dp(15)).hfSetY(titleBarView.getBottom() + dp(47));
        // The field starts at the label's right edge, takes the rest of the screen width minus a
        // margin, and is vertically centred on the label so the two read as one row.
        edt_phone = contentView.hfAddView(HFEditText.hfCreate(this, 15, 0xFF333333, InputType.TYPE_CLASS_PHONE)).hfSetSize(UITools.screenWidth - tv_1.getRight() - dp(50), dp(45)).hfSetX(tv_1.getRight()).hfSetCenterY(tv_1.hfGetCenterY()).hfSetBackgroundColor(Color.TRANSPARENT).hfSetHint(getString(R.string.qingshurushouji)).hfSetHintColor(Color.LTGRAY);
        contentView.hfAddView(new HFView(this)).hfSetSize(UITools.screenWidth - dp(30), dp(1)).hfSetBackgroundColor(0xFFDDDDDD).hfSetCenterX(0.5).hfSetY(tv_1.getBottom() + dp(25));

        HFTextView tv_2 = contentView.hfAddView(HFTextView.hfCreate(this, getString(R.string.mima), 15, 0xFF333333)).hfSetX(dp(15)).hfSetY(tv_1.getBottom() + dp(60));
        edt_password = contentView.hfAddView(HFEditText.hfCreate(this, 15, 0xFF333333, InputType.TYPE_TEXT_VARIATION_PASSWORD)).hfSetSize(UITools.screenWidth - tv_2.getRight() - dp(50), dp(45)).hfSetX(tv_2.getRight()).hfSetCenterY(tv_2.hfGetCenterY()).hfSetBackgroundColor(Color.TRANSPARENT).hfSetHint(getString(R.string.qingshurumima)).hfSetHintColor(Color.LTGRAY);
        // Masks the typed characters on screen.
        edt_password.setTransformationMethod(PasswordTransformationMethod.getInstance());
        contentView.hfAddView(new HFView(this)).hfSetSize(UITools.screenWidth - dp(30), dp(1)).hfSetBackgroundColor(0xFFDDDDDD).hfSetCenterX(0.5).hfSetY(tv_2.getBottom() + dp(25));

        // The tag 6001 given here is the value onClick switches on to start the login request.
        contentView.hfAddView(HFButton.hfCreate(this, getString(R.string.denglu), 20, 0xFF333333, 6001, this)).hfSetSize(dp(165), dp(50)).hfSetBorder(dp(5), 0xFFFAE14B).hfSetCenterX(0.5).hfSetY(tv_2.getBottom() + dp(84));
    }

    @Override
    public void onClick(View view) {
        // Each clickable view on this screen carries an Integer tag, and the switch picks the
        // action from it.
        int tag = (Integer) view.getTag();
        switch (tag) {
            case TitleBarView.LEFT_BUTTON_TAG:
                finish();
                break;
            case 6001:
                HashMap<String, String> params = new HashMap<>();

                String jiami_phone = AesUtils.encrypt(edt_phone.getText().toString(), "YOUR_AES_KEY_16B", "YOUR_AES_IV_16B_");
                String jiami_password = AesUtils.encrypt(edt_password.getText().toString(), "YOUR_AES_KEY_16B", "YOUR_AES_IV_16B_");
                // The push registration ID is encrypted the same way and sent as push_id alongside
                // the credentials.
                String jiami_jpush_id = AesUtils.encrypt(JPushInterface.getRegistrationID(this), "YOUR_AES_KEY_16B", "YOUR_AES_IV_16B_");
                params.put("username", jiami_phone);
                params.put("password", jiami_password);
                params.put("push_id", jiami_jpush_id);

                // No extra headers are passed (null); the form parameters are attached with
                // setParams before the request is queued.
                GsonRequest<LoginResult> request = new GsonRequest<>(Request.Method.POST, HttpAddress.ADDRESS + HttpAddress.METHOD_COURIER_LOGIN, LoginResult.class, null, new Response.Listener<LoginResult>() {
                    @Override
                    public void onResponse(LoginResult result) {
                        // Only code 1 counts as a successful login; every other code falls to the
                        // message toast.
                        if (result.code == 1) {
                            SharedPreferences sp = getSharedPreferences("user", Context.MODE_PRIVATE);
                            SharedPreferences.Editor editor = sp.edit();
                            editor.putInt("user_type", result.user_type);
                            editor.putString("token", result.token);
                            // commit writes synchronously, so the token is on disk before the next
                            // screen starts and reads it.
                            editor.commit();

                            startActivity(YuanHomeActivity.class);
                            // Runs after the home screen is started and before this activity
                            // finishes itself.
                            NiuActivityManager.getInstance().exit();
                            finish();
                        } else {
                            // result.res carries the server's message text, shown as-is.
                            Toast.makeText(YuanLoginActivity.this, result.res, Toast.LENGTH_LONG).show();
                        }
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError volleyError) {
                        // Network or parse failures land here; the form keeps its input, so the
                        // user can tap login again.
                        print("error " + volleyError);
                        Toast.makeText(YuanLoginActivity.this, getString(R.string.qingjianchawangluo), Toast.LENGTH_LONG).show();
                    }
                });
                request.setParams(params);
                mQueue.add(request);
                break;
        }
    }
}

/*
 * Runs at start-up and asks the server whether this app version needs an update. check() sends the
 * installed version name and the platform name, both encrypted. A code of 1 draws a full-screen
 * update dialog whose button opens the returned update_url. Any other code routes by the stored
 * user_type and finishes. A network error only shows a toast and routes nowhere.
 */
package com.brivanor.app.usongc;

import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.Volley;
import com.brivanor.app.usongc.http.GsonRequest;
import com.brivanor.app.usongc.http.HttpAddress;
import com.brivanor.app.usongc.http.result.CheckResult;
import com.brivanor.app.usongc.tools.AesUtils;

import dorvirix.uitools.UITools;
import dorvirix.view.HFActivity;
import dorvirix.view.HFButton;
import dorvirix.view.HFTextView;
import dorvirix.view.HFView;
import dorvirix.view.HFViewGroup;

import java.util.HashMap;

public class Main2Activity extends HFActivity implements View.OnClickListener {

    private RequestQueue mQueue;
    /**
     * Set from the response just before the dialog holding the 952 button is built, so it is
     * filled whenever that button exists.
     */
    private String updateUrl;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mQueue = Volley.newRequestQueue(this);
        check();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mQueue.stop();
    }

    private void check() {
        String versionStr = "";
        PackageManager pm = getPackageManager();
        try {
            PackageInfo pi = pm.getPackageInfo(getPackageName(), 0);
            // If the package lookup fails, versionStr stays the empty string, and that is what
            // gets encrypted and sent.
            versionStr = pi.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        HashMap<String, String> params = new HashMap<>();
        String jiami_banben = AesUtils.encrypt(versionStr, "AES_KEY_16_BYTES", "AES_IV__16_BYTES");
        String jiami_type = AesUtils.encrypt("android","AES_KEY_16_BYTES","AES_IV__16_BYTES");
        params.put("now_versions", jiami_banben);
        params.put("type",jiami_type);

        GsonRequest<CheckResult> request = new GsonRequest<CheckResult>(
                Request.Method.POST, HttpAddress.METHOD_UPDATE, CheckResult.class, null,
                new Response.Listener<CheckResult>() {
                    @Override
                    public void onResponse(CheckResult result) {
                        if (result.code == 1) {
                            updateUrl = result.update_url;
                            // The overlay is a full-size group: a translucent black view covering
                            // the screen, then a white box centred in it, screen width minus 30 dp
                            // wide and 150 dp tall.
                            HFViewGroup update = contentView.hfAddView(new HFViewGroup(Main2Activity.this)).hfSetSize(1.0, 1.0);
                            update.hfAddView(new HFView(Main2Activity.this)).hfSetSize(1.0, 1.0).hfSetBackgroundColor(0xaa000000);
                            HFViewGroup updateDialog = update.hfAddView(new HFViewGroup(Main2Activity.this))
                                    .hfSetSize(UITools.screenWidth - dp(30), dp(150))
                                    .hfSetBackgroundColor(0xffffffff).hfSetCenter(0.5, 0.5);
                            updateDialog.hfAddView(HFTextView.hfCreate(Main2Activity.this, "标题", 20, 0xff333333))
                                    .hfSetSize(UITools.screenWidth - dp(30), dp(40)).hfSetGravity(Gravity.CENTER);
                            HFTextView tv_update = updateDialog.hfAddView(HFTextView.hfCreate(Main2Activity.this, "", 17, 0xff333333, false));
                            // A max width 20 dp below the box's width makes long text wrap inside
                            // the box, with 10 dp to spare on each side.
                            tv_update.setMaxWidth(UITools.screenWidth - dp(50));
                            tv_update.setLineSpacing(0, 1.2f);
                            tv_update.hfSetText("有新版本请更新！").hfSetCenterX(0.5).hfSetY(dp(50));
                            // The confirm button spans the box and sits on its bottom edge; the 1
                            // dp line ending at 110 dp lines up with the top of this 40 dp button
                            // in the 150 dp box.
                            updateDialog.hfAddView(HFButton.hfCreate(Main2Activity.this, getString(R.string.queding), 17, 0xff333333, 952, Main2Activity.this))
                                    .hfSetSize(UITools.screenWidth - dp(30), dp(40)).hfSetRight(1.0).hfSetBottom(1.0);
                            updateDialog.hfAddView(new HFView(Main2Activity.this)).hfSetSize(UITools.screenWidth - dp(30), dp(1)).hfSetBackgroundColor(0xffededed).hfSetBottom(dp(110));
                        } else {
                            // Routing reads the user_type that LoginActivity stores: 0, which is
                            // also the default when nothing is stored, opens LoginActivity; 1
                            // opens YuanHomeActivity; 2 opens HomeActivity.
                            SharedPreferences sp = getSharedPreferences("user", MODE_PRIVATE);
                            String token=sp.getString("token","");
                            // Only whether a token is stored is logged, never its value.
                            print("token present:"+!token.isEmpty());
                            int type=sp.getInt("user_type",0);
                            switch (type){
                                case 0:
                                    startActivity(LoginActivity.class);
                                    break;
                                case 1:
                                    startActivity(YuanHomeActivity.class);
                                    break;
                                case 2:
                                    startActivity(HomeActivity.class);
                                    break;
                            }
                            // finish() runs after the switch for every stored type, so this screen
                            // leaves the back stack once routing is done.
                            finish();
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                print("error " + volleyError);
                Toast.makeText(Main2Activity.this, getString(R.string.qingjianchawangluo), Toast.LENGTH_LONG).show();
            }
        });
        request.setParams(params);
        mQueue.add(request);
    }


    @Override
    public void onClick(View view) {
        // The cast expects an Integer tag; 952, the tag of the dialog's confirm button, is the
        // only one handled.
        int tage = (int) view.getTag();
        switch (tage) {
            case 952:
                // ACTION_VIEW hands update_url to whichever app handles that URI.
                Intent it = new Intent(Intent.ACTION_VIEW, Uri.parse(updateUrl));
                startActivity(it);
                break;
            default:
                break;
        }
    }
}

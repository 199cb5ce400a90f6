/*
 * Lets the user fill in a delivery address (recipient, phone, detail text and a
 * province/city/district triple) and posts it to the server as either a new address or an edit of
 * an existing one. The "new" intent extra picks the mode and counts as true when absent. In edit
 * mode, onCreate calls checkLocation, and its reply overwrites the form and the three region
 * fields. The province, city and district fields are shared state: they start at fixed defaults,
 * are replaced by the server reply or by the city picker, seed the picker's starting selection,
 * and are what submit sends. After a successful submit, the region and the server's location_id go
 * back through setResult and the screen closes.
 */
package com.brivanor.app.usongc;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.RequiresApi;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.Volley;
import com.lljjcoder.Interface.OnCityItemClickListener;
import com.lljjcoder.bean.CityBean;
import com.lljjcoder.bean.DistrictBean;
import com.lljjcoder.bean.ProvinceBean;
import com.lljjcoder.citywheel.CityConfig;
import com.lljjcoder.style.citylist.Toast.ToastUtils;
import com.lljjcoder.style.citypickerview.CityPickerView;
import com.brivanor.app.usongc.http.GsonRequest;
import com.brivanor.app.usongc.http.HttpAddress;
import com.brivanor.app.usongc.http.result.LocationInfoResult;
import com.brivanor.app.usongc.http.result.LocationResult;
import com.brivanor.app.usongc.tools.AesUtils;
import com.brivanor.app.usongc.view.MyToolBar;

import dorvirix.tools.Utils;

import java.util.HashMap;

//新建或编辑收货地址的界面
public class NewAddressActivity extends AppCompatActivity implements View.OnClickListener {
    /**
     * Set up with init(this) in onCreate before any click can open it; the click handler gives it
     * a new config and listener on every opening.
     */
    private CityPickerView mCityPickerView = new CityPickerView();
    private MyToolBar toolBar;
    private TextView tv_location;
    private EditText edt_shouhuoren, edt_mobile, edt_remark;
    private Intent intent;
    private RequestQueue mQueue;
    /**
     * Read once in onCreate; it picks the submit endpoint and decides whether a location_id is
     * sent.
     */
    private boolean newAddress;//新地址还是编辑地址
    /**
     * These defaults seed the picker and are what submit sends if the user neither picks a region
     * nor loads one from the server; tv_location is not filled from them, so the label keeps its
     * layout text until one of those happens.
     */
    private String province = "云南省", city = "昆明市", district = "市辖区";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_new_address);
        intent = getIntent();
        mCityPickerView.init(this);
        // A missing extra means a new address.
        newAddress = intent.getBooleanExtra("new", true);
        // Volley.newRequestQueue starts the queue at once; onDestroy stops it.
        mQueue = Volley.newRequestQueue(this);
        initView();
        // Only edits load existing data, and initView must already have run because the reply
        // writes into the views it binds.
        if (!newAddress) {
            checkLocation();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops the queue's dispatch threads so nothing further queued is sent once the screen is
        // gone.
        mQueue.stop();
    }

    private void initView() {
        toolBar = (MyToolBar) findViewById(R.id.tool_address);
        toolBar.set(R.mipmap.address_back, 0, "编辑地址");
        toolBar.findViewById(R.id.tool_ibtn_left).setOnClickListener(this);
        findViewById(R.id.ll_location).setOnClickListener(this);
        tv_location = (TextView) findViewById(R.id.tv_location);
        edt_shouhuoren = (EditText) findViewById(R.id.edt_shouhuoren);
        edt_mobile = (EditText) findViewById(R.id.edt_mobile);
        edt_remark = (EditText) findViewById(R.id.edt_remark);
        // A missing extra gives null, which TextView shows as empty; in edit mode checkLocation's
        // reply later overwrites both fields.
        edt_shouhuoren.setText(intent.getStringExtra("name"));
        edt_mobile.setText(intent.getStringExtra("phone"));
        findViewById(R.id.tv_confirm).setOnClickListener(this);
    }

    private void checkLocation() {
        // An absent token becomes an empty string, which is still encrypted and sent.
        SharedPreferences sp = getSharedPreferences("user", MODE_PRIVATE);
        String token = sp.getString("token", "");
        HashMap<String, String> params = new HashMap<>();
        String jiami_token = AesUtils.encrypt(token, "YOUR_AES_KEY", "YOUR_AES_IV");
        params.put("token", jiami_token);
        // The reply is parsed into LocationInfoResult; code 1 fills the form, and any other code
        // only shows the server's res text.
        GsonRequest<LocationInfoResult> request = new GsonRequest<>(Request.Method.POST, HttpAddress.ADDRESS + HttpAddress.METHOD_CHECK_LOCATION, LocationInfoResult.class, null,
                new com.android.volley.Response.Listener<LocationInfoResult>() {
                    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN_MR1)
                    @Override
                    public void onResponse(LocationInfoResult response) {
                        if (response.code == 1) {
                            edt_shouhuoren.setText(response.location_info.addressee);
                            edt_mobile.setText(response.location_info.mobile);
                            edt_remark.setText(response.location_info.particular);
                            // The region fields are updated along with the label, so a later
                            // submit or picker opening uses the stored address instead of the
                            // defaults.
                            province = response.location_info.province;
                            city = response.location_info.city;
                            district = response.location_info.district;
                            tv_location.setText(province + city + district);
                        } else {
                            Toast.makeText(NewAddressActivity.this, response.res, Toast.LENGTH_SHORT).show();
                        }
                    }
                }, new com.android.volley.Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                // On a network error the form is left as it was; the error is only logged and the
                // network hint is shown.
                Utils.print("error " + volleyError);
                Toast.makeText(NewAddressActivity.this, getString(R.string.qingjianchawangluo), Toast.LENGTH_LONG).show();
            }
        });
        request.setParams(params);
        mQueue.add(request);
    }

    /**
     * Builds one POST from the current form. The token, the three text fields and the region
     * triple each pass through AesUtils.encrypt with the same key and IV arguments, with no check
     * for empty text. Edit mode adds the intent's id extra as location_id and targets
     * METHOD_EDIT_LOCATION; new mode targets METHOD_ADD_LOCATION.
     */
    private void submit() {
        SharedPreferences sp = getSharedPreferences("user", MODE_PRIVATE);
        String token = sp.getString("token", "");
        HashMap<String, String> params = new HashMap<>();
        String jiami_token = AesUtils.encrypt(token, "YOUR_AES_KEY", "YOUR_AES_IV");
        String jiami_addressee = AesUtils.encrypt(edt_shouhuoren.getText().toString(), "YOUR_AES_KEY", "YOUR_AES_IV");
        String jiami_mobile = AesUtils.encrypt(edt_mobile.getText().toString(), "YOUR_AES_KEY", "YOUR_AES_IV");
        String jiami_province = AesUtils.encrypt(province, "YOUR_AES_KEY", "YOUR_AES_IV");
        String jiami_city = AesUtils.encrypt(city, "YOUR_AES_KEY", "YOUR_AES_IV");
        String jiami_district = AesUtils.encrypt(district, "YOUR_AES_KEY", "YOUR_AES_IV");
        String jiami_particular = AesUtils.encrypt(edt_remark.getText().toString(), "YOUR_AES_KEY", "YOUR_AES_IV");
        params.put("token", jiami_token);
        params.put("addressee", jiami_addressee);
        params.put("mobile", jiami_mobile);
        params.put("province", jiami_province);
        params.put("city", jiami_city);
        params.put("district", jiami_district);
        params.put("particular", jiami_particular);
        if (!newAddress) {
            String jiami_locationID = AesUtils.encrypt(intent.getStringExtra("id"), "YOUR_AES_KEY", "YOUR_AES_IV");
            params.put("location_id", jiami_locationID);
        }
        GsonRequest<LocationResult> request = new GsonRequest<>(
                Request.Method.POST,
                HttpAddress.ADDRESS + (newAddress ? HttpAddress.METHOD_ADD_LOCATION : HttpAddress.METHOD_EDIT_LOCATION),
                LocationResult.class, null,
                new com.android.volley.Response.Listener<LocationResult>() {
                    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN_MR1)
                    @Override
                    public void onResponse(LocationResult response) {
                        // On success the caller receives the region as the fields hold it when the
                        // reply arrives, plus the server's location_id, so a new address gets its
                        // id from here.
                        if (response.code == 1) {
                            // This local Intent shadows the field that holds the launching intent.
                            Intent intent = new Intent();
                            intent.putExtra("province", province);
                            intent.putExtra("city", city);
                            intent.putExtra("district", district);
                            intent.putExtra("location_id", response.location_id);
                            setResult(RESULT_OK, intent);
                            finish();
                        } else {
                            Toast.makeText(NewAddressActivity.this, response.res, Toast.LENGTH_SHORT).show();
                        }
                    }
                }, new com.android.volley.Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                Utils.print("error " + volleyError);
                Toast.makeText(NewAddressActivity.this, getString(R.string.qingjianchawangluo), Toast.LENGTH_LONG).show();
            }
        });
        request.setParams(params);
        mQueue.add(request);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tool_ibtn_left:
                finish();
                break;
            case R.id.ll_location:
                // The picker opens on the currently stored region, so after a load or an earlier
                // pick it starts there rather than at the defaults; none of the three wheels wrap
                // around.
                CityConfig cityConfig = new CityConfig.Builder().title("选择城市")
                        .provinceCyclic(false)
                        .cityCyclic(false)
                        .districtCyclic(false)
                        .province(province)
                        .city(city)
                        .district(district)
                        .build();
                mCityPickerView.setConfig(cityConfig);
                mCityPickerView.setOnCityItemClickListener(new OnCityItemClickListener() {
                    @Override
                    public void onSelected(ProvinceBean province, CityBean city, DistrictBean district) {
                        StringBuilder sb = new StringBuilder();
                        // Each level is copied only when non-null. A missing level keeps its
                        // earlier value in the field while the label shows only the levels
                        // returned. For example, a pick with no district shows province plus city,
                        // but submit still sends the old district.
                        if (province != null) {
                            sb.append(province.getName());
                            NewAddressActivity.this.province = province.getName();
                        }
                        if (city != null) {
                            sb.append(city.getName());
                            NewAddressActivity.this.city = city.getName();
                        }
                        if (district != null) {
                            sb.append(district.getName());
                            NewAddressActivity.this.district = district.getName();
                        }
                        tv_location.setText(sb.toString());
                    }

                    @Override
                    public void onCancel() {
                        // Cancelling leaves the fields and the label unchanged.
                        ToastUtils.showLongToast(NewAddressActivity.this, "已取消");
                    }
                });
                mCityPickerView.showCityPicker();
                // Hides any open soft keyboard, using the decor view's window token, after the
                // picker has been shown.
                InputMethodManager imm = (InputMethodManager) this.getSystemService(Context
                        .INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(this.getWindow().getDecorView().getWindowToken(), 0);
                break;
            case R.id.tv_confirm:
                // submit reads the EditTexts at click time, so whatever is typed now is what gets
                // sent.
                submit();
                break;
            default:
                break;
        }
    }
}

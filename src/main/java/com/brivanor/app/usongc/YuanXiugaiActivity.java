/*
 * Shows a form prefilled from the launching intent's extras (name, shouji, danjia, address,
 * ku_num) for editing the record identified by user_id, and sends either the edited values or a
 * delete request to the server. addView builds five labelled rows, a confirm button, a delete link
 * and a hidden confirmation overlay, and onClick dispatches on each clicked view's integer tag.
 * Both requests read the stored token, encrypt every parameter with AesUtils, POST through the
 * activity's Volley queue, and finish the activity when the reply's code is 1. onCreate must read
 * the extras before addView runs, and onDestroy stops the queue.
 */
package com.brivanor.app.usongc;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.text.InputType;
import android.view.View;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.Volley;
import com.brivanor.app.usongc.http.GsonRequest;
import com.brivanor.app.usongc.http.HttpAddress;
import com.brivanor.app.usongc.http.HttpResult;
import com.brivanor.app.usongc.tools.AesUtils;
import com.brivanor.app.usongc.view.TitleBarView;

import dorvirix.uitools.UITools;
import dorvirix.view.HFActivity;
import dorvirix.view.HFButton;
import dorvirix.view.HFEditText;
import dorvirix.view.HFTextView;
import dorvirix.view.HFView;
import dorvirix.view.HFViewGroup;

import java.util.HashMap;

public class YuanXiugaiActivity extends HFActivity implements View.OnClickListener {
	private TitleBarView titleBarView;//标题栏
	private RequestQueue mQueue;
	/**
	 * Kept so that addView and the delete handler can read the launch extras after onCreate.
	 */
	private Intent intent;
	/**
	 * Sent encrypted as the user_id parameter of the edit request only.
	 */
	private String user_id;
	private HFEditText edt_dianming;
	private HFEditText edt_shouji;
	private HFEditText edt_danjia;
	private HFEditText edt_dizhi;
	private HFEditText edt_kucun;
	/**
	 * Full-screen confirmation overlay, shown by tag 6002 and hidden again by tags 801 and 802.
	 */
	private HFViewGroup deleteGroup;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must be assigned before addView, which reads every prefilled value through this field.
		intent=getIntent();
		user_id= intent.getStringExtra("user_id");
		// One queue per activity instance, stopped in onDestroy.
		mQueue = Volley.newRequestQueue(this);
		addView();
	}

	/**
	 * Builds the whole screen in code, each view positioned by the HF layout calls. Every editable
	 * field is prefilled from an intent extra, and every button is registered with this activity
	 * as listener under the tag that onClick switches on.
	 */
	private void addView(){
		titleBarView= contentView.hfAddView(new TitleBarView(this, getString(R.string.xiugaikehuxinxi),0xFF333333,0xFFFAE14B, R.mipmap.btn_back, 0, this));
		//店名
		HFViewGroup dianming = contentView.hfAddView(new HFViewGroup(this)).hfSetSize(UITools.screenWidth - dp(30), dp(45)).hfSetBorder(dp(1), 0, 0xFFDDDDDD).hfSetCenterX(0.5).hfSetY(titleBarView.getBottom() + dp(25));
		// The row sits 25dp under the title bar, and each later row starts 15dp below the previous
		// row's bottom. With 45dp rows this puts rows 60dp apart, so reordering the blocks changes
		// how they stack. The 1.0 arguments fill the row with a white backing.
		dianming.hfAddView(new HFView(this)).hfSetSize(1.0, 1.0).hfSetBackgroundColor(0xFFFFFFFF);
		dianming.hfAddView(HFTextView.hfCreate(this, getString(R.string.dianming), 14, 0xFFB4B3B4)).hfSetX(dp(15)).hfSetCenterY(0.5);
		// The label starts 15dp in and the field starts at 80dp, 200dp wide and as tall as the
		// row. It is transparent so the white backing shows through.
		edt_dianming=dianming.hfAddView(HFEditText.hfCreate(this, 14, 0xFF333333,InputType.TYPE_CLASS_TEXT)).hfSetSize(dp(200),dp(45)).hfSetX(dp(80)).hfSetBackgroundColor(Color.TRANSPARENT);
		edt_dianming.setText(intent.getStringExtra("name"));
		//收件人手机号
		HFViewGroup shouji = contentView.hfAddView(new HFViewGroup(this)).hfSetSize(UITools.screenWidth - dp(30), dp(45)).hfSetBorder(dp(1), 0, 0xFFDDDDDD).hfSetCenterX(0.5).hfSetY(dianming.getBottom() + dp(15));
		shouji.hfAddView(new HFView(this)).hfSetSize(1.0, 1.0).hfSetBackgroundColor(0xFFFFFFFF);
		shouji.hfAddView(HFTextView.hfCreate(this, getString(R.string.shoujihao), 14, 0xFFB4B3B4)).hfSetX(dp(15)).hfSetCenterY(0.5);
		edt_shouji=shouji.hfAddView(HFEditText.hfCreate(this, 14, 0xFF333333,InputType.TYPE_CLASS_TEXT)).hfSetSize(dp(200),dp(45)).hfSetX(dp(80)).hfSetBackgroundColor(Color.TRANSPARENT);
		// The value edited here is sent as edit_phone, while the delete request keeps using the
		// original shouji extra.
		edt_shouji.setText(intent.getStringExtra("shouji"));
		//单价
		HFViewGroup danjia = contentView.hfAddView(new HFViewGroup(this)).hfSetSize(UITools.screenWidth - dp(30), dp(45)).hfSetBorder(dp(1), 0, 0xFFDDDDDD).hfSetCenterX(0.5).hfSetY(shouji.getBottom() + dp(15));
		danjia.hfAddView(new HFView(this)).hfSetSize(1.0, 1.0).hfSetBackgroundColor(0xFFFFFFFF);
		danjia.hfAddView(HFTextView.hfCreate(this, getString(R.string.danjiamao), 14, 0xFFB4B3B4)).hfSetX(dp(15)).hfSetCenterY(0.5);
		edt_danjia=danjia.hfAddView(HFEditText.hfCreate(this, 14, 0xFF333333,InputType.TYPE_CLASS_TEXT)).hfSetSize(dp(200),dp(45)).hfSetX(dp(80)).hfSetBackgroundColor(Color.TRANSPARENT);
		edt_danjia.setText(intent.getStringExtra("danjia"));
		//地址
		HFViewGroup dizhi = contentView.hfAddView(new HFViewGroup(this)).hfSetSize(UITools.screenWidth - dp(30), dp(45)).hfSetBorder(dp(1), 0, 0xFFDDDDDD).hfSetCenterX(0.5).hfSetY(danjia.getBottom() + dp(15));
		dizhi.hfAddView(new HFView(this)).hfSetSize(1.0, 1.0).hfSetBackgroundColor(0xFFFFFFFF);
		dizhi.hfAddView(HFTextView.hfCreate(this, getString(R.string.dizhimao), 14, 0xFFB4B3B4)).hfSetX(dp(15)).hfSetCenterY(0.5);
		edt_dizhi=dizhi.hfAddView(HFEditText.hfCreate(this, 14, 0xFF333333,InputType.TYPE_CLASS_TEXT)).hfSetSize(dp(200),dp(45)).hfSetX(dp(80)).hfSetBackgroundColor(Color.TRANSPARENT);
		edt_dizhi.setText(intent.getStringExtra("address"));
		//库存
		HFViewGroup kucun = contentView.hfAddView(new HFViewGroup(this)).hfSetSize(UITools.screenWidth - dp(30), dp(45)).hfSetBorder(dp(1), 0, 0xFFDDDDDD).hfSetCenterX(0.5).hfSetY(dizhi.getBottom() + dp(15));
		kucun.hfAddView(new HFView(this)).hfSetSize(1.0, 1.0).hfSetBackgroundColor(0xFFFFFFFF);
		kucun.hfAddView(HFTextView.hfCreate(this, getString(R.string.kucunmao), 14, 0xFFB4B3B4)).hfSetX(dp(15)).hfSetCenterY(0.5);
		edt_kucun=kucun.hfAddView(HFEditText.hfCreate(this, 14, 0xFF333333,InputType.TYPE_CLASS_TEXT)).hfSetSize(dp(200),dp(45)).hfSetX(dp(80)).hfSetBackgroundColor(Color.TRANSPARENT);
		// Like the other fields this is plain text input, so the stock value reaches the server as
		// whatever string was typed.
		edt_kucun.setText(intent.getStringExtra("ku_num"));
		//确定
		contentView.hfAddView(HFButton.hfCreate(this, getString(R.string.queding), 20, 0xFF333333,6001, this)).hfSetSize(dp(165), dp(50)).hfSetBorder(dp(5),0xFFFAE14B).hfSetCenterX(0.5).hfSetCenterY(0.7);
		//删除客户
		contentView.hfAddView(HFButton.hfCreate(this, getString(R.string.shanchukehu), 14, 0xFF418EE5,6002, this)).hfSetCenterX(0.5).hfSetBottom(contentView.getHeight()-dp(75));
		// Added after every other view so that, when visible, it covers the whole form and its
		// buttons.
		deleteGroup = contentView.hfAddView(new HFViewGroup(this)).hfSetSize(1.0, 1.0);
		// A translucent black layer over the form behind the dialog box.
		deleteGroup.hfAddView(new HFView(this)).hfSetSize(1.0, 1.0).hfSetBackgroundColor(0xAA000000);
		HFViewGroup group5 = deleteGroup.hfAddView(new HFViewGroup(this)).hfSetSize(UITools.screenWidth - dp(86), dp(165)).hfSetBackgroundColor(0xFFF8F8F8).hfSetCenter(0.5, 0.5);
		HFTextView tv_1=group5.hfAddView(HFTextView.hfCreate(this, getString(R.string.tishi), 20, 0xFF333333)).hfSetCenterX(0.5).hfSetY(dp(21));
		group5.hfAddView(HFTextView.hfCreate(this, getString(R.string.shifoushanchucikehu), 13, 0xFF333333, false)).hfSetX(dp(35)).hfSetY(tv_1.getBottom() + dp(26));
		// 120dp is the dialog's 165dp height minus the 45dp button row, so this divider meets the
		// top of the two buttons.
		group5.hfAddView(new HFView(this)).hfSetSize(UITools.screenWidth - dp(86), dp(1)).hfSetBackgroundColor(0xFFDDDDDD).hfSetBottom(dp(120));
		// Each button takes half the dialog width by integer division. For example, a 301px dialog
		// gives two 150px buttons, with the right one pinned to the right edge.
		group5.hfAddView(HFButton.hfCreate(this, getString(R.string.quxiao), 17, 0xFFB4B3B4, 801, this)).hfSetSize(group5.getWidth()/2, dp(45)).hfSetBottom(1.0);
		group5.hfAddView(HFButton.hfCreate(this, getString(R.string.queding), 17, 0xFF333333, 802, this)).hfSetSize(group5.getWidth()/2, dp(45)).hfSetBottom(1.0).hfSetRight(1.0);
		// Starts hidden, so the form is usable until the delete link is tapped.
		deleteGroup.setVisibility(View.INVISIBLE);
	}
	@Override
	public void onClick(View view) {
		// Every view that reaches this listener must carry an Integer tag, or the unboxing cast
		// throws.
		int tag = (int) view.getTag();
		switch (tag){
			case TitleBarView.LEFT_BUTTON_TAG:
				finish();
				break;
			case 6001:
				// A missing token falls back to the empty string, which is still encrypted and
				// sent.
				SharedPreferences sp =getSharedPreferences("user",MODE_PRIVATE);
				String token=sp.getString("token","");
				HashMap<String, String> params = new HashMap<>();
				// All seven values go through the same key and IV before being placed in the form
				// parameters.
				String jiami_token= AesUtils.encrypt(token,"<AES_KEY>","<AES_IV>") ;
				String jiami_id=AesUtils.encrypt(user_id,"<AES_KEY>","<AES_IV>") ;
				String jiami_edit_name=AesUtils.encrypt(edt_dianming.getText().toString(),"<AES_KEY>","<AES_IV>") ;
				String jiami_edit_phone=AesUtils.encrypt(edt_shouji.getText().toString(),"<AES_KEY>","<AES_IV>") ;
				String jiami_edit_price=AesUtils.encrypt(edt_danjia.getText().toString(),"<AES_KEY>","<AES_IV>") ;
				String jiami_edit_location=AesUtils.encrypt(edt_dizhi.getText().toString(),"<AES_KEY>","<AES_IV>") ;
				String jiami_edit_kucun=AesUtils.encrypt(edt_kucun.getText().toString(),"<AES_KEY>","<AES_IV>") ;
				params.put("token", jiami_token);
				params.put("user_id", jiami_id);
				params.put("edit_name",jiami_edit_name);
				params.put("edit_phone", jiami_edit_phone);
				params.put("edit_price", jiami_edit_price);
				params.put("edit_location", jiami_edit_location);
				params.put("edit_ku_num", jiami_edit_kucun);
				GsonRequest<HttpResult> request = new GsonRequest<HttpResult>(Request.Method.POST,
						HttpAddress.ADDRESS + HttpAddress.METHOD_COURIER_EDIT_USER, HttpResult.class,
						null, new Response.Listener<HttpResult>() {
					@Override
					public void onResponse(HttpResult o) {
						// The server message is shown in both cases. Only code 1 counts as success
						// and closes the screen, while any other code leaves the form open for
						// another try.
						Toast.makeText(YuanXiugaiActivity.this, o.res, Toast.LENGTH_LONG).show();
						if (o.code==1){
							finish();
						}else{

							Toast.makeText(YuanXiugaiActivity.this, o.res, Toast.LENGTH_SHORT).show();
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError volleyError) {
						// Network or parse failures only log and show the network hint, leaving
						// the form as it was.
						print("error " + volleyError);
						Toast.makeText(YuanXiugaiActivity.this, getString(R.string.qingjianchawangluo), Toast.LENGTH_LONG).show();
					}
				});
				// Parameters are attached before the request is queued, since the queue may send
				// it right away.
				request.setParams(params);
				mQueue.add(request);
				break;
			case 6002:
				deleteGroup.setVisibility(View.VISIBLE);
				break;
			case 801:
				deleteGroup.setVisibility(View.INVISIBLE);
				break;
			case 802:
				// The overlay closes as soon as the user confirms, before the server has answered.
				deleteGroup.setVisibility(View.INVISIBLE);
				SharedPreferences sp2 =getSharedPreferences("user",MODE_PRIVATE);
				String token2=sp2.getString("token","");
				HashMap<String, String> params2 = new HashMap<>();
				String jiami_token2= AesUtils.encrypt(token2,"<AES_KEY>","<AES_IV>") ;
				// The record to delete is keyed by the phone number the screen was opened with,
				// not by edt_shouji, so edits made in the form do not change which record is
				// removed.
				String jiami_shouji=AesUtils.encrypt(intent.getStringExtra("shouji"),"<AES_KEY>","<AES_IV>") ;
				params2.put("token", jiami_token2);
				params2.put("user_phone", jiami_shouji);
				GsonRequest<HttpResult> request2 = new GsonRequest<HttpResult>(Request.Method.POST,
						HttpAddress.ADDRESS + HttpAddress.METHOD_COURIER_DEL_USER, HttpResult.class,
						null, new Response.Listener<HttpResult>() {
					@Override
					public void onResponse(HttpResult o) {
						Toast.makeText(YuanXiugaiActivity.this, o.res, Toast.LENGTH_LONG).show();
						// On success the activity closes. On failure it stays open with the
						// overlay already hidden.
						if (o.code==1){
							finish();
						}else{
							Toast.makeText(YuanXiugaiActivity.this, o.res, Toast.LENGTH_SHORT).show();
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError volleyError) {
						print("error " + volleyError);
						Toast.makeText(YuanXiugaiActivity.this, getString(R.string.qingjianchawangluo), Toast.LENGTH_LONG).show();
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
		// Stopping the queue keeps its dispatchers from processing still-queued requests after the
		// activity is destroyed.
		mQueue.stop();
	}
}

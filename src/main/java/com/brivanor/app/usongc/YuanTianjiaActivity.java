/*
 * Builds a form screen with five bordered input rows, a confirm button and a line that shows how
 * many customers the account already has. onCreate creates the Volley queue before anything else,
 * lays out the views, then posts the stored token to the count endpoint and writes the returned
 * user_num into that line. Tapping the button tagged 6001 checks that each field is filled,
 * AES-encrypts every value and the token with the same key and IV, and posts them to the add-user
 * endpoint. On code 1 the entered values and the returned user_id go back to the caller as
 * RESULT_OK and the screen closes. onDestroy stops the queue.
 */
package com.brivanor.app.usongc;

import android.content.Context;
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
import com.brivanor.app.usongc.http.result.AddUserResult;
import com.brivanor.app.usongc.http.result.CheckUserCountResult;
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

public class YuanTianjiaActivity extends HFActivity implements View.OnClickListener {

	/**
	 * Input fields are read twice on submit: once to build the request and again inside the
	 * success callback, so the returned extras hold whatever the fields contain when the reply
	 * arrives.
	 */
	private HFEditText edt_dianming;
	private HFEditText edt_shouji;
	private HFEditText edt_danjia;
	private HFEditText edt_kucun;
	private HFEditText edt_dizhi;
	private TitleBarView titleBarView;
	/**
	 * Filled only by the count request's success callback; until then it shows the text set in
	 * addView.
	 */
	private HFTextView tv_kehu;
	/**
	 * One queue per activity instance, created in onCreate and stopped in onDestroy; both requests
	 * go through it.
	 */
	private RequestQueue mQueue;


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		//获取实例
		mQueue = Volley.newRequestQueue(YuanTianjiaActivity.this);//得到一个请求队列
		// addView must run before request(), because the count callback writes into tv_kehu, which
		// addView creates.
		addView();
		request();
	}

	/**
	 * Sends only the encrypted token. When no token is stored, the empty default is encrypted and
	 * sent anyway. A reply with code 1 updates tv_kehu; any other code shows the server's res
	 * text; a network or parse failure shows the generic network string.
	 */
	private void request() {
		SharedPreferences sp = getSharedPreferences("user", Context.MODE_PRIVATE);
		String token = sp.getString("token","");
		HashMap<String, String> map = new HashMap<String, String>();// 封装请求参数
		String jiami_token = AesUtils.encrypt(token,"AES_KEY_16_BYTES","AES_IV_16_BYTES_");
		map.put("token",jiami_token);
		GsonRequest<CheckUserCountResult> gsonRequest = new GsonRequest<CheckUserCountResult>(Request.Method.POST, HttpAddress.ADDRESS+ HttpAddress.METHOD_COURIER_CHECK_COUNT, CheckUserCountResult.class, null, new Response.Listener<CheckUserCountResult>() {
			@Override
			public void onResponse(CheckUserCountResult o) {
				if (o.code==1){
					tv_kehu.hfSetTextKeepCenter("目前拥有客户："+o.user_num);
				}else
				{
					Toast.makeText(YuanTianjiaActivity.this,o.res,Toast.LENGTH_LONG).show();
				}
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError volleyError) {
				print("error "+volleyError);
				Toast.makeText(YuanTianjiaActivity.this, getString(R.string.qingjianchawangluo), Toast.LENGTH_LONG).show();
			}
		});
		gsonRequest.setParams(map);
		mQueue.add(gsonRequest);
	}


	/**
	 * Each row is placed at the previous row's getBottom() plus a gap, so the rows must be built
	 * in this order. Moving or removing one shifts every row below it.
	 */
	private void addView() {
		titleBarView = contentView.hfAddView(new TitleBarView(YuanTianjiaActivity.this,getString(R.string.tianjiakehu),0xff333333,0xfffae14b,R.mipmap.btn_back,0,this));
		//名称
		HFViewGroup dianming=contentView.hfAddView(new HFViewGroup(YuanTianjiaActivity.this))
        		.hfSetSize((UITools.screenWidth-dp(30)),dp(45))
        		.hfSetBorder(dp(1),0,0xffdddddd)
        		.hfSetCenterX(0.5)
        		.hfSetY(titleBarView.getBottom()+dp(25));
      
		// A full-size white child fills each row behind its label and input.
		dianming.hfAddView(new HFView(YuanTianjiaActivity.this))
			.hfSetSize(1.0,1.0)
			.hfSetBackgroundColor(0xFFFFFFFF);
      
		dianming.hfAddView(HFTextView.hfCreate(YuanTianjiaActivity.this,getString(R.string.dianming),14,0xffb4b3b4))
			.hfSetX(dp(15))
			.hfSetCenterY(0.5);
		
		// The input starts at dp(80), to the right of the label at dp(15), and is dp(200) wide
		// with a transparent background, so the row's white fill and border show through.
		edt_dianming=dianming.hfAddView(HFEditText.hfCreate(YuanTianjiaActivity.this,14,0xff333333,InputType.TYPE_CLASS_TEXT))
				.hfSetSize(dp(200), dp(45))
				.hfSetX(dp(80))
				.hfSetBackgroundColor(Color.TRANSPARENT);
		
		//手机号
		HFViewGroup shouji=contentView.hfAddView(new HFViewGroup(YuanTianjiaActivity.this))
        		.hfSetSize((UITools.screenWidth-dp(30)),dp(45))
        		.hfSetBorder(dp(1),0,0xffdddddd)
        		.hfSetCenterX(0.5)
        		.hfSetY(dianming.getBottom()+dp(15));
      
		shouji.hfAddView(new HFView(YuanTianjiaActivity.this))
			.hfSetSize(1.0,1.0)
			.hfSetBackgroundColor(0xFFFFFFFF);
      
		shouji.hfAddView(HFTextView.hfCreate(YuanTianjiaActivity.this,getString(R.string.shoujihao),14,0xffb4b3b4))
			.hfSetX(dp(15))
			.hfSetCenterY(0.5);
		
		edt_shouji=shouji.hfAddView(HFEditText.hfCreate(YuanTianjiaActivity.this,14,0xff333333,InputType.TYPE_CLASS_TEXT))
				.hfSetSize(dp(200), dp(45))
				.hfSetX(dp(80))
				.hfSetBackgroundColor(Color.TRANSPARENT);
		
		//单价
		HFViewGroup danjia=contentView.hfAddView(new HFViewGroup(YuanTianjiaActivity.this))
        		.hfSetSize((UITools.screenWidth-dp(30)),dp(45))
        		.hfSetBorder(dp(1),0,0xffdddddd)
        		.hfSetCenterX(0.5)
        		.hfSetY(shouji.getBottom()+dp(15));		
		danjia.hfAddView(new HFView(YuanTianjiaActivity.this))
			.hfSetSize(1.0,1.0)
			.hfSetBackgroundColor(0xFFFFFFFF);      
		danjia.hfAddView(HFTextView.hfCreate(YuanTianjiaActivity.this,getString(R.string.danjiamao),14,0xffb4b3b4))
			.hfSetX(dp(15))
			.hfSetCenterY(0.5);		
		// Number input with the decimal flag, so a fractional price can be typed. The stock field
		// below uses the plain number class.
		edt_danjia=danjia.hfAddView(HFEditText.hfCreate(YuanTianjiaActivity.this,14,0xff333333,InputType.TYPE_CLASS_NUMBER|InputType.TYPE_NUMBER_FLAG_DECIMAL))
				.hfSetSize(dp(200), dp(45))
				.hfSetX(dp(80))
				.hfSetBackgroundColor(Color.TRANSPARENT);
		
		//库存
		HFViewGroup kucun=contentView.hfAddView(new HFViewGroup(YuanTianjiaActivity.this))
        		.hfSetSize((UITools.screenWidth-dp(30)),dp(45))
        		.hfSetBorder(dp(1),0,0xffdddddd)
        		.hfSetCenterX(0.5)
        		.hfSetY(danjia.getBottom()+dp(15));		
		kucun.hfAddView(new HFView(YuanTianjiaActivity.this))
			.hfSetSize(1.0,1.0)
			.hfSetBackgroundColor(0xFFFFFFFF);      
		kucun.hfAddView(HFTextView.hfCreate(YuanTianjiaActivity.this,getString(R.string.kucunmao),14,0xffb4b3b4))
			.hfSetX(dp(15))
			.hfSetCenterY(0.5);		
		edt_kucun=kucun.hfAddView(HFEditText.hfCreate(YuanTianjiaActivity.this,14,0xff333333,InputType.TYPE_CLASS_NUMBER))
				.hfSetSize(dp(200), dp(45))
				.hfSetX(dp(80))
				.hfSetBackgroundColor(Color.TRANSPARENT);
		
		//地址
		HFViewGroup dizhi=contentView.hfAddView(new HFViewGroup(YuanTianjiaActivity.this))
        		.hfSetSize((UITools.screenWidth-dp(30)),dp(45))
        		.hfSetBorder(dp(1),0,0xffdddddd)
        		.hfSetCenterX(0.5)
        		.hfSetY(kucun.getBottom()+dp(15));       
		dizhi.hfAddView(new HFView(YuanTianjiaActivity.this))
			.hfSetSize(1.0,1.0)
			.hfSetBackgroundColor(0xFFFFFFFF);      
		dizhi.hfAddView(HFTextView.hfCreate(YuanTianjiaActivity.this,getString(R.string.dizhimao),14,0xffb4b3b4))
			.hfSetX(dp(15))
			.hfSetCenterY(0.5);		
		
		edt_dizhi=dizhi.hfAddView(HFEditText.hfCreate(YuanTianjiaActivity.this,14,0xff333333,InputType.TYPE_CLASS_TEXT))
				.hfSetSize(dp(200), dp(45))
				.hfSetX(dp(80))
				.hfSetBackgroundColor(Color.TRANSPARENT);
 
		//提交按钮
		HFButton btn= contentView.hfAddView(HFButton.hfCreate(YuanTianjiaActivity.this,getString(R.string.queding),20,0xff333333,6001,this))
        		.hfSetSize(dp(165), dp(50))
        		.hfSetBorder(dp(5),0xfffae14b)
        		.hfSetCenterX(0.5)
        		.hfSetCenterY(0.8);

		// The vertical centre is set halfway between the address row's bottom and the button's
		// top. For example, a bottom of 400 and a top of 600 give 400 + (600 - 400) / 2 = 500.
		tv_kehu= contentView.hfAddView(HFTextView.hfCreate(YuanTianjiaActivity.this,"123123",14,0xff333333))
				.hfSetCenterX(0.5)
				.hfSetCenterY(dizhi.getBottom()+(btn.getTop()-dizhi.getBottom())/2);

	}

	@Override
	public void onClick(View view) {
		// Every clickable view routed here must carry an Integer tag. A null tag fails on
		// unboxing, and a tag of another type fails on the cast.
		int index = (Integer) view.getTag();
		switch (index){
			case TitleBarView.LEFT_BUTTON_TAG:
				finish();
				break;
			case 6001://提交按钮
				SharedPreferences sp = getSharedPreferences("user", Context.MODE_PRIVATE);
				String token = sp.getString("token","");
				HashMap<String, String> map = new HashMap<String, String>();// 封装请求参数
				String jiami_token = AesUtils.encrypt(token,"AES_KEY_16_BYTES","AES_IV_16_BYTES_");
				// Fields are checked in on-screen order. The first empty one shows its toast, and
				// its break leaves the switch, so no request is sent. Only an exact empty string
				// is rejected, so a field holding only spaces passes.
				if (edt_dianming.getText().toString().equals("")){
					Toast.makeText(this,"请输入店名",Toast.LENGTH_SHORT).show();
					break;
				}
				if (edt_shouji.getText().toString().equals("")){
					Toast.makeText(this,"请输入手机",Toast.LENGTH_SHORT).show();
					break;
				}
				if (edt_danjia.getText().toString().equals("")){
					Toast.makeText(this,"请输入店家",Toast.LENGTH_SHORT).show();
					break;
				}
				if (edt_kucun.getText().toString().equals("")){
					Toast.makeText(this,"请输入库存",Toast.LENGTH_SHORT).show();
					break;
				}
				if (edt_dizhi.getText().toString().equals("")){
					Toast.makeText(this,"请输入地址",Toast.LENGTH_SHORT).show();
					break;
				}
				// Each value is encrypted separately with the same key and IV as the token. The
				// server receives them under the names name, user_phone, price, location and
				// ku_num.
				String jiami_edit_name = AesUtils.encrypt(edt_dianming.getText().toString(),"AES_KEY_16_BYTES","AES_IV_16_BYTES_");
				String jiami_edit_phone = AesUtils.encrypt(edt_shouji.getText().toString(),"AES_KEY_16_BYTES","AES_IV_16_BYTES_");
				String jiami_edit_price = AesUtils.encrypt(edt_danjia.getText().toString(),"AES_KEY_16_BYTES","AES_IV_16_BYTES_");
				String jiami_edit_location = AesUtils.encrypt(edt_dizhi.getText().toString(),"AES_KEY_16_BYTES","AES_IV_16_BYTES_");
				String jiami_kucun = AesUtils.encrypt(edt_kucun.getText().toString(),"AES_KEY_16_BYTES","AES_IV_16_BYTES_");
				map.put("token",jiami_token);
				map.put("name",jiami_edit_name);
				map.put("user_phone",jiami_edit_phone);
				map.put("price",jiami_edit_price);
				map.put("location",jiami_edit_location);
				map.put("ku_num",jiami_kucun);
				GsonRequest<AddUserResult> gsonRequest = new GsonRequest<AddUserResult>(Request.Method.POST, HttpAddress.ADDRESS+ HttpAddress.METHOD_COURIER_ADD_USER, AddUserResult.class, null, new Response.Listener<AddUserResult>() {
					@Override
					public void onResponse(AddUserResult o) {
						// The server's res text is shown for every reply. On a non-1 code it is
						// shown a second time, as a short toast.
						Toast.makeText(YuanTianjiaActivity.this,o.res,Toast.LENGTH_LONG).show();
						if (o.code==1){
							Intent intent = new Intent();
							intent.putExtra("name",edt_dianming.getText().toString());
							intent.putExtra("shouji",edt_shouji.getText().toString());
							intent.putExtra("danjia",edt_danjia.getText().toString());
							intent.putExtra("address",edt_dizhi.getText().toString());
							// The caller receives name, shouji, danjia, address and the
							// server-assigned id. The stock value is sent to the server but is not
							// returned in the extras.
							intent.putExtra("id",o.user_id);
							setResult(RESULT_OK, intent);
							finish();
						}else {
							Toast.makeText(YuanTianjiaActivity.this,o.res,Toast.LENGTH_SHORT).show();
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError volleyError) {
						print("error "+volleyError);
						Toast.makeText(YuanTianjiaActivity.this, getString(R.string.qingjianchawangluo), Toast.LENGTH_LONG).show();
					}
				});
				gsonRequest.setParams(map);
				mQueue.add(gsonRequest);
				break;
			default:
				break;
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Stops the queue created in onCreate, so it does not outlive the activity.
		mQueue.stop();
	}
}

/*
 * Shows the items of one bill, fetched by the bill id passed in the launching intent, and lets the
 * user filter them by payment state and record a cash payment for one item. onCreate builds every
 * view in addView and only then calls request, whose response appends to arrayList1, the list the
 * adapter starts with. Tapping the header row opens a filter menu that copies matching items into
 * shelects and binds that list to the adapter. Tapping a row fills a detail panel and remembers
 * the row's phone. The confirm button opens a dialog whose OK posts the typed amount and, on
 * success, clears and reloads the list.
 */
package com.brivanor.app.usongc;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.text.InputType;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Toast;

import com.android.volley.Request.Method;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.Volley;
import com.brivanor.app.usongc.http.GsonRequest;
import com.brivanor.app.usongc.http.HttpAddress;
import com.brivanor.app.usongc.http.entity.YuanYuezhangdanListEntity;
import com.brivanor.app.usongc.http.result.YuanYueXiangxiResult;
import com.brivanor.app.usongc.tools.AesUtils;
import com.brivanor.app.usongc.view.TitleBarView;
import com.brivanor.app.usongc.view.YuanYuezhangdanListView;

import dorvirix.uitools.HFListViewAdapter;
import dorvirix.uitools.UITools;
import dorvirix.view.HFActivity;
import dorvirix.view.HFButton;
import dorvirix.view.HFEditText;
import dorvirix.view.HFImageView;
import dorvirix.view.HFListView;
import dorvirix.view.HFTextView;
import dorvirix.view.HFView;
import dorvirix.view.HFViewGroup;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Every view that routes to onClick carries an Integer tag: the title bar's back button, header
 * 6001, filter options 8001 to 8004, confirm 1001, and dialog buttons 601 and 602.
 */
public class YuanYuezhangdanActivity extends HFActivity implements OnClickListener{
	/**
	 * One Volley queue serves both requests of this activity and is stopped in onDestroy.
	 */
	private RequestQueue mQueue;
	private TitleBarView titleBarView;
	private HFListView listView;
	private HFViewGroup maskGroup,popGroup,dialogGroup;
	private HFListViewAdapter<YuanYuezhangdanListEntity> adapter;
	/**
	 * arrayList1 holds every fetched item, while shelects is reused for each filter result, being
	 * cleared and refilled, so the adapter shows one of these two lists at a time.
	 */
	private ArrayList<YuanYuezhangdanListEntity> shelects,arrayList1;
	private HFTextView tv_total;
	
	/**
	 * Its "id" extra is the bill id sent with both requests, and its "title" extra labels the
	 * title bar.
	 */
	private Intent intent;
	//支付窗口参数
	private HFTextView tv_pop_title,tv_pop_shouji,tv_pop_dizhi,tv_pop_huishou,tv_pop_zhuangtai,tv_pop_jine,tv_pop_danjia;
	private HFButton btn_confirm;
	private HFEditText edt_shishou;
	/**
	 * Phone of the row last tapped, sent as user_phone when payment is confirmed; it stays empty
	 * until a row is tapped.
	 */
	private String phone="";
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mQueue = Volley.newRequestQueue(this);
		intent = this.getIntent();
		contentView.hfSetBackgroundColor(0xfff8f8f8);
		// addView must run before request, because the response handler writes to arrayList1 and
		// adapter, which addView creates.
		addView();
		request();
	}
	
	private void request(){
		// The token is read from the "user" preferences and falls back to an empty string when
		// none is stored.
		SharedPreferences preferences=getSharedPreferences("user", Activity.MODE_PRIVATE);
		String token=preferences.getString("token", "");
		
		HashMap<String, String> params=new HashMap<>();
		// Token and bill id are each AES-encrypted with the same key and IV before being sent as
		// form fields.
		String jiami_token=AesUtils.encrypt(token, "YOUR_AES_KEY_16B", "YOUR_AES_IV_16B_");
		String jiami_id=AesUtils.encrypt(intent.getStringExtra("id"), "YOUR_AES_KEY_16B", "YOUR_AES_IV_16B_");
		print("id:"+intent.getStringExtra("id"));
		params.put("token",jiami_token);
		params.put("bill_id", jiami_id);
		
		GsonRequest<YuanYueXiangxiResult> request;
		request = new GsonRequest<YuanYueXiangxiResult>(Method.POST, HttpAddress.ADDRESS + HttpAddress.METHOD_COURIER_LOG_MONTH_DETAIL,
				YuanYueXiangxiResult.class, null, new Response.Listener<YuanYueXiangxiResult>() {

					@Override
					public void onResponse(YuanYueXiangxiResult response) {
						// Results are appended rather than replaced, so a reload must clear
						// arrayList1 first, as the payment handler does; any other code shows the
						// server's res text.
						if(response.code==1){
							arrayList1.addAll(response.list);
							adapter.notifyDataSetChanged();
						}else{
							Toast.makeText(YuanYuezhangdanActivity.this, response.res, Toast.LENGTH_SHORT).show();
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
					    // A network failure is logged and a generic network message is shown; the
					    // list is left as it was.
					    print("error "+error);
					    Toast.makeText(YuanYuezhangdanActivity.this, getString(R.string.qingjianchawangluo), Toast.LENGTH_LONG).show();
					}
				});
		// Parameters are attached before the request is queued.
		request.setParams(params);
		mQueue.add(request);
	}
	
	private void addView() {
		arrayList1 = new ArrayList<YuanYuezhangdanListEntity>();
		shelects = new ArrayList<YuanYuezhangdanListEntity>();
		// The list starts 84dp down: 44dp for the title bar plus the 40dp header row placed at
		// y=44dp.
		listView = contentView.hfAddView(new HFListView(this)).hfSetSize(UITools.screenWidth, contentView.getHeight()-dp(84)).hfSetY(dp(84));
		
		// Views stack in the order they are added; the mask is added before the title bar and
		// header row, so those stay drawn over it while it is shown, whereas popGroup and
		// dialogGroup, added last, cover everything.
		maskGroup = contentView.hfAddView(new HFViewGroup(this)).hfSetSize(1.0, 1.0);
		titleBarView = contentView.hfAddView(new TitleBarView(this, intent.getStringExtra("title"), 0xFF333333, 0xFFFAE14B, R.mipmap.btn_back, 0, this));
		HFViewGroup center = contentView.hfAddView(new HFViewGroup(this)).hfSetSize(UITools.screenWidth, dp(40)).hfSetY(dp(44)).hfSetBackgroundColor(0xFFFFFFFF);
		HFTextView temp;
		center.hfAddView(HFTextView.hfCreate(this, getString(R.string.dianming), 12, 0xFF777777)).hfSetX(dp(10)).hfSetCenterY(0.5);
		center.hfAddView(HFTextView.hfCreate(this, getString(R.string.shuliang), 12, 0xFF777777)).hfSetCenterX(0.35).hfSetCenterY(0.5);
		center.hfAddView(HFTextView.hfCreate(this, getString(R.string.jine), 12, 0xFF777777)).hfSetX(0.6).hfSetCenterY(0.5);
		temp=center.hfAddView(HFTextView.hfCreate(this, getString(R.string.zhuangtai), 12, 0xFF777777)).hfSetX(0.8).hfSetCenterY(0.5);
		// The arrow sits 5dp past the right edge of the last heading, read from temp after that
		// heading has been placed.
		center.hfAddView(HFImageView.hfCreate(this, R.mipmap.zhuangtai1)).hfSetSize(dp(9), dp(7)).hfSetX(temp.getRight()+dp(5)).hfSetCenterY(0.5);
		// Tag 6001 makes a tap anywhere on the header row open the filter menu through onClick.
		center.setTag(6001);
		center.setOnClickListener(this);
		
		// A white layer lies under a translucent black one; tapping the dim layer closes the menu
		// without changing the filter.
		maskGroup.hfAddView(new HFView(this)).hfSetSize(1.0, 1.0).hfSetBackgroundColor(0xFFFFFFFF);
		HFView tempAlpha = maskGroup.hfAddView(new HFView(this)).hfSetSize(1.0, 1.0).hfSetBackgroundColor(0xAA000000);
		tempAlpha.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				maskGroup.setVisibility(HFView.INVISIBLE);
			}
		});
		// The four options stack 50dp apart, starting 40dp below the title bar, just under the
		// header row; their tags select the filter in onClick.
		HFButton btn1=maskGroup.hfAddView(HFButton.hfCreate(this, getString(R.string.quanbu), 14, 0xFF333333, 8001, this)).hfSetSize(UITools.screenWidth, dp(50)).hfSetY(titleBarView.getBottom()+dp(40)).hfSetBackgroundColor(0xffffffff);
		HFButton btn2=maskGroup.hfAddView(HFButton.hfCreate(this, getString(R.string.yizhifu), 14, 0xFF333333, 8002, this)).hfSetSize(UITools.screenWidth, dp(50)).hfSetY(titleBarView.getBottom()+dp(90)).hfSetBackgroundColor(0xffffffff);
		HFButton btn3=maskGroup.hfAddView(HFButton.hfCreate(this, getString(R.string.weizhifu), 14, 0xFF333333, 8003, this)).hfSetSize(UITools.screenWidth, dp(50)).hfSetY(titleBarView.getBottom()+dp(140)).hfSetBackgroundColor(0xffffffff);
		HFButton btn4=maskGroup.hfAddView(HFButton.hfCreate(this, getString(R.string.shenqingxianjinzhifu), 14, 0xFF333333, 8004, this)).hfSetSize(UITools.screenWidth, dp(50)).hfSetY(titleBarView.getBottom()+dp(190)).hfSetBackgroundColor(0xffffffff);
		btn1.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
		btn2.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
		btn3.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
		btn4.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
		btn1.setPadding(dp(10), 0, 0, 0);
		btn2.setPadding(dp(10), 0, 0, 0);
		btn3.setPadding(dp(10), 0, 0, 0);
		btn4.setPadding(dp(10), 0, 0, 0);
		// A 1dp divider is drawn at the top edge of each option.
		maskGroup.hfAddView(new HFView(this)).hfSetSize(UITools.screenWidth, dp(1)).hfSetBackgroundColor(0xFFdddddd).hfSetY(btn1.getTop());
		maskGroup.hfAddView(new HFView(this)).hfSetSize(UITools.screenWidth, dp(1)).hfSetBackgroundColor(0xFFdddddd).hfSetY(btn2.getTop());
		maskGroup.hfAddView(new HFView(this)).hfSetSize(UITools.screenWidth, dp(1)).hfSetBackgroundColor(0xFFdddddd).hfSetY(btn3.getTop());
		maskGroup.hfAddView(new HFView(this)).hfSetSize(UITools.screenWidth, dp(1)).hfSetBackgroundColor(0xFFdddddd).hfSetY(btn4.getTop());
		// The menu stays hidden until the header row is tapped.
		maskGroup.setVisibility(HFView.INVISIBLE);
		
		adapter = new HFListViewAdapter<YuanYuezhangdanListEntity>(arrayList1) {
			@Override
			protected View getView(YuanYuezhangdanListEntity object, int position, View convertView, ViewGroup parent) {
				YuanYuezhangdanListView view;
				// Rows are recycled: a new row view is built and initialised only when there is no
				// convertView; otherwise the old one is reused and only refilled by setInfo.
				if (convertView == null) {
					view = new YuanYuezhangdanListView(YuanYuezhangdanActivity.this);
					view.initView();
					convertView = view;
				} else
					view = (YuanYuezhangdanListView) convertView;

				view.setInfo(object, position);
				return convertView;
			}
		};
		listView.setAdapter(adapter);

		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// getItem reads from whichever list the adapter currently holds, so positions stay
				// correct while a filter is applied.
				tv_pop_title.hfSetText(adapter.getItem(position).name);
				tv_pop_shouji.hfSetText(getString(R.string.shouji)+adapter.getItem(position).phone);
				tv_pop_dizhi.hfSetText(getString(R.string.dizhimao)+adapter.getItem(position).location);
				tv_pop_huishou.hfSetText(getString(R.string.huishoumao)+adapter.getItem(position).recycle);
				tv_pop_jine.hfSetText(getString(R.string.jinemao)+adapter.getItem(position).money);
				tv_pop_danjia.hfSetText(getString(R.string.danjiamao)+adapter.getItem(position).price);
				// Saved for the payment request sent from the dialog.
				phone=adapter.getItem(position).phone;
				// Three states are checked in this order: status 1, else is_cash 0, else the rest;
				// for rows whose status is 0 or 1 these match filters 8002, 8003 and 8004.
				if(adapter.getItem(position).status==1){
					tv_pop_zhuangtai.hfSetText(getString(R.string.zhuangtaimao)+getString(R.string.yizhifu));
					SpannableStringBuilder ssb = new SpannableStringBuilder(
							tv_pop_zhuangtai.getText().toString());
					// The label part, from 0 to the length of the status label string, and the
					// value part get separate colour spans; in this paid branch both use the same
					// dark grey.
					ssb.setSpan(new ForegroundColorSpan(0xff333333), 0,
							getString(R.string.zhuangtaimao).length(),
							Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
					ssb.setSpan(new ForegroundColorSpan(0xff333333),
							getString(R.string.zhuangtaimao).length(),
							tv_pop_zhuangtai.getText().toString().length(),
							Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
					tv_pop_zhuangtai.setText(ssb);
					// A paid row hides the confirm button and shrinks the info panel to end 30dp
					// below the status line.
					btn_confirm.setVisibility(HFView.INVISIBLE);
					HFViewGroup father=((HFViewGroup) btn_confirm.getParent());
					father.hfSetHeight(tv_pop_zhuangtai.getBottom()+dp(30));
					father.setVisibility(HFView.VISIBLE);
				}else if(adapter.getItem(position).is_cash==0){
					tv_pop_zhuangtai.hfSetText(getString(R.string.zhuangtaimao)+getString(R.string.weizhifu));
					SpannableStringBuilder ssb = new SpannableStringBuilder(
							tv_pop_zhuangtai.getText().toString());
					ssb.setSpan(new ForegroundColorSpan(0xff333333), 0,
							getString(R.string.zhuangtaimao).length(),
							Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
					// The value part of an unpaid row is shown in red.
					ssb.setSpan(new ForegroundColorSpan(0xffff1f1f),
							getString(R.string.zhuangtaimao).length(),
							tv_pop_zhuangtai.getText().toString().length(),
							Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
					tv_pop_zhuangtai.setText(ssb);
					// Because the paid branch shrinks the shared panel, both other branches must
					// restore its height from the confirm button's bottom; without this, opening
					// an unpaid row after a paid one would leave the panel cut off above the
					// button.
					btn_confirm.setVisibility(HFView.VISIBLE);
					HFViewGroup father=((HFViewGroup) btn_confirm.getParent());
					father.setVisibility(HFView.VISIBLE);
					father.hfSetHeight(btn_confirm.getBottom()+dp(30));
				}else{
					tv_pop_zhuangtai.hfSetText(getString(R.string.zhuangtaimao)+getString(R.string.shenqingxianjinzhifu));
					SpannableStringBuilder ssb = new SpannableStringBuilder(
							tv_pop_zhuangtai.getText().toString());
					ssb.setSpan(new ForegroundColorSpan(0xff333333), 0,
							getString(R.string.zhuangtaimao).length(),
							Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
					// The value part in this remaining state is shown in green.
					ssb.setSpan(new ForegroundColorSpan(0xff08c145),
							getString(R.string.zhuangtaimao).length(),
							tv_pop_zhuangtai.getText().toString().length(),
							Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
					tv_pop_zhuangtai.setText(ssb);
					btn_confirm.setVisibility(HFView.VISIBLE);
					HFViewGroup father=((HFViewGroup) btn_confirm.getParent());
					father.setVisibility(HFView.VISIBLE);
					father.hfSetHeight(btn_confirm.getBottom()+dp(30));
				}
				// The panel is shown only after all its fields are filled.
				popGroup.setVisibility(HFView.VISIBLE);
			}
		});
		
		//支付窗口
		popGroup = contentView.hfAddView(new HFViewGroup(this)).hfSetSize(contentView.getWidth(), contentView.getHeight());
		// A full-size white layer with an empty click listener takes taps so they do not reach the
		// list beneath.
		HFView temp1 = popGroup.hfAddView(new HFView(this)).hfSetSize(1.0, 1.0).hfSetBackgroundColor(0xffffffff);
		temp1.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
			}
		});
		
		HFViewGroup infoGroup = popGroup.hfAddView(new HFViewGroup(this)).hfSetSize(1.0, 1.0).hfSetBackgroundColor(0xffffffff);
		//信息部分控件
		TitleBarView titleBarView1 = infoGroup.hfAddView(new TitleBarView(this, "收款", 0xFF333333, 0xFFFAE14B, R.mipmap.btn_back, 0, new OnClickListener() {
			@Override
			public void onClick(View v) {
				popGroup.setVisibility(HFView.INVISIBLE);
			}
		}));
		// Each line is placed below the previous one's bottom, so the order of these statements
		// sets the vertical layout.
		tv_pop_title=infoGroup.hfAddView(HFTextView.hfCreate(this, "111", 24, 0xFF333333)).hfSetX(dp(30)).hfSetY(titleBarView1.getBottom()+dp(23));
		tv_pop_shouji=infoGroup.hfAddView(HFTextView.hfCreate(this, "111", 12, 0xFF333333)).hfSetX(dp(37)).hfSetY(tv_pop_title.getBottom()+ dp(22));
		tv_pop_dizhi=infoGroup.hfAddView(HFTextView.hfCreate(this, "111", 12, 0xFF333333)).hfSetX(dp(37)).hfSetY(tv_pop_shouji.getBottom()+ dp(17));
		tv_pop_danjia=infoGroup.hfAddView(HFTextView.hfCreate(this, "111", 12, 0xFF333333)).hfSetX(dp(37)).hfSetY(tv_pop_dizhi.getBottom()+ dp(17));
		tv_pop_huishou=infoGroup.hfAddView(HFTextView.hfCreate(this, "111", 12, 0xFF333333)).hfSetX(dp(37)).hfSetY(tv_pop_danjia.getBottom()+ dp(17));
		tv_pop_zhuangtai=infoGroup.hfAddView(HFTextView.hfCreate(this, "111", 12, 0xFF333333)).hfSetX(dp(37)).hfSetY(tv_pop_huishou.getBottom()+ dp(17));
		tv_pop_jine=infoGroup.hfAddView(HFTextView.hfCreate(this, "111", 16, 0xFF333333)).hfSetX(dp(37)).hfSetY(tv_pop_zhuangtai.getBottom()+dp(45));
		HFViewGroup editGroup = infoGroup.hfAddView(new HFViewGroup(this)).hfSetSize(UITools.screenWidth-dp(60), dp(50)).hfSetCenterX(0.5).hfSetY(tv_pop_jine.getBottom()+dp(60)).hfSetBorder(dp(0), dp(1), 0xFFeeeeee);
		HFTextView tv_temp=editGroup.hfAddView(HFTextView.hfCreate(this, "实际收款:", 14, 0xFF333333)).hfSetX(dp(15)).hfSetCenterY(0.5);
		// The field accepts decimal numbers; onClick only checks that it is not empty.
		edt_shishou=editGroup.hfAddView(HFEditText.hfCreate(this, 14, 0xFF333333, InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL)).hfSetSize(dp(100), dp(48)).hfSetX(tv_temp.getRight()+dp(5)).hfSetCenterY(0.5).hfSetHint("收款金额").hfSetBackgroundColor(Color.TRANSPARENT);
		// Placed with its bottom 50dp above the bottom of infoGroup; tag 1001 opens the
		// confirmation dialog.
		btn_confirm=infoGroup.hfAddView(HFButton.hfCreate(this, "确认收款", 20, 0xFF333333, 1001, this)).hfSetSize(dp(163), dp(50)).hfSetCenterX(0.5).hfSetBottom(infoGroup.getHeight()-dp(50)).hfSetBorder(dp(5), 0xFFFAE14B);
		print("height:"+contentView.getHeight()+"   "+infoGroup.getHeight());
		// The panel stays hidden until a row is tapped.
		popGroup.setVisibility(HFView.INVISIBLE);
		
		//收款确认窗口
		dialogGroup=contentView.hfAddView(new HFViewGroup(this)).hfSetSize(1.0, 1.0);
		// The dim backdrop absorbs taps with an empty listener, so the dialog closes only through
		// its two buttons.
		HFView tm1 = dialogGroup.hfAddView(new HFView(this)).hfSetSize(1.0, 1.0).hfSetBackgroundColor(0xAA000000);
		tm1.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
			}
		});
		HFViewGroup dialog=dialogGroup.hfAddView(new HFViewGroup(this)).hfSetSize(UITools.screenWidth - dp(86), dp(165)).hfSetCenter(.5, .5).hfSetBackgroundColor(0xffffffff);
		dialog.hfAddView(HFTextView.hfCreate(this, "确认收款", 20, 0xFF333333)).hfSetCenterX(0.5).hfSetY(dp(20));
		dialog.hfAddView(HFTextView.hfCreate(this, "一经确认无法修改，是否确认收款", 12, 0xFF333333)).hfSetCenterX(0.5).hfSetY(dp(74));

		// A horizontal divider separates the text from the button row, and a vertical one splits
		// the two buttons.
		dialog.hfAddView(new HFView(this)).hfSetWidth(1.0).hfSetHeight(dp(1)).hfSetBottom(dp(120)).hfSetBackgroundColor(0xFFdddddd);
		dialog.hfAddView(new HFView(this)).hfSetSize(dp(1), dp(45)).hfSetCenterX(0.5).hfSetBottom(1.0).hfSetBackgroundColor(0xFFdddddd);
		// Cancel (601) and OK (602) each take half the width along the bottom edge, the OK one
		// aligned right.
		dialog.hfAddView(HFButton.hfCreate(this, "取消", 17, 0xFFb4b3b4, 601, this)).hfSetWidth(0.5).hfSetHeight(dp(44)).hfSetBottom(1.0);
		dialog.hfAddView(HFButton.hfCreate(this, "确定", 17, 0xFF333333, 602, this)).hfSetWidth(0.5).hfSetHeight(dp(44)).hfSetBottom(1.0).hfSetRight(1.0);

		dialogGroup.setVisibility(HFView.INVISIBLE);
	}

	@Override
	public void onClick(View view) {
		// Every view sent here must have an Integer tag, or this cast throws.
		int tag = (Integer) view.getTag();
		switch (tag){
			case TitleBarView.LEFT_BUTTON_TAG:
				finish();
				break;
			case 8001:
				maskGroup.setVisibility(HFView.INVISIBLE);
				// Each filter empties shelects and refills it from arrayList1 in order, while this
				// one rebinds arrayList1 itself.
				shelects.clear();
				adapter.setData(arrayList1);
				adapter.notifyDataSetChanged();
				break;
			case 8002:
				maskGroup.setVisibility(HFView.INVISIBLE);
				shelects.clear();
				// With items A (status 1), B (status 0, is_cash 0) and C (status 0, is_cash 1),
				// 8002 shows A, 8003 shows B and 8004 shows C.
				for(int i=0;i<arrayList1.size();i++){
					if(arrayList1.get(i).status==1){
						shelects.add(arrayList1.get(i));
					}
				}
				adapter.setData(shelects);
				adapter.notifyDataSetChanged();
				break;
			case 8003:
				maskGroup.setVisibility(HFView.INVISIBLE);
				shelects.clear();
				for(int i=0;i<arrayList1.size();i++){
					if(arrayList1.get(i).status==0&&arrayList1.get(i).is_cash==0){
						shelects.add(arrayList1.get(i));
					}
				}
				adapter.setData(shelects);
				adapter.notifyDataSetChanged();
				break;
			case 8004:
				maskGroup.setVisibility(HFView.INVISIBLE);
				shelects.clear();
				for(int i=0;i<arrayList1.size();i++){
					if(arrayList1.get(i).status==0&&arrayList1.get(i).is_cash==1){
						shelects.add(arrayList1.get(i));
					}
				}
				adapter.setData(shelects);
				adapter.notifyDataSetChanged();
				break;
			case 6001:
				// Opens the filter menu from the header row.
				maskGroup.setVisibility(HFView.VISIBLE);
				break;
			case 1001://确认收款
				// The payment is not sent yet; the dialog asks for a second confirmation first.
				dialogGroup.setVisibility(HFView.VISIBLE);
				break;
			case 601://收款取消
				dialogGroup.setVisibility(HFView.INVISIBLE);
				break;
			case 602://收款确定
				// Only an empty field is rejected; any other text is sent as typed.
				if(edt_shishou.getText().toString().equals("")){
					Toast.makeText(this, "请输入实际收款", Toast.LENGTH_SHORT).show();
				}else{
					// The request carries the encrypted token, bill id, the phone saved on the
					// last row tap and the typed amount.
					SharedPreferences preferences=getSharedPreferences("user", Activity.MODE_PRIVATE);
					String token=preferences.getString("token", "");
					
					HashMap<String, String> params=new HashMap<>();
					String jiami_token=AesUtils.encrypt(token, "YOUR_AES_KEY_16B", "YOUR_AES_IV_16B_");
					String jiami_phone=AesUtils.encrypt(phone, "YOUR_AES_KEY_16B", "YOUR_AES_IV_16B_");
					String jiami_id=AesUtils.encrypt(intent.getStringExtra("id"), "YOUR_AES_KEY_16B", "YOUR_AES_IV_16B_");
					String jiami_money=AesUtils.encrypt(edt_shishou.getText().toString(), "YOUR_AES_KEY_16B", "YOUR_AES_IV_16B_");
					print("id:"+intent.getStringExtra("id"));
					params.put("token",jiami_token);
					params.put("bill_id", jiami_id);
					params.put("user_phone", jiami_phone);
					params.put("pay_money", jiami_money);
					
					GsonRequest<YuanYueXiangxiResult> request;
					request = new GsonRequest<YuanYueXiangxiResult>(Method.POST, HttpAddress.ADDRESS + HttpAddress.METHOD_COURIER_SUCCESS_PAY,
							YuanYueXiangxiResult.class, null, new Response.Listener<YuanYueXiangxiResult>() {

								@Override
								public void onResponse(YuanYueXiangxiResult response) {
									if(response.code==1){
										// On success arrayList1 is cleared and rebound, which
										// drops any active filter, before request reloads it;
										// without the clear the reload would append duplicates.
										arrayList1.clear();
										adapter.setData(arrayList1);
										adapter.notifyDataSetChanged();
										dialogGroup.setVisibility(HFView.INVISIBLE);
										Toast.makeText(YuanYuezhangdanActivity.this, response.res, Toast.LENGTH_SHORT).show();
										// The amount field is emptied so the next payment starts
										// blank.
										edt_shishou.setText("");
										request();
									}else{
										// On a non-success code the dialog stays open and the
										// server's res text is shown.
										Toast.makeText(YuanYuezhangdanActivity.this, response.res, Toast.LENGTH_SHORT).show();
									}
								}
							}, new Response.ErrorListener() {
								@Override
								public void onErrorResponse(VolleyError error) {
								    print("error "+error);
								    Toast.makeText(YuanYuezhangdanActivity.this, getString(R.string.qingjianchawangluo), Toast.LENGTH_LONG).show();
								}
							});
					request.setParams(params);
					mQueue.add(request);
				}
				break;
		}
	}
	
	@Override
	public boolean onKeyDown(int keyCode,KeyEvent event){
		// Back closes the detail panel when it is open and consumes the key; only popGroup is
		// checked, so with the filter menu or dialog showing the default handling runs.
		if(keyCode==KeyEvent.KEYCODE_BACK&&popGroup.getVisibility()==HFView.VISIBLE)
		{
			popGroup.setVisibility(HFView.INVISIBLE);
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Stops the queue's dispatchers once the activity is destroyed, so queued requests are no
		// longer processed.
		mQueue.stop();
	}
}

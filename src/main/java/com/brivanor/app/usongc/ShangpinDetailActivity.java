/*
 * Shows one product fetched from the server by the "id" intent extra, and lets the user pick one
 * entry per option group and a quantity before adding it to the cart or creating an order.
 * onCreate builds the views and then calls request(), whose success handler fills the texts,
 * banner and web description. It also groups the option entries into map and builds one
 * DragFlowLayout per group, plus a quantity row, inside ll_slv. Tapping an option updates the
 * selected flags, add_money and the spec summary. The bottom buttons call seleted() to collect the
 * chosen ids into ids; if every group has a choice they send it with jiaru() or buy(), otherwise
 * they open the option panel (rl_detail with mask).
 */
package com.brivanor.app.usongc;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.RequiresApi;
import android.support.v7.app.AppCompatActivity;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.Volley;
import com.bumptech.glide.Glide;
import com.heaven7.android.dragflowlayout.DragAdapter;
import com.heaven7.android.dragflowlayout.DragFlowLayout;
import com.brivanor.app.usongc.http.GsonRequest;
import com.brivanor.app.usongc.http.HttpAddress;
import com.brivanor.app.usongc.http.entity.SelectEntity;
import com.brivanor.app.usongc.http.result.CreateOrderResule;
import com.brivanor.app.usongc.http.result.GoodDetailResult;
import com.brivanor.app.usongc.http.result.SearchResult;
import com.brivanor.app.usongc.tools.AesUtils;
import com.brivanor.app.usongc.tools.GlideLoader;
import com.brivanor.app.usongc.tools.NiuActivityManager;
import com.brivanor.app.usongc.view.MyToolBar;
import com.youth.banner.Banner;

import dorvirix.tools.Utils;
import dorvirix.uitools.ProgersssDialog;

import java.util.ArrayList;
import java.util.HashMap;

public class ShangpinDetailActivity extends AppCompatActivity implements View.OnClickListener{
	// AES key and IV used to encrypt all request parameters
	private static final String key = "AES_KEY_PLACEHOLDER";
	private static final String iv = "AES_IV_PLACEHOLDER";
	private TextView tv_name;
	private TextView tv_price;
	private TextView tv_kucun;
	private TextView tv_xiaoliang;
	private TextView tv_guige;
	private ProgersssDialog dialog;
	private Intent intent;
	private RequestQueue mQueue;
	/**
	 * Groups option entries by select_name; its size is the number of groups in which seleted()
	 * requires a choice.
	 */
	private HashMap<String,ArrayList<SelectEntity>> map;
	private ImageView img_pop_cover;
	private LinearLayout ll_slv;
	private TextView tv_pop_price;
	private TextView tv_pop_kucun;
	private RelativeLayout rl_detail;
	/**
	 * Base price from the detail response; the popup price shown is money plus add_money.
	 */
	private float money;
	/**
	 * Rebuilt by seleted() as each selected select_id followed by "."; the bottom button handlers
	 * strip the last dot before sending, so ids 3 and 7 become "3.7." and then "3.7".
	 */
	private  StringBuilder ids = new StringBuilder();
	private Banner banner;
	/**
	 * One DragFlowLayout per option group, in the same order as the group captions; both price
	 * recomputation and seleted() walk this list.
	 */
	private ArrayList<DragFlowLayout> listArrayList;
	/**
	 * Sum of add_price over the selected entries of all groups, reset to zero and recomputed on
	 * every option tap.
	 */
	private float add_money;
	/**
	 * Quantity sent as "num"; starts at 1 and is changed by the plus and minus buttons and by the
	 * text watcher on tv_number.
	 */
	private int number = 1;
	/**
	 * Stays null until a successful detail response inflates the quantity row, and seleted()
	 * returns false while it is null.
	 */
	private EditText tv_number;
	private View mask;
	private WebView webView;
	private MyToolBar toolBar;
	/**
	 * Empty until the detail response succeeds, so dialing before that opens the dialer with no
	 * number.
	 */
	private String service_tel = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_shangpin_detail);
		// The queue must exist before request() adds to it; onDestroy stops it.
		mQueue = Volley.newRequestQueue(ShangpinDetailActivity.this);
		// Views, intent and map are set in initView, and request() reads them in its callbacks, so
		// this order must be kept.
		initView();
		request();
		NiuActivityManager.getInstance().addActivity(this);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		NiuActivityManager.getInstance().removeActivity(this);
		mQueue.stop();
	}

	/**
	 * Looks up the views, reads the launching intent and wires the click listeners; the option
	 * rows are added later by request().
	 */
	private void initView() {
		listArrayList = new ArrayList<>();
		toolBar = (MyToolBar)findViewById(R.id.tool_shangpin);
		toolBar.set(R.mipmap.address_back,0,"商品详情");
		toolBar.findViewById(R.id.tool_ibtn_left).setOnClickListener(this);
		banner = (Banner)findViewById(R.id.banner);
		banner.setImageLoader(new GlideLoader(ShangpinDetailActivity.this));
		banner.isAutoPlay(false);

		img_pop_cover = (ImageView)findViewById(R.id.img_pop_cover);
		tv_name = (TextView)findViewById(R.id.tv_name);
		tv_price = (TextView)findViewById(R.id.tv_price);
		tv_kucun = (TextView)findViewById(R.id. tv_kucun);
		tv_xiaoliang = (TextView)findViewById(R.id.tv_xiaoliang);
		webView = (WebView)findViewById(R.id.web_detail);
		intent = getIntent();
		map = new HashMap<>();
		ll_slv = (LinearLayout)findViewById(R.id.ll_detail_slv);
tv_pop_price = (TextView)findViewById(R.id.tv_pop_price);
		tv_pop_kucun = (TextView)findViewById(R.id.tv_pop_kucun);
		rl_detail = (RelativeLayout)findViewById(R.id.rl_detail);
		tv_guige = (TextView)findViewById(R.id.tv_guige);
mask = findViewById(R.id.view_mask);

		findViewById(R.id.ll_guige).setOnClickListener(this);
		findViewById(R.id.tv_jiaru).setOnClickListener(this);
		findViewById(R.id.tv_goumai).setOnClickListener(this);
		findViewById(R.id.tv_bottom_jiaru).setOnClickListener(this);
		findViewById(R.id.tv_bottom_goumai).setOnClickListener(this);
		// Tapping the dimmed mask hides the option panel and the mask together, the reverse of
		// what the open buttons do.
		mask.setOnClickListener( new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mask.setVisibility(View.INVISIBLE);
				rl_detail.setVisibility(View.INVISIBLE);
			}
		});
		findViewById(R.id.ll_call).setOnClickListener(this);
	}

	/**
	 * 根据手机的分辨率从 dp 的单位 转成为 px(像素)
	 */
	private int dp2px(float dpValue) {
		final float scale = getResources().getDisplayMetrics().density;
		// Adds 0.5 before truncating, so the result rounds to the nearest pixel: 20dp at density
		// 3.0 gives 60.5, which becomes 60.
		return (int) (dpValue * scale + 0.5f);
	}
	/**
	 * Posts the encrypted token and goods id to the goods detail endpoint; on success it fills the
	 * page and builds the option panel from the response.
	 */
	private void request() {
		dialog = new ProgersssDialog(ShangpinDetailActivity.this);
		// A missing token becomes an empty string, which is still encrypted and sent.
		String token = getSharedPreferences("user", MODE_PRIVATE).getString("token","");
		HashMap<String,String> params = new HashMap<>();
		String jiami_token =  AesUtils.encrypt(token, key, iv);
		String jiami_goods_id =  AesUtils.encrypt(intent.getStringExtra("id"), key, iv);
		params.put( "token",jiami_token );
		params.put( "goods_id",jiami_goods_id );
		GsonRequest<GoodDetailResult> request = new GsonRequest<GoodDetailResult>( Request.Method.POST,
				HttpAddress.ADDRESS+HttpAddress.METHOD_SHOP_GOODS_DETAIL,GoodDetailResult.class,
				null,
				new Response.Listener<GoodDetailResult>() {
					// isDestroyed() below needs API 17, which is what this annotation marks.
					@RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN_MR1)
					@Override
					public void onResponse(GoodDetailResult result) {
						dialog.dismiss();
						// Code 1 means success; any other code only shows the server's res
						// message.
						if(result.code == 1){
							service_tel = result.service_tel;
							// The banner and Glide load are skipped once the activity is
							// destroyed, but the text fields below are still filled.
							if( !isDestroyed()){
								banner.setImages( result.goods_info.banner_list );
								//banner设置方法全部调用完毕时最后调用
								banner.start();
								Glide.with( ShangpinDetailActivity.this ).load( result.goods_info.cover ).into( img_pop_cover );
							}
// Kept so the option click listener can add add_money to it later.
money =result.goods_info.price;
							tv_name.setText( result.goods_info.name );
							tv_price.setText( result.goods_info.price+"" );
							tv_pop_price.setText(result.goods_info.price+"");
							tv_kucun.setText("库存"+result.goods_info.stock );
							tv_pop_kucun.setText("库存"+result.goods_info.stock);
							tv_xiaoliang.setText("销量"+result.goods_info.sales_volume);
							// The description field is loaded as a URL into the web view.
							webView.loadUrl( result.goods_info.description );
// keys records group names in the order they first appear, because HashMap order is not stable.
// For example, select_list red(color), L(size), blue(color) gives map {color:[red,blue], size:[L]}
// and keys [color,size].
ArrayList<String> keys = new ArrayList<>();
							for( int i=0;i<result.goods_info.select_list.size();i++ ){
								if( !map.containsKey( result.goods_info.select_list.get( i ).select_name ) ) {
									ArrayList<SelectEntity> arrayList = new ArrayList<>( );
arrayList.add( result.goods_info.select_list.get( i ) );
									map.put( result.goods_info.select_list.get( i ).select_name,arrayList );
									keys.add( result.goods_info.select_list.get( i ).select_name );
								}else{
									ArrayList<SelectEntity> arrayList = map.get( result.goods_info.select_list.get( i ).select_name );
									arrayList.add( result.goods_info.select_list.get( i ) );
								}
							}

							// For each group, in keys order, adds a grey caption and a
							// DragFlowLayout holding that group's entries to ll_slv.
							for( int j=0;j<map.size();j++ ){
								TextView tv = new TextView( ShangpinDetailActivity.this );
tv.setText( keys.get( j ) );
								tv.setTextSize( 12 );
								tv.setTextColor(0xFF999999);
								tv.setPadding(dp2px(20),dp2px( 18 ),0,0);
								Utils.print("null:"+ll_slv+"   "+tv);
	ll_slv.addView( tv,new LinearLayout.LayoutParams( LinearLayout.LayoutParams.MATCH_PARENT,LinearLayout.LayoutParams.WRAP_CONTENT ) );
								DragFlowLayout layout = new DragFlowLayout(ShangpinDetailActivity.this);
								ll_slv.addView( layout,new LinearLayout.LayoutParams( LinearLayout.LayoutParams.MATCH_PARENT,LinearLayout.LayoutParams.WRAP_CONTENT ) );
								// Each item view keeps its SelectEntity as its tag so getData and
								// the click listener can recover it; the background shows whether
								// it is selected.
								layout.setDragAdapter( new DragAdapter<SelectEntity>() {
									@Override
									public int getItemLayoutId() {
										return R.layout.item_drag_select;
									}

									@Override
									public void onBindData( View itemView, int dragState, SelectEntity data) {
										itemView.setTag( data );
										TextView tv_text = (TextView) itemView.findViewById( R.id.tv_text );
										tv_text.setTextColor(0xff333333);
										if(data.selected){
											tv_text.setBackgroundResource( R.drawable.bg_select );
										}else{
											tv_text.setBackgroundResource( R.drawable.bg_select2 );
										}
										tv_text.setText( data.value );
									}

									@NonNull
									@Override
									public SelectEntity getData(View itemView) {
										return (SelectEntity) itemView.getTag();
									}
								} );
								// Keeps a single choice per group by clearing every flag in this
								// layout and then marking the tapped entry. It clears and re-adds
								// the items so the adapter rebinds them with the new backgrounds.
								// It then rebuilds add_money and the spec summary across all
								// groups: base 10.0 with red (+2.0) and L (+1.5) shows 13.5.
								layout.setOnItemClickListener( new DragFlowLayout.OnItemClickListener() {
									@Override
									public boolean performClick(DragFlowLayout dragFlowLayout, View child, MotionEvent event, int dragState) {
										for( int i=0;i<dragFlowLayout.getDragItemManager().getItemCount();i++ ){
											((SelectEntity) dragFlowLayout.getDragItemManager().getItems().get( i )).selected = false;
										}

										SelectEntity entity =(SelectEntity) child.getTag();
										entity.selected = true;
										ArrayList<SelectEntity> arrayList =  new ArrayList<>();
										arrayList.addAll( dragFlowLayout.getDragItemManager().getItems() );
										dragFlowLayout.getDragItemManager().clearItems();
										dragFlowLayout.getDragItemManager().addItems( arrayList );
										add_money = 0;
										tv_guige.setText("");
										for( int i=0;i<listArrayList.size();i++ ){
											for( int j =0;j<listArrayList.get( i ).getDragItemManager().getItemCount();j++ ){
												SelectEntity entity1 = (SelectEntity) listArrayList.get( i ).getDragItemManager().getItems().get( j );
												if( entity1.selected ){
													add_money += entity1.add_price;
													tv_guige.setText( tv_guige.getText().toString()+" "+entity1.select_name+" "+entity1.value );
												}
											}
										}
										tv_pop_price.setText((money+add_money)+"");
										return true;
									}
								} );
								// Added in the same loop step as its caption, so listArrayList
								// order matches keys order.
								listArrayList.add( layout );
								layout.getDragItemManager().addItems( map.get( keys.get( j ) ) );
							}
							// The quantity row goes after all option groups; its plus and minus
							// buttons are handled by onClick.
							View shuliang = LayoutInflater.from( ShangpinDetailActivity.this ).inflate( R.layout.inflater_detail_shuliang,null );
							shuliang.findViewById( R.id.tv_plus ).setOnClickListener( ShangpinDetailActivity.this );
							shuliang.findViewById( R.id.tv_del ).setOnClickListener( ShangpinDetailActivity.this );
							tv_number = (EditText) shuliang.findViewById( R.id.tv_num );
							tv_number.addTextChangedListener( new TextWatcher() {
								@Override
								public void beforeTextChanged( CharSequence s, int start, int count, int after ) {

								}

								@Override
								public void onTextChanged( CharSequence s, int start, int before, int count ) {

								}

								@Override
								public void afterTextChanged( Editable s ) {
									// Clearing the field sets number to 0; the bottom buttons
									// refuse to send while the text is empty.
									if( s.length()>0 ) {
										number = Integer.parseInt( s.toString() );
									}else{
										number = 0;
									}
								}
							} );
							LinearLayout.LayoutParams params1 =  new LinearLayout.LayoutParams( LinearLayout.LayoutParams.MATCH_PARENT,LinearLayout.LayoutParams.WRAP_CONTENT );
							params1.topMargin = dp2px( 15 );
							// Gives the quantity row a 15dp gap above it.
							ll_slv.addView( shuliang,params1);
						}else{
							Toast.makeText(ShangpinDetailActivity.this, result.res, Toast.LENGTH_SHORT).show();
						}
					}
				},
				new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError volleyError) {
						// On a network failure the progress dialog is dismissed and a
						// connection-check message is shown.
						Utils.print("error "+volleyError);
						dialog.dismiss();
						Toast.makeText(ShangpinDetailActivity.this, getString( R.string.qingjianchawangluo ), Toast.LENGTH_LONG).show();
					}
				});
		request.setParams( params );
		mQueue.add(request);
	}

	/**
	 * Creates an order with type "1", the goods id, the ids collected by seleted() and number. On
	 * success it hides the panel and opens ConfirmActivity with the returned shop_order_id.
	 * Callers must run seleted() first so ids is current.
	 */
	private void buy(){
		dialog = new ProgersssDialog(ShangpinDetailActivity.this);
		String token = getSharedPreferences("user", MODE_PRIVATE).getString("token","");
		HashMap<String,String> params = new HashMap<>();
		String jiami_token =  AesUtils.encrypt(token, key, iv);
		String jiami_type = AesUtils.encrypt("1", key, iv);
		String jiami_goodsId = AesUtils.encrypt(intent.getStringExtra("id"), key, iv);
		String jiami_selectedid = AesUtils.encrypt(ids.toString(), key, iv);
		String jiami_num = AesUtils.encrypt(""+number, key, iv);
		params.put( "token",jiami_token );
		params.put( "type",jiami_type );
		params.put( "goods_id",jiami_goodsId );
		params.put( "select_id",jiami_selectedid );
		params.put( "num",jiami_num );
		GsonRequest<CreateOrderResule> request = new GsonRequest<CreateOrderResule>( Request.Method.POST,
				HttpAddress.ADDRESS+HttpAddress.METHOD_CREATE_ORDER,CreateOrderResule.class,
				null,
				new Response.Listener<CreateOrderResule>() {
					@Override
					public void onResponse(CreateOrderResule result) {
						dialog.dismiss();
						if(result.code == 1){
							rl_detail.setVisibility( View.INVISIBLE );
							mask.setVisibility( View.INVISIBLE );
							// This local intent shadows the field holding the launching intent.
							Intent intent = new Intent( ShangpinDetailActivity.this,ConfirmActivity.class );
							intent.putExtra("id",result.shop_order_id);
							startActivity( intent );
						}else{
							Toast.makeText(ShangpinDetailActivity.this, result.res, Toast.LENGTH_SHORT).show();
						}
					}
				},
				new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError volleyError) {
						Utils.print("error "+volleyError);
						dialog.dismiss();
						Toast.makeText(ShangpinDetailActivity.this, getString( R.string.qingjianchawangluo ), Toast.LENGTH_LONG).show();
					}
				});
		request.setParams( params );
		mQueue.add(request);
	}

	/**
	 * Adds the current selection and quantity to the cart. The server message is shown whether or
	 * not it succeeds, and the panel closes only on code 1.
	 */
	private void jiaru(){
		dialog = new ProgersssDialog(ShangpinDetailActivity.this);
		String token = getSharedPreferences("user", MODE_PRIVATE).getString("token","");
		HashMap<String,String> params = new HashMap<>();
		String jiami_token =  AesUtils.encrypt(token, key, iv);
		String jiami_goodsid = AesUtils.encrypt( intent.getStringExtra("id"), key, iv);
		String jiami_selectedid = AesUtils.encrypt( ids.toString(), key, iv);
		String jiami_number = AesUtils.encrypt( number+"", key, iv);
		params.put( "token",jiami_token );
		params.put( "goods_id",jiami_goodsid );
		params.put( "select_id",jiami_selectedid );
		params.put( "num",jiami_number );
		GsonRequest<SearchResult> request = new GsonRequest<SearchResult>( Request.Method.POST,
				HttpAddress.ADDRESS+HttpAddress.METHOD_ADD_TROLLEY,SearchResult.class,
				null,
				new Response.Listener<SearchResult>() {
					@Override
					public void onResponse(SearchResult result) {
						dialog.dismiss();
						// Shown before the code check, so success and failure both show res.
						Toast.makeText(ShangpinDetailActivity.this, result.res, Toast.LENGTH_SHORT).show();
						if(result.code == 1){
							rl_detail.setVisibility( View.INVISIBLE );
							mask.setVisibility( View.INVISIBLE );
						}
					}
				},
				new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError volleyError) {
						Utils.print("error "+volleyError);
						dialog.dismiss();
						Toast.makeText(ShangpinDetailActivity.this, getString( R.string.qingjianchawangluo ), Toast.LENGTH_LONG).show();
					}
				});
		request.setParams( params );
		mQueue.add(request);
	}

	/**
	 * Clears ids, then appends each selected entry's select_id and a dot. It returns true only
	 * when the quantity row exists and the count of selected entries equals the number of groups.
	 * Since the click listener allows one choice per group, equal counts mean every group has a
	 * choice.
	 */
	private boolean seleted(){
		int select = 0;
		ids.delete( 0,ids.length() );
		for( int i=0;i<listArrayList.size();i++ ){
			for( int j =0;j<listArrayList.get( i ).getDragItemManager().getItemCount();j++ ){
				SelectEntity entit = (SelectEntity) listArrayList.get( i ).getDragItemManager().getItems().get( j );
				if(entit.selected){
					select++;
ids.append( entit.select_id+"." );
				}
			}
		}
		if(tv_number != null && select == map.size()){
			return true;
		}else{
			return false;
		}
	}
	@Override
	public void onClick(View v) {
		// Dispatches every click registered with this activity as listener.
		switch (v.getId()){
			case R.id.tool_ibtn_left:
				finish();
				break;
			// 加号
			case R.id.tv_plus:
				// Writing the text triggers the watcher, which parses the same value back into
				// number.
				number = number+1;
				tv_number.setText( number+"" );
				break;
			// 减号
			case  R.id.tv_del:
				// Minus never goes below 1; a number of 0 from an empty field also becomes 1.
				if(number>1){
					number = number - 1;
				}else{
					number = 1;
				}
				tv_number.setText( number+"" );
				break;
			// 加入
			case R.id.tv_jiaru:
				// 规格
			case R.id.ll_guige:
				// tv_jiaru has no body of its own and falls through here, so both buttons only
				// open the option panel.
				rl_detail.setVisibility( View.VISIBLE );
				mask.setVisibility( View.VISIBLE );
				break;
			case R.id.ll_call:{
				// Asks for confirmation before opening the dialer with service_tel.
				AlertDialog.Builder builder = new AlertDialog.Builder(ShangpinDetailActivity.this);
				builder.setMessage("是否要拨打客服电话");
				builder.setPositiveButton("拨打", new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog,
										int which) {
						dialog.dismiss();
						Intent phoneIntent = new Intent(
								Intent.ACTION_DIAL, Uri.parse("tel:"
								+ service_tel));
						// 启动
						phoneIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						// ACTION_DIAL only fills the number into the dialer; the user still places
						// the call.
						startActivity(phoneIntent);
					}
				});
				builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				});

				builder.setOnCancelListener(new DialogInterface.OnCancelListener() {

					@Override
					public void onCancel(DialogInterface dialog) {
						dialog.dismiss();
					}
				});
				// This local dialog shadows the progress dialog field inside this block.
				final AlertDialog dialog = builder.create();
				dialog.show();
				// getButton returns the buttons only after show(), so the colors are set after it.
				dialog.getButton(DialogInterface.BUTTON_POSITIVE).setTextColor(0xff149eff);
				dialog.getButton(DialogInterface.BUTTON_NEGATIVE).setTextColor(0xff888888);
				}
				break;
			// 购买
			case R.id.tv_goumai:
				// 规格
				rl_detail.setVisibility( View.VISIBLE );
				mask.setVisibility( View.VISIBLE );
				break;
			// 底部加入
			case R.id.tv_bottom_jiaru:
				// With a full selection this strips the trailing dot and then sends the cart
				// request if a quantity was typed; otherwise it opens the panel so the user can
				// choose.
				if(seleted()) {
					if( ids.length() > 0 && ids.substring( ids.length() - 1,ids.length() ).equals( "." ) ) {
						// The delete call inside the print argument changes ids itself, so the dot
						// is removed even though the line looks like logging.
						Utils.print( "ids:" + ids.delete( ids.length() - 1,ids.length() ).toString() );
					}
					if(!tv_number.getText().toString().equals( "" )) {
						jiaru();
					}else{
						Toast.makeText( ShangpinDetailActivity.this,"请输入数量",Toast.LENGTH_SHORT ).show();
					}
				}else{
					rl_detail.setVisibility( View.VISIBLE );
					mask.setVisibility( View.VISIBLE );
				}
				break;
			// 底部购买
			case R.id.tv_bottom_goumai:
				// Same checks as the add button, but it creates an order through buy().
				if(seleted()) {
					if( ids.length() > 0 && ids.substring( ids.length() - 1,ids.length() ).equals( "." ) ) {
						Utils.print( "ids:" + ids.delete( ids.length() - 1,ids.length() ).toString() );
					}
					if(!tv_number.getText().toString().equals( "" )) {
						buy();
					}else{
						Toast.makeText( ShangpinDetailActivity.this,"请输入数量",Toast.LENGTH_SHORT ).show();
					}
				}else{
					rl_detail.setVisibility( View.VISIBLE );
					mask.setVisibility( View.VISIBLE );
				}
				break;
		}
	}
}

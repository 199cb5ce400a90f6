/*
 * Lays out one 60dp full-width row that shows an order entity's name, phone and location in three
 * columns. Each column is capped at two lines and cut off with an ellipsis at the end. initView
 * must run before setInfo, because setInfo writes into the text views that initView creates.
 */
package com.brivanor.app.usongc.view;

import android.content.Context;
import android.text.TextUtils;

import com.brivanor.app.usongc.http.entity.PeiSongOrderEntity;

import dorvirix.uitools.UITools;
import dorvirix.view.HFTextView;
import dorvirix.view.HFViewGroup;

public class PeiSongOrderListView extends HFViewGroup
{
	private Context context;
	private HFTextView tv_name,tv_phone,tv_address;

	public PeiSongOrderListView(Context context)
	{
		super(context);
		this.context = context;
	}

	public void initView()
	{
		hfSetSize(UITools.screenWidth, dp(60));
		/////姓名
		tv_name = hfAddView(HFTextView.hfCreate(context, "", 14, 0xff333333, false)).hfSetX(dp(10)).hfSetCenterY(0.5);
		tv_name.setMaxWidth(dp(85));
		tv_name.setLineSpacing(0, 1.2f);
		tv_name.setMaxLines(2);
		tv_name.setEllipsize(TextUtils.TruncateAt.END);
		/////电话
		tv_phone = hfAddView(HFTextView.hfCreate(context, "", 14, 0xff333333, false)).hfSetX(0.35).hfSetCenterY(0.5);
		tv_phone.setMaxWidth(dp(100));
		tv_phone.setLineSpacing(0, 1.2f);
		tv_phone.setMaxLines(2);
		tv_phone.setEllipsize(TextUtils.TruncateAt.END);
		/////收货地址
		tv_address = hfAddView(HFTextView.hfCreate(context, "", 14, 0xff333333, false)).hfSetX(0.7).hfSetCenterY(0.5);
		tv_address.setMaxWidth(dp(105));
		tv_address.setLineSpacing(0, 1.2f);
		tv_address.setMaxLines(2);
		tv_address.setEllipsize(TextUtils.TruncateAt.END);


	}

	public void setInfo(PeiSongOrderEntity item, int position) {
		// Centering is applied again after each text change, since a field's height changes
		// between one and two lines.
		tv_name.hfSetText(item.name).hfSetCenterY(0.5);
		tv_phone.hfSetText(item.phone).hfSetCenterY(0.5);
		tv_address.hfSetText(item.location).hfSetCenterY(0.5);
		// Rows alternate by index: position 0 gets grey 0xffededed, position 1 gets white, and so
		// on.
		if (position%2==1){
			hfSetBackgroundColor(0xffffffff);
		}else {
			hfSetBackgroundColor(0xffededed);
		}

	}
}

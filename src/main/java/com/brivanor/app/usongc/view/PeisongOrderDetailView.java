/*
 * Builds an order card stacked from top to bottom: the order number, then a center group with one
 * row per goods item, then a bottom bar with the item count, the total and a confirm button. Each
 * block's Y comes from the bottom of the block above it. Because of this, setInfo rebuilds the
 * rows, then moves the bottom bar and resets the card height. initView must run before setInfo.
 * Tapping confirm passes the shown entity to the activity's popTitle.
 */
package com.brivanor.app.usongc.view;

import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;

import com.bumptech.glide.Glide;
import com.brivanor.app.usongc.PeiSongOrderDetailActivity;
import com.brivanor.app.usongc.R;
import com.brivanor.app.usongc.http.entity.PeisongOrderDetailEntity;

import dorvirix.uitools.UITools;
import dorvirix.view.HFImageView;
import dorvirix.view.HFTextView;
import dorvirix.view.HFView;
import dorvirix.view.HFViewGroup;

public class PeisongOrderDetailView extends HFViewGroup
{
	private Context context;
	private HFTextView tv_order_num,tv_num,tv_money,tv_confirm;
	private HFViewGroup center,bottom;
	private PeiSongOrderDetailActivity activity;

	public PeisongOrderDetailView(Context context, PeiSongOrderDetailActivity ac)
	{
		super(context);
		this.context = context;
		activity = ac;
	}

	public void initView()
	{
		// This 50dp height is only a starting value; setInfo replaces it once the rows are known.
		hfSetSize(UITools.screenWidth, dp(50)).hfSetBackgroundColor(0xffffffff);
		////订单号
		tv_order_num = hfAddView(HFTextView.hfCreate(context, "", 12, 0xff666666)).hfSetX(dp(10)).hfSetY(dp(15));
		//////内容
		center = hfAddView(new HFViewGroup(context)).hfSetSize(UITools.screenWidth, dp(82)).hfSetBackgroundColor(0xfffafafa).hfSetY(tv_order_num.getBottom() + dp(15));
		//////底部
		bottom = hfAddView(new HFViewGroup(context)).hfSetSize(UITools.screenWidth, dp(50)).hfSetY(center.getBottom());


		tv_num = bottom.hfAddView(HFTextView.hfCreate(context, "", 12, 0xff333333)).hfSetX(dp(10)).hfSetCenterY(0.5);
		tv_money = bottom.hfAddView(HFTextView.hfCreate(context, "", 16, 0xff333333)).hfSetX(0.5).hfSetCenterY(0.5);

		tv_confirm = bottom.hfAddView(HFTextView.hfCreate(context, "确认发货", 12, 0xff333333)).hfSetSize(dp(85), dp(30)).hfSetBorder(dp(43), 0xfffae14b)
		.hfSetRight(UITools.screenWidth - dp(10)).hfSetCenterY(0.5).hfSetGravity(Gravity.CENTER);
	}

	public void setInfo(final PeisongOrderDetailEntity item){
		tv_order_num.hfSetText("订单号:" + item.order_number);
		/////清空内容
		center.removeAllViews();
		//////上边距
		HFViewGroup ll = center.hfAddView(new HFViewGroup(context)).hfSetSize(UITools.screenWidth, dp(0));
		
		//////添加
		for (int i = 0; i < item.goods_list.size(); i++)
		{
			// Each row starts at the bottom of the previous one. For example, row 0 sits at 0 with
			// height 82dp plus a 3dp separator, so row 1 starts at 85dp.
			ll = center.hfAddView(new HFViewGroup(context)).hfSetSize(UITools.screenWidth, dp(82)).hfSetY(ll.getBottom());
			final HFImageView image = ll.hfAddView(HFImageView.hfCreate(context, R.mipmap.ic_launcher)).hfSetSize(dp(72), dp(72)).hfSetX(dp(10)).hfSetCenterY(0.5);
			/////加载图片
			if(context!=null){
				Glide.with(context).load(item.goods_list.get(i).cover).into(image);
			}

			////价格
			HFTextView tv_money=ll.hfAddView(HFTextView.hfCreate(context, "￥" + item.goods_list.get(i).money, 12, 0xff333333)).hfSetRight(UITools.screenWidth - dp(10)).hfSetY(dp(10));
			/////多少件
			ll.hfAddView(HFTextView.hfCreate(context, "x" + item.goods_list.get(i).num, 12, 0xff333333)).hfSetRight(UITools.screenWidth - dp(10)).hfSetBottom(image.getBottom());
			/////标题
			HFTextView tv_title = ll.hfAddView(HFTextView.hfCreate(context, "", 12, 0xff333333, false)).hfSetX(image.getRight() + dp(10)).hfSetY(dp(7));
			// The title may widen up to 25dp short of the price's left edge, so long names wrap
			// instead of running under the price.
			tv_title.setMaxWidth(tv_money.getLeft()-dp(25)-tv_title.getLeft());
			tv_title.setMaxLines(2);
			tv_title.setEllipsize(TextUtils.TruncateAt.END);
			tv_title.setLineSpacing(0, 1.2f);
			tv_title.hfSetText(item.goods_list.get(i).name);
			/////描述
			HFTextView tv_des = ll.hfAddView(HFTextView.hfCreate(context, "", 12, 0xff999999,false)).hfSetX(image.getRight() + dp(10));
			// This uses the title's left edge, which equals the description's own X, so both texts
			// share one width limit.
			tv_des.setMaxWidth(tv_money.getLeft()-dp(25)-tv_title.getLeft());
			tv_des.setLineSpacing(0, 1.2f);
			tv_des.hfSetText(item.goods_list.get(i).select_val).hfSetBottom(image.getBottom());
			/////分割线
			if (i != item.goods_list.size() - 1)
			{
				ll.hfSetHeight(ll.getHeight()+dp(3));
				ll.hfAddView(new HFView(context)).hfSetSize(UITools.screenWidth, dp(3)).hfSetBackgroundColor(0xffffffff).hfSetBottom(1.0);
			}
		}
		// With two items, the center height is 85 + 82 = 167dp.
		center.hfSetHeight(ll.getBottom());
		///底部
		bottom.hfSetY(center.getBottom());
		/////总数
		tv_num.hfSetText("共" + item.zong_num + "件商品    合计:￥ ");
		// The total follows the count text with a 5dp gap, overriding the X set in initView.
		tv_money.hfSetText(item.total_money).hfSetX(tv_num.getRight() + dp(5));
		////确认发货
		tv_confirm.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				activity.popTitle(item);
			}
		});

		// The card height equals the header plus the rows plus the 50dp bottom bar.
		hfSetHeight(bottom.getBottom());
	}
}

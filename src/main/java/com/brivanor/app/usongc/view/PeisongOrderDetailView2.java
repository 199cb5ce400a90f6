/*
 * Renders one delivery order as a card of three stacked sections: a header with the order number,
 * a gray center band with the cover image, price, quantity, name and description, and a bottom bar
 * with the item total, amount and a confirm button. initView builds and places every child once,
 * and it must run before setInfo, which dereferences those children. setInfo fills in the text and
 * image from a PeisongOrderDetailEntity. It then re-places the children whose position depends on
 * text size. Finally it grows the card's own height from its initial 50dp to the bottom of the
 * last section.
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
import dorvirix.view.HFViewGroup;

public class PeisongOrderDetailView2 extends HFViewGroup {

    private Context context;
    /**
     * Receives the entity when the confirm button is tapped.
     */
    private PeiSongOrderDetailActivity activity;
    private HFTextView tv_order_num;
    private HFViewGroup center;
    private HFImageView img_conver;
    private HFTextView tv_price;
    private HFTextView tv_item_num;

    private HFTextView tv_name;
    private HFTextView tv_des;
    private HFViewGroup bottom;
    private HFTextView tv_num;
    private HFTextView tv_money;
    private HFTextView tv_confirm;

    public PeisongOrderDetailView2(Context context, PeiSongOrderDetailActivity activity) {
        super(context);
        this.context = context;
        this.activity = activity;
    }

    public void initView() {
        hfSetSize(UITools.screenWidth, dp(50))
                .hfSetBackgroundColor(0xffffffff);

        tv_order_num = hfAddView(HFTextView.hfCreate(context, "", 12, 0xff666666))
                .hfSetX(dp(10))
                .hfSetY(dp(15));

        // Sits 15dp below the order number, so the header is 15dp of padding, one line of text and
        // another 15dp.
        center = hfAddView(new HFViewGroup(context))
                .hfSetSize(UITools.screenWidth, dp(82))
                .hfSetBackgroundColor(0xfffafafa)
                .hfSetY(tv_order_num.getBottom() + dp(15));

        img_conver = center.hfAddView(HFImageView.hfCreate(context, R.mipmap.ic_launcher))
                .hfSetSize(dp(72), dp(72))
                .hfSetX(dp(10))
                .hfSetCenterY(0.5);

        tv_price = center.hfAddView(HFTextView.hfCreate(context, "", 12, 0xff333333))
                .hfSetRight(UITools.screenWidth - dp(10))
                .hfSetY(dp(10));

        tv_item_num = center.hfAddView(HFTextView.hfCreate(context, "", 12, 0xff333333))
                .hfSetRight(UITools.screenWidth - dp(10))
                .hfSetBottom(img_conver.getBottom());

        tv_name = center.hfAddView(HFTextView.hfCreate(context, "", 12, 0xff333333, false))
                .hfSetX(img_conver.getRight() + dp(10))
                .hfSetY(dp(7));
        // Stops the name 25dp short of the price column, measured while the price label still
        // holds empty text; long names wrap to two lines and end in an ellipsis.
        tv_name.setMaxWidth(tv_price.getLeft() - dp(25) - tv_name.getLeft());
        tv_name.setMaxLines(2);
        tv_name.setEllipsize(TextUtils.TruncateAt.END);
        tv_name.setLineSpacing(0, 1.2f);


        tv_des = center.hfAddView(HFTextView.hfCreate(context, "", 12, 0xff999999, false))
                .hfSetX(img_conver.getRight() + dp(10));
        // Uses the name's left edge because both labels start at the same x, 10dp right of the
        // cover image.
        tv_des.setMaxWidth(tv_price.getLeft() - dp(25) - tv_name.getLeft());
        tv_des.setLineSpacing(0, 1.2f);

        bottom = hfAddView(new HFViewGroup(context))
                .hfSetSize(UITools.screenWidth, dp(50))
                .hfSetY(center.getBottom());

        tv_num = bottom.hfAddView(HFTextView.hfCreate(context, "", 12, 0xff333333))
                .hfSetX(dp(10))
                .hfSetCenterY(0.5);

        tv_money = bottom.hfAddView(HFTextView.hfCreate(context, "", 16, 0xff333333))
                .hfSetX(0.5)
                .hfSetCenterY(0.5);

        tv_confirm = bottom.hfAddView(HFTextView.hfCreate(context, "确认发货", 12, 0xff333333))
                .hfSetSize(dp(85), dp(30))
                .hfSetBorder(dp(43), 0xfffae14b)
                .hfSetRight(UITools.screenWidth - dp(10))
                .hfSetCenterY(0.5)
                .hfSetGravity(Gravity.CENTER);
    }

    public void setInfo(final PeisongOrderDetailEntity entity) {
        tv_order_num.hfSetText("订单号:" + entity.order_number);

        // The cover loads asynchronously through Glide, and only when a context was supplied.
        if (context != null)
            Glide.with(context).load(entity.prize_info.cover).into(img_conver);
        // The price and quantity keep the right-edge alignment from initView, so longer text grows
        // leftward.
        tv_price.hfSetTextKeepRight(entity.total_score);
        tv_item_num.hfSetTextKeepRight("x" + entity.num);
        tv_name.hfSetText(entity.prize_info.name);
        // Sets the description's bottom after its text so that its new height is used, keeping it
        // flush with the cover image's bottom.
        tv_des.hfSetText(entity.prize_info.select_val)
                .hfSetBottom(img_conver.getBottom());

        bottom.hfSetY(center.getBottom());
        tv_num.hfSetText("共" + entity.num + "件商品    合计:￥ ");
        // Placed only after tv_num has its text, so the amount follows the label's real width; if
        // tv_num ends at 180px, the amount starts at 180px plus dp(5).
        tv_money.hfSetText(entity.total_score)
                .hfSetX(tv_num.getRight() + dp(5));

        // The listener is replaced on every call, so a tap always sends the entity from the latest
        // setInfo.
        tv_confirm.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                activity.popTitle(entity);
            }
        });

        // Height becomes header plus the 82dp band plus the 50dp bar, so a parent list sees the
        // full card.
        hfSetHeight(bottom.getBottom());
    }
}

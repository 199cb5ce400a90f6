/*
 * Renders one 55dp monthly-bill row: the bill date, a payment status, a cash-payment notice, a
 * trailing arrow image and a 1dp divider along the bottom. initView builds it, and setInfo, which
 * must come after, fills it. Two flags from the caller decide whether the status and the notice
 * appear. The status wording and color come from the entity's status and is_cash.
 */
package com.brivanor.app.usongc.view;

import android.content.Context;

import com.brivanor.app.usongc.R;
import com.brivanor.app.usongc.http.entity.YuezhangdanListEntity;

import dorvirix.uitools.UITools;
import dorvirix.view.HFImageView;
import dorvirix.view.HFTextView;
import dorvirix.view.HFView;
import dorvirix.view.HFViewGroup;

public class YuezhangdanListView extends HFViewGroup {
    private Context context;

    private HFTextView tv_title;
    private HFTextView tv_staus;
    private HFTextView tv_is_cash;

    public YuezhangdanListView(Context context) {
        super(context);
        this.context = context;
    }

    public void initView() {
        hfSetSize(UITools.screenWidth, dp(55)).hfSetBackgroundColor(0xffffffff);

        tv_title = hfAddView(HFTextView.hfCreate(context, "", 14, 0xff333333)).hfSetX(dp(20)).hfSetCenterY(0.5);

        tv_staus = hfAddView(HFTextView.hfCreate(context, "", 14, 0xff333333)).hfSetCenterX(0.8).hfSetCenterY(0.5);

        // The notice's right edge sits 40dp in from the screen edge, leaving room for the arrow,
        // whose right edge is 19dp in.
        tv_is_cash = hfAddView(HFTextView.hfCreate(context, "有客户申请现金支付", 12, 0xff999999)).hfSetRight(UITools.screenWidth - dp(40)).hfSetCenterY(0.5);

        hfAddView(HFImageView.hfCreate(context, R.mipmap.jiantou)).hfSetCenterY(0.5).hfSetRight(UITools.screenWidth - dp(19));

        // A 1dp gray divider pinned to the row's bottom separates consecutive rows.
        hfAddView(new HFView(context)).hfSetSize(UITools.screenWidth, dp(1)).hfSetBottom(1.0).hfSetBackgroundColor(0xffdddddd);
    }

    public void setInfo(YuezhangdanListEntity entity,boolean display_status,boolean is_parent) {
        tv_title.hfSetText(entity.bill_date);
        // Hiding only toggles visibility; the status text is still set below, so it is ready when
        // the row is later shown.
        if (display_status){
            tv_staus.setVisibility(VISIBLE);
        }else {
            tv_staus.setVisibility(INVISIBLE);
        }

        // The cash notice appears only when is_parent is true and is_cash is 1; in every other
        // case it is hidden.
        if (is_parent){
            if (entity.is_cash==1){
                tv_is_cash.setVisibility(VISIBLE);
            }else {
                tv_is_cash.setVisibility(INVISIBLE);
            }
        }else {
            tv_is_cash.setVisibility(INVISIBLE);
        }

        // Unlike YuanYuezhangdanListView, here only status 0 is unpaid and every other status
        // shows as paid. Within status 0, an is_cash other than 0 or 1 leaves the label's previous
        // text.
        if (entity.status == 0) {
            //未支付or申请现金支付
            switch (entity.is_cash) {
                case 0:
                    //未支付
                    tv_staus.hfSetTextKeepCenter(context.getString(R.string.weizhifu));
                    tv_staus.setTextColor(0xffff1f1f);
                    break;
                case 1:
                    //申请现金支付
                    tv_staus.hfSetTextKeepCenter(context.getString(R.string.shenqingxianjinzhifu));
                    tv_staus.setTextColor(0xff08c145);
                    break;
            }
        } else {
            //已支付
            tv_staus.hfSetTextKeepCenter(context.getString(R.string.yizhifu));
            tv_staus.setTextColor(0xff333333);
        }
    }
}

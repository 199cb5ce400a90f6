/*
 * Draws one row of a detail table: courier, recycle, unit price, amount and time, laid out across
 * the screen width with a thin divider line along the bottom. initView builds the row's children
 * and must run before setInfo, because setInfo writes into the text views that initView creates.
 * setInfo fills the row from a MingxiListEntity. Row 0 acts as a header with fixed labels in muted
 * colours, while the other rows show the record's own fields in darker text. Rows alternate white
 * and grey backgrounds by parity.
 */
package com.brivanor.app.usongc.view;

import android.content.Context;

import com.brivanor.app.usongc.http.entity.MingxiListEntity;

import dorvirix.uitools.UITools;
import dorvirix.view.HFTextView;
import dorvirix.view.HFView;
import dorvirix.view.HFViewGroup;

public class MingxiListView extends HFViewGroup {
    private HFTextView tv_peisong, tv_huishou, tv_danjia, tv_time, tv_jine;

    private Context context;

    public MingxiListView(Context context) {
        super(context);

        this.context = context;
    }

    public void initView() {

        // Row is full screen width and 40dp tall. The five columns are then placed by dp offsets
        // or by fractions, and each is centred vertically.
        hfSetSize(UITools.screenWidth, dp(40)).hfSetBackgroundColor(0xFFf5f5f7);
        tv_peisong = hfAddView(HFTextView.hfCreate(context, "", 12, 0xFF777777)).hfSetX(dp(10)).hfSetCenterY(0.5);
        tv_huishou = hfAddView(HFTextView.hfCreate(context, "", 12, 0xFF777777)).hfSetX(dp(80)).hfSetCenterY(0.5);
        tv_danjia = hfAddView(HFTextView.hfCreate(context, "", 12, 0xFF777777)).hfSetX(0.43).hfSetCenterY(0.5);
        tv_jine = hfAddView(HFTextView.hfCreate(context, "", 12, 0xFF777777)).hfSetX(0.63).hfSetCenterY(0.5);
        tv_time = hfAddView(HFTextView.hfCreate(context, "", 12, 0xFF777777)).hfSetCenterX(0.9).hfSetCenterY(0.5);

        // The divider is 60dp narrower than the screen, centred horizontally and pinned to the
        // bottom edge.
        hfAddView(new HFView(context)).hfSetSize(UITools.screenWidth - dp(60), dp(1)).hfSetBackgroundColor(0xffeaeaea).hfSetCenterX(0.5).hfSetBottom(1.0);

    }

    /**
     * i is the row's position, where 0 selects the header form. isKeyi selects a three-column
     * layout.
     */
    public void setInfo(MingxiListEntity info, int i, boolean isKeyi) {
        // The header still takes its price and amount captions from info, while courier, recycle
        // and time get fixed labels.
        if (i == 0) {
            tv_peisong.hfSetText("配送");
            tv_huishou.hfSetText("回收");
            tv_danjia.hfSetText(info.price);
            tv_jine.hfSetText(info.money);
            tv_time.hfSetTextKeepCenter("时间");
            tv_peisong.setTextColor(0xffb1ac9c);
            tv_peisong.setTextColor(0xff777777);
            tv_huishou.setTextColor(0xff777777);
            tv_huishou.setTextColor(0xffb1ac9c);
            tv_danjia.setTextColor(0xff777777);
            tv_jine.setTextColor(0xff777777);
            tv_time.setTextColor(0xffb1ac9c);

        } else {
            tv_peisong.hfSetText(info.courier);
            tv_huishou.hfSetText(info.recycle);
            tv_danjia.hfSetText(info.price);
            tv_jine.hfSetText(info.money);
            tv_time.hfSetTextKeepCenter(info.create_time);
            tv_peisong.setTextColor(0xff483b17);
            tv_huishou.setTextColor(0xff483b17);
            tv_danjia.setTextColor(0xff333333);
            tv_jine.setTextColor(0xff333333);
            tv_time.setTextColor(0xff483b17);

        }
        // The three-column form moves time to the left, courier to the centre and recycle to the
        // right, 30dp from the edge. It also hides the price and amount columns.
        if (isKeyi) {
            tv_time.hfSetX(dp(30));
            tv_peisong.hfSetCenterX(0.5);
            tv_huishou.hfSetRight(UITools.screenWidth - dp(30));
            tv_danjia.setVisibility(INVISIBLE);
            tv_jine.setVisibility(INVISIBLE);

        }

        // For example, i = 3 gives the grey background and i = 4 gives white.
        if (i % 2 == 0) {
            hfSetBackgroundColor(0xffffffff);
        } else {
            hfSetBackgroundColor(0xffededed);
        }
    }
}

/*
 * Renders one 60dp billing row with a name, a recycle quantity, a money amount and a payment
 * status. setInfo, which needs initView first, fills the values. It chooses the status wording and
 * color from the status and is_cash fields. Backgrounds alternate, with even positions gray here.
 */
package com.brivanor.app.usongc.view;

import android.content.Context;

import com.brivanor.app.usongc.R;
import com.brivanor.app.usongc.http.entity.YuanYuezhangdanListEntity;

import dorvirix.uitools.UITools;
import dorvirix.view.HFTextView;
import dorvirix.view.HFViewGroup;

public class YuanYuezhangdanListView extends HFViewGroup {
    private Context context;
    private HFTextView tv_dianming;
    private HFTextView tv_shuliang;
    private HFTextView tv_jine;
    private HFTextView tv_zhuangtai;

    public YuanYuezhangdanListView(Context context) {
        super(context);
        this.context = context;
    }

    public void initView() {
        hfSetSize(UITools.screenWidth, dp(60));

        tv_dianming = hfAddView(HFTextView.hfCreate(context, "", 14, 0xff333333, false))
                .hfSetX(dp(10))
                .hfSetCenterY(0.5);
        // Only the name gets a max width, so long names wrap rather than run into the quantity
        // column.
        tv_dianming.setMaxWidth(dp(85));
        tv_dianming.setLineSpacing(0, 1.2f);

        tv_shuliang = hfAddView(HFTextView.hfCreate(context, "", 14, 0xff333333))
                .hfSetX(0.35)
                .hfSetCenterY(0.5);
        tv_jine = hfAddView(HFTextView.hfCreate(context, "", 14, 0xff333333))
                .hfSetCenterX(0.65)
                .hfSetCenterY(0.5);

        tv_zhuangtai = hfAddView(HFTextView.hfCreate(context, "", 14, 0xff333333))
                .hfSetX(0.85)
                .hfSetCenterY(0.5);
    }

    public void setInfo(YuanYuezhangdanListEntity entity, int position) {
        // The reverse of the other list rows: position 0 is gray and position 1 is white.
        if (position % 2 == 0) {
            hfSetBackgroundColor(0xffededed);
        } else {
            hfSetBackgroundColor(0xffffffff);
        }

        tv_dianming.hfSetText(entity.name).hfSetCenterY(0.5);
        // Concatenating with an empty string turns the value into the text the label needs.
        tv_shuliang.hfSetTextKeepCenter(entity.recycle + "");
        tv_jine.hfSetTextKeepCenter(entity.money);

        // Only status 1 counts as paid here; every other status falls through to the is_cash
        // check.
        if (entity.status == 1) {
            //已支付
            tv_zhuangtai.hfSetTextKeepCenter(context.getString(R.string.yizhifu));
            tv_zhuangtai.setTextColor(0xff333333);
        } else {
            //未支付or申请现金支付
            switch (entity.is_cash) {
                case 0:
                    tv_zhuangtai.hfSetTextKeepCenter(context.getString(R.string.weizhifu));
                    tv_zhuangtai.setTextColor(0xffff1f1f);
                    break;
                case 1:
                    tv_zhuangtai.hfSetTextKeepCenter(context.getString(R.string.shenqingxianjinzhifu));
                    tv_zhuangtai.setTextColor(0xff08c145);
                    break;
            }
        }
    }
}

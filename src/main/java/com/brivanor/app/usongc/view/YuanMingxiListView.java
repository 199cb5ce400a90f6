/*
 * Renders one 40dp list row with four single-line columns (name, courier, recycle value and
 * creation time). initView places the labels once. setInfo, which needs initView first, sets the
 * text and alternates the background by position.
 */
package com.brivanor.app.usongc.view;

import android.content.Context;

import com.brivanor.app.usongc.http.entity.YuanMingxiListEntity;

import dorvirix.uitools.UITools;
import dorvirix.view.HFTextView;
import dorvirix.view.HFViewGroup;

public class YuanMingxiListView extends HFViewGroup {
    private Context context;
    private HFTextView tv_dianming;
    private HFTextView tv_peisong;
    private HFTextView tv_huishou;
    private HFTextView tv_shijian;
    public YuanMingxiListView(Context context) {
        super(context);
        this.context = context;
    }

    public void initView() {
        hfSetSize(UITools.screenWidth, dp(40));

        tv_dianming = hfAddView(HFTextView.hfCreate(context,"",12,0xff333333)).hfSetX(dp(10)).hfSetCenterY(0.5);
        tv_peisong = hfAddView(HFTextView.hfCreate(context,"",12,0xff333333)).hfSetX(0.4).hfSetCenterY(0.5);
        // The last two columns are anchored by their centers at 70% and 90% of the width, and the
        // first two by their left edges.
        tv_huishou =hfAddView(HFTextView.hfCreate(context,"",12,0xff333333)).hfSetCenterX(0.7).hfSetCenterY(0.5);
        tv_shijian =  hfAddView(HFTextView.hfCreate(context,"",12,0xff333333)).hfSetCenterX(0.9).hfSetCenterY(0.5);
    }


    public void setInfo(YuanMingxiListEntity entity,int position){
        // Even positions are white and odd positions light gray.
        if (position%2== 0){
            hfSetBackgroundColor(0xffffffff);
        }else {
            hfSetBackgroundColor(0xffededed);
        }
        tv_dianming.hfSetText(entity.name);
        tv_peisong.hfSetText(entity.courier);
        // Keeps each label centered on its column as the text width changes.
        tv_huishou.hfSetTextKeepCenter(entity.recycle);
        tv_shijian.hfSetTextKeepCenter(entity.create_time);
    }
}

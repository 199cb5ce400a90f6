/*
 * Renders one 60dp row of a list with three text columns (name, phone and location) and a label
 * image at the right edge. initView must run before setInfo, which fills the row. setInfo shows or
 * hides the label from is_one and gives alternating rows different backgrounds by their position.
 */
package com.brivanor.app.usongc.view;

import android.content.Context;
import android.text.TextUtils;

import com.brivanor.app.usongc.R;
import com.brivanor.app.usongc.http.entity.YuanHomeEntity;

import dorvirix.uitools.UITools;
import dorvirix.view.HFImageView;
import dorvirix.view.HFTextView;
import dorvirix.view.HFViewGroup;

public class YuanHomeListView extends HFViewGroup {
    private Context context;
    private HFTextView tv_name;
    private HFTextView tv_phone;
    private HFTextView tv_address;
    private HFImageView img_peisong;
    public YuanHomeListView(Context context) {
        super(context);
        this.context = context;
    }

    public void initView() {
        hfSetSize(UITools.screenWidth, dp(60));

        // Each text column allows two lines with an ellipsis and a fixed max width, so long values
        // wrap instead of overlapping the next column.
        tv_name = hfAddView(HFTextView.hfCreate(context, "", 14, 0xff333333, false))
                .hfSetX(dp(14))
                .hfSetCenterY(0.5);
        tv_name.setMaxWidth(dp(85));
        tv_name.setLineSpacing(0, 1.2f);
        tv_name.setMaxLines(2);
        tv_name.setEllipsize(TextUtils.TruncateAt.END);

        tv_phone = hfAddView(HFTextView.hfCreate(context, "", 14, 0xff333333, false))
                .hfSetX(0.35)
                .hfSetCenterY(0.5);
        tv_phone.setMaxWidth(dp(100));
        tv_phone.setLineSpacing(0, 1.2f);
        tv_phone.setMaxLines(2);
        tv_phone.setEllipsize(TextUtils.TruncateAt.END);

        // Only the right edge is set, so the label keeps the default top position.
        img_peisong = hfAddView(HFImageView.hfCreate(context, R.mipmap.labele_peisong))
                .hfSetRight(1.0);

        tv_address = hfAddView(HFTextView.hfCreate(context, "", 14, 0xff333333, false))
                .hfSetX(0.7)
                .hfSetCenterY(0.5);
        tv_address.setMaxWidth(dp(105));
        tv_address.setLineSpacing(0, 1.2f);
        tv_address.setMaxLines(2);
        tv_address.setEllipsize(TextUtils.TruncateAt.END);

    }


    public void setInfo(YuanHomeEntity  entity,int position){
        // Re-centered after every text change, because switching between one and two lines changes
        // the label's height.
        tv_name.hfSetText(entity.name).hfSetCenterY(0.5);
        tv_phone.hfSetText(entity.phone).hfSetCenterY(0.5);
        tv_address.hfSetText(entity.location).hfSetCenterY(0.5);
        // INVISIBLE rather than GONE keeps the image's space; an is_one of 0 hides it, and any
        // other value shows it.
        if (entity.is_one==0){
            img_peisong.setVisibility(INVISIBLE);
        }else {
            img_peisong.setVisibility(VISIBLE);
        }
        // Even positions are white and odd ones light gray, so position 0 is white and position 1
        // is gray.
        if (position%2== 0){
            hfSetBackgroundColor(0xffffffff);
        }else {
            hfSetBackgroundColor(0xffededed);
        }

    }
}

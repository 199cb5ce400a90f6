/*
 * Feeds ranking rows to a ListView through BaseAdapter: a circular avatar, the name, the score
 * with a points suffix, and a place shown either as a badge image or as text. getView inflates a
 * row only when no convertView is offered, and otherwise reuses the Holder kept in its tag. It
 * then rebinds every field from the entry at that index. The displayed place is the index plus
 * two, because the list starts at second place.
 */
package com.brivanor.app.usongc.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.brivanor.app.usongc.R;
import com.brivanor.app.usongc.http.entity.RankEntity;

import java.util.ArrayList;

import jp.wasabeef.glide.transformations.CropCircleTransformation;

/**
 * 排行榜的adapter
 */
public class RankAdapter extends BaseAdapter {
 /**
  * Also gates avatar loading: with a null context the avatar is not requested and the text fields
  * are still bound.
  */
 private Context context;
    private ArrayList<RankEntity> data;
    public RankAdapter(Context context, ArrayList<RankEntity> data){
        this.context=context;
        this.data=data;
    }
    @Override
    public int getCount() {
        return data.size();
    }

    @Override
    public Object getItem(int i) {
        return data.get(i);
    }

    @Override
    public long getItemId(int i) {
        // The row index doubles as the id, so ids follow positions rather than entries.
        return i;
    }

    @Override
    public View getView(final int i, View converView, ViewGroup viewGroup) {
        final Holder holder;
        // View lookups run once per inflated row; a reused row brings its Holder back through the
        // tag.
        if (converView == null) {
            holder = new Holder();
            converView = LayoutInflater.from(context).inflate(R.layout.inflater_rank, viewGroup, false);
            holder.img_head=(ImageView) converView.findViewById(R.id.img_head);
            holder.img_rank=(ImageView) converView.findViewById(R.id.img_rank);
            holder.tv_rank=(TextView) converView.findViewById(R.id.tv_rank);
            holder.tv_jifen=(TextView) converView.findViewById(R.id.tv_jifen);
            holder.tv_name=(TextView) converView.findViewById(R.id.tv_name);
            converView.setTag(holder);
        } else {
            holder = (Holder) converView.getTag();
        }
        if(context!=null){
            // CropCircleTransformation crops the loaded avatar into a circle before it is shown.
            Glide.with(context).load(data.get(i).head).bitmapTransform(new CropCircleTransformation(context)).into(holder.img_head);
        }
        // #1 is in the header: the first two rows show the #2 and #3 badges, every later row its place as text.
        if(i==0){
            holder.img_rank.setVisibility(View.VISIBLE);
            holder.tv_rank.setVisibility(View.GONE);
            // Each branch sets both the badge and the text visibility, because a recycled row may
            // come from the other kind of place.
            holder.img_rank.setImageResource(R.mipmap.lable_ranking2);
        }else if(i==1){
            holder.img_rank.setVisibility(View.VISIBLE);
            holder.tv_rank.setVisibility(View.GONE);
            holder.img_rank.setImageResource(R.mipmap.lable_ranking3);
        }else{
            holder.img_rank.setVisibility(View.GONE);
            holder.tv_rank.setVisibility(View.VISIBLE);
            // The index is mapped to a place by adding two, so index 2 shows "4" and index 5 shows
            // "7".
            holder.tv_rank.setText((i+2)+"");
        }
        holder.tv_name.setText(data.get(i).name);
        // The score is followed directly by the points label, with no space between them.
        holder.tv_jifen.setText(data.get(i).score+"积分");
        return converView;
    }
    class Holder {
        private ImageView img_head,img_rank;
        private TextView tv_name,tv_jifen,tv_rank;
    }
}

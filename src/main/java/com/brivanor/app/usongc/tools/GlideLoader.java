package com.brivanor.app.usongc.tools;

import android.content.Context;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.youth.banner.loader.ImageLoader;

/**
 * Banner的图片加载，通过Glide
 */
public class GlideLoader extends ImageLoader {

    /**
     * The screen is passed by the callers; each image is loaded with the context the Banner gives.
     */
    public GlideLoader(Context context) {
    }

    @Override
    public void displayImage(Context context, Object path, ImageView imageView) {
        Glide.with(context).load((String) path).into(imageView);
    }
}

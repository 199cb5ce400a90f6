/*
 * Data holder extending HttpResult with four lists, of ShangChengEntity, BannerEntity,
 * ClassifyEntity and RecommendEntity, plus a search_val String.
 */
package com.brivanor.app.usongc.http.result;

import com.brivanor.app.usongc.http.HttpResult;
import com.brivanor.app.usongc.http.entity.BannerEntity;
import com.brivanor.app.usongc.http.entity.ClassifyEntity;
import com.brivanor.app.usongc.http.entity.RecommendEntity;
import com.brivanor.app.usongc.http.entity.ShangChengEntity;

import java.util.ArrayList;

public class ShangChengResult extends HttpResult {
    /**
     * goods_list has the same ShangChengEntity element type as ShopSearchResult.goods_list, so
     * both can feed the same list handling.
     */
    public ArrayList<ShangChengEntity> goods_list;
    public ArrayList<BannerEntity> banner_list;
    public ArrayList<ClassifyEntity> classify_list;
    public ArrayList<RecommendEntity> recommend_list;
    public String search_val;
}

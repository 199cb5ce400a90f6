/*
 * Prize detail: score, price and is_buy are ints. The options are SelectEntity items, the same
 * type GoodInfo uses, and the banners are plain image strings.
 */
package com.brivanor.app.usongc.http.entity;

import java.util.ArrayList;

public class PrizeInfoEntity {
	public String prize_id;

    public String name;//积分商品名称,
    public int score;//需要积分,
    public String cover;//积分商品封面图,

    public ArrayList<SelectEntity> select_list;//积分商品选项列表

    public ArrayList<String> banner_list;//积分轮播图列表

    public String description;//积分商品详情
    public int	price;
    public int is_buy;
}

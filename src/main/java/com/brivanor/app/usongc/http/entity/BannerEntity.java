package com.brivanor.app.usongc.http.entity;

public class BannerEntity {

	public String img_url;
	/**
	 * 0 没链接
	 * 1 商品详情
	 * 2 链接
	 */
	public String type;
	/**
	 * 商品id类型为1是商品id
	 */
	public String type_id;

}

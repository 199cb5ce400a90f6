/*
 * Confirmation data: int flags, a float total, the default address as LocationInfoEntity, and the
 * cart lines as ShopCarEntity items.
 */
package com.brivanor.app.usongc.http.entity;

import java.util.ArrayList;

public class OrderConfirmEntity {

	public int is_location;
	public float total_money;
	public String shop_order_id;
	public int is_courier;
	
	public LocationInfoEntity location_info;
	
	public ArrayList<ShopCarEntity> goods_list;
	
	
	

}

/*
 * Order detail with the same fields as MyOrderEntity, plus the address flattened into location,
 * mobile and addressee text instead of a nested entity.
 */
package com.brivanor.app.usongc.http.entity;

import java.util.ArrayList;

public class OrderDetailEntity {

	public String zong_num;
	public String total_money;
	public String shop_order_id;
	public String order_number;
	
	public String location;
	public String mobile;
	public String addressee;
	
	public int status;
	public ArrayList<OrderEntity> goods_list;
	

}

/*
 * One order summary: ids and totals as text, an int status, and the goods lines as OrderEntity
 * items.
 */
package com.brivanor.app.usongc.http.entity;

import java.util.ArrayList;

public class MyOrderEntity {

	public String shop_order_id;
	public String zong_num;
	public String total_money;
	public String order_number;
	public int status;
	public ArrayList<OrderEntity> goods_list;

}

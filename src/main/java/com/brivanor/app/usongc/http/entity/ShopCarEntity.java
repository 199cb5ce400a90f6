/*
 * Cart line with an int num, float price and total_money, and a selected flag that starts false.
 */
package com.brivanor.app.usongc.http.entity;

public class ShopCarEntity {

	public String trolley_id;
	public String select_id;
	public String select_val;
	public String goods_id;
	public String cover;
	public int num;
	public String name;
	public float price;
	public float total_money;
	public boolean selected;
}

/*
 * One order line: num is an int; money and all other fields are text.
 */
package com.brivanor.app.usongc.http.entity;

public class OrderEntity {

	public String money;
	public String select_id;
	public int num;
	public String goods_id;
	public String select_val;
	public String name;
	public String cover;

}

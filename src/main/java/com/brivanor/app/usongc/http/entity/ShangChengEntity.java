/*
 * Goods list item; unlike GoodInfo, its price is text, not a float.
 */
package com.brivanor.app.usongc.http.entity;

public class ShangChengEntity {

	public String goods_id;
	public String cover;
	public String name;
	public String price;
	public String sales_volume;
}

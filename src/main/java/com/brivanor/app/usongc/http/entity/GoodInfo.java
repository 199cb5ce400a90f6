/*
 * Holds one goods record: text fields, image and option lists, and a float price, while stock
 * stays text.
 */
package com.brivanor.app.usongc.http.entity;

import java.util.ArrayList;

public class GoodInfo {

	public String goods_id;
	public String name;
	public String cover;
	public String sales_volume;
	public ArrayList<String> banner_list;
	
	public String description;
	public ArrayList<SelectEntity> select_list;
	
	public float price;
	public String stock;

}

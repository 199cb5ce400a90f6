/*
 * Holds one record: is_one is an int, and the other six fields are text.
 */
package com.brivanor.app.usongc.http.entity;

public class YuanHomeEntity {

	public String name;
	public String user_id;
	public String price;
	public int	 is_one;
	public String phone;
	public String ku_num;
	public String location;

}

/*
 * Bill row: is_cash and status are ints, and the other six fields are text.
 */
package com.brivanor.app.usongc.http.entity;

public class YuanYuezhangdanListEntity {

	public int is_cash;
	public String name;
	public String phone;
	public String recycle;
	public String location;
	public String money;
	public String price;
	public int status;

}

/*
 * One score record: text fields, plus the int codes add_or_del and type, both 0 until assigned.
 */
package com.brivanor.app.usongc.http.entity;

public class MyJifenEntity {

	public String num;
	public String order_id;
	public String create_time;
	public String content;
	/**
	 * 0+ 1-
	 */
	public int	add_or_del;
	/**
	 * 1商城2签到
	 */
	public int	type;


}

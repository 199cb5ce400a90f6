/*
 * Six text fields with the same names and types as MingxiListEntity, but declared as a separate
 * type.
 */
package com.brivanor.app.usongc.http.entity;

public class HomeAlertEntity {

	public String id;
	public String courier;
	public String money;
	public String price;
	public String recycle;
	public String create_time;
}

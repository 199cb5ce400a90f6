/*
 * Six text fields; id, recycle, create_time and courier also appear in MingxiListEntity.
 */
package com.brivanor.app.usongc.http.entity;

public class YuanMingxiListEntity {

	public String id;
	public String recycle;
	public String create_time;
	public String name;
	public String phone;
	public String courier;
}

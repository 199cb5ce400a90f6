/*
 * Holds phone, address and name, all as text strings.
 */
package com.brivanor.app.usongc.http.entity;

public class YuanHomeListEntity {
	
	public String phone;

	public String address;

	public String name;

}

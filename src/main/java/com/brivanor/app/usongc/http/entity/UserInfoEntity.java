/*
 * User profile: is_courier, is_pay and is_success are ints, while score and ku_num stay text.
 */
package com.brivanor.app.usongc.http.entity;

public class UserInfoEntity {

	public String name;
	public int is_courier;
	public String head;
	public int is_pay;
	public int is_success;
	public String ku_num;
	public String score;
	public String id;
	public String location;

}

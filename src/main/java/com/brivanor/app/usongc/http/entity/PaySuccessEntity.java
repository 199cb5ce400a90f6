/*
 * Three text fields, phone, location and score, all initially null.
 */
package com.brivanor.app.usongc.http.entity;

public class PaySuccessEntity {
	
	public String phone;
	public String location;
	public String score;

	
}

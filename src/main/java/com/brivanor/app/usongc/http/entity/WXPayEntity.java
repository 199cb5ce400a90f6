/*
 * Holds appid, noncestr, partnerid, prepayid, timestamp and paysign, all as text.
 */
package com.brivanor.app.usongc.http.entity;

public class WXPayEntity {
	
	public String appid;
	public String noncestr;
	public String partnerid;
	public String prepayid;
	public String timestamp;
	public String paysign;

}

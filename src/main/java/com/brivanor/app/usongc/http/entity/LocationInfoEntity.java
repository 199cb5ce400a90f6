/*
 * Compact address: one location string together with mobile, addressee and location_id.
 */
package com.brivanor.app.usongc.http.entity;

public class LocationInfoEntity {

	public String location;
	public String mobile;
	public String addressee;
	public String location_id;
}

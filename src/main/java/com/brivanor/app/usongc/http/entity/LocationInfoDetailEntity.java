/*
 * An address whose province, city and district are separate text fields, unlike
 * LocationInfoEntity's single location string.
 */
package com.brivanor.app.usongc.http.entity;

public class LocationInfoDetailEntity {

	public String location_id;
	public String mobile;
	public String particular;
	public String province;
	public String city;
	public String district;
	public String addressee;
}

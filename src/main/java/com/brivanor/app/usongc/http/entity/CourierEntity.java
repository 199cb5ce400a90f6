/*
 * Holds three text fields for a courier, all public and initially null.
 */
package com.brivanor.app.usongc.http.entity;

public class CourierEntity {

	public String courier_name;
	public String courier_phone;
	public String courier_vehicle;
}

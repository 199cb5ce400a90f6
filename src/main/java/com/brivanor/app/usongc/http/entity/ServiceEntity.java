/*
 * Holds a call string and a name, both as text.
 */
package com.brivanor.app.usongc.http.entity;

public class ServiceEntity {

	public String call;
	public String name;
}

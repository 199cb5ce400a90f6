/*
 * Holds user_id, name, phone and location, all as text.
 */
package com.brivanor.app.usongc.http.entity;

public class PeiSongOrderEntity {

	public String user_id;
	public String name;
	public String phone;
	public String location;
}

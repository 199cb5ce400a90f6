/*
 * Holds prize_id, cover, name, price and score, all as text strings.
 */
package com.brivanor.app.usongc.http.entity;

public class JFSCEntity {
	
	public String prize_id;
	public String cover;
	public String name;
	public String price;
	public String score;
}

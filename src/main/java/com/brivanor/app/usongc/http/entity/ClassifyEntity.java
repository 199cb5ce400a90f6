/*
 * Holds a category id and name, a selected flag and an int type.
 */
package com.brivanor.app.usongc.http.entity;

public class ClassifyEntity {

	public String classify_id;
	public String name;
	
	
	public boolean selected;
	/**
	 * 1为全部
	 */
	public int	type;
	
	
	

}

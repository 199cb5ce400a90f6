/*
 * Recommendation item with recommend_id, title, intro and icon text.
 */
package com.brivanor.app.usongc.http.entity;

public class RecommendEntity {
	
	public String recommend_id;
	public String title;
	public String intro;
	public String icon;

}

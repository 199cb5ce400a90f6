/*
 * Ranking row: score, name, user_id and head, all as text.
 */
package com.brivanor.app.usongc.http.entity;

public class RankEntity {

	public String score;
	public String name;
	public String user_id;
	public String head;
}

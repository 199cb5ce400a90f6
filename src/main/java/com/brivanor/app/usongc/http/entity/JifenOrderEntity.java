/*
 * Holds one prize order: ids and totals as text, number, num and status as ints, and nested prize
 * info.
 */
package com.brivanor.app.usongc.http.entity;

public class JifenOrderEntity {

	public String select_id;
	public int number;
	public int status;
	public int num;
	public String prize_order_id;
	public String prize_id;
	public String order_number;
	public String total_score;

	
	public PrizeConfirmInfoEntity prize_info;
}

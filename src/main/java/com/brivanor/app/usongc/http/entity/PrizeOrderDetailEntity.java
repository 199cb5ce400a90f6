/*
 * Prize order detail: like JifenOrderEntity, but with flat address text, num as text, and no int
 * number field.
 */
package com.brivanor.app.usongc.http.entity;

public class PrizeOrderDetailEntity {

	public String select_id;
	public String addressee;
	public String mobile;
	public String location;
	public String total_score;
	public String prize_order_id;
	public String prize_id;
	public String order_number;
	public String num;
	public int status;
	public PrizeConfirmInfoEntity prize_info;

}

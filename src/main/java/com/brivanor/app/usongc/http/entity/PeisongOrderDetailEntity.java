/*
 * Delivery order detail that can carry either a prize order or a goods order.
 */
package com.brivanor.app.usongc.http.entity;

import java.util.ArrayList;

public class PeisongOrderDetailEntity {

	public String zong_num;
	public String total_money;
	public String shop_order_id;
	public String prize_id;
	public int status;
	/**
	 * 2为商品
	 * 1为积分
	 */
	public int	type;
	public String num;
	public String total_score;
	public String order_number;
	
	/**
	 * prize_info and goods_list sit side by side, and nothing in this class ties either one to
	 * type, so readers must check for null.
	 */
	public PrizeConfirmInfoEntity prize_info;

	
	
	public ArrayList<OrderEntity> goods_list;


}

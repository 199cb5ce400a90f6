package com.brivanor.app.usongc.http.entity;

public class PrizeConfirmEntity {
	public int is_location;//是否有地址,
	public LocationInfoEntity  location_info;//默认收货地址
	public int is_courier;
	public float prize_id;//积分商品id,
    public float select_id;//积分商品选项id,
    public int num;//积分商品数量,
    public float total_score;//需要积分,
    public String prize_order_id;//积分商品订单id
    public PrizeConfirmInfoEntity prize_info;//积分商品信息

}

/*
 * Name, cover and select_val text for a prize; nested by JifenOrderEntity, PrizeConfirmEntity,
 * PrizeOrderDetailEntity and PeisongOrderDetailEntity.
 */
package com.brivanor.app.usongc.http.entity;

public class PrizeConfirmInfoEntity {
    public String name;
    public String cover;
    public String select_val;
}

/*
 * Bill row: int status and is_cash, with the bill id and date as text.
 */
package com.brivanor.app.usongc.http.entity;

public class YuezhangdanListEntity {
	
	public int status;

	public int is_cash;

	public String bill_id;

	public String bill_date;

}

/*
 * Selectable option with a float add_price and a mutable selected flag. isDraggable reports false
 * to the flow layout's drag check.
 */
package com.brivanor.app.usongc.http.entity;

import com.heaven7.android.dragflowlayout.IDraggable;

public class SelectEntity implements IDraggable {
	
	public String select_id;
	public String select_name;
	public String value;
	public float add_price;
	public boolean selected;

	@Override public boolean isDraggable() {
		return false;
	}

}

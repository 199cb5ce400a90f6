/*
 * Search keyword item for the drag flow layout that is never draggable.
 */
package com.brivanor.app.usongc.http.entity;

import com.heaven7.android.dragflowlayout.IDraggable;

public class SearchEntity implements IDraggable {

	/**
	 * 是否获取 1 是
	 */
	public int	is_fen;

	public String antistop;


	/**
	 * Sets only antistop; is_fen stays 0 until assigned.
	 */
	public SearchEntity(String str){
		antistop=str;
	}

	@Override public boolean isDraggable() {
		return false;
	}

}

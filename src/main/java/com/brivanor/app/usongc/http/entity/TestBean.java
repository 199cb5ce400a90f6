/*
 * Text-only item for the drag flow layout: the constructor sets text, and isDraggable returns
 * false.
 */
package com.brivanor.app.usongc.http.entity;

import com.heaven7.android.dragflowlayout.IDraggable;

public class TestBean implements IDraggable {


	public String text;

	public TestBean(String str){
		text=str;
	}

	@Override public boolean isDraggable() {
		return false;
	}

}

/*
 * Wraps a server reply: an int code, a message string and a map of extra data. isSuccess judges
 * the code, and showMessage displays res.
 */
package com.brivanor.app.usongc.http;

import dorvirix.uitools.UITools;
import dorvirix.view.HFActivity;

import java.io.Serializable;
import java.util.Map;

public class HttpResult implements Serializable{

	private static final long serialVersionUID = 1L;
	/**
	 * 0成功
	 */
	public int code;

	/**
	 * 返回信息
	 */
	public String res;
	
	public Map<String, Object> datas;
	
	/**
	 * 是否成功
	 */
	public boolean isSuccess() {
		// Only exactly 0 counts as success, so any other code, negative ones included, is a
		// failure; res and datas are not consulted.
		return code == 0;
	}

	/**
	 * 显示提示信息
	 */
	public void showMessage() {
		// Hands res to UITools.showMessage, with HFActivity.topActivity as the context.
		UITools.showMessage(HFActivity.topActivity, res);
	}
	
	
}

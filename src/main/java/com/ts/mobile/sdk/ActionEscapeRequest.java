package com.ts.mobile.sdk;

import org.json.JSONObject;

/**
 * The escape option the user chose, with the data sent along with it.
 */
public abstract class ActionEscapeRequest
{
	public static String __tarsusInterfaceName = "ActionEscapeRequest";

	private ActionEscapeOption mOption;
	public ActionEscapeOption getOption() {
		return mOption;
	}
	public void setOption(ActionEscapeOption v) {
		mOption = v;
	}
	private JSONObject mEscapeData;
	public JSONObject getEscapeData() {
		return mEscapeData;
	}
	public void setEscapeData(JSONObject v) {
		mEscapeData = v;
	}
};

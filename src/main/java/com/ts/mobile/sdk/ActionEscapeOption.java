/*
 * Mutable holder for an escape option: the label shown to the user and how it is presented.
 */
package com.ts.mobile.sdk;

public abstract class ActionEscapeOption
{
	public static String __tarsusInterfaceName = "ActionEscapeOption";

	private String mDisplayName;
	public String getDisplayName() {
		return mDisplayName;
	}
	public void setDisplayName(String v) {
		mDisplayName = v;
	}
	/**
	 * Null until set; otherwise one of the two ActionEscapeOptionPresentation constants.
	 */
	private ActionEscapeOptionPresentation mPresentation;
	public ActionEscapeOptionPresentation getPresentation() {
		return mPresentation;
	}
	public void setPresentation(ActionEscapeOptionPresentation v) {
		mPresentation = v;
	}
};

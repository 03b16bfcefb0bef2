/*
 * The tint, background and line colors for a screen, each a TSColor holding a hex string.
 * UIContext.getStyle returns one of these for a list of tags.
 */
package com.ts.mobile.sdk;

/**
 * Each color is null when the style leaves it unset.
 */
public abstract class UIStyle
{
	public static String __tarsusInterfaceName = "UIStyle";

	private TSColor mTintColor;
	public TSColor getTintColor() {
		return mTintColor;
	}
	public void setTintColor(TSColor v) {
		mTintColor = v;
	}
	private TSColor mBackgroundColor;
	public TSColor getBackgroundColor() {
		return mBackgroundColor;
	}
	public void setBackgroundColor(TSColor v) {
		mBackgroundColor = v;
	}
	private TSColor mLineColor;
	public TSColor getLineColor() {
		return mLineColor;
	}
	public void setLineColor(TSColor v) {
		mLineColor = v;
	}
};

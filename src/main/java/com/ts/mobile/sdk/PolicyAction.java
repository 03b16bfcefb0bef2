package com.ts.mobile.sdk;

import java.util.List;

/**
 * The policy step a UI call belongs to. actionType names the step, e.g. "authentication",
 * "registration", "provision_totp" or "generate_totp".
 */
public abstract class PolicyAction
{
	public static String __tarsusInterfaceName = "PolicyAction";

	private String mActionType;
	public String getActionType() {
		return mActionType;
	}
	public void setActionType(String v) {
		mActionType = v;
	}
	private List<ActionEscapeOption> mEscapeOptions;
	public List<ActionEscapeOption> getEscapeOptions() {
		return mEscapeOptions;
	}
	public void setEscapeOptions(List<ActionEscapeOption> v) {
		mEscapeOptions = v;
	}
	private UIContext mUiContext;
	public UIContext getUiContext() {
		return mUiContext;
	}
	public void setUiContext(UIContext v) {
		mUiContext = v;
	}
};

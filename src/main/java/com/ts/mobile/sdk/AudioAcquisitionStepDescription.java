/*
 * Voice acquisition step that adds a passphrase text and a step tag to what
 * MultiInputStepDescription carries; both are null until set.
 */
package com.ts.mobile.sdk;

public abstract class AudioAcquisitionStepDescription extends MultiInputStepDescription
{
	public static String __tarsusInterfaceName = "AudioAcquisitionStepDescription";

	private String mPassphraseText;
	public String getPassphraseText() {
		return mPassphraseText;
	}
	public void setPassphraseText(String v) {
		mPassphraseText = v;
	}
	private String mStepTag;
	public String getStepTag() {
		return mStepTag;
	}
	public void setStepTag(String v) {
		mStepTag = v;
	}
};

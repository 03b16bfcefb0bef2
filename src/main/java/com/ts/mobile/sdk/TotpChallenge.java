package com.ts.mobile.sdk;

/**
 * The format is null for a challenge with no particular format.
 */
public abstract class TotpChallenge
{
	public static String __tarsusInterfaceName = "TotpChallenge";

	private TotpChallengeFormat mFormat;
	public TotpChallengeFormat getFormat() {
		return mFormat;
	}
	public void setFormat(TotpChallengeFormat v) {
		mFormat = v;
	}
	private String mValue;
	public String getValue() {
		return mValue;
	}
	public void setValue(String v) {
		mValue = v;
	}
};

/*
 * Input response that carries the TOTP challenge as a string. create takes the non-null value and
 * returns what TotpChallengeInputImpl.createImpl builds from it.
 */
package com.ts.mobile.sdk;

import androidx.annotation.NonNull;

import com.ts.mobile.sdk.impl.TotpChallengeInputImpl;

/**
 * The user's answer to the TOTP challenge.
 */
public abstract class TotpChallengeInput extends InputResponseType
{
	public static String __tarsusInterfaceName = "TotpChallengeInput";

	private String mChallenge;
	public String getChallenge() {
		return mChallenge;
	}
	public void setChallenge(String v) {
		mChallenge = v;
	}

	public static TotpChallengeInput create(@NonNull String challenge)
	{
		return TotpChallengeInputImpl.createImpl(challenge);
	}
};

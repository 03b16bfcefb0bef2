/*
 * Holds the user's numeric choice for an unregistration step, read and written through a plain
 * getter and setter; create hands the value to UnregistrationInputImpl.createImpl to build the
 * instance.
 */
package com.ts.mobile.sdk;

import androidx.annotation.NonNull;

import com.ts.mobile.sdk.impl.UnregistrationInputImpl;

public abstract class UnregistrationInput
{
	public static String __tarsusInterfaceName = "UnregistrationInput";

	private Integer mUserChoice;
	public Integer getUserChoice() {
		return mUserChoice;
	}
	public void setUserChoice(Integer v) {
		mUserChoice = v;
	}

	public static UnregistrationInput create(@NonNull Integer userChoice)
	{
		return UnregistrationInputImpl.createImpl(userChoice);
	}
};

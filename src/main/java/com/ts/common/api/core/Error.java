package com.ts.common.api.core;

/**
 * An error of the SDK core: a numeric code and a message.
 */
public class Error
{
	private final int mErrorCode;
	private final String mMessage;

	public Error(int errorCode, String message) {
		mErrorCode = errorCode;
		mMessage = message;
	}

	public int getErrorCode() {
		return mErrorCode;
	}

	public String getMessage() {
		return mMessage;
	}
};

/*
 * Two factories delegate to MobileApproveInputRequestPollingImpl. createRequestPollingInput takes
 * no timeout, while createRequestLongPollingInput passes its required timeout on.
 */
package com.ts.mobile.sdk;

import androidx.annotation.NonNull;

import com.ts.mobile.sdk.impl.MobileApproveInputRequestPollingImpl;

/**
 * Asks the SDK to poll for the approval; the timeout is unset for a plain poll.
 */
public abstract class MobileApproveInputRequestPolling extends MobileApproveInput
{
	public static String __tarsusInterfaceName = "MobileApproveInputRequestPolling";

	/**
	 * Boxed, so an unset timeout stays distinct from a timeout of 0.
	 */
	private Integer mPollingTimeout;
	public Integer getPollingTimeout() {
		return mPollingTimeout;
	}
	public void setPollingTimeout(Integer v) {
		mPollingTimeout = v;
	}

	public static MobileApproveInputRequestPolling createRequestPollingInput()
	{
		return MobileApproveInputRequestPollingImpl.createRequestPollingInputImpl();
	}

	public static MobileApproveInputRequestPolling createRequestLongPollingInput(@NonNull Integer pollingTimeout)
	{
		return MobileApproveInputRequestPollingImpl.createRequestLongPollingInputImpl(pollingTimeout);
	}
};

/*
 * Services an approvals session calls back into. approve and deny return a PromiseFuture that
 * completes with a result or an AuthenticationError, and finishSession ends the session.
 */
package com.ts.mobile.sdk;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.ts.mobile.sdk.util.PromiseFuture;

import java.util.Map;

/**
 * Handed by the SDK to UIApprovalsSession.startSession. requestRefreshApprovals makes the SDK call
 * setSessionApprovalsList again.
 */
public interface ApprovalManagementSessionServices
{
	String __tarsusInterfaceName = "ApprovalManagementSessionServices";

	public UIContext getUiContext();
	public void requestRefreshApprovals();
	public void finishSession();
	public PromiseFuture<AuthenticationResult, AuthenticationError> approve(@NonNull ManagedMobileApproval approval, @Nullable Map<String, Object> clientContext);
	/**
	 * Deny resolves to a Boolean rather than an AuthenticationResult.
	 */
	public PromiseFuture<Boolean, AuthenticationError> deny(@NonNull ManagedMobileApproval approval);
};

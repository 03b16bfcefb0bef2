package com.ts.mobile.sdk;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.List;
import java.util.Map;

/**
 * Shows the user's mobile approvals; the services approve, deny, refresh and finish.
 */
public interface UIApprovalsSession
{
	String __tarsusInterfaceName = "UIApprovalsSession";

	public void startSession(@NonNull ApprovalManagementSessionServices services, @Nullable PolicyAction action, @Nullable Map<String, Object> clientContext);
	public void endSession();
	public void setSessionApprovalsList(@NonNull List<ManagedMobileApproval> approvals);
};

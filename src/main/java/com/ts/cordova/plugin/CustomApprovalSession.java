/*
 * Handles a mobile approvals session. It picks the newest pending approval from the list the SDK
 * delivers, approves it through the session services, and then finishes the session. A list may
 * arrive before or after startSession; it is kept in a field and processed only while the client
 * context is non-null, which startSession sets along with the services and dialog builder.
 * Outcomes reach the Cordova plugin as codes passed to setLastError, such as "NoApprovals" or
 * "IncorrectApproval", rather than as exceptions.
 */
package com.ts.cordova.plugin;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.ts.mobile.sdk.ApprovalManagementSessionServices;
import com.ts.mobile.sdk.AuthenticationError;
import com.ts.mobile.sdk.AuthenticationResult;
import com.ts.mobile.sdk.ManagedMobileApproval;
import com.ts.mobile.sdk.MobileApprovalStatus;
import com.ts.mobile.sdk.PolicyAction;
import com.ts.mobile.sdk.UIApprovalsSession;
import com.ts.mobile.sdk.util.ObservableFuture;

import java.util.Date;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class CustomApprovalSession implements UIApprovalsSession {

    private String TAG = "CustomApprovalSession";
    private String userId;
    private ApprovalManagementSessionServices services;
    private Map<String, Object> clientContext;
    private TransmitDialogBuilder builder;
    private TransmitSDK3CordovaPlugin cordovaPlugin;
    /**
     * Holds the latest delivered list until a session with a context can process it; after a
     * non-empty list is processed, it refers to that emptied list rather than null.
     */
    private List<ManagedMobileApproval> approvals;


    public CustomApprovalSession(String userId, TransmitSDK3CordovaPlugin plugin) {
        this.userId = userId;
        this.cordovaPlugin = plugin;
    }

    @Override
    public void endSession() {
        builder.dismiss();
    }

    @Override
    public void startSession(@NonNull ApprovalManagementSessionServices sessionServices, @Nullable PolicyAction policy, @Nullable Map<String, Object> clientContext) {
        this.clientContext = clientContext;
        this.services = sessionServices;
        this.builder = new TransmitDialogBuilder(clientContext);
        // Reprocesses the list stored before the session started, now that services and context
        // are set; a list delivered later is processed when it arrives.
        if (approvals != null) {
            setSessionApprovalsList(approvals);
        }

    }

    @Override
    public synchronized void setSessionApprovalsList(@NonNull List<ManagedMobileApproval> list) {
        approvals = list;
        if (clientContext != null) {
            ManagedMobileApproval approval = null;



            // Only pending entries can be the candidate; with none, no approval is picked.
            if (approvals.size() > 0) {
                // Keeps the pending entry with the latest creation time: with times t1 before t2,
                // the t2 entry wins, and on a tie the earlier entry stays, because after() is
                // strict.
                for (ManagedMobileApproval appr:approvals) {
                    if (appr.getApproval().getStatus() == MobileApprovalStatus.Pending) {
                        Date approvalTime = appr.getApproval().getCreationTime();
                        if (approval == null || approvalTime.after(approval.getApproval().getCreationTime())) {
                            approval = appr;
                        }
                    }
                }

                // The delivered list is emptied once it has been gone through.
                approvals.clear();
            }

            if (approval != null) {

                // The approval completes asynchronously, and the listener finishes the session on
                // both success and rejection.
                ObservableFuture<AuthenticationResult, AuthenticationError> future =  services.approve(approval, clientContext);
                future.addListener(new ObservableFuture.Listener<AuthenticationResult, AuthenticationError>() {
                    @Override
                    public void onComplete(AuthenticationResult result) {
                        try {
                            services.finishSession();
                        } catch (Exception error) {
                            // If finishing the session throws, the stored error is reset to an
                            // empty string.
                            TransmitSDK3CordovaPlugin.Companion.setLastError("");
                        }
                    }

                    @Override
                    public void onReject(AuthenticationError error) {
                        // Default code for any rejection, replaced by "IncorrectApproval" when the
                        // error data holds server_error_code 6001; a missing or non-integer code
                        // leaves "NoApprovals", because the parse exception is swallowed.
                        TransmitSDK3CordovaPlugin.Companion.setLastError("NoApprovals");
                        JSONObject data = error.getData();
                        if (data != null) {
                            try {
                                int errorCode = data.getInt("server_error_code");
                                if (errorCode == 6001) {
                                    TransmitSDK3CordovaPlugin.Companion.setLastError("IncorrectApproval");
                                }
                            } catch (Exception ex) {

                            }
                        }
                        // Unlike the other two finishSession calls, this one is not wrapped, so an
                        // exception from it leaves onReject.
                        services.finishSession();
                    }
                });

            }else {
                // No pending entry, which includes an empty list, is reported as
                // "IncorrectApproval", and the session is finished without approving anything.
                TransmitSDK3CordovaPlugin.Companion.setLastError("IncorrectApproval");
                try {
                    services.finishSession();
                } catch (Exception error) {
                    TransmitSDK3CordovaPlugin.Companion.setLastError("");
                }
            }

        }

    }



}

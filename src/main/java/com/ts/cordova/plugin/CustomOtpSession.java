/*
 * Drives an OTP authenticator session through dialogs. The SDK supplies the targets and the
 * generated OTP format, and the session either lists targets to choose from or asks for a numeric
 * code. It completes the pending input promise with a target selection, a code submission or a
 * cancel control. QR formats show no dialog and submit a code straight away, taken from a
 * pre-scanned QR value in the client context or left empty. setGeneratedOtp sets the state and
 * format that showUI reads, and returnCode needs the promise that promiseInput creates.
 */
package com.ts.cordova.plugin;

import android.content.DialogInterface;
import android.text.InputFilter;
import android.text.InputType;
import android.util.Log;
import android.widget.EditText;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.ts.mobile.sdk.AuthenticationError;
import com.ts.mobile.sdk.AuthenticationErrorRecovery;
import com.ts.mobile.sdk.ControlRequest;
import com.ts.mobile.sdk.ControlRequestType;
import com.ts.mobile.sdk.InputOrControlResponse;
import com.ts.mobile.sdk.OtpFormat;
import com.ts.mobile.sdk.OtpFormatNumeric;
import com.ts.mobile.sdk.OtpFormatQr;
import com.ts.mobile.sdk.OtpInput;
import com.ts.mobile.sdk.OtpInputOtpSubmission;
import com.ts.mobile.sdk.OtpTarget;
import com.ts.mobile.sdk.TargetBasedAuthenticatorInput;
import com.ts.mobile.sdk.UIAuthenticatorSessionOtp;
import com.ts.mobile.sdk.util.PromiseFuture;

import java.util.ArrayList;
import java.util.List;

public class CustomOtpSession extends BaseCustomSession<TargetBasedAuthenticatorInput<OtpInput, OtpTarget>> implements UIAuthenticatorSessionOtp {
    private static final String TAG = "CustomOtpSession";
    private List<OtpTarget> currentTargets;
    private OtpTarget currentTarget;
    private OtpFormat currentFormat;
    /**
     * Null until setGeneratedOtp runs; showUI then skips the list, finds no matching format and
     * shows nothing.
     */
    private OtpAuthenticationState currentState;
    private PromiseFuture<InputOrControlResponse<TargetBasedAuthenticatorInput<OtpInput, OtpTarget>>, Void> promise;
    /**
     * Package-private; this class only ever assigns it null, and showUI submits this field rather
     * than the context entry.
     */
    String singleSessionPreScannedQR = null;

    /**
     * selectedTarget becomes currentTarget, but the state stays unset until setGeneratedOtp is
     * called.
     */
    public CustomOtpSession(List<OtpTarget> targets, OtpTarget selectedTarget){
        this.currentTargets = targets;
        this.currentTarget = selectedTarget;
        for(OtpTarget target : this.currentTargets){ Log.e(TAG, "target=" + target); }
    }
    @Override
    public void setGeneratedOtp(@Nullable OtpFormat format, @Nullable OtpTarget target){
        // Both arguments null means a target must be chosen; otherwise both are stored, and even a
        // non-null format with a null target selects the input state.
        if(format == null && target == null){
            currentState = OtpAuthenticationState.TargetSelection;
        } else{
            currentState = OtpAuthenticationState.Input;
            this.currentTarget = target;
            this.currentFormat = format;
        }
        showUI();
    }

    @Override
    public void setAvailableTargets(@NonNull List<OtpTarget> targets){
        this.currentTargets = targets;
        for(OtpTarget target : this.currentTargets){ Log.e(TAG, "target=" + target); }
        // Before startSession the builder is null, so targets delivered then are only stored and
        // appear on the next showUI.
        if(builder!= null) showUI();
    }

    private void showUI(){
        if(currentState == OtpAuthenticationState.TargetSelection){
            List<String> targetNames = new ArrayList<>();
            for(OtpTarget target : this.currentTargets) {
                // Rows follow currentTargets order, so the tapped index in onClick picks the
                // matching target.
                targetNames.add(target.getChannel().name() + ": " + target.getDescription());
            }
            builder.generateDialog("Targets Test++", new TransmitDialogBuilder.ItemsListDialogListener() {
                @Override
                public DialogInterface.OnClickListener getItemsClick() {
                    return new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            returnSelectedTarget(currentTargets.get(which));
                        }
                    };
                }

                @Override
                public List<String> getItems() {
                    return targetNames;
                }
            }).setCancelListener(new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialog) {
                    // Dismissing the target list cancels the authenticator; this call has no null
                    // check, so promiseInput must already have run.
                    promise.complete(InputOrControlResponse.createControlResponse(ControlRequest.create(ControlRequestType.CancelAuthenticator)));
                }
            });
            return;
        }

        if(currentFormat instanceof OtpFormatNumeric){
            showNumericUI();
            return;
        }

        if(currentFormat instanceof OtpFormatQr){
            // With a pre-scanned QR key, the stored field is submitted only when a promise exists.
            // Without the key, an empty code is submitted, here or by the next promiseInput.
            if ( this.clientContext.containsKey("singleSessionPreScannedQR")) {
                if (promise!=null) {
                    returnCode(singleSessionPreScannedQR);
                }
            } else if (promise != null) {
                returnCode("");
            }
        }
    }

    private void showNumericUI(){
        // The length filter caps typed digits at the format's OTP length (a length of 6 allows at
        // most six digits), but no minimum is checked, so Submit can send a shorter or empty code.
        final EditText input = new EditText(TransmitDialogBuilder.getContext(clientContext));
        input.setInputType(InputType.TYPE_CLASS_NUMBER);
        input.setFilters(new InputFilter[] {
                new InputFilter.LengthFilter(((OtpFormatNumeric)currentFormat).getOtpLength())
        });
        builder.generateDialog(currentTarget.getChannel().name() + ": " + currentTarget.getDescription(),
                input,
                new TransmitDialogBuilder.TwoItemsDialogListener() {
                    @Override
                    public void onNegativeItemClicked() {
                        // Back to list redraws the stored targets locally; nothing is sent to the
                        // SDK.
                        currentState = OtpAuthenticationState.TargetSelection;
                        showUI();
                    }

                    @Override
                    public void onPositiveItemClicked() {
                        returnCode(input.getText().toString());
                    }

                    @Override
                    public String getNegativeItemName() {
                        return "Back to list";
                    }

                    @Override
                    public String getPositiveItemName() {
                        return "Submit";
                    }
                });

    }
    /**
     * Uses promise without a null check, so promiseInput must have run; the code is sent as an OTP
     * submission input.
     */
    void returnCode(String code){
        promise.complete(InputOrControlResponse.createInputResponse(
                TargetBasedAuthenticatorInput.createAuthenticatorInput(
                        OtpInputOtpSubmission.createOtpSubmission(code)
                )));
    }
    /**
     * Does nothing when no promise exists yet, unlike returnCode.
     */
    void returnSelectedTarget(OtpTarget target){
        if(promise!=null) {
            promise.complete(InputOrControlResponse.createInputResponse(TargetBasedAuthenticatorInput.createTargetSelectionRequest(target)));
        }
    }
    @Override
    public PromiseFuture<InputOrControlResponse<TargetBasedAuthenticatorInput<OtpInput, OtpTarget>>, Void> promiseInput() {
        // Each call replaces the previous promise, so a dialog answered later completes whichever
        // promise is current.
        promise = new PromiseFuture<>();
        // A pre-scanned QR in the context completes the promise before it is even returned to the
        // caller; without one, a QR format completes it with an empty code.
        if ( this.clientContext.containsKey("singleSessionPreScannedQR")) {
            returnCode(((String)this.clientContext.get("singleSessionPreScannedQR")));
            // Clears only the field; the context key stays, so every later promiseInput in this
            // session submits the context value again.
            singleSessionPreScannedQR = null;
        } else if (currentState == OtpAuthenticationState.Input && currentFormat instanceof OtpFormatQr) {
            returnCode("");
        }
        return promise;
    }

    @Override
    public PromiseFuture<AuthenticationErrorRecovery, Void> promiseRecoveryForError(@NonNull AuthenticationError error, @NonNull final List<AuthenticationErrorRecovery> validRecoveries, @NonNull AuthenticationErrorRecovery defaultRecovery) {
       // Always fails the recovery at once, with no dialog, in place of BaseCustomSession's list;
       // this local promise shadows the input-promise field.
       final PromiseFuture<AuthenticationErrorRecovery, Void> promise = new PromiseFuture<>();
        promise.complete(AuthenticationErrorRecovery.Fail);
        return promise;
    }


    /**
     * TargetSelection shows the target list; Input shows the numeric dialog or submits a QR code,
     * depending on currentFormat.
     */
    enum OtpAuthenticationState {
        Input,
        TargetSelection
    }
}

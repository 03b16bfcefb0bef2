/*
 * Implements an SDK QR-scan session that shows a camera scanner inside a non-cancelable dialog and
 * answers the SDK's scan request through a promise. startSession must run first. It stores the
 * client context, builds the dialog helper and the scanner view, and wires up the scanner
 * listener. getScanQrResponse then either answers at once from a pre-scanned value in the client
 * context, or shows the dialog and stores the format and promise that the listener completes
 * later. endSession closes the dialog.
 */
package com.ts.cordova.plugin;

import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.ts.common.internal.core.encryption.pre18.Base64;
import com.ts.mobile.sdk.CameraInputResponse;
import com.ts.mobile.sdk.ControlRequest;
import com.ts.mobile.sdk.ControlRequestType;
import com.ts.mobile.sdk.InputOrControlResponse;
import com.ts.mobile.sdk.PolicyAction;
import com.ts.mobile.sdk.QrCodeFormat;
import com.ts.mobile.sdk.QrCodeResult;
import com.ts.mobile.sdk.ScanQrCodeInput;
import com.ts.mobile.sdk.ScanQrSession;
import com.ts.mobile.sdk.util.PromiseFuture;
import com.ts.mobile.sdk.util.defaults.authsessions.QrScannerView;

import java.util.Map;

public class CustomQrSession implements ScanQrSession{
    private QrScannerView viewQr;
    private TransmitDialogBuilder builder;
    private Map<String, Object> clientContext;
    private QrCodeFormat qrCodeFormat;
    /**
     * Set by getScanQrResponse and completed either by the scanner listener or by the Cancel
     * button; it stays null until a dialog-backed request has been made.
     */
    private PromiseFuture<InputOrControlResponse<ScanQrCodeInput>, Void> promise;

    private static String TAG = CustomQrSession.class.getSimpleName();

    @Override
    public void startSession(@Nullable Map<String, Object> clContext, @Nullable PolicyAction action) {
        // Kept so that getScanQrResponse can look for a pre-scanned value and the dialog builder
        // can resolve its Activity.
        clientContext = clContext;
        // Initialize Dialog builder
        builder = new TransmitDialogBuilder(clientContext);

        // Check If all required permissions are present
        TransmitDialogBuilder.checkAndRequestAllPermissions(clientContext);

            // Created once per session and reused as the dialog content for each scan request.
            viewQr = new QrScannerView(TransmitDialogBuilder.getContext(clientContext));
            viewQr.setListener(new QrScannerView.Listener() {
                @Override
                public void onAcquisitionComplete(CameraInputResponse cameraInputResponse) {
                    String rawResult = cameraInputResponse.getAcquisitionResponse().optString("raw_result");

// Parse JSON and extract values
                    try {
                        // The scanned text is treated as Base64-encoded JSON. A malformed payload,
                        // a missing key or a non-object root throws and falls through to the abort
                        // branch below.
                        byte[] decodedBytes = Base64.decode(rawResult, Base64.DEFAULT);
                        String decodedValue = new String(decodedBytes);
                        JsonObject jsonObject = new JsonParser().parse(decodedValue).getAsJsonObject();
                        String crossSessionMessageId = jsonObject.get("crossSessionMessageId").getAsString();
                        // The message id is re-encoded as Base64 without line breaks before it
                        // becomes the QR result, matching the encoding applied to the pre-scanned
                        // value in getScanQrResponse.
                        crossSessionMessageId = Base64.encodeToString(crossSessionMessageId.getBytes(), Base64.NO_WRAP);
                        String citrixMobileLoginJourney = jsonObject.get("citrix_mobile_login_journey").getAsString();
                        // Writes the journey name into the caller's client context map, so later
                        // steps that share that map can read it.
                        clContext.put("JOURNEY_NAME", citrixMobileLoginJourney);
                        QrCodeResult result = QrCodeResult.createQrCodeResult(crossSessionMessageId, qrCodeFormat);
                        promise.complete(InputOrControlResponse.createInputResponse(
                                ScanQrCodeInput.createScanQrCodeInput(result)
                        ));
                    } catch (Exception e) {
                        e.printStackTrace();
                        // Any parse failure ends the authentication instead of leaving the request
                        // pending.
                        promise.complete(InputOrControlResponse.createControlResponse(
                                ControlRequest.create(ControlRequestType.AbortAuthentication)
                        ));
                    }
                }

                @Override
                public void onAcquisitionError(Throwable throwable) {
                    Toast.makeText(viewQr.getContext(), "QR error: " + throwable.getMessage(), Toast.LENGTH_SHORT).show();
                }
            });
    }



    @Override
    public PromiseFuture<InputOrControlResponse<ScanQrCodeInput>, Void> getScanQrResponse(@NonNull String taskName, @NonNull QrCodeFormat qrCodeFormat) {
        PromiseFuture promise = new PromiseFuture<InputOrControlResponse<ScanQrCodeInput>, Void>();
        // When a pre-scanned value is present, the promise is completed immediately and no dialog
        // or camera is shown, so the qrCodeFormat and promise fields keep their earlier values.
        if(clientContext.containsKey("singleSessionPreScannedQR")){
            promise.complete(
                    InputOrControlResponse.createInputResponse(
                            ScanQrCodeInput.createScanQrCodeInput(
                                    QrCodeResult.createQrCodeResult(
                                            Base64.encodeToString(clientContext.get("singleSessionPreScannedQR").toString().getBytes(), Base64.NO_WRAP), qrCodeFormat)
                            )
                    )
            );
            return promise;
        }
        // Shows the scanner view in a dialog whose single button, labelled Cancel, aborts
        // authentication.
        builder.generateDialog("Scan QR", viewQr, new TransmitDialogBuilder.OneItemDialogListener() {
            @Override
            public String getPositiveItemName() {
                return "Cancel";
            }

            @Override
            public void onPositiveItemClicked() {
                promise.complete(
                        InputOrControlResponse.createControlResponse(
                                ControlRequest.create(ControlRequestType.AbortAuthentication)
                        )
                );
                builder.dismiss(); // This closes the dialog

            }
        });
        // Stored only after the dialog is shown; the listener reads both fields when a scan
        // completes.
        this.qrCodeFormat = qrCodeFormat;
        this.promise = promise;
        return promise;
    }

    @Override
    public void endSession() {
        // dismiss acts only when a dialog exists and is showing.
        builder.dismiss();
    }
}

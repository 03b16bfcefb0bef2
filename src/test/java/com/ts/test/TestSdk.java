package com.ts.test;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.ts.mobile.sdk.TransmitSDK;
import com.ts.mobile.sdk.TransmitSDKXm;
import com.ts.mobile.sdk.UIHandler;
import com.ts.mobile.sdk.util.ObservableFuture;
import com.ts.mobile.tarsus.TarsusEngine;

import org.robolectric.RuntimeEnvironment;

/**
 * The SDK as an app joins it (TransmitSDK.setApplicationContext, then getInstance), for one
 * Robolectric test. The context can be set once per class loader, so later tests reuse the
 * instance: get() points it at this test's application and clears all its data.
 */
public final class TestSdk {
    private TestSdk() {
    }

    /** The SDK, with no data and the given UI handler. */
    public static TransmitSDKXm get(UIHandler handler) {
        Application app = RuntimeEnvironment.getApplication();
        try {
            TransmitSDK.setApplicationContext(app);
        } catch (IllegalStateException alreadySet) {
            // An earlier test of this class loader set it.
        }
        TarsusEngine.context = app;
        TransmitSDKXm sdk = TransmitSDK.getInstance();
        sdk.clearAllData();
        sdk.setUiHandler(handler);
        return sdk;
    }

    /** Runs the main looper until idle, then returns the future's result or its error. */
    @SuppressWarnings({"unchecked", "rawtypes"})
    public static Object outcome(ObservableFuture<?, ?> future) {
        Object[] outcome = new Object[2];
        ((ObservableFuture) future).addListener(new ObservableFuture.Listener() {
            @Override
            public void onComplete(Object result) {
                outcome[0] = result;
                outcome[1] = "settled";
            }

            @Override
            public void onReject(Object error) {
                outcome[0] = error;
                outcome[1] = "settled";
            }
        });
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue("The future is still pending", outcome[1] != null);
        return outcome[0];
    }
}

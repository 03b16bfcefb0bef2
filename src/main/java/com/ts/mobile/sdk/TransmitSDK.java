/*
 * Process-wide entry point. setApplicationContext must be called once, before getInstance. It
 * stores the context and loads the XMA validation certificate from the app assets. getInstance
 * then builds and initializes a TarsusEngine on first use and caches the instance it creates. Both
 * methods synchronize on the class, so concurrent first calls build only one instance.
 */
package com.ts.mobile.sdk;

import android.content.Context;

import androidx.annotation.NonNull;

import com.ts.common.internal.core.utils.XmaFile;
import com.ts.mobile.tarsus.TarsusEngine;

import java.io.InputStream;

public abstract class TransmitSDK
{
	private static TransmitSDKXm s_instance;
	private static Context s_appContext;

	public static synchronized void setApplicationContext(@NonNull final Context context)
	{
		// A second call fails even if it passes the same context.
		if (s_appContext != null) {
			throw new IllegalStateException("Context can be initialized only once");
		}
		s_appContext = context;
		try {
			InputStream is = s_appContext.getAssets().open("xmaSignCert.der");
			try {
				XmaFile.loadValidationCert(is);
			} finally {
				// Closing in finally releases the asset stream even when loading the certificate
				// throws.
				is.close();
			}
		} catch (Exception e) {
			// Any failure, including a missing asset, is rethrown unchecked. s_appContext stays
			// set by then, so a retry fails the only-once check instead of reloading.
			throw new RuntimeException("Cannot load XMA verification certificate from context.", e);
		}
	}

	public static synchronized TransmitSDKXm getInstance()
	{
		if (s_appContext == null) {
			throw new IllegalStateException("Context was not initialized. Did you call TransmitSDK.setApplicationContext()?");
		}

		if (s_instance != null) {
			return s_instance;
		}

		TarsusEngine engine = new TarsusEngine(s_appContext);
		engine.init();

		return s_instance = engine.createSdkInstance();
	}
}

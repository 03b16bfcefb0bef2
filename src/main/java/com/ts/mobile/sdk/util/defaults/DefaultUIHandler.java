package com.ts.mobile.sdk.util.defaults;

import android.app.Activity;
import android.view.View;

import androidx.annotation.Nullable;

import com.ts.sdk.ui.base.utils.AndroidExtensionsKt;

import java.util.Map;

/**
 * The SDK's own default UI. Its hosting context tells where the views of a flow are shown.
 */
public class DefaultUIHandler
{
	public interface HostingContext
	{
		/**
		 * The view the flow's UI is attached to; its context is the hosting activity. Null when no
		 * activity is in front.
		 */
		@Nullable
		View getRootView(@Nullable Map<String, Object> clientContext);
	}

	/**
	 * By default the UI goes into the content view of the activity in front.
	 */
	private static final HostingContext RUNNING_ACTIVITY_HOSTING_CONTEXT = clientContext -> {
		Activity activity = AndroidExtensionsKt.getRunningActivity(null);
		return activity == null ? null : activity.findViewById(android.R.id.content);
	};

	public static HostingContext hostingContextFromClientContext() {
		return RUNNING_ACTIVITY_HOSTING_CONTEXT;
	}
}

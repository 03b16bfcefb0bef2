/*
 * Defines the KEY_SCREEN map key and looks up the fragment transaction listener from a
 * hosting-context map.
 */
@file:JvmName("DefaultUIHandlerHostingContextKt")

package com.ts.sdk.ui.uihandler

import com.ts.sdk.ui.uihandler.inner.UIHandlerScreenManager

const val KEY_SCREEN = "ts_screen_listener"

/**
 * Throws DefaultUIHandlerUnsupportedException when the map is null or KEY_SCREEN holds no screen
 * manager; otherwise that manager resolves the listener.
 */
fun Map<String, Any?>?.findFragmentTransactionListener(): DefaultUIHandlerFragmentTransactionListener {
    val hostingContext = this
        ?: throw DefaultUIHandlerUnsupportedException("No instance of ${DefaultUIHandlerActivityCreationListener::class.java.simpleName} or ${DefaultUIHandlerFragmentTransactionListener::class.java.simpleName} was provided to DefaultUIHandlerHostingContext.class.")
    val screenListener = hostingContext[KEY_SCREEN] as? UIHandlerScreenManager<*>
        ?: throw DefaultUIHandlerUnsupportedException("Listener not found. $hostingContext")
    return screenListener.findFragmentTransactionListener(hostingContext)
}

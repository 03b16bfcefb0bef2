package com.ts.sdk.ui.base.utils

/**
 * Object that contains various flags that can be used in
 * [TSJourneyAction.clientContext] to appropriately handle UI responsibilities by a client
 */
object ClientContextFlag {
    /**
     * Should the invalidation state be handled externally?
     */
    const val SKIP_INVALIDATION_UI = "ts_skip_invalidation_ui"

    /**
     * Each constant is a key in the clientContext map, written and checked by the helpers in
     * ClientContext.kt.
     */
    const val SKIP_UI = "ts_skip_ui"

    /**
     * Set when the username was updated from a redirect.
     */
    const val REDIRECT_USERNAME_CHANGED = "ts_updated_username_from_redirect"

    /**
     * Overrides the default cancel behavior of an authenticator flow.
     */
    const val OVERRIDE_AUTHENTICATOR_CANCEL_BEHAVIOR = "register_via_promotion"

    const val DEVICE_REMOVED: String = "ts_device_removed"
}

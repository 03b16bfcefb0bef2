package com.ts.sdk.ui.base.utils

import com.ts.sdk.ui.base.mvvm.TSJourneyAction

private const val VIEW_PUSH = "ts_view_push"
private const val VIEW_METHOD = "ts_view_adding_method"

/**
 * Hint to the SDK that when it navigates to the next view, it should push the view
 */
fun TSJourneyAction.pushNextView() {
    clientContext.modify(VIEW_METHOD, VIEW_PUSH)
}

fun TSJourneyAction.replaceNextView() {
    // Replacing is the default, so removing the push hint is enough. Does nothing if the hint is
    // absent.
    clientContext.containsAndRemove(VIEW_METHOD)
}

fun TSJourneyAction.shouldPushViewNextView() =
    clientContext.contains(VIEW_METHOD, VIEW_PUSH)

/**
 * Modifies the client context with the [key] provided.
 * Allows the map to be null.
 *
 * @param key the key of the value, refer to [ClientContextFlags]
 * @param value any kind of value
 * @return [Boolean] if the value was added or not
 */
@JvmOverloads
fun Map<String, Any?>?.modify(@ClientContextFlags key: String, value: Any = true) =
    (this as MutableMap<String, Any?>?)?.run {
        // A null map stores nothing and makes the call return false.
        this[key] = value
        true
    } ?: false

/**
 * Compares with equals. A null map or a missing key gives false.
 */
fun Map<String, Any?>?.contains(@ClientContextFlags key: String, value: Any) =
    this?.run { this[key] == value } ?: false

fun Map<String, Any?>?.contains(@ClientContextFlags key: String) =
    this?.run { this[key] != null } ?: false

/**
 * True only when the key held a value that was then removed.
 */
fun Map<String, Any?>?.containsAndRemove(@ClientContextFlags key: String) =
    (this as MutableMap<String, Any?>?)?.run { remove(key) != null } ?: false

/*
 * Marker annotation placed on the key parameters of the client-context map helpers.
 */
package com.ts.sdk.ui.base.utils

/**
 * Runtime retention keeps the annotation readable through reflection.
 */
@Retention(AnnotationRetention.RUNTIME)
annotation class ClientContextFlags

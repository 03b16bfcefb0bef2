@file:JvmName("DefaultUIScreensKt")

package com.ts.sdk.ui.uihandler

import kotlin.reflect.KClass

/**
 * Complete class name of the class
 */
val KClass<*>.javaName: String
    get() = this.qualifiedName ?: this.java.canonicalName

/*
 * Gives each UIContext a styleBuilder property that creates a new UIStyleBuilder on every read.
 */
@file:JvmName("UIStyleBuilderKt")

package com.ts.sdk.ui.views.styles

import com.ts.mobile.sdk.UIContext

val UIContext.styleBuilder: UIStyleBuilder
    get() = UIStyleBuilder(this)

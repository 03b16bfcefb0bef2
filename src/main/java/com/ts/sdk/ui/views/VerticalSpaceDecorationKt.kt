/*
 * Extension that adds the context-sized VerticalSpaceDecoration, exposed to Java as
 * VerticalSpaceDecorationKt.
 */
@file:JvmName("VerticalSpaceDecorationKt")

package com.ts.sdk.ui.views

import androidx.recyclerview.widget.RecyclerView

fun RecyclerView.addVerticalDecoration() {
    addItemDecoration(VerticalSpaceDecoration(context))
}

/*
 * Names the type of runInViewModel, which takes a view-model callback.
 */
package com.ts.sdk.ui.base

internal typealias RunInViewModel<ViewModel> = ((viewModel: ViewModel) -> Unit) -> Unit

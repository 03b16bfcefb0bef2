package com.ts.sdk.ui.uihandler

import com.ts.mobile.sdk.UIContext

/**
 * uiContext defers to viewModel, so reading it throws when the view model has no UIContext.
 */
interface DefaultUIFragment<ViewModel: BaseViewModel> {
    /**
     * The viewModel that the fragment needs to use, such as due to observer and presenting data
     */
    var viewModel: ViewModel

    /**
     * The screen shown by this fragment
     */
    val screenName: DefaultUIScreen


    /**
     * The UIContext of the view model
     */
    val uiContext: UIContext
        get() = viewModel.uiContext
}

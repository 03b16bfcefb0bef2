package com.ts.sdk.ui.base.mvvm

import androidx.appcompat.widget.Toolbar

interface TSView {
    /**
     * Tells onBackPressed whether back came from the toolbar icon or from system navigation.
     */
    enum class BackClickType {
        Toolbar, Navigation
    }

    /**
     * This method adds a toolbar navigation listener to the toolbar in the view.
     * If the toolbar navigation icon is clicked, then onBackPressed will be hit.
     * USAGE: Assuming the view has a toolbarView of type androidx.appcompat.widget.Toolbar,
     * then calling addToolbarNavigationListener(toolbarView) in a lifecycle
     * hook such as onCreateView or onViewCreated would cause onBackPressed() to be
     * called when the toolbar navigation icon is clicked.
     */
    fun addToolbarNavigationListener(toolbarView: Toolbar) {
        toolbarView.setNavigationOnClickListener { onBackPressed(BackClickType.Toolbar) }
    }

    /**
     * Default returns false for either source; views override it to react.
     */
    fun onBackPressed(backClickType: BackClickType): Boolean {
        return false
    }
}

package com.ts.sdk.ui.views.base

import android.app.Dialog
import android.content.Context
import android.os.Bundle
import com.ts.sdk.ui.uihandler.BaseViewModel
import com.ts.sdk.ui.uihandler.DefaultUIScreen
import com.ts.sdk.ui.views.styles.StyleBundle

/**
 * Base Dialog which builds its style bundle from the view model's
 * UI context and the screen name once it is created.
 */
abstract class BaseDialog(context: Context) : Dialog(context) {

    abstract val vm: BaseViewModel

    abstract val screenName: DefaultUIScreen

    lateinit var styleBundle: StyleBundle

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Built here, not at construction, because vm and screenName are abstract; reading
        // styleBundle before onCreate throws UninitializedPropertyAccessException.
        styleBundle = StyleBundle(vm.uiContext, screenName)
    }
}

/*
 * Value grouping a UI context, a screen and a session mode; the mode is authentication when
 * omitted.
 */
package com.ts.sdk.ui.views.styles

import com.ts.mobile.sdk.AuthenticatorSessionMode
import com.ts.mobile.sdk.UIContext
import com.ts.sdk.ui.uihandler.DefaultUIScreen

data class StyleBundle(val uiContext: UIContext,
                       val screenName: DefaultUIScreen,
                       val mode: AuthenticatorSessionMode = AuthenticatorSessionMode.Authentication
)

/*
 * Supplies the pattern grid size to the fragment. Each getter reads widthSize or heightSize from
 * the attached TSPatternSession on every access, so no copy is kept here.
 */
package com.ts.sdk.ui.controlflow.session.authenticator.pattern

import com.ts.mobile.sdk.PatternInput
import com.ts.sdk.ui.base.mvvm.TSAuthenticatorViewModel
import com.ts.sdk.ui.uihandler.PatternAuthenticatorViewModel

/**
 * [PatternAuthenticatorViewModel] implementation of a Pattern Authenticator.
 */
open class TSPatternViewModel<Session : TSPatternSession>
    : TSAuthenticatorViewModel<PatternInput, Session>(), PatternAuthenticatorViewModel {
    override val patternWidth: Int
        get() = session.widthSize
    override val patternHeight: Int
        get() = session.heightSize
}

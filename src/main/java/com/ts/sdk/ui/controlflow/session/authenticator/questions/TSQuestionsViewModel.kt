package com.ts.sdk.ui.controlflow.session.authenticator.questions

import com.ts.mobile.sdk.SecurityQuestionInputResponse
import com.ts.mobile.sdk.SecurityQuestionStepDescription
import com.ts.sdk.ui.base.mvvm.TSMultiAuthenticatorViewModel
import com.ts.sdk.ui.uihandler.MultiInputAuthenticatorBaseViewModel

/**
 * Security questions multi input authenticator viewmodel
 *
 * @constructor
 * @param Session extends TSQuestionsSession
 */
open class TSQuestionsViewModel<Session : TSQuestionsSession> : TSMultiAuthenticatorViewModel<SecurityQuestionInputResponse, SecurityQuestionStepDescription, Session>(),
        MultiInputAuthenticatorBaseViewModel<SecurityQuestionInputResponse, SecurityQuestionStepDescription>

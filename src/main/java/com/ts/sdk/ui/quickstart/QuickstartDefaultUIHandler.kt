/*
 * Routes form creation: a payload whose "type" field equals the menu-list marker gets an
 * AccountFormSession, and every other form falls through to the DefaultUIHandler behaviour.
 */
package com.ts.sdk.ui.quickstart

import android.app.Application

import com.ts.mobile.sdk.UIFormSession
import com.ts.sdk.ui.quickstart.form.account.AccountFormSession
import com.ts.sdk.ui.uihandler.DefaultUIHandler

import org.json.JSONObject

import timber.log.Timber

const val KEY_TYPE = "type"
const val KEY_TYPE_FORM = "xm.qs.MenuList"

/**
 * A payload with no type yields the empty default, so it is never treated as an account form.
 */
fun isAccountForm(payload: JSONObject) = payload.optString(KEY_TYPE, "") == KEY_TYPE_FORM

open class QuickstartDefaultUIHandler(app: Application) : DefaultUIHandler(app) {

    override fun createFormSession(formId: String, payload: JSONObject): UIFormSession? =
        if (isAccountForm(payload)) {
            Timber.i("createFormSession: with Account")
            AccountFormSession(formId, payload)
        } else {
            super.createFormSession(formId, payload)
        }
    
}

/*
 * Row holder for the account list that only inflates a spacing layout.
 */
package com.ts.sdk.ui.quickstart.form.account

import android.view.ViewGroup

import com.ts.sdk.ui.R

internal class AccountSeparatorVH(parent: ViewGroup) : AccountVH(
    parent,
    R.layout.ts_qs_session_form_account_item_space
)

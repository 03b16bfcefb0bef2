/*
 * Marks a fragment as both a TSView and a DefaultUIFragment, and adds Fragment extensions that
 * reach the host activity, its action bar and the application.
 */
package com.ts.sdk.ui.base.mvvm

import android.app.Application

import androidx.appcompat.app.ActionBar
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment

import com.ts.sdk.ui.uihandler.BaseViewModel
import com.ts.sdk.ui.uihandler.DefaultUIFragment

interface TSFragment<ViewModel : BaseViewModel>: TSView, DefaultUIFragment<ViewModel> {

    companion object {
        val Fragment.supportActionBar: ActionBar?
            get() = appActivity.supportActionBar

        /**
         * Cast fails if the host is not an AppCompatActivity or the fragment is detached.
         */
        val Fragment.appActivity: AppCompatActivity
            get() = activity as AppCompatActivity

        /**
         * requireActivity throws IllegalStateException when the fragment is not attached.
         */
        val Fragment.application: Application
            get() = (requireActivity().applicationContext as Application)
    }
}

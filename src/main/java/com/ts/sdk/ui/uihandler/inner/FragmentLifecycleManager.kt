/*
 * Listens to a FragmentManager's fragment callbacks and, once a DefaultUIFragment has been
 * created, has ScreensBuilder attach its view model from the session id stored in the fragment's
 * arguments; other fragments are only logged.
 */
package com.ts.sdk.ui.uihandler.inner

import android.os.Bundle

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager

import com.ts.sdk.ui.uihandler.DefaultUIFragment

import timber.log.Timber

public class FragmentLifecycleManager : FragmentManager.FragmentLifecycleCallbacks() {

    override fun onFragmentCreated(fm: FragmentManager, fragment: Fragment, savedInstanceState: Bundle?) {
        super.onFragmentCreated(fm, fragment, savedInstanceState)

        Timber.d("onFragmentCreated ${fragment.javaClass.simpleName}, bundle exists: ${savedInstanceState != null}")
        if (fragment is DefaultUIFragment<*>) {
            ScreensBuilder.initViewModel(fragment)
        }
    }
}

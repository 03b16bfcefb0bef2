/*
 * Shared helpers for the MVVM layer: an Application resolved from the DI injector, storing and
 * reading a UIContext in a parameter map behind a SoftReference, unchecked casts from
 * BaseViewModel, and a LiveData observe helper for fragments.
 */
package com.ts.sdk.ui.base.mvvm

import android.app.Application

import androidx.fragment.app.DialogFragment
import androidx.fragment.app.Fragment
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LiveData
import androidx.lifecycle.Observer

import com.ts.mobile.sdk.UIContext
import com.ts.sdk.ui.base.DIProvider
import com.ts.sdk.ui.uihandler.BaseViewModel
import com.ts.sdk.ui.uihandler.DefaultUIFragment

import java.lang.ref.SoftReference

const val CC_UI_CONTEXT = "uiContext"

/**
 * Delegated lazy on an extension, so every receiver shares one instance, resolved on first access.
 */
val Any?.app: Application by lazy{
    DIProvider.injector.requestOrCreateInstance(Application::class.java)
}

/**
 * The map is cast to MutableMap and written in place. The result is null when uiContext or the map
 * is null.
 */
fun Map<String, Any?>?.addUIContext(uiContext: UIContext?) =
    (uiContext?.let { (this as MutableMap<String, Any?>?)?.put(CC_UI_CONTEXT, SoftReference(uiContext)) })

/**
 * Yields null if the key is missing, the value is not a SoftReference, or the context has been
 * collected.
 */
fun Map<String, Any?>?.findUIContext(): UIContext? =
    ((this?.get(CC_UI_CONTEXT)) as? SoftReference<*>)?.get() as UIContext?

@Suppress("UNCHECKED_CAST")
fun <VM: TSViewModel<*>> BaseViewModel.tsViewModel(): VM = this as VM

/**
 * Unchecked, so a wrong VM or Session type fails only where the result is used.
 */
@Suppress("UNCHECKED_CAST")
fun <VM: TSViewModel<Session>, Session : TSJourneyAction> BaseViewModel.tsSession(): Session =
    (this as VM).session

/**
 * Dialog fragments observe with themselves as owner and other fragments with their
 * viewLifecycleOwner. Removing that owner's observers first stops repeated calls from stacking.
 */
fun <T> DefaultUIFragment<*>.observe(ld: LiveData<out T>, observer: Observer<in T>){
    ((if(this as? DialogFragment != null) this else (this as Fragment).viewLifecycleOwner) as LifecycleOwner).apply {
        ld.removeObservers(this)
        ld.observe(this, observer)
    }
}

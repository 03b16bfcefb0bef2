package com.ts.sdk.ui.base.mvvm

import android.app.Application

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

import com.ts.mobile.sdk.PolicyAction
import com.ts.mobile.sdk.UIContext
import com.ts.sdk.ui.base.DIProvider
import com.ts.sdk.ui.uihandler.BaseViewModel

import timber.log.Timber

abstract class TSViewModel<Session : TSJourneyAction> : ViewModel(), BaseViewModel {

    /**
     * Session that created the ViewModel
     */
    lateinit var session: Session

    /**
     * Android Application
     */
    val app: Application by lazy {
        // Resolved from DIProvider on first access, not when the view model is created.
        DIProvider.injector.requestOrCreateInstance(Application::class.java)
    }

    // dynamic observables

    protected val titleMutableObserver = MutableLiveData<String>()
    protected val introductionsMutableObserver = MutableLiveData<String>()

    override val titleObserver: LiveData<String>
        get() = titleMutableObserver

    override val introductionsObserver: LiveData<String>
        get() = introductionsMutableObserver

    /**
     * Throws NullPointerException when the session holds no client context.
     */
    override val clientContext: Map<String, Any?>?
        get() = session.clientContext!!

    /**
     * Unlike clientContext and uiContext, a null action context passes through.
     */
    override val actionContext: PolicyAction?
        get() = session.actionContext

    /**
     * Throws NullPointerException when the session holds no UI context.
     */
    override val uiContext: UIContext
        get() = session.uiContext!!

    // MARK: Value assignment
    // Use Kotlin Extension methods to add our abstraction
    fun MutableLiveData<String>.setUpdateValue(v: String?) {
        value = v
    }
    fun MutableLiveData<String>.getUpdateValue(): String? = value

    /**
     * Assign a new value to this MutableLiveData and then post null to clear it.
     *
     * @param v The new value
     */
    fun <T> MutableLiveData<T>.setValueAndNull(v: T?) {
        // setValue must run on the main thread and reaches active observers at once; the posted
        // null lands later, so an observer that subscribes again does not receive v a second time.
        value = v
        postValue(null)
    }

    /**
     * Gets the current value
     *
     * @return The current state of live data
     */
    fun <T> MutableLiveData<T>.getValueAndNull(): T? = value

    /**
     * Not a ViewModel lifecycle callback; it runs only when a caller invokes it.
     */
    open fun onStart() {
        Timber.d("onStart() called for ${javaClass.simpleName}")
    }

    override fun onCleared() {
        super.onCleared()
        Timber.d("onCleared() called for ${javaClass.simpleName}")
    }
}

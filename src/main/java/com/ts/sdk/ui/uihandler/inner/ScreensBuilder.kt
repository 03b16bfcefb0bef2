/*
 * Creates journey-action fragments and links each to its view model through a session id.
 * initFragment files the action under a new id in the singleton's sessions map and puts the id in
 * the fragment's arguments. initViewModel, run once the fragment is created, reads the id back,
 * gets the view model scoped to the outermost parent fragment with this class as factory, and
 * cross-links it with the action. deinitViewModels strips matching view models from an activity's
 * store by reflection.
 */
package com.ts.sdk.ui.uihandler.inner

import android.annotation.SuppressLint
import android.os.Bundle

import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelProviders
import androidx.lifecycle.ViewModelStore

import com.ts.sdk.ui.base.DIProvider
import com.ts.sdk.ui.base.mvvm.TSJourneyAction
import com.ts.sdk.ui.base.mvvm.TSViewModel
import com.ts.sdk.ui.uihandler.BaseViewModel
import com.ts.sdk.ui.uihandler.DefaultUIFragment
import com.ts.sdk.ui.uihandler.DefaultUIHandlerUnsupportedException

import java.lang.ref.SoftReference
import java.util.HashMap

import timber.log.Timber

/**
 * Builds UI fragments for journey actions and acts as the factory
 * for the view models attached to them.
 */
class ScreensBuilder : ViewModelProvider.Factory {

    /**
     * Next session id; starts at 0 and rises by one per initFragment call, so the first fragment
     * gets 0.
     */
    private var incrementalKey = 0
    /**
     * Session id to its journey action, plus a flag that stays true until initViewModel has
     * started that action's view model.
     */
    private val sessions = mutableMapOf<Int, Pair<TSJourneyAction, Boolean>>()

    /**
     * Builds the requested model through its public no-argument constructor; any reflection
     * failure becomes an IllegalStateException naming the class.
     */
    public override fun <T : ViewModel> create(modelClass: Class<T>): T {
        try {
            return modelClass.getConstructor().newInstance()
        } catch (e: Exception) {
            throw IllegalStateException(
                String.format("create() Cannot create an instance of %s. Reason: %s.", modelClass, e.message),
                e
            )
        }
    }

    companion object {
        /**
         * Built on first use of a companion function, which is also when the builder is registered
         * with the injector.
         */
        private val instance by lazy {
            val builder = ScreensBuilder()
            // register screen builder with DI container
            DIProvider.injector.addInstance(builder)
            builder
        }

        private const val KEY_SESSION_ID = "TS_UI_SESSION_ID"

        @SuppressWarnings("unchecked")
        fun initFragment(session: TSJourneyAction): SoftReference<Fragment> {
            return try {
                // The id is taken and the action filed before the fragment is built, so a failed
                // build still consumes that id.
                val id = instance.incrementalKey++
                instance.sessions[id] = Pair(session, true)
                Timber.d("sessionId() id for %s is %s", session::class.java.simpleName, id)
                val args = Bundle()
                args.putInt(KEY_SESSION_ID, id)
                val fragment = session.fragmentClass?.newInstance()?.apply {
                    this.arguments = args
                }
                if (fragment != null) {
                    val fragmentRef = SoftReference<Fragment>(fragment)
                    session.fragment = fragmentRef
                    return fragmentRef
                } else {
                    throw DefaultUIHandlerUnsupportedException("initFragment() can\'t create fragment instance for \'${session.javaClass.canonicalName}\' due to fragment class being null")
                }
            } catch (e: Exception) {
                // Every failure, including a null fragmentClass, is rethrown as
                // IllegalArgumentException carrying only the original message.
                Timber.e("initFragment() Failed to create new fragment instance. reason: %s", e.message)
                throw IllegalArgumentException("Failed to create new fragment instance. reason: ${e.message}")
            }
        }

        @SuppressWarnings("unchecked")
        fun initViewModel(fragment: DefaultUIFragment<*>) {
            // Falls back to -1 when there are no arguments or no id; ids start at 0, so -1 finds
            // no session.
            val sessionId = (fragment as Fragment).arguments?.getInt(KEY_SESSION_ID, -1) ?: -1
            // Every failure below is caught and only logged, so in that case this call does not
            // assign the fragment's viewModel.
            try {
                val journeyWithStatus = instance.sessions[sessionId]

                if (journeyWithStatus == null) {
                    throw NullPointerException("Session is null. frag: ${fragment.javaClass.simpleName} with session id $sessionId")
                }
                val journey = journeyWithStatus.first

                val vmClass = journey.viewModelClass
                    ?: throw DefaultUIHandlerUnsupportedException("Couldn\'t find viewModel class for ${fragment::class.java.canonicalName}")

                // get parent (first) fragment that started journey
                var rootFragment: Fragment = fragment
                // Climbs to the topmost parent so nested fragments of a journey share the model
                // held in that fragment's store; let is used because parentFragment is read again
                // on each access.
                while (rootFragment.parentFragment != null) {
                    rootFragment.parentFragment?.let {
                        rootFragment = it
                    }
                }

                // Returns the model already held in the root fragment's store for this class, or
                // builds one through create().
                val viewModel =
                    ViewModelProviders.of(rootFragment, instance).get(vmClass as Class<TSViewModel<TSJourneyAction>>)
                viewModel.session = journey
                journey.viewModel = viewModel
                // Only the first bind for a session starts the model; the flag is cleared before
                // onStart, so a later call for the same id, as on fragment recreation, only
                // relinks it.
                if (journeyWithStatus.second) {
                    instance.sessions[sessionId] = Pair(journeyWithStatus.first, false)
                    viewModel.onStart()
                    journey.viewModelListener.isViewModelReady = true
                }

                (fragment as DefaultUIFragment<BaseViewModel>).viewModel = viewModel
            } catch (e: Exception) {
                Timber.e(e, "viewModel() failed. fragment: %s. screen id: $sessionId error: %s. map: %s", fragment::class.java.simpleName,
                    e.message, instance.sessions.toString())
            }
        }

        @SuppressLint("BinaryOperationInTimber")
        @SuppressWarnings("unchecked")
        fun deinitViewModels(activity: AppCompatActivity) {
            try {
                // Reads ViewModelProvider's private mViewModelStore and then ViewModelStore's
                // private mMap by reflection, so this depends on those AndroidX field names.
                val viewModelProvider = ViewModelProviders.of(activity, instance)
                val declaredField = viewModelProvider::class.java.getDeclaredField("mViewModelStore")
                declaredField.isAccessible = true
                val vmStore = declaredField.get(viewModelProvider)
                    ?: throw TypeCastException("null cannot be cast to non-null type androidx.lifecycle.ViewModelStore")
                val storeField = (vmStore as ViewModelStore)::class.java.getDeclaredField(
                    "mMap"
                )
                storeField.isAccessible = true
                val fieldObj = storeField[vmStore]
                if (fieldObj is HashMap<*, *>) {
                    val availableViewModels = fieldObj as HashMap<Any, ViewModel>
                    Timber.d("deinitViewModels() available viewModels for removing: $availableViewModels")
                    // Removal goes through the iterator so the map can change while it is being
                    // walked.
                    val itr = availableViewModels.entries.iterator()
                    while (itr.hasNext()) {
                        val item = itr.next()
                        if (item.value.javaClass.canonicalName.contains("com.ts.sdk.ui")) {
                            Timber.d(
                                "deinitViewModels() removing viewModel: ${item.value.javaClass.canonicalName}"
                            )
                            itr.remove()
                        }
                    }
                }
                storeField.isAccessible = false
                declaredField.isAccessible = false
            } catch (e: Exception) {
                // Any reflection or cast failure is logged with the current sessions and not
                // rethrown.
                Timber.e(
                    e,
                    "deinitViewModels() tried removing viewModels but failed.\nsessions: ${instance.sessions.toString()}"
                )
            }
        }

        fun deinitViewModel(session: TSJourneyAction) {
        }
    }
}

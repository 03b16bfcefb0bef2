/*
 * Shows an information-type confirmation that watches its hosting fragment's lifecycle: it
 * registers as an observer when the view is created and unregisters when the view is destroyed,
 * and on each resume in between it makes the toolbar navigation button complete the confirmation.
 */
package unnamed

import android.view.View
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.OnLifecycleEvent
import com.ts.mobile.sdk.ConfirmationInput
import com.ts.mobile.sdk.PolicyAction
import com.ts.sdk.ui.base.mvvm.TSSessionRouter
import com.ts.sdk.ui.controlflow.promise.confirmation.ConfirmationType
import com.ts.sdk.ui.controlflow.promise.confirmation.TSConfirmationPromise
import com.ts.sdk.ui.views.base.BaseSupportFragment

class CustomInformation(
    actionContext: PolicyAction?,
    clientContext: Map<String, Any>?,
    title: String,
    text: String,
    continueText: String
)
    : TSConfirmationPromise(
    actionContext,
    clientContext,
    title,
    text,
    continueText,
    type = ConfirmationType.INFORMATION
    ), LifecycleObserver {

    /**
     * The fragment must be set and be a BaseSupportFragment here, otherwise the cast throws.
     */
    override fun onCreateView(routerManager: TSSessionRouter) {
        super.onCreateView(routerManager)
        (this.fragment?.get() as BaseSupportFragment).lifecycle.addObserver(this)
    }

    /**
     * Unregistering stops resume callbacks from reaching this promise once its view is gone.
     */
    override fun onDestroyView(routerManager: TSSessionRouter) {
        super.onDestroyView(routerManager)
        (this.fragment?.get() as BaseSupportFragment).lifecycle.removeObserver(this)
    }

    /**
     * Runs on every resume, so each return to the foreground sets the listener again, replacing
     * the previous one.
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
    fun connectToolbarCancel() {
        // Toolbar navigation completes the confirmation with option 1
        (this.fragment?.get() as BaseSupportFragment).toolbarView.setNavigationOnClickListener(View.OnClickListener {
            this.complete(ConfirmationInput.create(1))
        })
    }
}

package com.ts.sdk.ui.uihandler

import androidx.fragment.app.DialogFragment
import androidx.fragment.app.Fragment
import com.ts.mobile.sdk.UIContext

/**
 * Interface through which UI requests are communicated when some UI shall be displayed.
 *
 * Implementations receive requests to transact fragments and dialog fragments and act appropriately.
 */
interface DefaultUIHandlerFragmentTransactionListener {

    /**
     * The implementation should replace the currently displayed fragment
     * in the UI flow with the one provided.
     *
     * @param fragment [Fragment] replacing currently displayed fragment.
     */
    fun requestReplaceFragment(fragment: Fragment)

    /**
     * Called to add the given fragment UI into the host application.
     *
     * Implementation of handling fragment addition is up to the implementer.
     * @param fragment Fragment object to be added.
     */
    fun requestAddFragment(fragment: Fragment)

    /**
     * Used to remove a previously displayed fragment.
     * @param fragment Fragment that is to be removed.
     */
    fun requestRemoveFragment(fragment: Fragment)

    /**
     * Used to present a new dialog to the user.
     * This can be used to display information/messages to the user and provide an appropriate set of actions.
     * @param dialogFragment Dialog fragment describing the dialog to be displayed.
     */
    fun requestAddDialogFragment(dialogFragment: DialogFragment)

    /**
     * Used to dismiss a previously displayed dialog.
     * @param dialogFragment Fragment referencing the dialog to be dismissed.
     */
    fun requestRemoveDialogFragment(dialogFragment: DialogFragment)

    /**
     * Used to show or hide an activity indicator / progress bar informing the user about an ongoing process.
     * @param showActivityIndicator Boolean parameter to show or hide activity indicator.
     * @param uiContext [UIContext] in which the activity indicator should be displayed.
     */
    fun requestActivityIndicator(showActivityIndicator: Boolean, uiContext: UIContext?)

    /**
     * Used to remove all [Fragment] from current [Activity] or to make it simpler
     * it's used to close this [Activity] after Flow Process finishes.
     */
    fun requestRemoveAllFragments()
}

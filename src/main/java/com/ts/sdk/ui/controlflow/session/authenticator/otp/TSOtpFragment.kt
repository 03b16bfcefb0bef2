/*
 * Hosts the OTP flow in one container and swaps its child fragment each time the view model's
 * state changes. onViewCreated binds the container, then observes retry errors to update the
 * toolbar text and observes state to call requestNewState. The container must be bound before cfcm
 * is first used. Back press returns to channel selection only when that is useful, and cancels
 * otherwise.
 */
package com.ts.sdk.ui.controlflow.session.authenticator.otp

import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import androidx.annotation.LayoutRes
import com.ts.sdk.ui.R
import com.ts.sdk.ui.base.ChildFragmentCommitManager
import com.ts.sdk.ui.base.mvvm.TSAuthenticatorFragment
import com.ts.sdk.ui.base.mvvm.observe
import com.ts.sdk.ui.base.mvvm.TSView
import com.ts.sdk.ui.base.utils.closeKeyboard
import com.ts.sdk.ui.uihandler.DefaultUIHandlerUnsupportedException
import com.ts.sdk.ui.uihandler.DefaultUIScreen
import com.ts.sdk.ui.uihandler.DefaultUIScreens
import com.ts.sdk.ui.uihandler.OtpAuthenticatorViewModel

open class
TSOtpFragment<VM>: TSAuthenticatorFragment<VM>() where VM : TSOtpViewModel<*> {
  override var screenName: DefaultUIScreen = DefaultUIScreens.AUTHENTICATOR_OTP

  @LayoutRes
  override fun provideLayoutView() = R.layout.ts_authenticator_otp
  protected lateinit var vgContainer: ViewGroup
  // Lazy: the first access must come after vgContainer is assigned in onViewCreated, or the
  // lateinit read throws.
  protected val cfcm by lazy { ChildFragmentCommitManager(this, vgContainer) }
  // Falls back to TARGETS when stateObserver has not emitted a value yet.
  protected val state get() = viewModel.stateObserver.value ?: OtpAuthenticatorViewModel.State.TARGETS

  override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
    super.onViewCreated(view, savedInstanceState)

    // Init Container
    vgContainer = view.findViewById(R.id.ts_otp_vg_root)

    // Listen for changes in retry
    observe(viewModel.errorRetryObserver) {
      // Shows the title and introductions joined by a space.
      toolbarIntro.setNegativeText(
        "${it.title} ${it.introductions}"
      )
    }

    // Listen for changes in state
    observe(viewModel.stateObserver) {
      requestNewState(it)
    }
  }

  protected fun requestNewState(state: OtpAuthenticatorViewModel.State) {
    when (state) {
      OtpAuthenticatorViewModel.State.TARGETS -> {
        closeKeyboard()
        // Only the TARGETS replacement calls shouldAddToBackStack(true); the NUMERIC and QR
        // replacements do not.
        cfcm.shouldAddToBackStack(true).replace(TSOtpChannelsFragment::class)
      }
      OtpAuthenticatorViewModel.State.NUMERIC -> { cfcm.replace(TSOtpFragmentNumeric::class) }
      OtpAuthenticatorViewModel.State.QR      -> {
        // Hide Keyboard
        closeKeyboard()
        cfcm.replace(TSOtpFragmentQR::class)
      }
      // EXTERNAL throws, and any other unlisted state is ignored.
      OtpAuthenticatorViewModel.State.EXTERNAL -> throw DefaultUIHandlerUnsupportedException("OTP EXTERNAL format", "Extend OTP classes, or use Numeric/QR OTP")
      else -> { }
    }
  }

  // Example: in NUMERIC with 2 channels it returns to TARGETS; with 1 channel, or a null map
  // (treated as -1), it cancels instead. Both paths consume the event.
  override fun onBackPressed(backClickType: TSView.BackClickType): Boolean {
    // Process back click at the container level
    return if (state != OtpAuthenticatorViewModel.State.TARGETS && (viewModel.availableTargetsMap?.size ?: -1) > 1) {
      // Back to TARGETS selection state
      viewModel.requestState(OtpAuthenticatorViewModel.State.TARGETS)
      true
    } else {
      // Cancel or escape through the view model
      viewModel.provideCancelOrCancelEscape()
      true
    }
  }
}

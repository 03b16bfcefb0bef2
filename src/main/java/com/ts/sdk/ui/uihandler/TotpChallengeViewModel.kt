/*
 * Marker contract for a TOTP challenge view model that declares nothing beyond BaseViewModel.
 */
package com.ts.sdk.ui.uihandler

public interface TotpChallengeViewModel: BaseViewModel

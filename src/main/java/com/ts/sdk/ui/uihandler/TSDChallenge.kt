/*
 * Authenticator entry whose payload is a TOTP challenge format class, with empty introductions.
 */
package com.ts.sdk.ui.uihandler

import android.graphics.drawable.Drawable
import com.ts.mobile.sdk.TotpChallengeFormat

open class TSDChallenge(title: String, icon: Drawable, challenge: Class<out TotpChallengeFormat>) : TSDAuthenticator<Class<out TotpChallengeFormat>>(title, "", icon, challenge) {
}

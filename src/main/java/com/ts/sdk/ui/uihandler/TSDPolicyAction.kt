/*
 * Sorts an SDK PolicyAction into one of four UI categories by its actionType string.
 */
package com.ts.sdk.ui.uihandler

import com.ts.mobile.sdk.PolicyAction

enum class TSDPolicyAction {
    TOTP_GENERATION,
    TOTP_PROVISION,
    AUTHENTICATION,
    OTHER;

    companion object {
        val PolicyAction?.parsePolicyAction: TSDPolicyAction get() = parse(this)
        /**
         * Both authentication and registration give AUTHENTICATION, while a null action or an
         * unmatched type falls to OTHER.
         */
        fun parse(policyAction: PolicyAction?): TSDPolicyAction = when (policyAction?.actionType) {
            "generate_totp" -> TOTP_GENERATION
            "provision_totp" -> TOTP_PROVISION
            "authentication", "registration" -> AUTHENTICATION
            else -> OTHER
        }
    }
}

/*
 * Builds promises that show a confirmation, information or rejection screen and complete with a
 * ConfirmationInput. The constructor picks the default screen from the type unless a fragment
 * class is passed. It pairs the screen with TSConfirmationViewModel, which reads the texts back
 * from this promise and completes it. The rejection factory uses explicit texts when all three are
 * given. Otherwise it maps the reason object in data to string resources, formats them through the
 * action's uiContext when there is one, and completes at once with -1 when no reason matches.
 */
package com.ts.sdk.ui.controlflow.promise.confirmation

import androidx.fragment.app.Fragment
import com.ts.mobile.sdk.ConfirmationInput
import com.ts.mobile.sdk.PolicyAction
import com.ts.mobile.sdk.util.PromiseFuture
import com.ts.sdk.ui.R
import com.ts.sdk.ui.base.mvvm.TSPromise
import com.ts.sdk.ui.base.mvvm.app
import com.ts.sdk.ui.uihandler.DefaultUIScreens
import com.ts.sdk.ui.uihandler.InformationViewModel
import com.ts.sdk.ui.uihandler.formatString
import org.json.JSONObject

/**
 * The default fragmentClass is computed from type. REJECTION falls into the else branch and gets
 * the rejection screen. negative defaults to empty, so prompts built without it carry an empty
 * reject label; every return in rejection below leaves it that way.
 */
open class TSConfirmationPromise @JvmOverloads constructor(
    actionContext: PolicyAction?,
    clientContext: Map<String, Any>?,
    val title: String,
    val message: String,
    val positive: String,
    val negative: String = "",
    val type: ConfirmationType,
    fragmentClass: Class<out Fragment> = when(type){
        ConfirmationType.CONFIRMATION -> DefaultUIScreens.CONFIRMATION.defaultClass
        ConfirmationType.INFORMATION -> DefaultUIScreens.INFORMATION.defaultClass
        else -> DefaultUIScreens.REJECTION.defaultClass
    },
    viewModelClass: Class<out InformationViewModel> = TSConfirmationViewModel::class.java
) : TSPromise<ConfirmationInput, Void>(fragmentClass, viewModelClass, actionContext, clientContext) {

    companion object {

        /**
         * Returns a pending promise that finishes when the user acts on the shown screen. When no
         * text can be found, it returns a future already completed with -1, so the caller gets an
         * answer without any screen.
         */
        fun rejection(
            actionContext: PolicyAction?,
            clientContext: Map<String, Any>?,
            title: String?,
            message: String?,
            positive: String?,
            data: JSONObject?,
        ): PromiseFuture<ConfirmationInput, Void> {

            // All three texts must be non-null to be used as given. If even one is null, all of
            // them are ignored and the texts come from the reason in data.
            if (title != null && message != null && positive != null){
                return TSConfirmationPromise(
                    actionContext = actionContext,
                    clientContext = clientContext,
                    title = title,
                    message = message,
                    positive = positive,
                    type = ConfirmationType.REJECTION
                )
            }

            // override rejection by reason
            val application = app
            // A missing or non-object "reason" leaves reasonTexts null, so every later branch is
            // skipped and the result is -1.
            val rejectionReason = data?.optJSONObject("reason")
            // Maps the reason type to string ids for the title, content and call to action. An
            // unknown type yields null, and so does "locked" with a missing or unknown lock_type.
            // For example, type "locked" with data.lock_type "device" picks the locked_device
            // triple, and type "policy" ignores data entirely.
            val reasonTexts: Triple<Int, Int, Int>? = rejectionReason?.let { reason ->
                when (rejectionReason.optString("type")) {
                    "policy" -> Triple(
                        R.string.ts_promise_rejection_policy_title,
                        R.string.ts_promise_rejection_policy_content,
                        R.string.ts_promise_rejection_policy_cta
                    )

                    "cannot_consume_ticket" -> Triple(
                        R.string.ts_promise_rejection_cannot_consume_ticket_title,
                        R.string.ts_promise_rejection_cannot_consume_ticket_content,
                        R.string.ts_promise_rejection_cannot_consume_ticket_cta
                    )

                    "username_already_exists" -> {
                        // This reason must insert the user name into its content, so it returns
                        // its own promise instead of yielding a Triple.
                        // formatString is keyed by the resource entry name, not the id, as in the
                        // other branches.
                        // Without a uiContext, each text falls back to the string resource, as for
                        // the other reasons below.
                        val usernameTitle = actionContext?.uiContext?.let { application.formatString(it, application.resources.getResourceEntryName(R.string.ts_promise_rejection_username_already_exists_title)) }
                            ?: application.getString(R.string.ts_promise_rejection_username_already_exists_title)
                        // The content is formatted even when uiContext is null. Its result is used
                        // only on the next step, when a uiContext exists, and it serves there as
                        // the template for the user name.
                        val usernameContent = application.formatString(actionContext?.uiContext, application.resources.getResourceEntryName(R.string.ts_promise_rejection_username_already_exists_content))
                        // A missing data object gives null here, while a data object without
                        // "username" gives the empty string from optString. Either value is what
                        // gets substituted into the message.
                        val username = reason.optJSONObject("data")?.optString("username")
                        // The content is a template filled with the rejected user name
                        val usernameMessage = actionContext?.uiContext?.formatString(usernameContent, mutableListOf(username))
                            ?: application.getString(R.string.ts_promise_rejection_username_already_exists_content, username)
                        val usernameCta = actionContext?.uiContext?.let { application.formatString(it, application.resources.getResourceEntryName(R.string.ts_promise_rejection_username_already_exists_cta)) }
                            ?: application.getString(R.string.ts_promise_rejection_username_already_exists_cta)
                        // Returning here skips the uiContext and resource fallbacks below.
                        return TSConfirmationPromise(
                            actionContext = actionContext,
                            clientContext = clientContext,
                            title = usernameTitle,
                            message = usernameMessage,
                            positive = usernameCta,
                            type = ConfirmationType.REJECTION
                        )
                    }

                    "locked" -> when (rejectionReason.optJSONObject("data")?.optString("lock_type")) {
                        "device" -> Triple(
                            R.string.ts_promise_rejection_locked_device_title,
                            R.string.ts_promise_rejection_locked_device_content,
                            R.string.ts_promise_rejection_locked_device_cta
                        )

                        "user" -> Triple(
                            R.string.ts_promise_rejection_locked_user_title,
                            R.string.ts_promise_rejection_locked_user_content,
                            R.string.ts_promise_rejection_locked_user_cta
                        )

                        "application" -> Triple(
                            R.string.ts_promise_rejection_locked_application_title,
                            R.string.ts_promise_rejection_locked_application_content,
                            R.string.ts_promise_rejection_locked_application_cta
                        )

                        else -> null
                    }

                    "authenticator_fatal_error" -> Triple(
                        R.string.ts_promise_rejection_authenticator_fatal_error_title,
                        R.string.ts_promise_rejection_authenticator_fatal_error_content,
                        R.string.ts_promise_rejection_authenticator_fatal_error_cta
                    )

                    "feature_not_supported" -> Triple(
                        R.string.ts_promise_rejection_feature_not_supported_title,
                        R.string.ts_promise_rejection_feature_not_supported_content,
                        R.string.ts_promise_rejection_feature_not_supported_cta
                    )

                    else -> null
                }
            }

            // We try content of translation
            (actionContext?.uiContext)?.let { uiContext ->
                reasonTexts?.apply {
                    // Translated texts take priority over plain resources. When there is both a
                    // uiContext and a known reason, this return is taken and the resource branch
                    // below is never reached. Title, message and call to action are each formatted
                    // separately from their own id.
                    application.let { context ->
                        return TSConfirmationPromise(
                            actionContext = actionContext,
                            clientContext = clientContext,
                            title = (
                                context.formatString(uiContext, first)
                                ),
                            message = (
                                context.formatString(uiContext, second)
                                ),
                            positive = (
                                context.formatString(uiContext, third)
                                ),
                            type = ConfirmationType.REJECTION
                        )
                    }
                }
            }

            // We try resources by default
            reasonTexts?.apply {
                // Without a uiContext, the string resources themselves become the texts.
                return TSConfirmationPromise(
                    actionContext = actionContext,
                    clientContext = clientContext,
                    title = (
                        application.resources.getString(first)
                        ),
                    message = (
                        application.resources.getString(second)
                        ),
                    positive = (
                        application.resources.getString(third)
                        ),
                    type = ConfirmationType.REJECTION
                )
            }

            // No known rejection reason: complete right away with -1
            return PromiseFuture<ConfirmationInput, Void>().apply {
                // -1 is the same code the view model sends when a rejection screen is confirmed,
                // so callers cannot tell this silent path from a shown and dismissed rejection.
                complete(ConfirmationInput.create(-1))
            }
        }
    }
}

/*
 * Turns each form payload into a FormTable and publishes it through LiveData for the fragment to
 * render. It also turns the user's choice or cancellation into a completion of the session's
 * pending promise. provideItem reads the form id from the table that onNewJson sets, so a
 * selection needs at least one payload first.
 */
package com.ts.sdk.ui.quickstart.form.account

import androidx.lifecycle.MutableLiveData

import com.google.gson.Gson
import com.google.gson.GsonBuilder
import com.ts.mobile.sdk.FormInput
import com.ts.sdk.ui.base.DIProvider
import com.ts.sdk.ui.base.mvvm.TSViewModel

import org.json.JSONObject

import timber.log.Timber

internal class AccountFormViewModel :
    TSViewModel<AccountFormSession>() {

    lateinit var table: FormTable

    /**
     * Reuses a Gson registered with the injector if there is one; otherwise it builds a default
     * one and registers it for later callers.
     */
    val gson by lazy {
        DIProvider.injector
            .requestInstance(Gson::class.java)
            ?: GsonBuilder()
                .create()
                .also {
                    DIProvider.injector.addInstance(Gson::class.java, it)
                }
    }

    val payloadObserver = MutableLiveData<FormTable>()

    fun onNewJson(payload: JSONObject, isError: Boolean) {
        val menu = payload.optJSONObject("menu")
        var items: List<FormFieldItem>
        var ctaList: List<FormFieldItem>
        try {
            // A missing menu or array stringifies to "null", which Gson parses to null, so the list
            // falls back to empty.
            items = gson.fromJson(
                menu?.optJSONArray("items").toString(),
                Array<FormFieldItem>::class.java
            )?.toList() ?: listOf()

            ctaList = gson.fromJson(
                payload.optJSONArray("footer_buttons").toString(),
                Array<FormFieldItem>::class.java
            )?.toList() ?: listOf()

        } catch (e: Exception) {
            // Any parse failure empties both lists, so the table is still published with its id
            // and title.
            Timber.e(e, "onNewJson: failed to parse json. raw: ${payload}")
            items = listOf()
            ctaList = listOf()
        }

        // The id becomes empty when either the menu object or its id field is missing.
        val formData =
            FormTable(menu?.optString("id").orEmpty(), payload.optString("title"), items, ctaList)

        Timber.w("onNewJson: f: $formData")

        table = formData
        payloadObserver.value = table
    }

    override fun provideCancel() {
        session.promisePositive?.complete(FormInput.createFormCancellationRequest())
    }

    fun provideItem(item: FormFieldItem) {
        val json = JSONObject().apply {
            put("formID", table.id)
            put("selected_option", item.id) // needed when you click list item
        }

        session.promisePositive?.complete(FormInput.createFormInputSubmissionRequest(json))
    }
}

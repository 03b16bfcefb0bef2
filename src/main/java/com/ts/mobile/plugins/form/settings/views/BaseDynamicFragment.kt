/*
 * Base screen for dynamic forms. Its Continue and Cancel buttons first reset the toolbar text,
 * then call the subclass's provideContinue or provideCancel. createUI builds the RecyclerView and
 * its adapter from the form entries. createError shows a negative toolbar message for three
 * seconds. createFieldError scrolls to the group holding an invalid field and, once scrolling
 * stops, marks that field or falls back to a toolbar message. rv is set only by createUI, so
 * createFieldError must not be called before it.
 */
package com.ts.mobile.plugins.form.settings.views

import android.os.Bundle
import android.view.View
import android.widget.TextView

import androidx.core.view.ViewCompat
import androidx.recyclerview.widget.RecyclerView

import com.ts.mobile.plugins.form.settings.DynamicFormViewModel
import com.ts.mobile.plugins.form.settings.R
import com.ts.mobile.plugins.form.settings.TSDDynamicFormErrorItem
import com.ts.mobile.plugins.form.settings.data.IForm
import com.ts.sdk.ui.base.mvvm.TSFragment
import com.ts.sdk.ui.base.utils.delayUI
import com.ts.sdk.ui.views.CenterLayoutManager
import com.ts.sdk.ui.views.base.BaseSupportFragment

internal abstract class BaseDynamicFragment : BaseSupportFragment(), TSFragment<DynamicFormViewModel> {

    override lateinit var viewModel: DynamicFormViewModel

    protected lateinit var adapter: DynamicFormAdapter
    protected lateinit var rv: RecyclerView

    override fun provideLayoutView(): Int = R.layout.ts_plugin_dynamic_form_view

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        view.findViewById<TextView>(R.id.ts_plugin_dynamic_form_btn_continue).setOnClickListener {
            toolbarIntro.resetToDefaultText()
            provideContinue()
        }
        view.findViewById<TextView>(R.id.ts_plugin_dynamic_form_btn_cancel).setOnClickListener {
            toolbarIntro.resetToDefaultText()
            provideCancel()
        }
    }

    fun createUI(actions:List<IForm>) {
        adapter = DynamicFormAdapter(actions)
        // view!! requires the fragment's view to exist, so this can run from onViewCreated onward.
        rv = view!!.findViewById(R.id.ts_plugin_dynamic_form_rv)
        ViewCompat.setNestedScrollingEnabled(rv, true)
        rv.layoutManager =
            CenterLayoutManager(
                rv.context
            )
        rv.adapter = adapter

    }

    fun createError(error:String) {
        toolbarIntro.setNegativeText(error).also {
            toolbarIntro.visibility = View.VISIBLE
        }
        // Resets the toolbar 3000 ms after the message is shown.
        Runnable {
            toolbarIntro.resetToDefaultText()
        }.delayUI(toolbarIntro, 3000L)
    }

    /**
     * Adds a one-shot scroll listener, then scrolls; the error is placed when the scroll settles.
     */
    fun createFieldError(error: TSDDynamicFormErrorItem) {

        toolbarIntro.resetToDefaultText()
        // once scrolling to the group stops, show the error on the faulty field
        rv.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            // Called on every scroll state change; only the idle state acts.
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                when (newState) {
                    RecyclerView.SCROLL_STATE_IDLE -> {

                        // Removing the listener here makes it handle only one idle event.
                        recyclerView.removeOnScrollListener(this)

                        val index = error.itemIndex
                        if (index != null) {
                            // Null when the group's row is not laid out, in which case the message
                            // falls back to the toolbar.
                            val outerHolder = rv.findViewHolderForAdapterPosition(error.groupIndex)
                            @Suppress("UNCHECKED_CAST")
                            if (outerHolder != null) {
                                // The outer holder is cast to GroupDynamicViewHolder to reach the
                                // nested list of fields; the cast throws for any other holder
                                // type.
                                val innerRv = (outerHolder as GroupDynamicViewHolder).rv

                                innerRv.removeOnScrollListener(this)
                                val innerHolder = innerRv.findViewHolderForAdapterPosition(index)
                                (innerHolder as BaseDynamicViewHolder<IForm>).setError(error.error)
                            } else {
                                createError(error.error.name)
                            }
                        } else {
                            // Errors without an item index are shown only in the toolbar.
                            createError(error.error.name)

                        }
                    }
                }
            }
        })
        // Starts the scroll whose idle state triggers the listener above.
        rv.smoothScrollToPosition(error.groupIndex)
    }

    abstract fun provideContinue()
    abstract fun provideCancel()
}

/*
 * Provides an abstract dialog fragment that shows a title, a message and a set of actions, with
 * each view found in the layout from provideLayoutView. onCreateDialog binds the views, subscribes
 * them to the view model's title and introductions streams and applies the "popup" style.
 * Subclasses then call setActions, and optionally setActionsOrientation first. viewModel must be
 * assigned before onCreateDialog runs, and the view setters only after it.
 */
package com.ts.sdk.ui.views.base

import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.LinearLayout
import android.widget.TextView

import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.ts.sdk.ui.R
import com.ts.sdk.ui.base.mvvm.observe
import com.ts.sdk.ui.base.mvvm.TSFragment
import com.ts.sdk.ui.uihandler.BaseViewModel
import com.ts.sdk.ui.views.styles.applyStyleToButtons
import com.ts.sdk.ui.views.styles.applyStyleToText
import com.ts.sdk.ui.views.styles.backgroundColorHex
import com.ts.sdk.ui.views.styles.getStyle
import com.ts.sdk.ui.views.styles.UIStyleAttributes

abstract class TSActionsDialogFragment<VM: BaseViewModel>: BaseDialogFragment(), TSFragment<VM> {
    override lateinit var viewModel: VM

    override fun provideLayoutView(): Int? = R.layout.ts_view_dialog

    protected lateinit var tvTitle: TextView
    protected lateinit var tvMessage: TextView
    protected lateinit var rvOptions: RecyclerView
    protected lateinit var vgCtas: ViewGroup
    protected lateinit var layout: LinearLayout

    /**
     * The lateinit views are assigned only here, so setTitle, setMessage and setActions throw if
     * they are called before this method.
     */
    override fun onCreateDialog(savedInstanceState: Bundle?): BaseAlertDialog {
        val dialog = super.onCreateDialog(savedInstanceState)
        tvTitle = providedView.findViewById<TextView>(R.id.ts_view_tv_title)!!
        tvMessage = providedView.findViewById<TextView>(R.id.ts_view_tv_message)!!
        rvOptions = providedView.findViewById<RecyclerView>(R.id.ts_view_rv_options)!!
        vgCtas = providedView.findViewById<ViewGroup>(R.id.ts_view_bg_ctas)!!
        layout = providedView.findViewById(R.id.ts_view_dialog_layout)

        // Each value the view model emits replaces the text, so the title and message follow later
        // updates as well as the first one.
        observe(viewModel.titleObserver, Observer { title ->
            setTitle(title)
        })

        observe(viewModel.introductionsObserver, Observer { message ->
            setMessage(message)
        })

        // apply styles
        val attr = UIStyleAttributes(this, "popup")
        val style = uiContext.getStyle(attr)
        providedView.setBackgroundColor(style.backgroundColorHex)
        uiContext.applyStyleToText(attr.copyWithTags("popup", "title"), tvTitle)
        uiContext.applyStyleToText(attr.copyWithTags("popup", "description"), tvMessage)

        // Only direct children of vgCtas that are Buttons get the button style. Buttons nested in
        // inner groups are skipped.
        val buttons = mutableListOf<Button>()
        for (i in 0 until vgCtas.childCount) {
            (vgCtas.getChildAt(i) as? Button)?.let { btn -> buttons.add(btn) }
        }

        uiContext.applyStyleToButtons(attr.copyWithTags("popup", "button"), buttons)

        return dialog
    }

    protected fun setTitle(title: String) {
        tvTitle.text = title
    }

    protected fun setMessage(text: String) {
        tvMessage.text = text
    }

    /**
     * Takes a LinearLayoutManager orientation such as VERTICAL or HORIZONTAL, and also makes the
     * list visible.
     */
    protected fun setActionsOrientation(orientation: Int) {
        rvOptions.layoutManager = LinearLayoutManager(
            context!!, orientation, false
        )
        rvOptions.visibility = View.VISIBLE
    }

    protected fun setActions(
        btns: List<String>,
        onClickListener: (String, Int) -> Unit
    ) {
        // Exactly one label uses the default call-to-action button. Any other count, including an
        // empty list, goes to the recycler list. For example, ["OK"] shows a button labelled "OK";
        // a click calls onClickListener("OK", 0) and then dismisses the dialog.
        if (btns.size == 1) {
            val btn  = providedView.findViewById<Button>(R.id.ts_view_btn_default_cta)
            btn.visibility = View.VISIBLE
            btn.text = btns[0]
            btn.setOnClickListener {
                val actionText = (it as TextView).text.toString()
                onClickListener(actionText, 0)
                dialog?.dismiss()
            }
            vgCtas.visibility = View.VISIBLE
            rvOptions.visibility = View.GONE
        } else {
            // Vertical is used only when no orientation was set earlier, so a prior
            // setActionsOrientation call is kept.
            if (rvOptions.layoutManager == null) {
                setActionsOrientation(LinearLayoutManager.VERTICAL)
            }
            val adapter = OptionsRecyclerAdapter(styleBundle, btns, onClickListener)
            rvOptions.adapter = adapter
            rvOptions.visibility = View.VISIBLE
            vgCtas.visibility = View.GONE
        }
    }

    protected abstract fun onDialogCanceled()
}

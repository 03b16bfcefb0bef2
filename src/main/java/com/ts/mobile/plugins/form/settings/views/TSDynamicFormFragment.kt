/*
 * Shows a dynamic form from the view model's data and lets the user add or edit rows of table
 * fields in a child AddTableRowDynamicFragment. Observers redraw the toolbar and list on each form
 * update and show errors. They also open the child in vgContainer when the view model reports a
 * row request. The child reports back through the Listener callbacks, which close it with
 * backToList and then write the row into both the item's listValue and the matching
 * TableDynamicViewHolder. A back press cancels the child when one is shown, and otherwise cancels
 * the whole form.
 */
package com.ts.mobile.plugins.form.settings.views

import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import com.ts.mobile.plugins.form.settings.R
import com.ts.mobile.plugins.form.settings.TSDDynamicFormTableRowItem
import com.ts.sdk.ui.base.ChildFragmentCommitManager
import com.ts.sdk.ui.base.mvvm.observe
import com.ts.sdk.ui.base.mvvm.TSView.BackClickType
import com.ts.sdk.ui.uihandler.DefaultUIScreen
import com.ts.sdk.ui.uihandler.DefaultUIScreens
import com.ts.sdk.ui.views.base.BaseSupportFragment.HomeNavigationType

internal class TSDynamicFormFragment : BaseDynamicFragment(),
    AddTableRowDynamicFragment.Listener {

    override var screenName: DefaultUIScreen = DefaultUIScreens.PLUGIN_DYNAMIC_FORM

    override fun provideLayoutView() = R.layout.ts_plugin_dynamic_form_fragment

    /**
     * Lazy, so it must first be read only after the view exists; view!! throws before the view is
     * created or after it is destroyed.
     */
    protected val vgContainer: ViewGroup by lazy { view!!.findViewById<ViewGroup>(R.id.ts_plugin_dynamic_form_vg) }
    protected val cfcm: ChildFragmentCommitManager by lazy { ChildFragmentCommitManager(this, vgContainer) }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        observe(viewModel.dataObserver) { form ->
            toolbarView.setTitle(form.title)
            // A null or blank content hides the intro instead of showing empty text.
            form.content?.run {
                if (trim().isNotEmpty()) {
                    toolbarIntro.setDefaultText(form.content)
                } else {
                    toolbarIntro.hide()
                }
            } ?: toolbarIntro.hide()
            createUI(form.actions)

            adapter.vm = viewModel
        }
        observe(viewModel.generalErrorObserver) { message ->
            createError(message)
        }
        observe(viewModel.itemErrorObserver) { item ->
            if (item != null && !cfcm.isCurrentChild(AddTableRowDynamicFragment::class.java)) {
                createFieldError(item)
            }
        }
        observe(viewModel.tableRowAddedObserver) { item ->
            vgContainer.visibility = View.VISIBLE
            setHomeNavigation(toolbarView, HomeNavigationType.Back)
            //Create fragment
            cfcm.replace(AddTableRowDynamicFragment.newInstance(arguments))
        }
    }

    override fun addingRowSuccessfully(newRow: MutableMap<String, Any?>, item: TSDDynamicFormTableRowItem) {
        backToList()
        val holder = tableHolder(item)
        val updatedValue = holder.item.listValue
        // listValue is changed in place, so the item keeps the new row; with three rows already
        // present, the new one gets index 3.
        updatedValue.add(newRow)

        // The new row's tag is its index in the list
        holder.addRow(updatedValue.size - 1, newRow)
    }

    override fun editedRowSuccessfully(editedRow: MutableMap<String, Any?>, item: TSDDynamicFormTableRowItem) {
        backToList()
        val holder = tableHolder(item)
        val updatedValue = holder.item.listValue
        // Requires positionInRow; !! throws when it is null.
        updatedValue[item.positionInRow!!] = editedRow

        holder.editRow(item.positionInRow!!, editedRow)
    }

    override fun addingRowCanceled() {
        backToList()
    }

    override fun provideCancel() {
        viewModel.provideCancel()
    }

    override fun provideContinue() {
        viewModel.provideComplete()
    }

    override fun homeNavigationType() = HomeNavigationType.Cancel

    /**
     * Always returns true, so the press is consumed; the cast assumes the only child ever placed
     * is AddTableRowDynamicFragment.
     */
    override fun onBackPressed(backClickType: BackClickType): Boolean {
        val currentChild = cfcm.getCurrentChild()
        if (currentChild != null) {
            (currentChild as AddTableRowDynamicFragment).provideCancel()
        } else {
            viewModel.provideCancel()
        }
        return true
    }

    /**
     * Every entry is shown in a group: the table's group is the one holding the table's columns,
     * and positionInList is the table's place in that group.
     */
    private fun tableHolder(item: TSDDynamicFormTableRowItem): TableDynamicViewHolder {
        // The first group that has an action with exactly these fieldsToFill as its formOptions is
        // taken.
        val group = viewModel.dataObserver.value!!.actions.indexOfFirst { g -> g.actions.any { it.formOptions == item.fieldsToFill } }
        rv.smoothScrollToPosition(group)
        return (rv.findViewHolderForAdapterPosition(group) as GroupDynamicViewHolder).rv.findViewHolderForAdapterPosition(item.positionInList) as TableDynamicViewHolder
    }

    private fun backToList() {
        setHomeNavigation(toolbarView, HomeNavigationType.Cancel)
        vgContainer.visibility = View.GONE
        cfcm.remove()
    }
}

/*
 * Adapts a list of configurable authenticators for display, giving each row a view type from its
 * registration status. It fills each row's title, subtitle and icon, and shows only the action
 * buttons that authenticator offers. Every user action goes to the shared view model: tapping a
 * registered row requests a new default, and the register, reregister and unregister buttons call
 * the matching request methods. Unregistering first goes through a confirmation dialog styled from
 * the style bundle's popup attributes. Row styles are looked up lazily, once per adapter.
 */
package com.ts.sdk.ui.controlflow.session.config

import android.annotation.SuppressLint
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.appcompat.app.AlertDialog

import com.ts.mobile.sdk.AuthenticatorConfigurationAction
import com.ts.mobile.sdk.AuthenticatorRegistrationStatus
import com.ts.mobile.sdk.ConfigurableAuthenticator
import com.ts.mobile.sdk.UIStyle
import com.ts.sdk.ui.R
import com.ts.sdk.ui.uihandler.ConfigurationViewModel
import com.ts.sdk.ui.uihandler.DefaultUIHandlerUnsupportedException
import com.ts.sdk.ui.uihandler.TSDAuthenticator
import com.ts.sdk.ui.uihandler.formatString
import com.ts.sdk.ui.views.styles.AdapterWithStyleBundle
import com.ts.sdk.ui.views.styles.StyleBundle
import com.ts.sdk.ui.views.styles.UIStyleAttributes
import com.ts.sdk.ui.views.styles.applyStyleToText
import com.ts.sdk.ui.views.styles.getStyle
import com.ts.sdk.ui.views.styles.backgroundColorHex
import com.ts.sdk.ui.views.styles.tintColorHex

/**
 * Open and generic over the view model type, so a subclass can supply its own
 * ConfigurationViewModel and add row types. The list and view model are protected, so subclasses
 * can read them.
 */
open class TSConfigurationAdapter<VM : ConfigurationViewModel>(
    styleBundle: StyleBundle,
    list: List<TSDAuthenticator<ConfigurableAuthenticator>>,
    protected val viewModel: VM
) : AdapterWithStyleBundle<ConfigVH>(styleBundle) {

    protected val list: List<TSDAuthenticator<ConfigurableAuthenticator>> = list
    override fun getItemCount(): Int = list.size

    /**
     * Each style is resolved by getRowStyle only on first access and then kept for the adapter's
     * lifetime. The string arguments are tag names passed through as written.
     */
    internal val rowStyle: UIStyle by lazy { getRowStyle() }
    internal val rowHighlightedStyle: UIStyle by lazy { getRowStyle("highlighted") }
    internal val titleStyle: UIStyle by lazy { getRowStyle("title") }
    internal val titleHighlightedStyle: UIStyle by lazy { getRowStyle("title", "highlighted") }
    internal val iconStyle: UIStyle by lazy { getRowStyle("icon") }
    internal val iconHighlightedStyle: UIStyle by lazy { getRowStyle("icon", "highlighted") }
    internal val descStyle: UIStyle by lazy { getRowStyle("description") }
    internal val btnStyle: UIStyle by lazy { getRowStyle("button") }

    /**
     * Maps the codes from getItemViewType to holders: 1 gives a DefaultConfigVH, and 12 or 11 give
     * a plain ConfigVH. Any other code throws, so a subclass that adds a view type must also
     * handle it here.
     */
    override fun onCreateViewHolderWithStyle(parent: ViewGroup, viewType: Int): ConfigVH =
        when (viewType) {
            KEY_UNREGISTER_DEFAULT -> DefaultConfigVH(parent)
            KEY_UNREGISTER, KEY_REGISTER -> ConfigVH(parent)
            else -> throw DefaultUIHandlerUnsupportedException(
                "viewType $viewType",
                "Add viewType to ${this.javaClass.simpleName}"
            )
        }

    // Registered authenticators get their own row type, with a separate one for the default authenticator
    override fun getItemViewType(position: Int): Int {
        // Worked cases: a Registered default authenticator returns 1, a Registered non-default one
        // returns 12, and any other registration status returns 11.
        val desc = list[position].dataHolder.description
        return when (desc.registrationStatus) {
            AuthenticatorRegistrationStatus.Registered -> {
                if (desc.defaultAuthenticator) KEY_UNREGISTER_DEFAULT
                else KEY_UNREGISTER
            }
            else -> KEY_REGISTER
        }
    }

    /**
     * The lint suppression covers inflating the dialog layout below with a null parent, because
     * the dialog's content view has no parent at inflation time.
     */
    @SuppressLint("InflateParams")
    override fun onBindViewHolder(holder: ConfigVH, position: Int) {
        val authenticator = list[position]
        holder.tvTitle.text = authenticator.title
        holder.tvSubtitle.text = authenticator.introductions
        holder.ivIcon.setImageDrawable(authenticator.icon)

        // The listener is replaced on every bind and captures this position's authenticator, so a
        // recycled row never acts on an earlier item. Taps on rows whose description is not
        // registered do nothing.
        holder.itemView.setOnClickListener {
            if (authenticator.dataHolder.description.registered)
                viewModel.requestNewDefaultAuthenticator(authenticator)
        }

        // Only actions listed by the authenticator make their button visible; the buttons are
        // hidden first, so a recycled row keeps none of the previous authenticator's. Actions
        // without a branch here are ignored.
        holder.btnRegister.visibility = View.GONE
        holder.btnReregister.visibility = View.GONE
        holder.btnUnregister.visibility = View.GONE
        authenticator.dataHolder.availableActions.forEach {
            when (it) {
                AuthenticatorConfigurationAction.Register -> {
                    holder.btnRegister.visibility = View.VISIBLE
                    // Button listeners are also set anew on each bind, so they call the view model
                    // with the authenticator currently shown in the row.
                    holder.btnRegister.setOnClickListener { viewModel.requestRegister(authenticator) }
                }
                AuthenticatorConfigurationAction.Reregister -> {
                    holder.btnReregister.visibility = View.VISIBLE
                    holder.btnReregister.setOnClickListener { viewModel.requestReregister(authenticator) }
                }
                AuthenticatorConfigurationAction.Unregister -> {
                    holder.btnUnregister.visibility = View.VISIBLE
                    // Ask for confirmation before unregistering
                    holder.btnUnregister.setOnClickListener {
                        val context = holder.itemView.context
                        // All dialog texts are resolved when the button is clicked, not at bind
                        // time, through formatString with the adapter's uiContext. The message
                        // takes the authenticator's title as its argument.
                        val dialogTitle = holder.itemView.formatString(uiContext, R.string.ts_session_config_item_unregister_dialog_title)
                        val dialogMessage = holder.itemView.formatString(
                            uiContext,
                            R.string.ts_session_config_item_unregister_dialog_message,
                            authenticator.title
                        )
                        val cancelText = holder.itemView.formatString(uiContext, R.string.ts_gen_cancel)
                        val unregisterCta = holder.itemView.formatString(
                            uiContext,
                            R.string.ts_session_config_item_unregister_dialog_cta
                        )

                        // A fresh view and dialog are built on each click from the ts_view_dialog
                        // layout, and nothing is kept between clicks.
                        val viewDg = LayoutInflater.from(context).inflate(R.layout.ts_view_dialog, null, false)
                        val dialog = AlertDialog.Builder(context).setView(viewDg).create()
                        val tvDgTitle: TextView = viewDg.findViewById(R.id.ts_view_tv_title)
                        val tvDgMessage: TextView = viewDg.findViewById(R.id.ts_view_tv_message)
                        val btnDgDefaultButton: TextView =
                            viewDg.findViewById(R.id.ts_view_btn_default_cta)
                        val btnDgSecondButton: TextView =
                            viewDg.findViewById(R.id.ts_view_btn_second_cta)

                        tvDgTitle.text = dialogTitle
                        tvDgMessage.text = dialogMessage
                        // All dialog styling comes from the "popup" attributes. Copies tagged
                        // title, description and button style the matching views, and an untagged
                        // copy supplies the background colour.
                        val baseBundle = UIStyleAttributes(styleBundle, "popup")
                        styleBundle.uiContext.applyStyleToText(baseBundle.copyWithTags("title"), tvDgTitle)
                        styleBundle.uiContext.applyStyleToText(baseBundle.copyWithTags("description"), tvDgMessage)
                        viewDg.setBackgroundColor(
                            styleBundle.uiContext.getStyle(baseBundle.copy()).backgroundColorHex
                        )
                        val btnStyle = styleBundle.uiContext.getStyle(baseBundle.copyWithTags("button"))
                        btnDgDefaultButton.text = cancelText
                        btnDgDefaultButton.setTextColor(btnStyle.tintColorHex)
                        btnDgDefaultButton.visibility = View.VISIBLE
                        // The cancel button is always shown and only dismisses the dialog.
                        btnDgDefaultButton.setOnClickListener { dialog.dismiss() }
                        tvDgTitle.text = dialogTitle
                        tvDgMessage.text = dialogMessage

                        // The confirming button is shown and wired only when the CTA text is
                        // non-null; otherwise the dialog offers only cancel. Its click asks the
                        // view model to unregister first and then dismisses the dialog.
                        unregisterCta?.let {
                            btnDgSecondButton.text = unregisterCta
                            btnDgSecondButton.setTextColor(btnStyle.tintColorHex)
                            btnDgSecondButton.visibility = View.VISIBLE
                            btnDgSecondButton.setOnClickListener {
                                viewModel.requestUnregister(authenticator)
                                dialog.dismiss()
                            }
                        }
                        dialog.show()
                    }
                }
                else -> {}
            }
        }
    }

    /**
     * View type codes shared by getItemViewType and onCreateViewHolderWithStyle. They only need to
     * differ from each other.
     */
    companion object {
        const val KEY_UNREGISTER_DEFAULT = 1
        const val KEY_UNREGISTER = 12
        const val KEY_REGISTER = 11
    }
}

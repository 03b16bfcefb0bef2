/*
 * Binds one row of the configuration list and styles it from the adapter's style bundles. Child
 * views are looked up once, when the holder is built. baseApplyStyles sets the shared parts: the
 * localized action-button labels, their tint and the subtitle colour. applyStyleBundle then adds
 * the plain row, title, icon and separator colours on top. Subclasses can reuse baseApplyStyles
 * and supply their own colours for the rest.
 */
package com.ts.sdk.ui.controlflow.session.config

import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import android.view.View
import android.view.ViewGroup
import com.ts.sdk.ui.R
import com.ts.sdk.ui.base.utils.setImageTintList
import com.ts.sdk.ui.uihandler.DefaultUIScreens
import com.ts.sdk.ui.uihandler.formatString
import com.ts.sdk.ui.views.styles.ViewHolderWithStyleBundle
import com.ts.sdk.ui.views.styles.backgroundColorHex
import com.ts.sdk.ui.views.styles.lineColorHex
import com.ts.sdk.ui.views.styles.tintColorHex
import com.ts.sdk.ui.views.styles.tintText

open class ConfigVH(
    parent: ViewGroup
) : ViewHolderWithStyleBundle<TSConfigurationAdapter<*>>(parent, R.layout.ts_session_config_list_item) {
    val screenName: String = DefaultUIScreens.CONFIGURATION.tag

    val ivIcon: ImageView = itemView.findViewById(R.id.ts_config_item_iv)
    val tvTitle: TextView = itemView.findViewById(R.id.ts_config_item_tv_title)
    val tvSubtitle: TextView = itemView.findViewById(R.id.ts_config_item_tv_subtitle)
    val btnRegister: Button = itemView.findViewById(R.id.ts_config_item_btn_action_register)
    val btnUnregister: Button = itemView.findViewById(R.id.ts_config_item_btn_action_unregister)
    val btnReregister: Button = itemView.findViewById(R.id.ts_config_item_btn_action_reregister)
    val viewConfigListItemSeparator: View = itemView.findViewById(R.id.ts_config_list_item_separator)

    protected fun baseApplyStyles(adapter: TSConfigurationAdapter<*>) = adapter.run {
        // Labels are resolved from string keys through the adapter's uiContext on every styling
        // pass, so they follow whatever context the adapter holds at that moment.
        btnUnregister.text = itemView.context.formatString(adapter.uiContext,"ts_session_config_item_action_unregister")
        btnRegister.text = itemView.context.formatString(adapter.uiContext,"ts_session_config_item_action_register")
        btnReregister.text = itemView.context.formatString(adapter.uiContext,"ts_session_config_item_action_reregister")
        btnStyle.tintText(btnRegister, btnUnregister, btnReregister)
        tvSubtitle.setTextColor(descStyle.tintColorHex)
    }

    override fun applyStyleBundle(adapter: TSConfigurationAdapter<*>) {
        baseApplyStyles(adapter)
        // Uses the plain row style. DefaultConfigVH uses the highlighted variants of these same
        // four colours instead.
        itemView.setBackgroundColor(adapter.rowStyle.backgroundColorHex)
        tvTitle.setTextColor(adapter.titleStyle.tintColorHex)
        ivIcon.setImageTintList(adapter.iconStyle.tintColorHex)
        viewConfigListItemSeparator.setBackgroundColor(adapter.rowStyle.lineColorHex)
    }
}

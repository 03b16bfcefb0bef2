package com.ts.sdk.ui.views

import android.view.ViewGroup

import androidx.annotation.AttrRes

import com.ts.mobile.sdk.AuthenticatorDescription
import com.ts.mobile.sdk.UIContext
import com.ts.mobile.sdk.UIStyle
import com.ts.sdk.ui.R
import com.ts.sdk.ui.uihandler.DefaultUIHandlerUnsupportedException
import com.ts.sdk.ui.uihandler.TSDAuthenticator
import com.ts.sdk.ui.uihandler.formatString
import com.ts.sdk.ui.views.styles.AdapterWithStyleBundle
import com.ts.sdk.ui.views.styles.StyleBundle
import com.ts.sdk.ui.views.styles.TSBranding

/**
 * Recycler adapter for managing list of authenticators of sub sub class of [TSDAuthenticator]
 *
 * When binding views it will look for the data holder type in order to decide which view holder
 * to use for the authenticator item. It recognizes an [AuthenticatorDescription] or subclass
 * object and will use the registered/locked/default values to pick the item type,
 * otherwise it will use the regular type.
 *
 * @param styleBundle the style bundle for this application
 * @param list the list of [TSDAuthenticator] to show as a list of items row
 * @param onClick click listener for each item clickable row
 * @param unregisteredItemColor optional color attribute for unregistered/disabled items
 */
open class RegistrableAuthenticatorsRecyclerAdapter<DataHolder>(
        styleBundle: StyleBundle,
        protected val list: List<TSDAuthenticator<DataHolder>>,
        protected val onClick: (item: TSDAuthenticator<DataHolder>, position: Int) -> Unit,
        @AttrRes protected val unregisteredItemColor: Int = android.R.attr.textColorSecondary
): AdapterWithStyleBundle<AuthenticatorViewHolder<DataHolder>>(styleBundle), TSBranding {

    /**
     * These values must stay distinct, since creating and binding tell row kinds apart only by
     * comparing against them.
     */
    companion object {
        @JvmStatic
        protected var KEY_LOCKED = 100
        @JvmStatic
        protected var KEY_DISABLED = 110
        @JvmStatic
        protected var KEY_REGULAR = 120
        @JvmStatic
        protected var KEY_BOLD = 130
        @JvmStatic
        protected var KEY_DEFAULT = 131
    }


    override val uiContext: UIContext
        get() = styleBundle.uiContext

    override fun getItemCount(): Int {
        return list.size
    }

    override fun getItemViewType(position: Int): Int {
        // check if a locked authenticator , a disabled authenticator
        // or a regular one
        // return type depends on this
        val dataHolder = list[position].dataHolder
        if (dataHolder is AuthenticatorDescription) {
            val locked = dataHolder.locked
            val disabled = !dataHolder.registered

            // Locked wins over unregistered, and unregistered wins over default, so a locked,
            // unregistered default authenticator gets the locked row.
            return if (locked) {
                KEY_LOCKED
            } else if (disabled) {
                KEY_DISABLED
            } else {
                val default = dataHolder.defaultAuthenticator
                if (default) {
                    KEY_DEFAULT
                } else {
                    KEY_REGULAR
                }
            }
        }
        // Any data holder that is not an AuthenticatorDescription always gets the regular row.
        return KEY_REGULAR // don't know what to do with
    }

    override fun onCreateViewHolderWithStyle(parent: ViewGroup, viewType: Int): AuthenticatorViewHolder<DataHolder> {
        // A view type outside the five keys throws rather than falling back to a regular row.
        val res: AuthenticatorViewHolder<DataHolder> = if (viewType == KEY_LOCKED)
            LockedAuthenticatorViewHolder(parent)
        else if (viewType == KEY_DISABLED) DisabledAuthenticatorViewHolder(parent)
        else if (viewType == KEY_BOLD) BoldAuthenticatorViewHolder(parent)
        else if (viewType == KEY_DEFAULT) DefaultAuthenticatorViewHolder(parent)
        else if (viewType == KEY_REGULAR) AuthenticatorViewHolder(parent)
        else throw DefaultUIHandlerUnsupportedException("Unsupported viewType $viewType")
        // The holder gets its adapter before it is returned, so it already has one at the first
        // bind.
        res.adapter = this
        return res
    }

    /**
     * Each style is built on first access and then reused for the adapter's lifetime. The
     * arguments name the row sub-style, such as ("title", "highlighted").
     */
    internal val rowStyle: UIStyle by lazy { getRowStyle() }
    internal val rowHighlightedStyle: UIStyle by lazy { getRowStyle("highlighted") }
    internal val rowDisabledStyle: UIStyle by lazy { getRowStyle("disabled") }
    internal val rowLockedStyle: UIStyle by lazy { getRowStyle("locked") }
    internal val titleStyle: UIStyle by lazy { getRowStyle("title") }
    internal val titleHighlightedStyle: UIStyle by lazy { getRowStyle("title", "highlighted") }
    internal val titleDisabledStyle: UIStyle by lazy { getRowStyle("title", "disabled") }
    internal val descriptionStyle: UIStyle by lazy { getRowStyle("description") }
    internal val iconStyle: UIStyle by lazy { getRowStyle("icon") }
    internal val iconHighlightedStyle: UIStyle by lazy { getRowStyle("icon", "highlighted") }
    internal val iconDisabledStyle: UIStyle by lazy { getRowStyle("icon", "disabled") }

    override fun onBindViewHolder(holder: AuthenticatorViewHolder<DataHolder>, position: Int) {
        val item = list [position]
        holder.tvTitle.text = item.title

        // pick the content description based on view type
        val viewType = getItemViewType(position)
        val descriptionId = if (viewType == KEY_LOCKED)
            R.string.ts_accessibility_authenticator_list_locked
        else if (viewType == KEY_DISABLED)
            R.string.ts_accessibility_authenticator_list_disabled
        else if (viewType == KEY_BOLD)
            // Bold and regular rows share the "enabled" description.
            R.string.ts_accessibility_authenticator_list_enabled
        else if (viewType == KEY_DEFAULT)
            R.string.ts_accessibility_authenticator_list_default
        else if (viewType == KEY_REGULAR)
            R.string.ts_accessibility_authenticator_list_enabled
        else throw DefaultUIHandlerUnsupportedException("Unsupported viewType")
        // The description is formatted with the item title, so a screen reader reads the title
        // together with the row state.
        holder.itemView.contentDescription = holder.itemView.formatString(uiContext, descriptionId, item.title)

        holder.ivIcon.apply { setImageDrawable(item.icon) }
        // The position passed to onClick is the one captured at bind time.
        holder.itemView.setOnClickListener { onClick(item, position) }

    }

}

/*
 * Describes which styles to look up as a screen name, a registration flag and optional extra tags.
 * The secondary constructors derive those values from a screen, a style bundle or a fragment, so
 * callers can pass whichever they hold. Tags can then be extended in place with addTag or on a
 * separate copy with copyWithTags.
 */
package com.ts.sdk.ui.views.styles

import com.ts.mobile.sdk.AuthenticatorSessionMode
import com.ts.sdk.ui.uihandler.DefaultUIFragment
import com.ts.sdk.ui.uihandler.DefaultUIScreen

data class UIStyleAttributes(
    val screen: String? = null, val isRegister: Boolean, var optionalTags: List<String>? = null
) {

    /**
     * Stores only the screen's tag, so a null screen gives a null screen name.
     */
    constructor(screen: DefaultUIScreen? = null, isRegister: Boolean, optionalTags: List<String>? = null) :
            this(screen = screen?.tag, isRegister = isRegister, optionalTags = optionalTags)

    /**
     * The vararg constructors copy the tags into a new list.
     */
    constructor(screen: DefaultUIScreen? = null, isRegister: Boolean, vararg optionalTags: String) :
            this(screen = screen?.tag, isRegister = isRegister, optionalTags = optionalTags.toMutableList())

    constructor(screen: String? = null, isRegister: Boolean, vararg optionalTags: String) :
            this(screen = screen, isRegister = isRegister, optionalTags = optionalTags.toMutableList())

    /**
     * Only the Registration mode sets isRegister; any other mode of the bundle gives false.
     */
    constructor(bundle: StyleBundle, vararg optionalTags: String) :
            this(screen = bundle.screenName,
                isRegister = bundle.mode == AuthenticatorSessionMode.Registration,
                optionalTags = optionalTags.toMutableList()
            )

    constructor(bundle: StyleBundle, optionalTags: List<String>? = null) :
            this(screen = bundle.screenName,
                isRegister = bundle.mode == AuthenticatorSessionMode.Registration,
                optionalTags = optionalTags
            )

    constructor(fragment: DefaultUIFragment<*>, vararg optionalTags: String) :
            this(screen = fragment.screenName,
                isRegister = fragment.isRegistration(),
                optionalTags = optionalTags.toMutableList()
            )

    constructor(fragment: DefaultUIFragment<*>, optionalTags: List<String>? = null) :
            this(screen = fragment.screenName, isRegister = fragment.isRegistration(), optionalTags = optionalTags)

    /**
     * Sets a new list of the tags plus [tag], leaving the list it had (which a copy() or the
     * caller may share) unchanged, and returns the same instance so calls can be chained.
     */
    fun addTag(tag: String): UIStyleAttributes {
        // For example, null tags plus "pin" give ["pin"].
        optionalTags = optionalTags.orEmpty() + tag
        return this
    }

    /**
     * Returns a copy whose tags are the current ones followed by tags, e.g. ["a"] with "b", "c"
     * gives ["a", "b", "c"]; a fresh list is built so this instance keeps its own tags unchanged.
     */
    fun copyWithTags(vararg tags: String): UIStyleAttributes =
        this.copy().apply {
            this.optionalTags = mutableListOf<String>().apply {
                this@UIStyleAttributes.optionalTags?.let { addAll(elements = it) }
                this.addAll(tags)
            }
        }
}

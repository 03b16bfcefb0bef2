package com.ts.sdk.ui.base.utils

import kotlin.properties.ReadWriteProperty
import kotlin.reflect.KProperty

import timber.log.Timber

// Invokes the action only the first time the value is set to 'true'
// Getter method allow to access last value set if available, default value otherwise
open class OneTimeSetterBooleanDelegate<ClassType>(private var defaultValue: Boolean, private val action: ((ClassType) -> Unit)): ReadWriteProperty<ClassType, Boolean> {
    /**
     * Set before the action runs, so setting true again from inside the action does not invoke it
     * twice.
     */
    private var wasSetToTrue = false

    override fun setValue(thisRef: ClassType, property: KProperty<*>, value: Boolean) {
        // Every value is stored, including false after true, but the action never runs again.
        defaultValue = value
        if (value && !wasSetToTrue) {
            wasSetToTrue = true
            Timber.d("setValue() update value of boolean $defaultValue and invoke action")
            action.invoke(thisRef)
        }
    }

    override fun getValue(thisRef: ClassType, property: KProperty<*>): Boolean {
        Timber.d("getValue() with default value $defaultValue has already been set? $wasSetToTrue")
        return defaultValue
    }
}

/*
 * An ArrayList of CollectorType that starts out holding DeviceDetails and Software.
 */
package com.ts.cordova.plugin

import com.ts.mobile.sdk.CollectorType

internal class CollectorTypeList(initialCapacity: Int) : ArrayList<CollectorType>(initialCapacity) {

    init {
        add(CollectorType.DeviceDetails)
        add(CollectorType.Software)
    }
}

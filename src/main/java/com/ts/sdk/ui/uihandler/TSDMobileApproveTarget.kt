/*
 * TSDTarget fixed to MobileApproveTarget that adds no members of its own.
 */
package com.ts.sdk.ui.uihandler

import com.ts.mobile.sdk.MobileApproveTarget

open class TSDMobileApproveTarget(title: String, target: MobileApproveTarget) : TSDTarget<MobileApproveTarget>(title, target) {

}

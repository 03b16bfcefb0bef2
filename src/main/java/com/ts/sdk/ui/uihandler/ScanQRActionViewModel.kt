package com.ts.sdk.ui.uihandler

/**
 * Similar to its super class, but enables escape actions for the interface CAN/CANNOT occur.
 */
interface ScanQRActionViewModel: ScanQRViewModel, ViewModelWithEscapeOptions{
}

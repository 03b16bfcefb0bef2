/*
 * QR content formats, passed to ScanQrSession.getScanQrResponse; Binary is the only value.
 */
package com.ts.mobile.sdk;

public enum QrCodeFormat
{
	Binary
};

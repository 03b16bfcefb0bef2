/*
 * Crypto mode of a connection; None is its only constant.
 */
package com.ts.mobile.sdk;

public enum ConnectionCryptoMode
{
	None
};

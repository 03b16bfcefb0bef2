/*
 * Log level; Debug is its only constant.
 */
package com.ts.mobile.sdk;

public enum LogLevel
{
	Debug
};

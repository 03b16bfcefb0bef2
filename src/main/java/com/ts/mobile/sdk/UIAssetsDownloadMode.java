/*
 * Enum that declares no constants, so a variable of this type can hold only null.
 */
package com.ts.mobile.sdk;

public enum UIAssetsDownloadMode
{
};

/*
 * Enum that declares no constants, so a variable of it can only hold null.
 */
package com.ts.mobile.sdk;

public enum InvalidUserRecordRecoveryMode
{
};

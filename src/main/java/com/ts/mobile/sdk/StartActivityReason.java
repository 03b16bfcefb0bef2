/*
 * Reasons for starting an activity; Authentication is the only value.
 */
package com.ts.mobile.sdk;

public enum StartActivityReason
{
	Authentication
};

/*
 * Status of a mobile approval; Pending is its only constant.
 */
package com.ts.mobile.sdk;

public enum MobileApprovalStatus
{
	Pending
};

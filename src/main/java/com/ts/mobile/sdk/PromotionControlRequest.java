/*
 * The three control answers PromotionInput.createControlResponse accepts: go on, skip or abort.
 */
package com.ts.mobile.sdk;

public enum PromotionControlRequest
{
	Continue,
	Skip,
	Abort
};

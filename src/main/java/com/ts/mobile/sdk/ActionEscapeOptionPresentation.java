/*
 * How an escape option is shown: as an action or a cancel.
 */
package com.ts.mobile.sdk;

public enum ActionEscapeOptionPresentation
{
	Action,
	Cancel
};

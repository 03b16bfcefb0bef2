/*
 * Mutable record of a mobile approval: its status, creation time, expiry and title, each null
 * until set.
 */
package com.ts.mobile.sdk;

import java.util.Calendar;
import java.util.Date;

public abstract class MobileApproval
{
	public static String __tarsusInterfaceName = "MobileApproval";

	private MobileApprovalStatus mStatus;
	public MobileApprovalStatus getStatus() {
		return mStatus;
	}
	public void setStatus(MobileApprovalStatus v) {
		mStatus = v;
	}
	/**
	 * Creation time is a Date while expiry is a Calendar, so comparing them needs
	 * getExpiresAt().getTime() or getTimeInMillis() on both.
	 */
	private Date mCreationTime;
	public Date getCreationTime() {
		return mCreationTime;
	}
	public void setCreationTime(Date v) {
		mCreationTime = v;
	}
	private Calendar mExpiresAt;
	public Calendar getExpiresAt() {
		return mExpiresAt;
	}
	public void setExpiresAt(Calendar v) {
		mExpiresAt = v;
	}
	private String mTitle;
	public String getTitle() {
		return mTitle;
	}
	public void setTitle(String v) {
		mTitle = v;
	}
};

package com.ts.mobile.sdk;

import androidx.annotation.NonNull;

import com.ts.mobile.sdk.impl.MobileApprovePushRequestPayloadImpl;

import org.json.JSONObject;

/**
 * Names the approvals to show: those of a user, of one approval ticket, or of a whole push payload.
 * Each factory sets only one of the three.
 */
public abstract class MobileApprovePushRequestPayload extends PushRequestPayload
{
	public static String __tarsusInterfaceName = "MobileApprovePushRequestPayload";

	private String mUserId;
	public String getUserId() {
		return mUserId;
	}
	public void setUserId(String v) {
		mUserId = v;
	}
	private String mUserTicket;
	public String getUserTicket() {
		return mUserTicket;
	}
	public void setUserTicket(String v) {
		mUserTicket = v;
	}
	private JSONObject mJsonPayload;
	public JSONObject getJsonPayload() {
		return mJsonPayload;
	}
	public void setJsonPayload(JSONObject v) {
		mJsonPayload = v;
	}

	public static MobileApprovePushRequestPayload createWithUserId(@NonNull String userId)
	{
		return MobileApprovePushRequestPayloadImpl.createWithUserIdImpl(userId);
	}

	public static MobileApprovePushRequestPayload createWithUserTicket(@NonNull String userTicket)
	{
		return MobileApprovePushRequestPayloadImpl.createWithUserTicketImpl(userTicket);
	}

	public static MobileApprovePushRequestPayload createWithJsonPayload(@NonNull JSONObject jsonPayload)
	{
		return MobileApprovePushRequestPayloadImpl.createWithJsonPayloadImpl(jsonPayload);
	}
};

package com.ts.mobile.sdk;

import org.json.JSONObject;

/**
 * What a camera view collected; a scanned code is in "raw_result".
 */
public abstract class CameraInputResponse extends InputResponseType
{
	public static String __tarsusInterfaceName = "CameraInputResponse";

	private JSONObject mAcquisitionResponse;
	public JSONObject getAcquisitionResponse() {
		return mAcquisitionResponse;
	}
	public void setAcquisitionResponse(JSONObject v) {
		mAcquisitionResponse = v;
	}
};

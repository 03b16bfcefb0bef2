package com.ts.mobile.sdk;

import org.json.JSONObject;

/**
 * A recorded voice sample, as the audio input controller collects it.
 */
public abstract class AudioInputResponse extends InputResponseType
{
	public static String __tarsusInterfaceName = "AudioInputResponse";

	private JSONObject mAcquisitionResponse;
	public JSONObject getAcquisitionResponse() {
		return mAcquisitionResponse;
	}
	public void setAcquisitionResponse(JSONObject v) {
		mAcquisitionResponse = v;
	}
};

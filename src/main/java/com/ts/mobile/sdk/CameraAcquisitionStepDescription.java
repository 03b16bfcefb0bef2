/*
 * Camera acquisition step that adds a list of challenge strings to MultiInputStepDescription; the
 * list is null until set.
 */
package com.ts.mobile.sdk;

import java.util.List;

public abstract class CameraAcquisitionStepDescription extends MultiInputStepDescription
{
	public static String __tarsusInterfaceName = "CameraAcquisitionStepDescription";

	private List<String> mAcquisitionChallenges;
	public List<String> getAcquisitionChallenges() {
		return mAcquisitionChallenges;
	}
	public void setAcquisitionChallenges(List<String> v) {
		mAcquisitionChallenges = v;
	}
};

package com.ts.mobile.sdk.control;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;

import androidx.annotation.NonNull;

import com.ts.common.internal.core.encryption.pre18.Base64;
import com.ts.mobile.sdk.CameraInputResponse;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * Takes one face picture per acquisition step: the challenges of the step are shown as hints, and
 * the first frame after acquisition is enabled is sent as JPEG (Base64, under "image") together
 * with the challenges it answers; acquisition then stops until it is enabled again.
 */
public class FaceCameraInputView extends BaseCameraInputView {

    private List<String> mChallenges = new ArrayList<>();

    public FaceCameraInputView(Context context) {
        super(context);
    }

    public FaceCameraInputView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setAcquisitionChallenges(List<String> challenges) {
        mChallenges = challenges != null ? challenges : new ArrayList<>();
        if (mListener != null) {
            mListener.onHintsChanged(mChallenges);
        }
    }

    @Override
    public void onFrame(@NonNull Bitmap frame) {
        if (!mAcquisitionEnabled || mListener == null) {
            return;
        }
        mAcquisitionEnabled = false;
        try {
            ByteArrayOutputStream jpeg = new ByteArrayOutputStream();
            frame.compress(Bitmap.CompressFormat.JPEG, 90, jpeg);
            CameraInputResponse response = new CameraInputResponse() {};
            response.setAcquisitionResponse(new JSONObject()
                    .put("image", Base64.encodeToString(jpeg.toByteArray(), Base64.NO_WRAP))
                    .put("challenges", new JSONArray(mChallenges)));
            invalidate();
            mListener.onResponseCollected(response);
        } catch (JSONException e) {
            reportError(e);
        }
    }
}

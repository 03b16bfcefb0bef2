/*
 * Wraps a PCM voice sampler so a caller can record voice and receive the result as an
 * AudioInputResponse through a Listener. setListener must be called before startSampling.
 * startSampling tells the listener that sampling began and then starts recording. The sampler's
 * callback either wraps the Base64 data under "audio" or reports a failure, and endSampling stops
 * the recording.
 */
package com.ts.mobile.sdk.control;

import android.content.Context;

import androidx.annotation.NonNull;

import com.ts.common.internal.core.utils.voice.VoiceSampler;
import com.ts.common.internal.core.utils.voice.VoiceSamplerPCM;
import com.ts.mobile.sdk.AudioInputResponse;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Records voice samples from the microphone and hands each one over as an {@link AudioInputResponse}
 * whose acquisition response holds the Base64 PCM data under "audio".
 */
public class AudioInputController {

    public interface Listener {
        void onStartedSampling();

        void onResponseCollected(@NonNull AudioInputResponse response);

        void onResponseCollectionError(@NonNull Throwable error);
    }

    private final VoiceSampler mSampler;
    private Listener mListener;

    public AudioInputController(Context context) {
        mSampler = new VoiceSamplerPCM(context);
    }

    public void setListener(Listener listener) {
        mListener = listener;
    }

    /**
     * mListener is called without a null check, so without a listener this throws a
     * NullPointerException before recording starts.
     */
    public void startSampling() {
        mListener.onStartedSampling();
        mSampler.beginRecordSample(new VoiceSampler.Listener() {
            @Override
            public void sampleReady(String base64AudioData) {
                try {
                    // An empty anonymous subclass serves as the concrete response type.
                    AudioInputResponse response = new AudioInputResponse() {};
                    response.setAcquisitionResponse(new JSONObject().put("audio", base64AudioData));
                    mListener.onResponseCollected(response);
                } catch (JSONException e) {
                    mListener.onResponseCollectionError(e);
                }
            }

            @Override
            public void sampleFailed(int reason) {
                // The sampler's numeric reason survives only inside the exception message.
                mListener.onResponseCollectionError(new IllegalStateException("Voice recording failed (" + reason + ")"));
            }
        });
    }

    public void endSampling() {
        mSampler.endRecordSample();
    }
}

package com.ts.common.internal.core.utils.voice;

import androidx.annotation.NonNull;

/**
 * Records one voice sample at a time; the result is handed to the {@link Listener} as Base64.
 */
public interface VoiceSampler {

    void beginRecordSample(@NonNull Listener listener);

    void endRecordSample();

    void cancel();

    /**
     * The Base64 data of the last finished sample, or null while none is finished.
     */
    String getLastSample();

    interface Listener {
        void sampleReady(String base64AudioData);

        /**
         * @param reason 1 when the recorder could not be initialized, 2 when it threw
         */
        void sampleFailed(int reason);
    }
}

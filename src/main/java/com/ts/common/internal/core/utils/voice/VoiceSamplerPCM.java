package com.ts.common.internal.core.utils.voice;

import android.content.Context;
import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;
import android.os.Handler;

import androidx.annotation.MainThread;
import androidx.annotation.NonNull;

import com.ts.common.internal.core.encryption.pre18.Base64;
import com.ts.common.internal.core.logger.Log;

import java.io.ByteArrayOutputStream;

import javax.inject.Inject;

/**
 * Capture a voice recording via {@link AudioRecord}.
 *
 */
public class VoiceSamplerPCM implements VoiceSampler {

    private static final String TAG = Log.getLogTag(VoiceSamplerPCM.class);

    //     audio recording consts
    private static final int RECORDER_SAMPLERATE = 8000;

    /**
     * mono channel.
     */
    private static final int RECORDER_CHANNELS = AudioFormat.CHANNEL_IN_MONO;
    private static final int RECORDER_AUDIO_ENCODING = AudioFormat.ENCODING_PCM_16BIT;

    // private members
    private AudioRecord mAudioRecorder = null;
    private Handler mHandler;
    private int mBufferSize = 0;
    private Thread mRecordingThread = null;
    private volatile boolean mIsRecording = false;
    private Listener mListener;
    private String mBase64AudioData;
    private boolean mIsCanceled = false;

    @Inject
    public VoiceSamplerPCM(Context context) {
        mHandler = new Handler(context.getMainLooper());
        int minBufferSize = AudioRecord.getMinBufferSize(
                RECORDER_SAMPLERATE, RECORDER_CHANNELS, RECORDER_AUDIO_ENCODING);
        // At 8000 Hz mono 16-bit, one second of audio is 8000 × 2 = 16000 bytes. The buffer is
        // three times whatever minimum the platform reports.
        mBufferSize = minBufferSize * 3; // three times the minimal buffer size
    }

    @Override
    @MainThread
    public void beginRecordSample(@NonNull Listener listener) {
        // Reset all per-recording state so each call starts fresh. getLastSample returns null
        // until this recording finishes.
        mListener = listener;
        mBase64AudioData = null;
        mAudioRecorder = null;
        mIsRecording = false;
        mRecordingThread = null;
        mIsCanceled = false;
        try {
            mAudioRecorder = new AudioRecord(
                    MediaRecorder.AudioSource.MIC,
                    RECORDER_SAMPLERATE,
                    RECORDER_CHANNELS, RECORDER_AUDIO_ENCODING,
                    mBufferSize);
            // The constructor can return an uninitialized recorder instead of throwing, so the
            // state is checked. Failure code 1 means not initialized; code 2 means an exception
            // was thrown.
            if (AudioRecord.STATE_INITIALIZED == mAudioRecorder.getState()) { // ok - recorder is ready for use
                mAudioRecorder.startRecording();
                // Must be set before the thread starts, or the read loop would exit at once.
                mIsRecording = true;
                mRecordingThread = new Thread(new Runnable() {
                    public void run() {
                        writeAudioDataToFile();
                    }
                }, VoiceSamplerPCM.class.getSimpleName() + "recording thread");
                mRecordingThread.start();
            } else { // failed to create recorder
                mAudioRecorder.release(); // an uninitialized recorder still holds native resources
                mListener.sampleFailed(1);
            }
        } catch (Throwable t) {
            Log.e(TAG, "failed to begin audio recording", t);
            mListener.sampleFailed(2);
        }
    }

    @Override
    @MainThread
    public void endRecordSample() {
        try {
            if (null != mAudioRecorder) {
                // Clearing the flag ends the read loop; the thread then encodes and posts the
                // sample.
                mIsRecording = false;
                if (AudioRecord.STATE_INITIALIZED != mAudioRecorder.getState()) {
                    mListener.sampleFailed(1);
                } else { //deallocate resources
                    mAudioRecorder.stop();
                    joinRecordingThread(); // the thread may still be reading from the recorder
                    mAudioRecorder.release();
                    mAudioRecorder = null;
                    mRecordingThread = null;
                }
            } else { // failed to create recorder
                mListener.sampleFailed(1);
            }
        } catch (Exception e) {
            Log.e(TAG, "failed to end audio recording", e);
            mListener.sampleFailed(2);
        }
    }

    @Override
    @MainThread
    public void cancel() {
        // Set first, so that a result the thread has already posted is dropped when it runs.
        mIsCanceled = true;
        if (null != mAudioRecorder) {
            mIsRecording = false;
            if (AudioRecord.STATE_INITIALIZED == mAudioRecorder.getState()) { //no need to stop if not active
                mAudioRecorder.stop();
            }
            joinRecordingThread();
            mAudioRecorder.release(); //deallocate
            mAudioRecorder = null;
            mRecordingThread = null;
        }
    }

    /**
     * Waits for the recording thread to end, so the recorder is not released under its read.
     * Call after the flag is cleared and the recorder stopped: stop() ends a read in progress.
     */
    private void joinRecordingThread() {
        if (null != mRecordingThread) {
            try {
                mRecordingThread.join();
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
    }

    @Override
    public String getLastSample() {
        return mBase64AudioData;
    }

    /**
     * Runs on the recording thread and reads chunks until recording stops or is canceled. Then it
     * encodes everything read and reports it on the main thread.
     */
    private void writeAudioDataToFile() {
        byte[] data;
        // Initial capacity is five buffers; the stream grows past that as needed.
        ByteArrayOutputStream bOutput = new ByteArrayOutputStream(5 * mBufferSize); //start with large enough buffer
        // The main thread drops mAudioRecorder only after this thread has ended.
        AudioRecord recorder = mAudioRecorder;
        while (mIsRecording && !mIsCanceled) {
            data = new byte[mBufferSize]; // read chunk of data to local memory
            int status = recorder.read(data, 0, mBufferSize);
            // read returns zero or a negative error code when nothing was read; only positive
            // counts are appended.
            if (status > 0) { // i.e. is there anything to read?
                bOutput.write(data, 0, status);
            }
        }
        // The sample is stored before posting, so getLastSample sees it even when a canceled run
        // skips the listener.
        mBase64AudioData = Base64.encodeToString(bOutput.toByteArray(), Base64.NO_WRAP);
        // The listener is always called on the main looper, never on the recording thread.
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if (!mIsCanceled) { // run this code only if recording wasn't canceled in the meanwhile
                    mListener.sampleReady(mBase64AudioData);
                }
            }
        });
    }
}

/*
 * Hosts a CameraX preview of the front camera. While acquisition is enabled, it passes each
 * analyzed frame as a Bitmap to the abstract onFrame, and subclasses turn that frame into a
 * response. startSampling obtains the camera provider asynchronously and binds a preview and an
 * analysis use case to a lifecycle owner, with frames delivered on the main thread.
 * mAcquisitionEnabled both gates frame delivery and picks the outline colour drawn around the live
 * rectangle when indicators are on. Failures reach the listener through reportError.
 */
package com.ts.mobile.sdk.control;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.camera.core.CameraSelector;
import androidx.camera.core.ImageAnalysis;
import androidx.camera.core.Preview;
import androidx.camera.lifecycle.ProcessCameraProvider;
import androidx.camera.view.PreviewView;
import androidx.core.content.ContextCompat;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.ViewTreeLifecycleOwner;

import com.google.common.util.concurrent.ListenableFuture;
import com.ts.mobile.sdk.CameraInputResponse;

import java.util.List;
import java.util.concurrent.Executor;

/**
 * A camera preview that, while acquisition is enabled, hands the frames of the front camera to
 * {@link #onFrame(Bitmap)}; subclasses turn them into a {@link CameraInputResponse}.
 */
public abstract class BaseCameraInputView extends FrameLayout {

    public interface Listener {
        void onResponseCollected(@NonNull CameraInputResponse response);

        void onHintsChanged(@NonNull List<String> hints);

        void onResponseCollectionError(@NonNull Throwable error);
    }

    protected Listener mListener;
    /**
     * Read on the main thread by the analyzer and by dispatchDraw; being protected, subclasses may
     * clear it to stop taking frames.
     */
    protected boolean mAcquisitionEnabled;
    private Rect mLiveRect;
    private boolean mShowIndicators;
    private final Paint mIndicatorPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final PreviewView mPreviewView;

    public BaseCameraInputView(Context context) {
        this(context, null);
    }

    public BaseCameraInputView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mPreviewView = new PreviewView(context);
        addView(mPreviewView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public void setListener(Listener listener) {
        mListener = listener;
    }

    /**
     * The area, in view coordinates, the user is asked to keep the subject in; outlined while
     * indicators are shown.
     */
    public void setLiveRect(Rect liveRect) {
        mLiveRect = liveRect;
        invalidate();
    }

    public void setShowIndicators(boolean showIndicators) {
        mShowIndicators = showIndicators;
        // Clears the will-not-draw flag that ViewGroups set by default, so the outline is painted
        // on invalidate.
        setWillNotDraw(false);
        invalidate();
    }

    public void setAcquisitionEnabled(boolean enabled) {
        mAcquisitionEnabled = enabled;
    }

    /**
     * Binds the front camera's preview and frames to the view's lifecycle; a camera that can't be
     * had is reported through onResponseCollectionError.
     */
    public void startSampling() {
        // The same main executor receives the provider-ready callback and the frames, so onFrame
        // and the view state it touches stay on the UI thread.
        final Executor mainExecutor = ContextCompat.getMainExecutor(getContext());
        final ListenableFuture<ProcessCameraProvider> providerFuture = ProcessCameraProvider.getInstance(getContext());
        providerFuture.addListener(() -> {
            try {
                // Prefers the lifecycle owner attached to the view tree. Otherwise the context
                // itself must be a LifecycleOwner, or the cast throws and the error is reported.
                LifecycleOwner owner = ViewTreeLifecycleOwner.get(this);
                if (owner == null) {
                    owner = (LifecycleOwner) getContext();
                }
                Preview preview = new Preview.Builder().build();
                preview.setSurfaceProvider(mPreviewView.getSurfaceProvider());
                // KEEP_ONLY_LATEST drops frames that arrive while an earlier one is still being
                // handled, so slow frame handling does not build a backlog.
                ImageAnalysis analysis = new ImageAnalysis.Builder()
                        .setBackpressureStrategy(ImageAnalysis.STRATEGY_KEEP_ONLY_LATEST)
                        .build();
                analysis.setAnalyzer(mainExecutor, image -> {
                    try {
                        if (mAcquisitionEnabled) {
                            onFrame(image.toBitmap());
                        }
                    } finally {
                        // Each image is closed in finally, even when acquisition is off or onFrame
                        // throws, so the analyzer can deliver the next frame.
                        image.close();
                    }
                });
                ProcessCameraProvider provider = providerFuture.get();
                // Clears the provider's earlier bindings first, so calling startSampling again
                // rebinds instead of stacking use cases.
                provider.unbindAll();
                provider.bindToLifecycle(owner, CameraSelector.DEFAULT_FRONT_CAMERA, preview, analysis);
            } catch (Throwable t) {
                reportError(t);
            }
        }, mainExecutor);
    }

    /**
     * Called on the main thread with each camera frame while acquisition is enabled.
     */
    public abstract void onFrame(@NonNull Bitmap frame);

    protected void reportError(Throwable error) {
        if (mListener != null) {
            mListener.onResponseCollectionError(error);
        }
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        if (mShowIndicators && mLiveRect != null) {
            mIndicatorPaint.setStyle(Paint.Style.STROKE);
            mIndicatorPaint.setStrokeWidth(4);
            // Green while frames are being taken, white otherwise.
            mIndicatorPaint.setColor(mAcquisitionEnabled ? Color.GREEN : Color.WHITE);
            canvas.drawRect(mLiveRect, mIndicatorPaint);
        }
    }
}

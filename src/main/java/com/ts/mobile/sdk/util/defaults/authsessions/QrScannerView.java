package com.ts.mobile.sdk.util.defaults.authsessions;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.lifecycle.LifecycleOwner;

import com.ts.mobile.sdk.CameraInputResponse;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The SDK's QR scanner view for custom scan sessions: while it is on screen, the camera looks for
 * a QR code and the listener gets its text as "raw_result". The camera is opened only when the
 * view is attached, so making the view costs nothing.
 */
public class QrScannerView extends android.widget.FrameLayout
{
	public interface Listener
	{
		void onAcquisitionComplete(@NonNull CameraInputResponse response);

		void onAcquisitionError(@NonNull Throwable error);
	}

	private Listener mListener;
	private com.ts.sdk.ui.views.QrScannerView mScanner;
	private boolean mScanning;

	public QrScannerView(Context context) {
		super(context);
	}

	public void setListener(Listener listener) {
		mListener = listener;
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		try {
			mScanner = new com.ts.sdk.ui.views.QrScannerView(getContext());
			addView(mScanner, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
			mScanner.setListener((LifecycleOwner) getContext(), new com.ts.sdk.ui.views.QrScannerView.Listener() {
				@Override
				public void onAcquisitionComplete(@NonNull com.ts.sdk.ui.views.QrScannerView view, @NonNull String response) {
					CameraInputResponse input = new CameraInputResponse() {};
					try {
						input.setAcquisitionResponse(new JSONObject().put("raw_result", response));
					} catch (JSONException e) {
						mListener.onAcquisitionError(e);
						return;
					}
					mListener.onAcquisitionComplete(input);
				}

				@Override
				public void onAcquisitionError(@NonNull com.ts.sdk.ui.views.QrScannerView view, @NonNull Throwable error) {
					mListener.onAcquisitionError(error);
				}

				@Override
				public void onNewHint(@NonNull com.ts.sdk.ui.views.QrScannerView view, String hint) {
				}
			});
		} catch (RuntimeException e) {
			// no camera to be had
			mScanner = null;
			mListener.onAcquisitionError(e);
		}
	}

	/**
	 * The preview is sized from the laid-out view, so scanning starts after the first layout.
	 */
	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		super.onLayout(changed, left, top, right, bottom);
		if (mScanner != null && !mScanning && mScanner.getWidth() > 0 && mScanner.getHeight() > 0) {
			mScanning = true;
			mScanner.startScan();
		}
	}

	@Override
	protected void onDetachedFromWindow() {
		if (mScanner != null) {
			if (mScanning) {
				mScanner.cancelScan();
			}
			removeView(mScanner);
			mScanner = null;
			mScanning = false;
		}
		super.onDetachedFromWindow();
	}
}

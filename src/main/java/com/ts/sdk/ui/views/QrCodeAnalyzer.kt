/*
 * Decodes QR codes from CameraX frames with ZXing. analyze reads the luminance plane into a source
 * and tries one decode. A result is reported once, and after that frames are only closed.
 * Otherwise the default hint is sent, and newHint forwards it only when it differs from the last
 * one.
 */
package com.ts.sdk.ui.views

import androidx.camera.core.ImageAnalysis
import androidx.camera.core.ImageProxy

import com.google.zxing.BarcodeFormat
import com.google.zxing.BinaryBitmap
import com.google.zxing.DecodeHintType
import com.google.zxing.MultiFormatReader
import com.google.zxing.NotFoundException
import com.google.zxing.PlanarYUVLuminanceSource
import com.google.zxing.ReaderException
import com.google.zxing.common.HybridBinarizer

import timber.log.Timber

/**
 * Looks for a QR code in the luminance plane of each camera frame and reports the first text found
 * to the scanner's listener; frames without a code bring back the scanner's default hint.
 */
internal class QrCodeAnalyzer(private val scannerView: QrScannerView) : ImageAnalysis.Analyzer {

    private val reader = MultiFormatReader().apply {
        setHints(mapOf(DecodeHintType.POSSIBLE_FORMATS to listOf(BarcodeFormat.QR_CODE)))
    }
    /**
     * Set once and never cleared here, so each analyzer reports at most one result.
     */
    private var found = false
    private var hint: String? = null

    override fun analyze(image: ImageProxy) {
        try {
            // Returning inside the try still runs the outer finally, so every frame is closed,
            // including those skipped after a result.
            if (found) return
            val plane = image.planes[0]
            // duplicate leaves the plane buffer's own position alone, and rewind reads from its
            // start.
            val buffer = plane.buffer.duplicate().apply { rewind() }
            val data = ByteArray(buffer.remaining()).also { buffer.get(it) }
            // The row stride serves as the data width so row padding is skipped. With a width of
            // 640 and a stride of 704, each row spans 704 bytes and the crop keeps the first 640.
            val source = PlanarYUVLuminanceSource(
                data, plane.rowStride, image.height, 0, 0, image.width, image.height, false
            )
            val result = try {
                reader.decodeWithState(BinaryBitmap(HybridBinarizer(source)))
            } catch (e: NotFoundException) {
                null
            } catch (e: ReaderException) {
                Timber.v("analyze: unreadable code. ${e.message}")
                null
            } finally {
                // The reader is reset after every attempt, found or not, so no decode state
                // carries into the next frame.
                reader.reset()
            }
            if (result == null) {
                // A missing code and an unreadable one both count as no code here.
                newHint(scannerView.defaultHint)
            } else {
                found = true
                scannerView.listener.onAcquisitionComplete(scannerView, result.text)
            }
        } finally {
            image.close()
        }
    }

    private fun newHint(newHint: String) {
        // A run of frames without a code therefore gives one onNewHint call, not one per frame.
        if (newHint != hint) {
            hint = newHint
            scannerView.listener.onNewHint(scannerView, newHint)
        }
    }
}

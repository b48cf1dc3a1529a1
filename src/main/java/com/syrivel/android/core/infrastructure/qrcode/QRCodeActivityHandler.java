package com.syrivel.android.core.infrastructure.qrcode;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.Result;
import com.syrivel.android.core.infrastructure.qrcode.zxing.CameraManager;
import com.syrivel.android.core.infrastructure.qrcode.zxing.DecodeHandler;
import com.syrivel.android.core.infrastructure.qrcode.zxing.DecodeThread;

import java.util.Collection;

/**
 * Runs the scan loop of QRCodeActivity on the main thread: starts the preview, feeds frames to the
 * decode thread until one holds a code, then hands the result to the activity. Decoding stops
 * after a result.
 */
public class QRCodeActivityHandler extends Handler {

    private enum State {
        PREVIEW,
        SUCCESS,
        DONE
    }

    private final QRCodeActivity activity;
    private final DecodeThread decodeThread;
    private final CameraManager cameraManager;
    private State state;

    QRCodeActivityHandler(QRCodeActivity activity, Collection<BarcodeFormat> decodeFormats,
                          String characterSet, CameraManager cameraManager) {
        super(Looper.getMainLooper());
        this.activity = activity;
        this.cameraManager = cameraManager;
        decodeThread = new DecodeThread(cameraManager, this, decodeFormats, characterSet);
        decodeThread.start();

        state = State.SUCCESS;
        cameraManager.startPreview();
        restartPreviewAndDecode();
    }

    @Override
    public void handleMessage(Message message) {
        switch (message.what) {
            case DecodeHandler.DECODE_SUCCEEDED:
                state = State.SUCCESS;
                Bundle bundle = message.getData();
                Bitmap barcode = bundle.getParcelable(DecodeHandler.BARCODE_BITMAP);
                activity.handleDecode((Result) message.obj, barcode);
                break;
            case DecodeHandler.DECODE_FAILED:
                // Nothing in this frame: ask for the next one.
                state = State.PREVIEW;
                cameraManager.requestPreviewFrame(decodeThread.getHandler(), DecodeHandler.DECODE);
                break;
        }
    }

    /**
     * Stops the preview and the decode thread; waits up to half a second for the thread to end.
     */
    public void quitSynchronously() {
        state = State.DONE;
        cameraManager.stopPreview();
        Message.obtain(decodeThread.getHandler(), DecodeHandler.QUIT).sendToTarget();
        try {
            decodeThread.join(500L);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
        // Drop results that arrived meanwhile.
        removeMessages(DecodeHandler.DECODE_SUCCEEDED);
        removeMessages(DecodeHandler.DECODE_FAILED);
    }

    private void restartPreviewAndDecode() {
        if (state == State.SUCCESS) {
            state = State.PREVIEW;
            cameraManager.requestPreviewFrame(decodeThread.getHandler(), DecodeHandler.DECODE);
            activity.drawViewfinder();
        }
    }
}

package com.syrivel.android.core.infrastructure.qrcode.zxing;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;

import java.util.Map;

/**
 * Decodes preview frames on the DecodeThread and reports each result to the result handler.
 */
public class DecodeHandler extends Handler {

    /** To the decode thread: obj is the YUV frame, arg1/arg2 its width and height. */
    public static final int DECODE = 1;
    /** To the decode thread: stop its looper. */
    public static final int QUIT = 2;
    /** To the result handler: obj is the Result, data holds BARCODE_BITMAP. */
    public static final int DECODE_SUCCEEDED = 3;
    /** To the result handler: nothing was found in the frame. */
    public static final int DECODE_FAILED = 4;

    public static final String BARCODE_BITMAP = "barcode_bitmap";

    private final CameraManager cameraManager;
    private final Handler resultHandler;
    private final MultiFormatReader multiFormatReader = new MultiFormatReader();
    private boolean running = true;

    DecodeHandler(CameraManager cameraManager, Handler resultHandler, Map<DecodeHintType, Object> hints) {
        super(Looper.myLooper());
        this.cameraManager = cameraManager;
        this.resultHandler = resultHandler;
        multiFormatReader.setHints(hints);
    }

    @Override
    public void handleMessage(Message message) {
        if (!running) {
            return;
        }
        switch (message.what) {
            case DECODE:
                decode((byte[]) message.obj, message.arg1, message.arg2);
                break;
            case QUIT:
                running = false;
                Looper.myLooper().quit();
                break;
        }
    }

    /**
     * Decodes the framing rectangle of one frame.
     */
    private void decode(byte[] data, int width, int height) {
        Result rawResult = null;
        PlanarYUVLuminanceSource source = cameraManager.buildLuminanceSource(data, width, height);
        try {
            rawResult = multiFormatReader.decodeWithState(new BinaryBitmap(new HybridBinarizer(source)));
        } catch (ReaderException re) {
            // Nothing found in this frame
        } finally {
            multiFormatReader.reset();
        }

        if (rawResult != null) {
            Message message = Message.obtain(resultHandler, DECODE_SUCCEEDED, rawResult);
            Bundle bundle = new Bundle();
            bundle.putParcelable(BARCODE_BITMAP, renderBitmap(source));
            message.setData(bundle);
            message.sendToTarget();
        } else {
            Message.obtain(resultHandler, DECODE_FAILED).sendToTarget();
        }
    }

    /**
     * Greyscale bitmap of the decoded area, at half resolution.
     */
    private static Bitmap renderBitmap(PlanarYUVLuminanceSource source) {
        int[] pixels = source.renderThumbnail();
        int width = source.getThumbnailWidth();
        int height = source.getThumbnailHeight();
        return Bitmap.createBitmap(pixels, 0, width, width, height, Bitmap.Config.ARGB_8888);
    }
}

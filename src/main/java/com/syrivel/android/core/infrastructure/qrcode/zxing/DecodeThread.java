package com.syrivel.android.core.infrastructure.qrcode.zxing;

import android.os.Handler;
import android.os.Looper;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.DecodeHintType;

import java.util.Collection;
import java.util.EnumMap;
import java.util.Map;
import java.util.concurrent.CountDownLatch;

/**
 * Background thread with its own looper on which preview frames are decoded.
 */
public class DecodeThread extends Thread {

    private final CameraManager cameraManager;
    private final Handler resultHandler;
    private final Map<DecodeHintType, Object> hints = new EnumMap<>(DecodeHintType.class);
    private final CountDownLatch handlerInitLatch = new CountDownLatch(1);

    private Handler handler;

    /**
     * @param resultHandler  receives DecodeHandler.DECODE_SUCCEEDED / DECODE_FAILED
     * @param decodeFormats  formats to look for; null tries every format
     * @param characterSet   character set of the encoded text; null lets ZXing guess
     */
    public DecodeThread(CameraManager cameraManager, Handler resultHandler,
                        Collection<BarcodeFormat> decodeFormats, String characterSet) {
        this.cameraManager = cameraManager;
        this.resultHandler = resultHandler;
        if (decodeFormats != null) {
            hints.put(DecodeHintType.POSSIBLE_FORMATS, decodeFormats);
        }
        if (characterSet != null) {
            hints.put(DecodeHintType.CHARACTER_SET, characterSet);
        }
    }

    /**
     * The decoding handler; waits until the thread has started its looper.
     */
    public Handler getHandler() {
        try {
            handlerInitLatch.await();
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
        return handler;
    }

    @Override
    public void run() {
        Looper.prepare();
        handler = new DecodeHandler(cameraManager, resultHandler, hints);
        handlerInitLatch.countDown();
        Looper.loop();
    }
}

package com.syrivel.android.core.infrastructure.qrcode.zxing;

import android.content.Context;
import android.graphics.Point;
import android.graphics.Rect;
import android.hardware.Camera;
import android.os.Handler;
import android.view.Display;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.WindowManager;

import com.google.zxing.PlanarYUVLuminanceSource;

import java.io.IOException;
import java.util.List;

/**
 * Opens the back-facing camera (android.hardware.Camera), runs its preview on a SurfaceHolder and
 * hands single preview frames to the decoder. The framing rectangle is the square of the screen
 * the user aims at; only that part of a frame is decoded.
 */
@SuppressWarnings("deprecation")
public class CameraManager {

    /**
     * Largest preview area used, so that decoding a frame stays fast.
     */
    private static final int MAX_PREVIEW_PIXELS = 1920 * 1080;

    private final Context context;
    private final PreviewCallback previewCallback = new PreviewCallback();

    private Camera camera;
    private boolean previewing;
    private int displayOrientation;

    /**
     * Preview frame size, in camera (sensor) orientation.
     */
    private Point cameraResolution;

    private Rect framingRect;
    private Rect framingRectInPreview;

    private int requestedFramingRectWidth;
    private int requestedFramingRectHeight;

    public CameraManager(Context context) {
        this.context = context;
    }

    /**
     * Opens the first back-facing camera and shows its preview on the given surface.
     *
     * @throws IOException when the device has no back-facing camera or the surface cannot be used.
     *                     Camera.open() throws a RuntimeException when the camera is in use.
     */
    public synchronized void openDriver(SurfaceHolder holder) throws IOException {
        if (camera == null) {
            int cameraId = findBackFacingCamera();
            if (cameraId < 0) {
                throw new IOException("No back-facing camera");
            }
            Camera theCamera = Camera.open(cameraId);
            if (theCamera == null) {
                throw new IOException("Camera " + cameraId + " could not be opened");
            }
            camera = theCamera;
            configure(cameraId);
        }
        camera.setPreviewDisplay(holder);
    }

    /**
     * Releases the camera. Does nothing when it is not open.
     */
    public synchronized void closeDriver() {
        if (camera != null) {
            camera.release();
            camera = null;
            previewing = false;
            framingRectInPreview = null;
        }
    }

    public synchronized void startPreview() {
        if (camera != null && !previewing) {
            camera.startPreview();
            previewing = true;
        }
    }

    /**
     * Stops the preview and drops a pending frame request. Does nothing when not previewing.
     */
    public synchronized void stopPreview() {
        if (camera != null && previewing) {
            camera.setOneShotPreviewCallback(null);
            camera.stopPreview();
            previewCallback.setHandler(null, 0);
            previewing = false;
        }
    }

    /**
     * Asks for the next preview frame; it is sent to handler as message what, with the frame
     * width and height as arg1/arg2 and the YUV bytes as obj.
     */
    public synchronized void requestPreviewFrame(Handler handler, int what) {
        if (camera != null && previewing) {
            previewCallback.setHandler(handler, what);
            camera.setOneShotPreviewCallback(previewCallback);
        }
    }

    /**
     * Sets the size of the framing square in screen pixels; it is centred on the screen.
     */
    public synchronized void setManualFramingRect(int width, int height) {
        requestedFramingRectWidth = width;
        requestedFramingRectHeight = height;
        framingRect = null;
        framingRectInPreview = null;
    }

    /**
     * The area of the screen to aim at, in screen coordinates.
     */
    public synchronized Rect getFramingRect() {
        if (framingRect == null) {
            Point screen = getScreenResolution();
            int width = Math.min(requestedFramingRectWidth > 0 ? requestedFramingRectWidth : screen.x * 3 / 5, screen.x);
            int height = Math.min(requestedFramingRectHeight > 0 ? requestedFramingRectHeight : width, screen.y);
            int left = (screen.x - width) / 2;
            int top = (screen.y - height) / 2;
            framingRect = new Rect(left, top, left + width, top + height);
        }
        return framingRect;
    }

    /**
     * The framing rectangle in preview frame coordinates, or null while the camera is closed. The
     * preview fills the screen, so the centred square maps to a centred rectangle of the frame.
     */
    public synchronized Rect getFramingRectInPreview() {
        if (framingRectInPreview == null && cameraResolution != null && camera != null) {
            Rect rect = getFramingRect();
            Point screen = getScreenResolution();
            boolean rotated = displayOrientation % 180 != 0;
            int screenWidth = rotated ? screen.y : screen.x;
            int screenHeight = rotated ? screen.x : screen.y;
            int rectWidth = rotated ? rect.height() : rect.width();
            int rectHeight = rotated ? rect.width() : rect.height();

            int width = Math.min(rectWidth * cameraResolution.x / screenWidth, cameraResolution.x);
            int height = Math.min(rectHeight * cameraResolution.y / screenHeight, cameraResolution.y);
            int left = (cameraResolution.x - width) / 2;
            int top = (cameraResolution.y - height) / 2;
            framingRectInPreview = new Rect(left, top, left + width, top + height);
        }
        return framingRectInPreview;
    }

    /**
     * Luminance of the framing rectangle of a preview frame, for the decoder.
     */
    public PlanarYUVLuminanceSource buildLuminanceSource(byte[] data, int width, int height) {
        Rect rect = getFramingRectInPreview();
        return new PlanarYUVLuminanceSource(data, width, height, rect.left, rect.top,
                rect.width(), rect.height(), false);
    }

    private int findBackFacingCamera() {
        Camera.CameraInfo info = new Camera.CameraInfo();
        for (int i = 0; i < Camera.getNumberOfCameras(); i++) {
            Camera.getCameraInfo(i, info);
            if (info.facing == Camera.CameraInfo.CAMERA_FACING_BACK) {
                return i;
            }
        }
        return -1;
    }

    private void configure(int cameraId) {
        Camera.CameraInfo info = new Camera.CameraInfo();
        Camera.getCameraInfo(cameraId, info);
        displayOrientation = (info.orientation - displayRotationDegrees() + 360) % 360;
        camera.setDisplayOrientation(displayOrientation);

        Point screen = getScreenResolution();
        boolean rotated = displayOrientation % 180 != 0;
        float screenRatio = rotated ? (float) screen.y / screen.x : (float) screen.x / screen.y;

        Camera.Parameters parameters = camera.getParameters();
        Camera.Size best = null;
        float bestRatioDiff = Float.MAX_VALUE;
        for (Camera.Size size : parameters.getSupportedPreviewSizes()) {
            if (size.width * size.height > MAX_PREVIEW_PIXELS) {
                continue;
            }
            // Closest aspect ratio to the screen wins; among near-equal ratios the larger size.
            float ratioDiff = Math.abs((float) size.width / size.height - screenRatio);
            if (best == null || ratioDiff < bestRatioDiff - 0.01f
                    || (Math.abs(ratioDiff - bestRatioDiff) <= 0.01f && size.width * size.height > best.width * best.height)) {
                best = size;
                bestRatioDiff = ratioDiff;
            }
        }
        if (best != null) {
            parameters.setPreviewSize(best.width, best.height);
        }

        List<String> focusModes = parameters.getSupportedFocusModes();
        if (focusModes.contains(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE)) {
            parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE);
        } else if (focusModes.contains(Camera.Parameters.FOCUS_MODE_CONTINUOUS_VIDEO)) {
            parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_VIDEO);
        }

        camera.setParameters(parameters);

        Camera.Size previewSize = camera.getParameters().getPreviewSize();
        cameraResolution = new Point(previewSize.width, previewSize.height);
        framingRectInPreview = null;
    }

    private int displayRotationDegrees() {
        switch (getDisplay().getRotation()) {
            case Surface.ROTATION_90:
                return 90;
            case Surface.ROTATION_180:
                return 180;
            case Surface.ROTATION_270:
                return 270;
            default:
                return 0;
        }
    }

    private Point getScreenResolution() {
        Point screen = new Point();
        getDisplay().getSize(screen);
        return screen;
    }

    private Display getDisplay() {
        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        return windowManager.getDefaultDisplay();
    }

    /**
     * Forwards one preview frame to the handler set for the current request.
     */
    private static final class PreviewCallback implements Camera.PreviewCallback {

        private Handler handler;
        private int what;

        synchronized void setHandler(Handler handler, int what) {
            this.handler = handler;
            this.what = what;
        }

        @Override
        public synchronized void onPreviewFrame(byte[] data, Camera camera) {
            if (handler != null) {
                Camera.Size size = camera.getParameters().getPreviewSize();
                handler.obtainMessage(what, size.width, size.height, data).sendToTarget();
                handler = null;
            }
        }
    }
}

package com.syrivel.android.core.infrastructure.qrcode;

import android.Manifest;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.WindowManager;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.Result;
import com.syrivel.android.R;
import com.syrivel.android.core.infrastructure.qrcode.zxing.CameraManager;
import com.syrivel.android.core.infrastructure.qrcode.zxing.ViewfinderView;
import com.syrivel.android.core.service.user.authentication.LoginService;
import com.syrivel.android.core.utils.StringUtils;
import com.syrivel.android.gui.qrcode.QRCodeResponseHandler;
import com.syrivel.android.gui.qrcode.QRCodeState;
import com.syrivel.atouch.infrastructure.android.DialogBuilderFactory;
import com.syrivel.atouch.infrastructure.android.activity.AbstractFragmentActivity;
import com.syrivel.data.local.ResourceUtils;
import com.syrivel.infrastructure.android.view.utils.FragmentUtils;

import java.io.IOException;
import java.util.Collection;

import timber.log.Timber;

/**
 * Manages qrcode acquisition
 */
public class QRCodeActivity extends AbstractFragmentActivity
        implements SurfaceHolder.Callback, DialogInterface.OnClickListener {

    /**
     * Scanner dimension, value in percent of the screen resolution
     */
    public static final int SCANNER_DIMENSIONS_IN_PERCENT = 80;

    /**
     * Response handler for scanned QR codes
     */
    private QRCodeResponseHandler responseHandler = new QRCodeResponseHandler();

    /**
     * Camera manager instance
     */
    private CameraManager cameraManager;

    /**
     * Handlers for QR Code
     */
    private QRCodeActivityHandler handler;

    /**
     * Expected QR Code type
     */
    private Collection<BarcodeFormat> decodeFormats;

    /**
     * Character set type
     */
    private String characterSet;

    /**
     * View associated to the camera
     */
    private ViewfinderView viewfinderView;

    /**
     * True if a surface is provided
     */
    private boolean hasSurface;

    /**
     * Scanned code state
     */
    private QRCodeState scannedCodeState;

    /**
     * Package-private; meant for collaborators in this package such as the decode handler.
     */
    ViewfinderView getViewfinderView() {
        return viewfinderView;
    }

    public Handler getHandler() {
        return handler;
    }

    @Override
    public void onCreate(Bundle icicle) {
        super.onCreate(icicle);

        // Strategies are registered before any scan can be handled.
        responseHandler.getQrCodeStrategies(this);

        scannedCodeState = QRCodeState.STATE_PENDING;

        // Keep the screen on during scanning
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        setContentView(R.layout.qrcode_view);

        viewfinderView = findViewById(R.id.camera_view_viewfinder_view);

        handler = null;
        hasSurface = false;

        cameraManager = new CameraManager(this);

        preinitCamera();
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Resumes a scan that was held until login. The pending code is handled once the user is
        // logged in, and the activity closes if the result is READY.
        if (scannedCodeState.state == QRCodeState.State.WAITING_LOGGING
                && StringUtils.isNotNullAndNotEmpty(scannedCodeState.pendingQrCode)
                && LoginService.isUserLogged(this)) {
            scannedCodeState = responseHandler.handleQrCode(this,
                    scannedCodeState.pendingQrCode);

            if (scannedCodeState.state == QRCodeState.State.READY) {
                finish();
            }
        }

        // Always reset, so a pending code is replayed at most once. finish() does not return
        // early, so the rest of onResume still runs.
        scannedCodeState = QRCodeState.STATE_PENDING;

        setScannerFrameSize();

        viewfinderView.setCameraManager(cameraManager);

        Intent tmpIntent = getIntent();
        decodeFormats = QRDecodeFormatManager.parseDecodeFormats(tmpIntent);

        preinitCamera();
    }

    /**
     * Set QR Code scanner size as a percentage of the screen size
     */
    private void setScannerFrameSize() {

        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);

        // The square side is based on screen width only. Integer arithmetic truncates before
        // Math.round: 1081 * 80 / 100 = 864.
        int tmpSize = Math.round(dm.widthPixels * SCANNER_DIMENSIONS_IN_PERCENT / 100);

        cameraManager.setManualFramingRect(tmpSize, tmpSize);
    }

    /**
     * Initialize the camera and related handler
     */
    private void preinitCamera() {
        SurfaceView surfaceView = findViewById(R.id.camera_view_preview_view);
        SurfaceHolder surfaceHolder = surfaceView.getHolder();
        if (hasSurface) {
            // The activity was paused but not stopped, so the surface still exists. Therefore
            // surfaceCreated() won't be called, so init the camera here.
            initCamera(surfaceHolder);
        } else {
            // Install the callback and wait for surfaceCreated() to init the camera.
            surfaceHolder.addCallback(this);
        }
    }

    /**
     * Instanciate the handler and configure the camera manager
     *
     * @param surfaceHolder The surface to add preview
     */
    private void initCamera(SurfaceHolder surfaceHolder) {
        try {
            // On failure no handler is created, so no decoding starts.
            cameraManager.openDriver(surfaceHolder);
        } catch (IOException ioe) {
            Timber.w(ioe);
            displayFrameworkBugMessageAndExit();
            return;
        } catch (RuntimeException e) {
            Timber.w(e, "Unexpected error initializing camera");
            displayFrameworkBugMessageAndExit();
            return;
        }


        // Created once per resume cycle; onPause clears it so the next initCamera builds a fresh
        // one.
        if (handler == null) {
            handler = new QRCodeActivityHandler(this, decodeFormats, characterSet, cameraManager);
        }
    }

    /**
     * Shows the dialog. The activity is finished when the dialog is confirmed or cancelled.
     */
    private void displayFrameworkBugMessageAndExit() {
        DialogBuilderFactory.newAlertDialogBuilder(this)
                .setTitle(ResourceUtils.INSTANCE.getLocalizedString("camera_not_available"))
                .setPositiveButton(android.R.string.ok, this)
                .setOnCancelListener(dialog -> finish())
                .create()
                .show();
    }

    @Override
    protected void onPause() {
        // The handler is stopped before the driver closes, so decoding does not outlive the
        // camera.
        if (handler != null) {
            handler.quitSynchronously();
            handler = null;
        }
        cameraManager.closeDriver();
        if (!hasSurface) {
            SurfaceView surfaceView = findViewById(R.id.camera_view_preview_view);

            SurfaceHolder surfaceHolder = surfaceView.getHolder();
            surfaceHolder.removeCallback(this);
        }
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        // The preview is stopped before the driver is released.
        cameraManager.stopPreview();
        cameraManager.closeDriver();

        Timber.d("qrcode activity onDestroy()");

        super.onDestroy();
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        // Guards against a repeated permission request for a surface that is already known.
        if (!hasSurface) {
            hasSurface = true;

            checkPermissionsAndStartCamera();
        }
    }

    /**
     * Requests the camera permission and starts the camera once it is granted
     */
    private void checkPermissionsAndStartCamera() {

        // Request code 105 must match the check in the callback. When permission is granted,
        // preinitCamera sees hasSurface true and opens the camera directly.
        FragmentUtils.requestPermissionsResult(this, new String[]{Manifest.permission.CAMERA}, 105,
                (requestCode, permissions, grantResults) -> {
                    // An empty grantResults array (interrupted request) is ignored, and the
                    // activity stays open without a camera.
                    if (grantResults.length > 0 && requestCode == 105) {
                        if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                            preinitCamera();
                        } else {
                            finish();
                        }
                    }
        });
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        // Cleared so that the next surfaceCreated asks for permission and starts the camera again.
        hasSurface = false;
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        // Do nothing
    }

    /**
     * Handles a decoded qrcode
     *
     * @param obj     The found barcode.
     * @param barcode A greyscale bitmap of the camera data which was decoded.
     */
    public void handleDecode(Result obj, Bitmap barcode) {
        String qrCode = obj.getText();

        Timber.d("QRCodeActivity located QR code:%s", qrCode);

        // Any state other than READY, such as WAITING_LOGGING, is kept so that onResume can replay
        // the pending code.
        scannedCodeState = responseHandler.handleQrCode(this, qrCode);

        if (scannedCodeState.state == QRCodeState.State.READY) {
            finish();
        }
    }

    public void drawViewfinder() {
        viewfinderView.drawViewfinder();
    }

    public CameraManager getCameraManager() {
        return cameraManager;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // Any button on a dialog that uses this listener closes the scanner.
        finish();
    }
}

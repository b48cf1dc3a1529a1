package com.syrivel.android.core.infrastructure.qrcode.zxing;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

/**
 * Drawn over the camera preview: darkens everything outside the framing square, outlines the
 * square and sweeps a scan line through it while the scanner runs.
 */
public class ViewfinderView extends View {

    private static final int MASK_COLOR = 0x60000000;
    private static final int FRAME_COLOR = Color.WHITE;
    private static final int LASER_COLOR = 0xFFCC0000;
    private static final long ANIMATION_DELAY_MS = 40L;
    private static final int LASER_STEP_PX = 6;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float density;

    private CameraManager cameraManager;
    private int laserOffset;

    public ViewfinderView(Context context, AttributeSet attrs) {
        super(context, attrs);
        density = context.getResources().getDisplayMetrics().density;
    }

    public void setCameraManager(CameraManager cameraManager) {
        this.cameraManager = cameraManager;
        invalidate();
    }

    /**
     * Redraws the viewfinder, restarting the scan line at the top of the square.
     */
    public void drawViewfinder() {
        laserOffset = 0;
        invalidate();
    }

    @Override
    public void onDraw(Canvas canvas) {
        if (cameraManager == null) {
            return;
        }
        int width = getWidth();
        int height = getHeight();
        Rect frame = centredFrame(cameraManager.getFramingRect(), width, height);

        paint.setStyle(Paint.Style.FILL);
        paint.setColor(MASK_COLOR);
        canvas.drawRect(0, 0, width, frame.top, paint);
        canvas.drawRect(0, frame.top, frame.left, frame.bottom, paint);
        canvas.drawRect(frame.right, frame.top, width, frame.bottom, paint);
        canvas.drawRect(0, frame.bottom, width, height, paint);

        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(2 * density);
        paint.setColor(FRAME_COLOR);
        canvas.drawRect(frame, paint);

        paint.setStyle(Paint.Style.FILL);
        paint.setColor(LASER_COLOR);
        int laserY = frame.top + laserOffset;
        canvas.drawRect(frame.left + 2 * density, laserY, frame.right - 2 * density, laserY + 2 * density, paint);
        laserOffset = (laserOffset + LASER_STEP_PX) % Math.max(frame.height(), 1);

        // Only the square is redrawn for the scan line.
        postInvalidateDelayed(ANIMATION_DELAY_MS, frame.left, frame.top, frame.right, frame.bottom);
    }

    /**
     * The framing square is centred on the preview, which this view covers; the view may be
     * smaller than the screen (status bar, action bar), so it is centred here again.
     */
    private static Rect centredFrame(Rect framingRect, int width, int height) {
        int frameWidth = Math.min(framingRect.width(), width);
        int frameHeight = Math.min(framingRect.height(), height);
        int left = (width - frameWidth) / 2;
        int top = (height - frameHeight) / 2;
        return new Rect(left, top, left + frameWidth, top + frameHeight);
    }
}

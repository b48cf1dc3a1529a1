package com.syrivel.android.uicomponents.common;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.Point;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.Display;
import android.view.WindowManager;
import android.widget.ImageView;

import androidx.appcompat.widget.AppCompatImageView;

/**
 * Image view that resizes a banner according to the screen width
 * <p>
 * Banners wider than the screen by more than MAX_CROP pixels are scaled down, narrower banners are scaled up
 */
public class ScaleToScreenWidthImageView extends AppCompatImageView {

    public static final int MAX_CROP = 50;

    public ScaleToScreenWidthImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(final int widthMeasureSpec, int heightMeasureSpec) {
        // The super call runs first so getMeasuredWidth holds the standard width that the
        // strategies reuse.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        Drawable drawable = this.getDrawable();
        if (drawable != null) {
            // Intrinsic width minus screen width picks the strategy: above MAX_CROP downscale,
            // below zero upscale. From 0 to MAX_CROP the width is kept and up to 50 extra pixels
            // are cropped.
            MeasurementStrategy measurementStrategy = resolveMeasurementStrategy(drawable.getIntrinsicWidth() - getScreenWidth(this.getContext()));
            Measurement measurement = measurementStrategy.computeMeasurement(this, drawable);
            setMeasuredDimension(measurement.width, measurement.height);
        }
    }

    /**
     * Loads the screen instrinsic dimension
     *
     * @param ctx Screen display context
     * @return the screen instrinsic dimension (x-axis)
     */
    private static int getScreenWidth(Context ctx) {
        WindowManager manager = (WindowManager) ctx.getSystemService(Context.WINDOW_SERVICE);
        Display display = manager.getDefaultDisplay();
        Point point = new Point();
        display.getSize(point);
        // This uses the full display width, not the view's width, so the view is expected to span
        // the screen.
        return point.x;
    }

    /**
     * Resolves how the banner should be displayed according to banner original size
     *
     * @param imageOverlapWidth Banner's width - Screen's width
     * @return the strategy to display the banner
     */
    private MeasurementStrategy resolveMeasurementStrategy(int imageOverlapWidth) {
        MeasurementStrategy measurementStrategy = new DrawableHeightStrategy();
        if (imageOverlapWidth > MAX_CROP) {
            measurementStrategy = new DownscaleBannerMeasurementStrategy();
        } else if (imageOverlapWidth < 0) {
            measurementStrategy = new UpscaleBannerMeasurementStrategy();
        }
        return measurementStrategy;
    }

    /**
     * Sets a matrix on the image view that scales the image and translates it horizontally
     *
     * @param view                the view to display
     * @param scale               the scale to apply
     * @param horizontalTranslate horizontal translation for matrix
     */
    private static void setImageMatrix(ImageView view, float scale, float horizontalTranslate) {
        view.setScaleType(ScaleType.MATRIX);
        final Matrix matrix = new Matrix();
        // Scaling comes before the translation, so the shift is in screen pixels and is not
        // multiplied by the scale.
        matrix.postScale(scale, scale);
        matrix.postTranslate(horizontalTranslate, 0);
        view.setImageMatrix(matrix);
    }

    /**
     * Contract for measurement strategies for the view dimension
     */
    private interface MeasurementStrategy {
        /**
         * Apply a specific measurement for the view according to measurement strategy s
         *
         * @param view the view to show.
         *
         * @return result containing the view's size for a specific measurement strategy
         */
        Measurement computeMeasurement(ImageView view, Drawable drawable);
    }

    /**
     * Wrapper class to store the measurement information
     */
    private class Measurement {
        int width;
        int height;

        private Measurement(int width, int height) {
            this.width = width;
            this.height = height;
        }
    }

    /**
     * Keeps the measured width and uses the drawable's intrinsic height
     */
    private class DrawableHeightStrategy implements MeasurementStrategy {
        @Override
        public Measurement computeMeasurement(ImageView view, Drawable drawable) {
            return new Measurement(getMeasuredWidth(), drawable.getIntrinsicHeight());
        }
    }

    /**
     * Strategy to display banners wider than the screen by more than MAX_CROP pixels
     * <p>
     * The banner is scaled down to the screen width plus MAX_CROP and shifted left by half of MAX_CROP,
     * so that it is cropped equally on both sides
     * </p>
     */
    private class DownscaleBannerMeasurementStrategy implements MeasurementStrategy {
        @Override
        public Measurement computeMeasurement(ImageView view, Drawable drawable) {
            int xOverlap = drawable.getIntrinsicWidth() - getScreenWidth(view.getContext());
            // Example: a 1200x600 image on a 1080 screen gives overlap 120 and scale
            // (1200-120+50)/1200 ≈ 0.942. It is drawn about 1130 px wide and 565 high, shifted
            // left 25 px, so 25 px are cropped on each side.
            float scale = (float) (drawable.getIntrinsicWidth() - xOverlap + MAX_CROP) / drawable.getIntrinsicWidth();
            setImageMatrix(view, scale, -MAX_CROP / 2.0f);
            return new Measurement(view.getMeasuredWidth(), (int) (drawable.getIntrinsicHeight() * scale));
        }
    }

    /**
     * Scales banners narrower than the screen up to exactly the screen width, keeping the aspect
     * ratio. Example: a 720x400 image on a 1080 screen gives scale (720+360)/720 = 1.5 and a size
     * of 1080x600.
     */
    private class UpscaleBannerMeasurementStrategy implements MeasurementStrategy {
        @Override
        public Measurement computeMeasurement(ImageView view, Drawable drawable) {
            int xOverlap = drawable.getIntrinsicWidth() - getScreenWidth(view.getContext());
            float scale = (float) (drawable.getIntrinsicWidth() + Math.abs(xOverlap)) / drawable.getIntrinsicWidth();
            setImageMatrix(view, scale, 0);
            // The int casts truncate, so a size can fall one pixel short of the exact product.
            int scaledWidth = (int) (drawable.getIntrinsicWidth() * scale);
            int scaledHeight = (int) (drawable.getIntrinsicHeight() * scale);
            return new Measurement(scaledWidth, scaledHeight);
        }
    }
}

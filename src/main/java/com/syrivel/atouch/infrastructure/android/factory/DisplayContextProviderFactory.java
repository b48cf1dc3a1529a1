package com.syrivel.atouch.infrastructure.android.factory;

import android.content.Context;
import android.util.DisplayMetrics;

import com.syrivel.atouch.domain.resource.DisplayContextProvider;
import com.syrivel.atouch.domain.resource.DisplayOrientation;

/**
 * Builds the display contexts that image providers choose images for.
 */
public class DisplayContextProviderFactory {

    /**
     * The device screen as it is now: its size in pixels, and landscape when it is wider than
     * tall.
     */
    public DisplayContextProvider createScreenContext(Context context) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        int width = metrics.widthPixels;
        int height = metrics.heightPixels;
        DisplayOrientation orientation = width > height ? DisplayOrientation.LANDSCAPE : DisplayOrientation.PORTRAIT;
        return new FixedDisplayContext(width, height, orientation);
    }

    /**
     * The same screen held in landscape: the longer side is the width.
     */
    public DisplayContextProvider createLandscapeContextDecorator(DisplayContextProvider screen) {
        return new FixedDisplayContext(
                Math.max(screen.getWidth(), screen.getHeight()),
                Math.min(screen.getWidth(), screen.getHeight()),
                DisplayOrientation.LANDSCAPE);
    }

    /**
     * The same screen held in portrait: the shorter side is the width.
     */
    public DisplayContextProvider createPortraitContextDecorator(DisplayContextProvider screen) {
        return new FixedDisplayContext(
                Math.min(screen.getWidth(), screen.getHeight()),
                Math.max(screen.getWidth(), screen.getHeight()),
                DisplayOrientation.PORTRAIT);
    }

    private static class FixedDisplayContext implements DisplayContextProvider {

        private final int width;
        private final int height;
        private final DisplayOrientation orientation;

        FixedDisplayContext(int width, int height, DisplayOrientation orientation) {
            this.width = width;
            this.height = height;
            this.orientation = orientation;
        }

        @Override
        public int getWidth() {
            return width;
        }

        @Override
        public int getHeight() {
            return height;
        }

        @Override
        public DisplayOrientation getOrientation() {
            return orientation;
        }
    }
}

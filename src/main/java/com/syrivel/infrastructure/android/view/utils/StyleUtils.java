package com.syrivel.infrastructure.android.view.utils;

import android.content.res.Resources;
import android.content.res.TypedArray;

/**
 * Reads values from style resources.
 */
public class StyleUtils {

    private static final int[] COLOR_ATTRIBUTE = {android.R.attr.color};

    /**
     * Returns the android:color item of the style, or 0 when the style has none.
     */
    public static int getColorFromXmlStyles(int styleRes, Resources resources) {
        TypedArray typedArray = resources.newTheme().obtainStyledAttributes(styleRes, COLOR_ATTRIBUTE);
        try {
            return typedArray.getColor(0, 0);
        } finally {
            typedArray.recycle();
        }
    }
}

/*
 * Draws a horizontal divider under every text line, and under empty line slots down to the bottom
 * of the view, before drawing the text on top.
 */
package com.syrivel.android.gui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatEditText;
import androidx.core.content.ContextCompat;

import com.syrivel.android.R;

/**
 *
 * An EditText field that displays lines.
 *
 *
 */
public class EditTextWithLines extends AppCompatEditText {

    public EditTextWithLines(Context context, AttributeSet attrs) {
        super(context, attrs);
        mPaint.setStyle(Paint.Style.FILL_AND_STROKE);
        // This is the color of the divider
        mPaint.setColor(ContextCompat.getColor(context, R.color.grey_ton3));
    }

    private Rect mRect = new Rect();
    private Paint mPaint = new Paint();

    @Override
    protected void onDraw(Canvas canvas) {
        // Slots that fit in the view, raised to the real line count: 300 px at 30 px per line
        // gives 10, but 14 text lines give 14.
        int height = getHeight() / getLineHeight();
        if (getLineCount() > height) {
            height = getLineCount();
        }
        Rect r = mRect;
        Paint paint = mPaint;

        int baseline = getLineBounds(0, r);
        for (int i = 0; i < height; i++) {
            // One pixel below each baseline; baselines step one line height from the first line's.
            float y = baseline + 1;
            canvas.drawLine(r.left, y, r.right, y, paint);
            baseline += getLineHeight();
        }

        super.onDraw(canvas);
    }
}

package com.syrivel.android.map.renderer.gl;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.Rect;
import android.text.TextPaint;

public class GLTextMarker extends GLMarker{
	private String [] caption;
	private int textColor;
	private int backgroundColor;
	private PointF bitmapSize;
	private float fontSize;
	private int lineHeight;
	private float originalObjectWidth;
	private float originalObjectHeight;
	public static final float WORD_LINE_HEIGHT=0.12f;

	/**
	 * Allocates a new text marker
	 * @param caption The text to show
	 * @param fontSize the font size to use
	 * @param textColor the color of the text
	 * @param backgroundColor the background color (transparent if 0)
	 */
	public GLTextMarker(String caption,int fontSize,int textColor,int backgroundColor ) {
		this(new String[]{caption}, fontSize, textColor, backgroundColor);
	}


	/**
	 * Allocates a new text marker
	 * @param caption The text lines to show
	 * @param fontSize the font size to use
	 * @param textColor the color of the text
	 * @param backgroundColor the background color (transparent if 0)
	 */
	public GLTextMarker(String[] caption,int fontSize,int textColor,int backgroundColor ) {
		super();
		setCaption(caption);
		init(fontSize, textColor, backgroundColor);
	}


	/**
	 * Initializes the marker size, font and colors
	 * @param fontSize the font size to use
	 * @param textColor the color of the text
	 * @param backgroundColor the background color (transparent if 0)
	 */
	private void init(int fontSize, int textColor,
			int backgroundColor) {
		// Three lines give 3 × 0.12 × 0.8 = 0.288, which is passed as the object height.
		float width = caption.length *WORD_LINE_HEIGHT * 0.8f;
		setObjectHeight(width);
		setFontSize(fontSize);
		setTextColor(textColor);
		this.backgroundColor = backgroundColor;
		
		// Must run after the caption and font size are set, because it measures them.
		initDimensions();
	}


	private void initDimensions() {
		final Paint paint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
		paint.setTextAlign(Paint.Align.CENTER);
		paint.setTextSize(fontSize);

		PointF textSize = getTextBlockSize(paint,caption);
		// This adds a 20% margin, so a 100×40 px text block gives a 120×48 bitmap.
		int width = (int) (textSize.x*1.2);
		int height = (int) (textSize.y*1.2);
		bitmapSize = new PointF(width,height);

		fontSize = paint.getTextSize();
		// This is the average bounds height per line, truncated: 50 px over 3 lines gives 16.
		lineHeight = (int) (textSize.y/caption.length);

		// These values are captured once at construction; setCaption does not update them.
		originalObjectWidth = getObjectWidth();
		originalObjectHeight = getObjectHeight();
	}


	private void createNewTexture() {
		setTexture(new GLTexture(newTextLabelBitmap()));
	}
	
	
	private Bitmap newTextLabelBitmap() {
		final Paint paint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
		paint.setTextAlign(Paint.Align.CENTER);
		paint.setColor(textColor);
		paint.setTextSize(fontSize);
		// An empty caption gives a zero size, which createBitmap rejects.
		Bitmap bitmap = Bitmap.createBitmap((int)bitmapSize.x,(int)bitmapSize.y, Bitmap.Config.ARGB_4444);
		bitmap.setHasAlpha(true);
		// With a background of 0 the bitmap stays transparent, and the textured shader discards
		// those texels.
		bitmap.eraseColor(backgroundColor);
		Canvas canvas = new Canvas(bitmap);
		// With centre alignment, x is the horizontal middle of each line.
		int x = (int) (bitmapSize.x/2);
		// y is a baseline, so the first line sits one lineHeight down and each further line one
		// lineHeight lower.
		int y = lineHeight;
		for(String line:caption) {
			paint.setColor(textColor);
			canvas.drawText(line, x, y, paint);

			y+=lineHeight;
		}

		return bitmap;
	}
	
	private static PointF setTextSizeForWidth(Paint paint, float desiredWidth,
	        float desiredHeight, String [] text) {
	
	    // Binary search for the largest text size that fits the desired box
	    final float testTextSize = 200f;
	    // The search runs between 20 and 200 and stops once the gap is at most 1; the paint is
	    // left at minSize.
	    float minSize = testTextSize/10;
	    float maxSize = testTextSize;
	    Rect bounds = new Rect();
	    float width = 0f, height = 0f;
	
	    while((maxSize-minSize)>1f) {
	    
	        float textSize = (maxSize+minSize)/2;
	        paint.setTextSize(textSize);
	        width = 0f;
	        height = 0f;
	        for(String line:text) {
		        paint.getTextBounds(line, 0, line.length(), bounds);
		        if (width<bounds.width()) {
		        	width = bounds.width();
		        }
		        height+=bounds.height();
	        }
	        if (width >= desiredWidth || height >= desiredHeight) {
	            maxSize = textSize;
	        } else {
	            minSize = textSize;
	        }
	    }
	
	    paint.setTextSize(minSize);
	    return new PointF(width,height);
	}


	/**
	 * x is the widest line and y is the sum of line bounds heights, without any leading.
	 */
	private static PointF getTextBlockSize(Paint paint,String[] text) {
		PointF result = new PointF();
		Rect bounds = new Rect();
		for(String line:text) {
	        paint.getTextBounds(line, 0, line.length(), bounds);
	        if (result.x<bounds.width()) {
	        	result.x = bounds.width();
	        }
	        result.y+=bounds.height();
        }
		return result;
	}


	private static float getTextBlockHeight(Paint paint,int lines) {
	    Paint.FontMetrics fm = paint.getFontMetrics();
	    float spaceHeight = fm.descent - fm.ascent + fm.leading;
	    return lines*spaceHeight;
	}


	/**
	 * Sets the font size
	 * @param fontSize The new font size
	 */
	private void setFontSize(int fontSize) {
		this.fontSize = fontSize;
	}


	/**
	 * Update the text color of the label
	 * @param textColor The new text color
	 */
	private void setTextColor(int textColor) {
		this.textColor = textColor;
	}
	
	/**
	 * Sets a single-line caption
	 * @param caption the new caption
	 */
	private void setCaption(String caption) {
		setCaption(new String []{caption});		
	}

	/**
	 * Updates the caption
	 * @param caption the new caption
	 */
	public void setCaption(String[] caption) {
		this.caption = caption;
		if (bitmapSize != null) {
			float objectWidth = originalObjectWidth;
			float objectHeight = originalObjectHeight;
			initDimensions();
			originalObjectWidth = objectWidth;
			originalObjectHeight = objectHeight;
			if (getTexture() != null) {
				createNewTexture();
			}
		}
	}


	public void initTexture() {
		// A texture whose id was zeroed by destroy() is rebuilt.
		if (getTexture()==null || getTexture().getTextureId()==0) {
			createNewTexture();			
		}
	}

	@Override
	public float getTextureRatio() {
		// A 120×48 bitmap gives a ratio of 2.5.
		return bitmapSize==null? super.getTextureRatio() : bitmapSize.x/bitmapSize.y;
	}

	/**
	 * 
	 * @return The original object width value
	 */
	public float getOriginalObjectWidth() {
		return originalObjectWidth;
	}


	/**
	 * 
	 * @return The original object height value
	 */
	public float getOriginalObjectHeight() {
		return originalObjectHeight;
	}	
}

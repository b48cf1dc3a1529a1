package com.syrivel.infrastructure.android.view.opengl.text;

/**
 * Bitmap font (.bff): a texture of fixed-size cells, one glyph per cell, and the width of each
 * character. Filled by GLFontLoader.
 */
public class GLFont {

	private static final int CHARACTER_COUNT = 256;

	public int fntTexWidth;
	public int fntTexHeight;
	public int fntCellWidth;
	public int fntCellHeight;
	public int colCount;
	/** bits per pixel of bitmapData: 8 (alpha), 24 (RGB) or 32 (RGBA) */
	public int BPP;
	/** character code of the first cell */
	public int firstCharOffset;
	public int[] charWidth = new int[CHARACTER_COUNT];
	/** texture rows, top row first */
	public byte[] bitmapData;
}

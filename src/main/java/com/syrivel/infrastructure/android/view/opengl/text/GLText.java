/*
 * Lays out a string as one textured quad per character, using each glyph's cell in the font
 * texture and its width from charWidth, and draws all quads with one glDrawArrays call in the set
 * colour. The texture is uploaded on demand and tied to the GL object it was made with, so draw
 * rebuilds it when textureId is 0 or a different GL object arrives. getTextLength sums the same
 * widths that draw advances by, so the drawn width is that length times scale.
 */
package com.syrivel.infrastructure.android.view.opengl.text;

import android.graphics.Color;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

import javax.microedition.khronos.opengles.GL10;

/**
 * Draws strings with a GLFont (OpenGL ES 1). The font texture is created on the first draw in a
 * GL context; reset() forgets it so the next draw creates it again (after the context was lost).
 */
public class GLText {

	private static final int BITS_PER_BYTE = 8;
	private static final int VERTICES_PER_CHAR = 6;
	private static final int COORDS_PER_VERTEX = 2;
	private static final float COLOR_MAX = 255f;

	private final GLFont font;
	private int textureId;
	private GL10 textureGl;
	private float red = 1f;
	private float green = 1f;
	private float blue = 1f;

	public GLText(GLFont font) {
		this.font = font;
	}

	public void setColor(float red, float green, float blue) {
		this.red = red;
		this.green = green;
		this.blue = blue;
	}

	public void setColor(int color) {
		setColor(Color.red(color) / COLOR_MAX, Color.green(color) / COLOR_MAX, Color.blue(color) / COLOR_MAX);
	}

	/**
	 * Forgets the texture; it is created again on the next draw.
	 */
	public void reset() {
		textureId = 0;
		textureGl = null;
	}

	/**
	 * Width of the text in font pixels (unscaled).
	 */
	public int getTextLength(String text) {
		int length = 0;
		for (int i = 0; i < text.length(); i++) {
			length += charWidth(text.charAt(i));
		}
		return length;
	}

	/**
	 * Draws text with its top-left corner at (x, y), glyphs scaled by scale.
	 */
	public void draw(GL10 gl, String text, float x, float y, float scale) {
		// A font with no pixels, zero texture size or zero columns draws nothing; this also keeps
		// the divisions by colCount and texture size below from dividing by zero.
		if (font.bitmapData == null || font.fntTexWidth <= 0 || font.fntTexHeight <= 0 || font.colCount <= 0) {
			return;
		}
		if (textureId == 0 || textureGl != gl) {
			createTexture(gl);
		}

		// Six vertices of two floats per character, e.g. "Hi" gives 12 vertices and 24 floats in
		// each buffer.
		int vertexCount = text.length() * VERTICES_PER_CHAR;
		FloatBuffer vertices = newFloatBuffer(vertexCount * COORDS_PER_VERTEX);
		FloatBuffer texCoords = newFloatBuffer(vertexCount * COORDS_PER_VERTEX);
		float cellHeight = font.fntCellHeight * scale;
		float penX = x;
		for (int i = 0; i < text.length(); i++) {
			char c = text.charAt(i);
			// Only the low byte of the character picks its cell; a code below firstCharOffset
			// falls back to cell 0.
			int cell = Math.max(0, (c & 0xFF) - font.firstCharOffset);
			float width = charWidth(c);
			// Example: colCount 16, 32x32 cells and a 512x512 texture put cell 17 at column 1, row
			// 1, so u0 and v0 are both 32/512 = 0.0625.
			float u0 = (float) (cell % font.colCount) * font.fntCellWidth / font.fntTexWidth;
			float v0 = (float) (cell / font.colCount) * font.fntCellHeight / font.fntTexHeight;
			// The quad spans only the glyph's width, not the whole cell, so each character starts
			// right where the previous one ended.
			float u1 = u0 + width / font.fntTexWidth;
			float v1 = v0 + (float) font.fntCellHeight / font.fntTexHeight;
			float left = penX;
			float right = penX + width * scale;
			float bottom = y + cellHeight;
			putQuad(vertices, left, y, right, bottom);
			putQuad(texCoords, u0, v0, u1, v1);
			penX = right;
		}
		vertices.position(0);
		texCoords.position(0);

		gl.glEnable(GL10.GL_TEXTURE_2D);
		gl.glBindTexture(GL10.GL_TEXTURE_2D, textureId);
		gl.glEnable(GL10.GL_BLEND);
		gl.glBlendFunc(GL10.GL_SRC_ALPHA, GL10.GL_ONE_MINUS_SRC_ALPHA);
		gl.glColor4f(red, green, blue, 1f);
		gl.glEnableClientState(GL10.GL_VERTEX_ARRAY);
		gl.glEnableClientState(GL10.GL_TEXTURE_COORD_ARRAY);
		gl.glVertexPointer(COORDS_PER_VERTEX, GL10.GL_FLOAT, 0, vertices);
		gl.glTexCoordPointer(COORDS_PER_VERTEX, GL10.GL_FLOAT, 0, texCoords);
		gl.glDrawArrays(GL10.GL_TRIANGLES, 0, vertexCount);
		gl.glDisableClientState(GL10.GL_TEXTURE_COORD_ARRAY);
		gl.glDisableClientState(GL10.GL_VERTEX_ARRAY);
		gl.glDisable(GL10.GL_BLEND);
		gl.glDisable(GL10.GL_TEXTURE_2D);
	}

	private int charWidth(char c) {
		int index = c & 0xFF;
		return index < font.charWidth.length ? font.charWidth[index] : 0;
	}

	private void createTexture(GL10 gl) {
		int[] ids = new int[1];
		gl.glGenTextures(1, ids, 0);
		textureId = ids[0];
		textureGl = gl;
		int format;
		// BPP 24 uploads RGB, 32 uploads RGBA, and 8 or any other value uploads alpha only.
		switch (font.BPP / BITS_PER_BYTE) {
			case 3:
				format = GL10.GL_RGB;
				break;
			case 4:
				format = GL10.GL_RGBA;
				break;
			default:
				format = GL10.GL_ALPHA;
				break;
		}
		ByteBuffer pixels = ByteBuffer.allocateDirect(font.bitmapData.length).order(ByteOrder.nativeOrder());
		pixels.put(font.bitmapData).position(0);
		gl.glBindTexture(GL10.GL_TEXTURE_2D, textureId);
		gl.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_MIN_FILTER, GL10.GL_LINEAR);
		gl.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_MAG_FILTER, GL10.GL_LINEAR);
		gl.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_WRAP_S, GL10.GL_CLAMP_TO_EDGE);
		gl.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_WRAP_T, GL10.GL_CLAMP_TO_EDGE);
		// Rows are read tightly packed, since a row such as an odd-width RGB one need not be a
		// multiple of the default 4-byte alignment.
		gl.glPixelStorei(GL10.GL_UNPACK_ALIGNMENT, 1);
		gl.glTexImage2D(GL10.GL_TEXTURE_2D, 0, format, font.fntTexWidth, font.fntTexHeight, 0, format,
				GL10.GL_UNSIGNED_BYTE, pixels);
	}

	private static void putQuad(FloatBuffer buffer, float left, float top, float right, float bottom) {
		buffer.put(left).put(top);
		buffer.put(left).put(bottom);
		buffer.put(right).put(top);
		buffer.put(right).put(top);
		buffer.put(left).put(bottom);
		buffer.put(right).put(bottom);
	}

	private static FloatBuffer newFloatBuffer(int size) {
		return ByteBuffer.allocateDirect(size * Float.BYTES).order(ByteOrder.nativeOrder()).asFloatBuffer();
	}
}

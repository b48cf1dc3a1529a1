package com.syrivel.infrastructure.android.view.opengl.text;

import android.content.Context;

import com.syrivel.android.core.utils.file.SherpaFileUtils;

import java.io.DataInputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.lang.ref.SoftReference;
import java.util.HashMap;
import java.util.Map;

import timber.log.Timber;

/**
 * Loads binary bitmap font files. They are loaded with the method {@link #loadMapFont(android.content.Context, String)}. Their header and
 * bitmap data are then stored in an {@link GLFont} data structure object.
 *
 */
public class GLFontLoader {

	private static final String LOG_TAG = GLFontLoader.class.getSimpleName();

	/**
	 * Keyed by file name alone. The garbage collector may clear a soft reference under memory
	 * pressure; loadMapFont then reloads the font.
	 */
	private static Map<String, SoftReference<GLFont>> fontRefs = new HashMap<>();
    public static final String MAP_FONT_PATH = "map_font.bff";

    /**
	 * Wrapper around the {@link #load(android.content.Context, String)} method. 
	 * Loaded fonts are cached by file name through {@link SoftReference}s and reloaded once they have been reclaimed.
	 * @param context
	 * @param fileName
	 * @return loaded font object
	 */
	public static GLFont loadMapFont(Context context, String fileName) {
		try {

			GLFont font = null;

			if (fontRefs.containsKey(fileName)) {
				SoftReference<GLFont> sreference = fontRefs.get(fileName);
				font = sreference.get();
			}

			if (font == null) {
				font = load(context, fileName);
				fontRefs.put(fileName, new SoftReference<>(font));
			}

			return font;

		} catch (IOException e) {
			// Callers see a read failure or a bad header as an unchecked exception.
			throw new RuntimeException(e);
		}
	}

	/**
	 * Loads a bitmap font file from the released files location.
	 *  
	 * @param fileName
	 * @return loaded font object
	 * @throws IOException if the font file cannot be read or has an invalid header.
	 */
	@Deprecated
	private static GLFont load(Context context, String fileName) throws IOException {

		GLFont myFont = new GLFont();

		try (DataInputStream dataStream = new DataInputStream(new FileInputStream(SherpaFileUtils.getReleasedFilePath(context, fileName)))) {

			// file signature
			int magic1 = dataStream.readUnsignedByte();
			int magic2 = dataStream.readUnsignedByte();

			// Checked before anything else is read, so a file with the wrong signature fails at once.
			if (magic1 != 0xBF || magic2 != 0xF2) {
				throw new IOException("Bad font header in " + fileName);
			}

			// texture dimensions
			myFont.fntTexWidth = flipEndian(dataStream.readInt());
			myFont.fntTexHeight = flipEndian(dataStream.readInt());

			// grid cell dimensions
			myFont.fntCellWidth = flipEndian(dataStream.readInt());
			myFont.fntCellHeight = flipEndian(dataStream.readInt());

			// check data
			if (myFont.fntCellWidth <= 0 || myFont.fntCellHeight <= 0) {
				throw new IOException("Invalid font header data in " + fileName);
			}

			// derived
			myFont.colCount = myFont.fntTexWidth / myFont.fntCellWidth;

			// bits per pixel
			myFont.BPP = dataStream.readUnsignedByte();

			// horizontal offset for rendering
			myFont.firstCharOffset = dataStream.readUnsignedByte();

			// character width table
			for (int i = 0; i < 256; i++)
				myFont.charWidth[i] = dataStream.readUnsignedByte();

			// image data
			int imageBytes = myFont.fntTexHeight * myFont.fntTexWidth * (myFont.BPP / 8);
			// Java zero-fills this buffer, so any rows left unread stay zero.
			byte[] imageData = new byte[imageBytes];
			int rowSize = myFont.fntTexWidth * (myFont.BPP / 8);

			for (int y = myFont.fntTexHeight - 1; y >= 0; y--) {
				// rows are stored bottom-up
				int position = y * rowSize;
				// Row y is written at offset y * rowSize, which puts the bottom-up file rows into
				// top-down order in memory.
				int bytesRead = dataStream.read(imageData, position, rowSize);
				if (bytesRead != rowSize) {
					Timber.e("Font %s file contains less data than expected. It may be corrupted.", fileName);
					// A short read stops loading, but the font is still returned.
					break;
				}
			}

			myFont.bitmapData = imageData;
		}

		return myFont;

	}

	private static int flipEndian(int signedInt) {
		// DataInputStream reads big-endian. This swaps the byte order to read the value as
		// little-endian. Example: 0x01020304 becomes 0x04030201.
		return (signedInt >>> 24) | ((signedInt << 8) & 0x00FF0000) | ((signedInt >> 8) & 0x0000FF00) | (signedInt << 24);
	}
}

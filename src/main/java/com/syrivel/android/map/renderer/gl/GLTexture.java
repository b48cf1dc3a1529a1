package com.syrivel.android.map.renderer.gl;

import android.graphics.Bitmap;
import android.graphics.Point;
import android.opengl.GLES20;
import android.opengl.GLUtils;

import java.nio.FloatBuffer;

public class GLTexture {
	private final int []textureId = new int[] {0};
	private final Point textureSize = new Point();
	public static final int TEXTURE_COORDINATE_SIZE = 2;
	public static final int SIZE = 128;


	public GLTexture(Bitmap bitmap) {
		super();
		//Create Texture
		newTextureIdFromBitmap(bitmap, textureId);
		// The bitmap is recycled after upload, so the caller must not use it afterwards.
		bitmap.recycle();
	}

	public int getTextureId() {
		return textureId[0];
	}

	public Point getTextureSize() {
		return textureSize;
	}


	public void begin(int textureUniformId,int textureCoordinateId, FloatBuffer textureBuffer) {
		//Set active texture to 0
		GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
		//Bind our texture.
		GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, textureId[0]);
		//Send our texture to our shader.
		GLES20.glUniform1i(textureUniformId, 0);
		//Pass the texture coordinates (text rect on image on sampler)
		GLES20.glVertexAttribPointer(textureCoordinateId, TEXTURE_COORDINATE_SIZE, GLES20.GL_FLOAT, false, 0, textureBuffer);
		//Enable those coordinates as an array.
		GLES20.glEnableVertexAttribArray(textureCoordinateId);
		//Set the texture wrapping parameters to the edge of the image.
		GLES20.glTexParameterf(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_S,GLES20.GL_CLAMP_TO_EDGE);
		GLES20.glTexParameterf(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_T,GLES20.GL_CLAMP_TO_EDGE);		
		GLES20.glEnable(GLES20.GL_BLEND);
		// A source factor of GL_ONE assumes colours are already multiplied by alpha.
		GLES20.glBlendFunc(GLES20.GL_ONE,GLES20.GL_ONE_MINUS_SRC_ALPHA);
	}

	public void end(int textureCoordinateId) {
		// 0 is GL_ZERO, which restores the default (ONE, ZERO) blending.
		GLES20.glBlendFunc(GLES20.GL_ONE,0);
		GLES20.glDisable(GLES20.GL_BLEND);
		GLES20.glDisableVertexAttribArray(textureCoordinateId);	
	}

	public void destroy() {
		if (textureId[0]!=0)
		{
			GLES20.glDeleteTextures(textureId.length, textureId, 0);
			// Zeroing the id makes a second destroy() a no-op and lets GLTextMarker.initTexture
			// detect that a rebuild is needed.
			textureId[0]=0;
		}
	}

	//Creates a GL texture from the bitmap and stores its id in the array.
	private void newTextureIdFromBitmap(Bitmap bitmap, int[] dest_array)
	{
		GLES20.glGenTextures(dest_array.length, dest_array, 0);

		if (dest_array[0]!=0) {
			GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, dest_array[0]);

			GLES20.glTexParameterf(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_LINEAR);
			GLES20.glTexParameterf(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_LINEAR);


			// These calls replace the LINEAR filters set just above, so sampling is nearest.
			GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MIN_FILTER,
					GLES20.GL_NEAREST);
			GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MAG_FILTER,
					GLES20.GL_NEAREST);
			// textureSize stays 0×0 when no id was generated.
			textureSize.set(bitmap.getWidth(), bitmap.getHeight());

			// Only level 0 is uploaded, so the min filter must not use mipmaps.
			GLUtils.texImage2D(GLES20.GL_TEXTURE_2D, 0, bitmap, 0);
		}

	}

	public static int getNextPowerOf2(int val) {
		// 100 gives 64×2 = 128, 64 gives 64, and 1 gives 1. 0 gives 0, and inputs above 2^30
		// overflow.
		return val==1 ? 1 : Integer.highestOneBit(val - 1) * 2;
	}

}

/*
 * Sets up an OpenGL ES 2.0 surface with 8-bit RGBA, a 24-bit depth buffer and no stencil, and
 * hands rendering to a MapRenderer that calls the subclass's draw.
 */
package com.syrivel.android.map.renderer;

import android.content.Context;
import android.opengl.GLSurfaceView;
import android.util.AttributeSet;

public abstract class AbstractSurfaceView extends GLSurfaceView
{
	private static final int OPEN_GL_VERSION = 2;

	protected MapRenderer renderer;

	public AbstractSurfaceView( Context context )
	{
		this( context, null );
	}

	public AbstractSurfaceView( Context context, AttributeSet attrs )
	{
		super( context, attrs );
		initOpenGL();
	}

	private void initOpenGL()
	{
		setEGLContextClientVersion(OPEN_GL_VERSION);
		// Checks for errors after every GL call and logs each call.
		setDebugFlags(GLSurfaceView.DEBUG_CHECK_GL_ERROR | GLSurfaceView.DEBUG_LOG_GL_CALLS);
		setEGLConfigChooser(8, 8, 8, 8, 24, 0);
		renderer = new MapRenderer(this::draw);
		setRenderer(renderer);
		// Frames are drawn only after requestRender is called.
		setRenderMode(GLSurfaceView.RENDERMODE_WHEN_DIRTY);
	}

	protected abstract void draw(boolean contextChanged);
}

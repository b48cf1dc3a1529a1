/*
 * Draws the shapes of an AllShapesProvider with OpenGL ES on the GLSurfaceView render thread.
 * onSurfaceChanged sets a pixel-aligned orthographic projection and hands the size to the
 * RenderStateWrapper. Each onDrawFrame clears to the background color, builds the model-view
 * matrix from the wrapper's strategy and scale, then initializes and draws the shapes. isInit
 * records whether the shapes have had init called; surface creation and a provider change reset
 * it.
 */
package com.syrivel.infrastructure.android.view.opengl;

import android.opengl.GLSurfaceView;

import com.syrivel.infrastructure.android.view.map.utils.ColorUtils;
import com.syrivel.infrastructure.android.view.opengl.iterator.ShapeIterator;
import com.syrivel.infrastructure.android.view.opengl.shape.OpenGLShape;
import com.syrivel.infrastructure.android.view.opengl.shapeprovider.AllShapesProvider;
import com.syrivel.infrastructure.android.view.opengl.shapeprovider.NullShapeProvider;
import com.syrivel.infrastructure.android.view.opengl.transformation.IPointStrategy;

import java.util.EventListener;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

public class ShapeRenderer implements GLSurfaceView.Renderer {

	/**
	 * The origin is passed through the current strategy to get the model-view translation.
	 */
	public static final float ORIGIN_X = 0f;
	public static final float ORIGIN_Y = 0f;
	public static final float ORIGIN_Z = 0f;

	/**
	 * While set, onDrawFrame returns before any GL call or listener callback.
	 */
	private boolean isPaused = false;

	private RenderStateWrapper currentState;

	private boolean isInit = false;

	private RendererListener rendererListener;
	private float backgroundRed;
	private float backgroundBlue;
	private float backgroundGreen;
	
	private AllShapesProvider shapeProvider;

	public static interface RendererListener extends EventListener {
		void onAfterRender(GL10 gl, RenderStateWrapper currentState);

        void onBeforeRender();

        void onSurfaceCreated(GL10 gl);
	}

	public ShapeRenderer(RenderStateWrapper currentState) {
		this.currentState = currentState;
		this.shapeProvider = new NullShapeProvider();
	}

	public void setRendererListener(RendererListener rendererListener) {
		this.rendererListener = rendererListener;
	}

	/**
	 * Channels are converted to floats once here so each frame can pass them straight to
	 * glClearColor.
	 */
	public void setBackgroundColor(int backgroundColor) {
	    this.backgroundRed = ColorUtils.getRedFloat(backgroundColor);
	    this.backgroundBlue = ColorUtils.getBlueFloat(backgroundColor);
	    this.backgroundGreen = ColorUtils.getGreenFloat(backgroundColor);
	}

	/**
	 * Call once when surface is created.
	 */
	@Override
	public void onSurfaceCreated(GL10 gl, EGLConfig config) {
		// init GL stuffs
		// set the right polygon orientation to get non culling shapes
		gl.glFrontFace(GL10.GL_CW);

		// A new surface comes with a new GL context, so shapes must be initialized again on the
		// next frame.
		this.isInit = false;
	}

	/**
	 * For everything to draw.
	 */
	@Override
	public void onDrawFrame(GL10 gl) {
		if (this.isPaused) {
			return;
		}
		if (this.rendererListener != null) {
			this.rendererListener.onBeforeRender();
		}
		// Set empty render to background color
		gl.glClearColor(this.backgroundRed, this.backgroundGreen, this.backgroundBlue, 1.0f);
		gl.glClear(GL10.GL_COLOR_BUFFER_BIT);

		// Get the private member model matrix and apply to OpenGL
		IPointStrategy strategy = this.currentState.getCurrentStrategy();
		gl.glMatrixMode(GL10.GL_MODELVIEW);
		gl.glLoadIdentity();
		// Use matrix transform objects to handle positioning, rotation, and
		// scaling
		gl.glTranslatef(strategy.computeX(ORIGIN_X, ORIGIN_Y), strategy.computeY(ORIGIN_X, ORIGIN_Y), ORIGIN_Z);
		// Translating and then scaling maps a shape vertex v to v * scale + translation, in
		// pixels.
		gl.glScalef(this.currentState.getScale(), this.currentState.getScale(), 1.0f);


		final ShapeIterator iterator = this.shapeProvider.pullAllShapes();
		if (iterator != null) {
    		iterator.moveToFirst();
    		while (iterator.moveNext()) {
    			final OpenGLShape currentOpenGLShape = iterator.getCurrentOpenGLShape();
    			if (currentOpenGLShape != null) {
    			    // init runs only during the first frame after isInit is cleared, for every
    			    // non-null shape, visible or not.
    			    if (!this.isInit) {
    			        currentOpenGLShape.init(gl);
    			    }
    			    if (currentOpenGLShape.isVisible(this.currentState)) {
        				currentOpenGLShape.draw(gl, this.currentState);
    			    }
    			}
    		}
            // isInit stays false while the provider returns null, so initialization waits for a
            // real iterator.
            this.isInit = true;
		}
		
		if (this.rendererListener != null) {
			this.rendererListener.onAfterRender(gl, this.currentState);
		}
	}

	@Override
	public void onSurfaceChanged(GL10 gl, int surfaceWidth, int surfaceHeight) {
		// Set how the OpenGL surface is mapped to screen coordinates
		gl.glViewport(0, 0, surfaceWidth, surfaceHeight);

		// Set the projection matrix
		gl.glMatrixMode(GL10.GL_PROJECTION);
		gl.glLoadIdentity();
		// Top 0 and bottom height flip the y axis, so one unit is one pixel and y grows downward
		// like view coordinates.
		gl.glOrthof(0, surfaceWidth, surfaceHeight, 0, 1f, -1f);

		// The wrapper gets the surface size on every change and re-applies its state for the new
		// dimensions.
		this.currentState.onInit(surfaceWidth, surfaceHeight);
		
		if (this.rendererListener != null) {
			this.rendererListener.onSurfaceCreated(gl);
		}
	}


    public void setShapeProvider(AllShapesProvider shapeProvider) {
        this.shapeProvider = shapeProvider;
        // Shapes from a new provider have not been initialized yet.
        this.isInit = false;
    }

	/**
	 * Stop drawing frames until resumed.
	 */
	public void pause() {
		this.isPaused = true;
	}

	/**
	 * Resume drawing frames.
	 */
	public void resume() {
		this.isPaused = false;
	}

}

/*
 * Drives a GLSurfaceView.Renderer on a TextureView through its own EGL thread. The surface-texture
 * callbacks start the render thread when the texture appears, record new sizes, and interrupt and
 * join the thread when the texture goes away. The UI thread and the render thread share the
 * renderer, the pause flag and the change flags under the view's monitor. The render thread turns
 * those flags into onSurfaceCreated and onSurfaceChanged calls before drawing. It then draws and
 * swaps frames with a sleep after each one, and idles in 100 ms steps while paused or without a
 * renderer.
 */
package com.syrivel.infrastructure.android.view.map.maptile;

import android.content.Context;
import android.graphics.SurfaceTexture;
import android.opengl.GLSurfaceView;
import android.opengl.GLUtils;
import android.util.AttributeSet;
import android.view.TextureView;

import javax.microedition.khronos.egl.EGL10;
import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.egl.EGLContext;
import javax.microedition.khronos.egl.EGLDisplay;
import javax.microedition.khronos.egl.EGLSurface;
import javax.microedition.khronos.opengles.GL10;

import timber.log.Timber;

/**
 * Every constructor registers the view as its own surface-texture listener, so the lifecycle
 * callbacks below start and stop rendering.
 */
public class TextureRenderer extends TextureView implements TextureView.SurfaceTextureListener {

    /**
     * Floor for the sleep after each frame, so the loop yields at least this long even when a
     * frame overran its budget.
     */
    private static final long MIN_FRAME_DURATION_MS = 10L;
    /**
     * Poll interval while paused or with no renderer; the thread keeps its EGL state and checks
     * again after each sleep.
     */
    private static final long NO_DRAW_INTERVAL_MS = 100L;
    private static final long FRAME_RATE = 55L;
    /**
     * Integer division: 1000 / 55 gives 18 ms per frame.
     */
    private static final long FRAME_DURATION_MS = 1000L / FRAME_RATE;

    /**
     * Read and written only under the view's monitor: by setRenderer on the UI side and by the
     * render thread's locked blocks.
     */
    private GLSurfaceView.Renderer renderer;

    /**
     * Null until the texture first becomes available, and null again after it is destroyed.
     */
    private RenderThread thread;
    private boolean paused;
    /**
     * Set by setRenderer and by each new RenderThread. The render thread clears it once
     * onSurfaceCreated and onSurfaceChanged have run, and clears sizeChanged at the same time.
     */
    private boolean rendererChanged;
    private boolean sizeChanged;
    private SurfaceTexture surface;

    private int surfaceWidth;
    private int surfaceHeight;

    /**
     * Assigned by the render thread in initGL and handed to every renderer callback; only that
     * thread uses it.
     */
    private GL10 gl;

    public TextureRenderer(Context context) {
        super(context);
        this.setSurfaceTextureListener(this);
    }

    public TextureRenderer(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.setSurfaceTextureListener(this);
    }

    public TextureRenderer(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.setSurfaceTextureListener(this);
    }

    /**
     * Only stops drawing: the thread keeps running, keeps its EGL context and polls every
     * NO_DRAW_INTERVAL_MS until onResume.
     */
    public synchronized void onPause() {
        paused = true;
    }

    public synchronized void onResume() {
        paused = false;
    }

    /**
     * Can be called before or after the texture exists. The render thread picks up the change on
     * its next loop and calls onSurfaceCreated and onSurfaceChanged before the first draw. Passing
     * null makes the thread idle.
     */
    public synchronized void setRenderer(GLSurfaceView.Renderer renderer) {
        this.renderer = renderer;
        rendererChanged = true;
    }

    /**
     * The texture and size are stored first; Thread.start makes those writes visible to the new
     * thread.
     */
    private void startRenderThread(SurfaceTexture surface, int width, int height) {
        this.surface = surface;
        setDimensions(width, height);
        thread = new RenderThread();
        thread.start();
    }

    private void setDimensions(int width, int height) {
        this.surfaceWidth = width;
        this.surfaceHeight = height;
    }

    /**
     * Interrupts to break the loop or a sleep, then joins so that releaseGL finishes before the
     * texture is handed back. If the calling thread is interrupted during join, the wait ends
     * early; the field is cleared either way.
     */
    private void stopRenderThread() {
        if (thread != null) {
            try {
                thread.interrupt();
                thread.join();
            } catch (InterruptedException e) {
                // Ignored
            }
            thread = null;
        }
    }

    @Override
    public void onSurfaceTextureAvailable(SurfaceTexture surface, int width, int height) {
        startRenderThread(surface, width, height);
    }

    @Override
    public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
        // Returning true lets TextureView release the SurfaceTexture once the joined render thread
        // has stopped drawing into it.
        stopRenderThread();
        return true;
    }

    @Override
    public synchronized void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width, int height) {
        // Only records the size; the render thread applies it through onSurfaceChanged on its next
        // loop.
        setDimensions(width, height);
        sizeChanged = true;
    }

    @Override
    public void onSurfaceTextureUpdated(SurfaceTexture surface) {
        // Unused
    }

    /**
     * Owns the EGL display, context and surface; every GL call of the renderer runs on this
     * thread.
     */
    private class RenderThread extends Thread {

        private EGL10 egl;
        private EGLDisplay eglDisplay;
        private EGLContext eglContext;
        private EGLSurface eglSurface;
        private EGLConfig eglConfig;

        /**
         * Timestamp taken after the previous frame's sleep; the next frame's elapsed time starts
         * from here.
         */
        private long lastFrameTime;

        RenderThread() {
            // Makes the renderer get onSurfaceCreated/onSurfaceChanged once the thread runs
            rendererChanged = true;
            // Because of this, the first frame's elapsed time also includes the time initGL took.
            lastFrameTime = System.currentTimeMillis();
        }

        @Override
        public void run() {
            try {
                initGL();
                while (!isInterrupted()) {
                    // Runs before canDraw on every pass, so a new or resized renderer is set up
                    // before it draws.
                    notifyRenderer();

                    try {
                        if (canDraw()) {
                            drawFrame();
                            updateFrameTime();
                        } else {
                            Thread.sleep(NO_DRAW_INTERVAL_MS);
                        }
                    } catch (InterruptedException e) {
                        // An interrupt that lands during a sleep clears the interrupt flag, so the
                        // loop is left here rather than through isInterrupted.
                        break;
                    }
                }
            } catch (Throwable e) {
                // Any failure ends the thread, including the RuntimeException from eglSuccess or
                // glSuccess during initGL. The thread is started again only when the texture
                // becomes available again.
                Timber.e(e);
            } finally {
                // Runs after a normal exit, an interrupt or a failure, and tears down whatever
                // initGL reached.
                releaseGL();
            }
        }

        private void initGL() {
            egl = (EGL10) EGLContext.getEGL();

            eglDisplay = egl.eglGetDisplay(EGL10.EGL_DEFAULT_DISPLAY);
            // eglSuccess throws when the check is false or eglGetError reports an error, so setup
            // stops at the first failing step.
            eglSuccess(eglDisplay != EGL10.EGL_NO_DISPLAY, "eglGetDisplay");

            int[] version = new int[2];
            eglSuccess(egl.eglInitialize(eglDisplay, version), "eglInitialize");

            int[] configsCount = new int[1];
            EGLConfig[] configs = new EGLConfig[1];
            int[] configSpec = new int[] {
                    12352, 1, // EGL_RENDERABLE_TYPE, EGL_OPENGL_ES_BIT
                    EGL10.EGL_RED_SIZE, 8,
                    EGL10.EGL_GREEN_SIZE, 8,
                    EGL10.EGL_BLUE_SIZE, 8,
                    EGL10.EGL_ALPHA_SIZE, 8,
                    EGL10.EGL_DEPTH_SIZE, 0,
                    EGL10.EGL_STENCIL_SIZE, 0,
                    EGL10.EGL_NONE
            };

            eglConfig = null;
            // Asks for at most one config and uses the first match, if any.
            eglSuccess(egl.eglChooseConfig(eglDisplay, configSpec, configs, 1, configsCount), "eglChooseConfig");
            if (configsCount[0] > 0) {
                eglConfig = configs[0];
            }
            eglSuccess(eglConfig != null,"eglConfig not available");

            int[] contextAttributes = new int[] { EGL10.EGL_NONE };
            eglContext = egl.eglCreateContext(eglDisplay, eglConfig, EGL10.EGL_NO_CONTEXT, contextAttributes);
            eglSuccess(eglContext != null,"eglCreateContext");

            // Builds the window surface directly from the SurfaceTexture stored by
            // startRenderThread.
            eglSurface = egl.eglCreateWindowSurface(eglDisplay, eglConfig, surface, null);
            eglSuccess(eglSurface != null && eglSurface != EGL10.EGL_NO_SURFACE, "eglCreateWindowSurface");

            // Binds the context to this thread; every later GL call, the renderer's included,
            // depends on running on this thread.
            eglSuccess(egl.eglMakeCurrent(eglDisplay, eglSurface, eglSurface, eglContext), "eglMakeCurrent");

            gl = (GL10) eglContext.getGL();
            glSuccess(gl != null, "GL not available");
        }

        private void releaseGL() {
            // Null when initGL failed before getting a display, so there is nothing to release.
            if (egl == null || eglDisplay == null) {
                return;
            }
            // Unbinds the context first, so the surface and context can be destroyed before the
            // display is terminated.
            egl.eglMakeCurrent(eglDisplay, EGL10.EGL_NO_SURFACE, EGL10.EGL_NO_SURFACE, EGL10.EGL_NO_CONTEXT);
            if (eglSurface != null) {
                egl.eglDestroySurface(eglDisplay, eglSurface);
            }
            if (eglContext != null) {
                egl.eglDestroyContext(eglDisplay, eglContext);
            }
            egl.eglTerminate(eglDisplay);
        }

        /**
         * Runs onSurfaceCreated then onSurfaceChanged once per renderer change or thread start,
         * and onSurfaceChanged alone after a size change, then clears the flags.
         */
        private void notifyRenderer() {
            synchronized (TextureRenderer.this) {
                if (renderer != null && rendererChanged) {
                    renderer.onSurfaceCreated(gl, eglConfig);
                    renderer.onSurfaceChanged(gl, surfaceWidth, surfaceHeight);
                    rendererChanged = false;
                    sizeChanged = false;
                } else if (renderer != null && sizeChanged) {
                    renderer.onSurfaceChanged(gl, surfaceWidth, surfaceHeight);
                    sizeChanged = false;
                }
            }
        }

        private boolean canDraw() {
            synchronized (TextureRenderer.this) {
                return !paused && renderer != null;
            }
        }

        private void drawFrame() {
            GLSurfaceView.Renderer current;
            synchronized (TextureRenderer.this) {
                // Rechecked under the lock: if setRenderer runs after notifyRenderer, the new
                // renderer must not draw before onSurfaceCreated, so it waits for the next loop.
                // The monitor is reentrant, so the nested canDraw does not block. When nothing is
                // drawn, updateFrameTime still sleeps.
                current = canDraw() && !rendererChanged ? renderer : null;
            }
            // Drawn outside the lock: eglSwapBuffers can wait for the UI thread to take the
            // frame, and the UI thread needs the lock for onPause, onResume and setRenderer.
            if (current != null) {
                current.onDrawFrame(gl);
                egl.eglSwapBuffers(eglDisplay, eglSurface);
            }
        }

        private void checkCurrent() {
            if (!eglContext.equals(egl.eglGetCurrentContext()) || !eglSurface.equals(egl.eglGetCurrentSurface(EGL10.EGL_DRAW))) {
                eglSuccess(true, "eglGetCurrent");
                eglSuccess(egl.eglMakeCurrent(eglDisplay, eglSurface, eglSurface, eglContext), "eglMakeCurrent");
            }
        }

        private void updateFrameTime() throws InterruptedException {
            long now = System.currentTimeMillis();
            // Sleeps the rest of the 18 ms budget, but never under 10 ms. After 5 ms the sleep is
            // 13 ms; after 15 ms it is 10 ms. The elapsed time counts from the previous timestamp,
            // taken after that call's sleep.
            Thread.sleep(Math.max(MIN_FRAME_DURATION_MS, FRAME_DURATION_MS - (now - lastFrameTime)));
            lastFrameTime = System.currentTimeMillis();
        }

        private void eglSuccess(boolean check, String tag) {
            // eglGetError also clears the pending error, so each check sees only errors raised
            // since the previous one.
            int error = egl.eglGetError();
            if (error != EGL10.EGL_SUCCESS || !check) {
                String eglError = GLUtils.getEGLErrorString(error) + " " + Integer.toHexString(error);
                throw new RuntimeException(tag + " " + eglError);
            }
        }

        private void glSuccess(boolean check, String tag) {
            // Same pattern for GL, used once after the context is bound.
            int error = gl.glGetError();
            if (error != GL10.GL_NO_ERROR || !check) {
                throw new RuntimeException(tag + " GL error = 0x" + Integer.toHexString(error));
            }
        }
    }
}

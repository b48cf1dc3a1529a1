/*
 * Puts an OpenGL surface on screen that draws shapes through a ShapeRenderer and turns touch
 * gestures into pan, zoom and click actions. View state such as scale, offset, padding and surface
 * size lives in a shared RenderStateWrapper, which both the renderer and this view read and
 * change. FingerGesture reads raw touch events and calls back into this view. Most view changes
 * are built as Command objects by SurfaceCommandFactory and queued. They run only in
 * onBeforeRender, so they are applied just before a frame is drawn, not at the moment they are
 * requested. Scale changes are also pushed as events on the injected EventBus.
 */
package com.syrivel.infrastructure.android.view.opengl;

import android.content.Context;
import android.graphics.RectF;
import android.opengl.GLSurfaceView;
import android.view.MotionEvent;

import com.syrivel.atouch.infrastructure.android.application.event.BaseEventBus;
import com.syrivel.atouch.infrastructure.android.application.event.OnMapDraggedEvent;
import com.syrivel.common.event.EventBus;
import com.syrivel.domain.command.Command;
import com.syrivel.domain.command.runner.CommandRunner;
import com.syrivel.domain.map.event.EventFactory;
import com.syrivel.domain.map.utils.IBundle;
import com.syrivel.domain.map.utils.PointF;
import com.syrivel.infrastructure.android.memory.Pool;
import com.syrivel.infrastructure.android.view.opengl.command.scale.ScaleCalculator;
import com.syrivel.infrastructure.android.view.opengl.factory.ScaleCalculatorFactory;
import com.syrivel.infrastructure.android.view.opengl.factory.SurfaceCommandFactory;
import com.syrivel.infrastructure.android.view.opengl.shapeprovider.AllShapesProvider;

import java.util.EventListener;
import java.util.Queue;
import java.util.concurrent.LinkedBlockingQueue;

import javax.microedition.khronos.opengles.GL10;

public class ShapeSurfaceView extends GLSurfaceView implements FingerGesture.FingerGestureListener, RenderStateWrapper.OnChangedListener, ShapeRenderer.RendererListener, CommandRunner
{
    private ShapeRenderer renderer;
    private FingerGesture fingerGesture;
    /**
     * Shared state object: the renderer draws from it, and the commands built below take it as
     * their target.
     */
    private RenderStateWrapper rendererWrapper;
    private ScaleCalculatorFactory scaleFactory = new ScaleCalculatorFactory();
    /**
     * Reuses GLPointF instances for click conversion, so no point object is allocated on each tap.
     */
    private Pool<GLPointF> pointPool;
    private final EventFactory eventFactory;
    private SurfaceCommandFactory commandFactory;
    /**
     * Commands are offered by runCommands and drained in onBeforeRender, which may run on
     * different threads. LinkedBlockingQueue is thread-safe, so no extra locking is needed between
     * them.
     */
    private Queue<Command> onRenderCommandQueue = new LinkedBlockingQueue<Command>();
    private SurfaceClickListener surfaceClickListener;
    private EventBus eventBus;


    public ShapeSurfaceView(Context context, SurfaceCommandFactory commandFactory, EventFactory eventFactory, EventBus eventBus)
    {
        super(context);
        this.eventFactory = eventFactory;
        this.commandFactory = commandFactory;
        this.eventBus = eventBus;
        initSurface(context);
    }

    public float getRenderHeight()
    {
        return rendererWrapper.getRendererHeight();
    }

    public float getRenderWidth()
    {
        return rendererWrapper.getRendererWidth();
    }

    public float getMinScale()
    {
        return rendererWrapper.getMinScale();
    }

    public void centerSurface()
    {
        rendererWrapper.centerSurface();
    }

    public void setSurfaceWidth(short width)
    {
        rendererWrapper.setSurfaceWidth(width);
    }

    public void setSurfaceHeight(short height)
    {
        rendererWrapper.setSurfaceHeight(height);
    }

    @Override
    public void onSurfaceCreated(GL10 gl)
    {
    	
    }

    @Override
    public void onBeforeRender()
    {
        // Runs commands in FIFO order until the queue is empty, so any command offered while
        // draining also runs in this same pass.
        while (!onRenderCommandQueue.isEmpty())
        {
            Command command = onRenderCommandQueue.poll();
            command.execute();
        }
    }

    @Override
    public void onAfterRender(GL10 gl, RenderStateWrapper rendererWrapper)
    {
        
    }

    private void initSurface(Context context)
    {
        // The wrapper must exist before the renderer, because the renderer is built on it and both
        // share the same instance.
        rendererWrapper = new RenderStateWrapper();
        renderer = new ShapeRenderer(rendererWrapper);
        renderer.setRendererListener(this);
        setRenderer(renderer);
        setRenderMode(GLSurfaceView.RENDERMODE_CONTINUOUSLY);
        // Registers for wrapper changes, which arrive in onStrategyChanged.
        rendererWrapper.addStrategyListener(this);
        fingerGesture = new FingerGesture(this, this);
        // Points start at (0,0) and are reset again on each acquire, so their initial value does
        // not matter.
        pointPool = new Pool<GLPointF>(pool -> new GLPointF(0, 0), 3);
    }

    public void restoreSavedOffset()
    {
        rendererWrapper.restoreSavedOffset();
    }

    public void setSurfacePadding(float paddingW, float paddingH)
    {
        rendererWrapper.setPadding(paddingW, paddingH);
    }

    public void setShapeProvider(AllShapesProvider shapeProvider)
    {
        renderer.setShapeProvider(shapeProvider);
        // Resets the view state so the old offset and scale are not carried over to the new
        // shapes.
        rendererWrapper.reset();
        requestRender();
    }

    public void setSurfaceBackgroundColor(int color)
    {
        renderer.setBackgroundColor(color);
    }

    public void setSurfaceClickListener(SurfaceClickListener listener)
    {
        this.surfaceClickListener = listener;
    }

    public void setMinZoomScale(float minZoomScale)
    {
        // Both the gesture detector and the render state get the same minimum, so pinch tracking
        // and the stored scale use one limit.
        fingerGesture.setMinZoom(minZoomScale);
        rendererWrapper.setMinScale(minZoomScale);
    }

    @Override
    public void onStrategyChanged()
    {
        // Copies the wrapper's current scale back into the gesture detector, so the next pinch
        // starts from the scale now shown and not from a stale one.
        fingerGesture.setScale(rendererWrapper.getScale());
        requestRender();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event)
    {
        // Falls back to the default View handling only when FingerGesture did not consume the
        // event.
        if (!fingerGesture.processTouchEvent(event))
        {
            return super.onTouchEvent(event);
        }
        return true;
    }

    @Override
    public void onScaleChanged(float scale, PointF pivot)
    {
    	// Applies the scale around the pinch pivot at once, not through the command queue, then
    	// tells the event bus about it.
    	rendererWrapper.setScale(scale, pivot.x, pivot.y);
        eventBus.push(eventFactory.newViewScaleChangedEvent(scale));
    }

    @Override
    public void onZoomStart(float scale, PointF pivot)
    {
        rendererWrapper.setScaleOrigin(pivot.x, pivot.y);
    }

    @Override
    public void onDragStart(float x, float y)
    {
        // Records where the drag started, through the queue, so later translate commands move
        // relative to it. The drag event is posted at once, before that command has run.
        this.executeCommand(commandFactory.createSetTranslatePivot(rendererWrapper, x, y));
        BaseEventBus.post(new OnMapDraggedEvent());
    }

    @Override
    public void onDragging(float x, float y, float distanceX, float distanceY)
    {
    	this.executeCommand(commandFactory.createTranslateCommand(rendererWrapper, distanceX, distanceY));
    }

    @Override
    public void onClick(float x, float y)
    {
        GLPointF point = getPointOfScreenFromPool(x, y);
        if (surfaceClickListener != null)
        {
            // The listener gets a pooled point that is released right after it returns, so it must
            // not keep the reference.
            surfaceClickListener.onClick(point);
        }
        pointPool.release(point);
    }

    @Override
    public void onDoubleClick(float x, float y)
    {
        // Doubles the current scale around the tapped screen point: for example, scale 1.5 becomes
        // 3.0.
        this.focusOnScreenPoint(x, y, rendererWrapper.getScale() * 2);
    }

    private GLPointF getPointOfScreenFromPool(float x, float y)
    {
        GLPointF point = pointPool.acquire();
        // Clears any leftover state from the point's previous use before the new coordinates are
        // written.
        point.reset();
        point.setX(x);
        point.setY(y);
        // Converts the point in place from screen pixels to surface coordinates.
        rendererWrapper.convertCoordinateFromScreenPoint(point);

        return point;
    }

    private void focusOnScreenPoint(float x, float y, float scale)
    {
        this.executeCommand(commandFactory.createFocusOnScreenPointCommand(rendererWrapper, scale, x, y));
    }

    public void centerSurfacePoint(float x, float y)
    {
    	this.executeCommand(commandFactory.createCenterSurfacePoint(rendererWrapper, x, y));
    }

    public void focusOnBoundsWithScale(RectF bounds, float targetScale)
    {
        ScaleCalculator scale = scaleFactory.createScreenAndBoundProportionalCalculator(rendererWrapper, bounds, targetScale);
        focusOnSurfacePoint(bounds.centerX(), bounds.centerY(), scale);
    }

    public void focusOnBoundsWithScale(RectF bounds)
    {
        // Passes a target scale of 0 and leaves its meaning to the proportional calculator.
        focusOnBoundsWithScale(bounds, 0);
    }

    private void focusOnBounds(RectF bounds, float targetScale)
    {
        ScaleCalculator scale = scaleFactory.createSimpleScale(targetScale);
    	focusOnSurfacePoint(bounds.centerX(), bounds.centerY(), scale);
    }

    /**
     * Unlike focusOnScreenPoint, x and y here are already in surface coordinates, and the final
     * scale comes from the given calculator.
     */
    public void focusOnSurfacePoint(float x, float y, ScaleCalculator scaler)
    {
    	this.executeCommand(commandFactory.createFocusOnSurfacePointCommand(rendererWrapper, scaler, x, y));
    }

    public void saveState(IBundle savedState)
    {
        rendererWrapper.saveState(savedState);
    }
    
    public void restoreState(IBundle bundle)
    {
    	// Restoring goes through the queue so it is applied before a frame, whereas saveState
    	// reads the wrapper straight away.
    	executeCommand(commandFactory.createRestoreStateCommand(rendererWrapper, bundle));
    }
    
    @Override
    public void onResume()
    {
        super.onResume();
        // The renderer is resumed after the GLSurfaceView itself, and paused after it in onPause.
        renderer.resume();
    }

    @Override
    public void onPause()
    {
        super.onPause();
        renderer.pause();
    }

	/**
	 * Sets the scale with no pivot. Passing a null Float throws when it is unboxed for the event.
	 */
	public void setScale(Float scale)
	{
		rendererWrapper.setScale(scale);
		eventBus.push(eventFactory.newViewScaleChangedEvent(scale));
	}
	
	public void executeCommand(Command command)
	{
		this.runCommands(command);
	}
	
	@Override
	public void runCommands(Command... commands)
    {
        // Queues all commands in order and asks for a single render, so a batch runs together in
        // the next onBeforeRender.
        for (Command command : commands)
        {
        	onRenderCommandQueue.offer(command);
        }
        this.requestRender();
    }

	public void zoomIn() 
	{		
		executeCommand(commandFactory.createZoomInCommand(rendererWrapper));
	}

	public void zoomOut() 
	{
		executeCommand(commandFactory.createZoomOutCommand(rendererWrapper));
	}

	public static interface SurfaceClickListener extends EventListener 
    {
        /**
         * Receives the clicked location already converted to surface coordinates.
         */
        void onClick(GLPointF point);
    }


}

/*
 * Turns raw touch events on a view into drag, pinch-zoom, tap and fling callbacks.
 * processTouchEvent first updates the drag and zoom flags from each event, then feeds the same
 * event to a GestureDetector, which calls back into the overrides here. By the time a fling is
 * reported the finger is up and the drag flag is cleared. A fling after a one-finger drag posts a
 * ContinueScroll on the view, whose offsets return through onOffsetChanged as further onDragging
 * calls. Zoom scale is tracked in a Matrix relative to the scale saved when the second finger went
 * down.
 */
package com.syrivel.infrastructure.android.view.opengl;

import android.graphics.Matrix;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import com.syrivel.domain.map.utils.PointF;
import com.syrivel.infrastructure.android.utils.MotionEventUtils;

import java.util.EventListener;

public class FingerGesture extends GestureDetector.SimpleOnGestureListener implements ContinueScroll.ContinueScrollListener {
	/**
	 * Two fingers closer than this many pixels neither start nor update a zoom.
	 */
	private static final float MIN_DISTANCE_FOR_DRAG = 10;
    public static final float MIN_DISTANCE_FOR_DRAGGING = 5f;
    private static final float[] ORIGIN = new float[] {1, 1};
	/**
	 * Scratch output for mapping ORIGIN through zoomMatrix in postScale.
	 */
	private float zoomMatrixResult[] = new float[2];
	private boolean isZooming;
	private boolean isDragging;
	private float startDistance;
	private PointF middlePoint = new PointF();
	private float currentScale = 1f;
	private FingerGestureListener listener;
	private PointF dragStartPoint = new PointF();
	/**
	 * Non-null only from a one-finger down until its fling or a zoom start; onFling uses it to
	 * decide whether to start the inertial scroll.
	 */
	private PointF lastDragPoint = null;
	private Matrix savedMatrix = new Matrix();
	private Matrix zoomMatrix = new Matrix();
	private GestureDetector gestureDetector;
	private ContinueScroll continueScroll;
	private float minZoom = 0.5f;
	private View context;
	private boolean hasDragged = false;

	public static interface FingerGestureListener extends EventListener {
		void onScaleChanged(float scale, PointF startKeyPoint);

		void onDragging(float startX, float startY, float currentX, float currentY);

        void onClick(float x, float y);
        
        void onDoubleClick(float x, float y);
        
        void onDragStart(float startX, float startY);
        
        void onZoomStart(float scale, PointF middlePoint);
	}
	
	public FingerGesture(View context, FingerGestureListener listener) {
		this.context = context;
		this.listener = listener;
		this.gestureDetector = new GestureDetector(context.getContext(), this);
		this.continueScroll = new ContinueScroll(this, context);
	}
	
	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
		// Only a fling that ends a one-finger drag starts the inertial scroll, and clearing the
		// point keeps a later fling from restarting it.
		if (this.lastDragPoint != null) {
			this.continueScroll.init((int)velocityX, (int)velocityY, this.lastDragPoint.x, this.lastDragPoint.y);
			this.context.post(this.continueScroll);
			this.lastDragPoint = null;
		}
		return super.onFling(e1, e2, velocityX, velocityY);
	}

	public void setScale(float scale) {
		this.currentScale = scale;
		if (this.currentScale < this.minZoom) {
			this.currentScale = this.minZoom;
		}
		this.zoomMatrix.set(this.savedMatrix);
		// setScale replaces whatever the previous line copied, so zoomMatrix ends up a pure scale
		// of currentScale, clamped to minZoom.
		this.zoomMatrix.setScale(this.currentScale, this.currentScale);
	}
	
	public float getMinZoom() {
		return minZoom;
	}

	public void setMinZoom(float minZoom) {
		this.minZoom = minZoom;
	}

	public void postScale(float scale) {
		if (scale == this.currentScale)
			return;
		this.zoomMatrix.set(this.savedMatrix);
		zoomMatrix.postScale(scale, scale);
		// The ratio applies on top of savedMatrix, and the x of the mapped point (1, 1) is read as
		// the combined scale. For example, saved scale 2 with fingers going from 100 to 150 px
		// apart gives a ratio of 1.5 and a currentScale of 3.
		zoomMatrix.mapPoints(zoomMatrixResult, ORIGIN);
		this.currentScale = zoomMatrixResult[0];
		// Below minZoom, the matrix is reset to a plain minZoom scale.
		if (this.currentScale < this.minZoom) {
			this.currentScale = this.minZoom;
			this.zoomMatrix.setScale(this.currentScale, this.currentScale);
		}
	}
	
	public boolean processTouchEvent(MotionEvent event) {
		if (event == null) { 
			return false;
		}
		int filteredAction = MotionEventUtils.getFilteredEvent(event);
		switch (filteredAction) {
		case MotionEvent.ACTION_DOWN:
			processActionDown(event);
			break;
		case MotionEvent.ACTION_POINTER_UP:
			processPointerUp(event);
			break;
		case MotionEvent.ACTION_POINTER_DOWN:
			processPointerDown(event);
			break;
		case MotionEvent.ACTION_UP:
			processPointerUp(event);
			break;
		case MotionEvent.ACTION_MOVE:
			processPointerMove(event);
			break;
		}

		// detect taps, double taps and flings
		gestureDetector.onTouchEvent(event);
		// Reports whether a drag or zoom is still active after this event, so an ACTION_UP returns
		// false.
		return this.isZooming || this.isDragging;
	}

	// One finger down
	private void processActionDown(MotionEvent event) {
		// A new touch cancels any inertial scroll still running.
		this.context.removeCallbacks(this.continueScroll);
		if (event.getPointerCount() == 1) {
			this.dragStartPoint.x = event.getX();
			this.dragStartPoint.y = event.getY();
			// A fresh point at (0, 0) is filled in by moves; while it exists, the drag can lead
			// into a fling.
			this.lastDragPoint = new PointF();
			this.isDragging = true;
			this.hasDragged = false;
		}
	}

	// Second finger down
	private void processPointerDown(MotionEvent event) {
		if (event.getPointerCount() == 2) {
			startDistance = spacing(event);

			// Starting a zoom ends the drag and drops lastDragPoint so no fling follows. It also
			// snapshots zoomMatrix as the base that later ratios multiply.
			if (startDistance > MIN_DISTANCE_FOR_DRAG) {
				midPoint(middlePoint, event);
				listener.onZoomStart(currentScale, middlePoint);
				isZooming = true;
				isDragging = false;
				lastDragPoint = null;
				savedMatrix.set(zoomMatrix);
			}
		}
	}

	// Drag or zoom
	private void processPointerMove(MotionEvent event) {
		if (isZooming) {
			{
				float distance = spacing(event);
				if (distance > MIN_DISTANCE_FOR_DRAG) {
					// The ratio is taken against the spacing at zoom start, not the previous move,
					// because postScale always starts again from savedMatrix.
					float scale = (distance / startDistance);
					midPoint(middlePoint, event);
					postScale(scale);
					listener.onScaleChanged(currentScale, middlePoint);
				}
			}
		} else if (isDragging) {
		    // onDragStart fires once per drag, with the first move's position rather than the down
		    // position.
		    if (!this.hasDragged) {
		        this.listener.onDragStart(event.getX(), event.getY());
		    }
			this.lastDragPoint.x = event.getX();
			this.lastDragPoint.y = event.getY();
			this.listener.onDragging(dragStartPoint.x, dragStartPoint.y, event.getX(), event.getY());
			this.hasDragged = true;
		}
	}

	// Finger up
	private void processPointerUp(MotionEvent event) {
		// Any finger lift, including one of two, ends both drag and zoom; moving the remaining
		// finger does nothing until a new ACTION_DOWN.
		isZooming = false;
		isDragging = false;
	}

	private PointF midPoint(PointF out, MotionEvent event) {
		float x = (event.getX(0) + event.getX(1)) / 2;
		float y = (event.getY(0) + event.getY(1)) / 2;
		out.set(x, y);
		return out;
	}

	/** 
	 * For determining whether we have a drag or a zoom gesture 
	 */
	private float spacing(MotionEvent event) {
		if (event.getPointerCount() < 2) {
			return 0;
		}
		float x = event.getX(0) - event.getX(1);
		float y = event.getY(0) - event.getY(1);
		return (float) Math.sqrt(x * x + y * y);
	}
	
	@Override
	public boolean onSingleTapConfirmed(MotionEvent e) {
		this.listener.onClick(e.getX(), e.getY());
		return true;
	}
	
	@Override
	public boolean onDoubleTap(MotionEvent e) {
		this.listener.onDoubleClick(e.getX(), e.getY());
		return true;
	}

	@Override
	public void onOffsetChanged(float offsetX, float offsetY) {
		// Offsets arriving during a finger drag are ignored; otherwise they are reported against
		// the original drag start.
		if (!this.isDragging) {
			// the call was from continue scroll
			this.listener.onDragging(this.dragStartPoint.x, this.dragStartPoint.y, offsetX, offsetY);
		}
	}
}

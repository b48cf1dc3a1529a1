package com.syrivel.android.map.renderer;

import android.content.Context;
import android.view.MotionEvent;

import com.syrivel.android.uicomponents.entitylistview.fastscroll.Utils;

/**
 * <p/>
 * This class detects the "Map" gestures to be passed to the interested clients.
 * At any given moment, only one map gesture can be handled:
 * <ul>
 * <li>Rotation</li>
 * <li>Drag</li>
 * </ul>
 * <p/>
 * One "Map" gesture will be handled at a time, in other words: The first detected gesture will be handled till
 * the fingers stay touching the screen.
 */
public class RotateTouchDetector extends AbstractMultiTouchDetector
{

	/**
	 * The same callback set as the full detector's listener, declared separately for this class.
	 */
	public interface OnMultitouchGestureListener
	{
		/**
		 * @param x         In window container/screen coordinates
		 * @param y         In window container/screen coordinates
		 * @param distanceX last x - current x
		 * @param distanceY last y - current Y
		 */
		void onDrag(final float x, final float y, final float distanceX, final float distanceY);

		/**
		 * @param x In window container/screen coordinates
		 * @param y In window container/screen coordinates
		 */
		void onTap(final float x, final float y);

		/**
		 * @param x In window container/screen coordinates
		 * @param y In window container/screen coordinates
		 */
		void onLongTap(final float x, final float y);

		/**
		 * @param percent A value of [0,100]
		 */
		void onTilt(final float percent);

		/**
		 * @param x     In window container/screen coordinates
		 * @param y     In window container/screen coordinates
		 * @param angle Rotation delta in degrees
		 */
		void onRotate(final float x, final float y, final float angle);

		/**
		 * @param x         In window container/screen coordinates
		 * @param y         In window container/screen coordinates
		 * @param zoomLevel A value between 1 and 20.0. 1 is the min/default zoom, 20.0 is the max zoom.
		 * @return If the user was allowed to zoom.
		 */
		boolean onZoom(final float x, final float y, final float zoomLevel);
	}

	private OnMultitouchGestureListener listener;

	/**
	 * Changes only when onZoom returns true or through setZoomLevel.
	 */
	private float zoomLevel;

	/**
	 * Negative infinity means no reference yet, so the first move of a gesture is only recorded.
	 */
	private float lastZoomDistance;

	private double lastAngle;

	private GestureType gestureType;

	/**
	 * This is -1 while no drag runs. Only the pointer that started the drag reports moves.
	 */
	private int originalDragPointerId;

	/**
	 * Only clear() resets this to 0.
	 */
	private float tiltPercent;


	/**
	 * Min delta long stroke for the tilt gesture to be handled
	 */
	private static final float TILT_START_THRESHOLD_IN_DP = 20;
	/**
	 * How close the fingers must be vertically to tilt the map
	 */
	private static final float TILT_START_MAX_VERTICAL_FINGERS_DISTANCE_IN_DP = 55f;
	/**
	 * Min delta long stroke for tilt stepping
	 */
	private static final float TILT_MIN_DELTA_IN_DP = 1;
	private static final float TILT_INCREMENT_IN_PERCENTS = 4.5f;


	private static final float ZOOM_START_THRESHOLD_IN_DP = 30;
	private static final float ZOOM_MIN_DELTA_IN_DP = 15;

	private static final float ZOOM_INCREMENT = 0.05f;

	private static final float MIN_ZOOM_LEVEL = 1.0f;
	private static final float MAX_ZOOM_LEVEL = 20.0f;


	/**
	 * Lower than the full detector's values, so rotation starts after 5° of finger turn and
	 * reports in steps of 0.5°.
	 */
	private static final double ROTATION_START_THRESHOLD_ANGLE_IN_DEGREES = 5.0;
	private static final double ROTATION_MIN_ANGLE_DELTA_IN_DEGREES = 0.5;


	private static final int DRAG_START_THRESHOLD_IN_DP = 5;
	private static final int DRAG_MIN_DISTANCE_DELTA_IN_DP = 5;


	/**
	 * Converted from dp once in the constructor.
	 */
	private final float ZOOM_START_THRESHOLD_IN_PX;
	private final float ZOOM_MIN_DELTA_IN_PX;
	private final float TILT_START_THRESHOLD_IN_PX;
	private final float TILT_START_MAX_VERTICAL_FINGERS_DISTANCE_IN_PX;
	private final float TILT_MIN_DELTA_IN_PX;
	private final int DRAG_START_THRESHOLD_IN_PX;
	private final int DRAG_MIN_DISTANCE_DELTA_IN_PX;

	private enum GestureType
	{
		NONE
		, DRAG
		, TILT
		, ROTATE
		, ZOOM
	}


	private boolean zoomEnable = true;
	private boolean tiltEnable = true;
	private boolean rotateEnable = true;


	public RotateTouchDetector(final Context context, OnMultitouchGestureListener onMultitouchGestureListener)
	{
		listener = onMultitouchGestureListener;

		clear();

		ZOOM_START_THRESHOLD_IN_PX = Utils.DpToPx(context.getResources(), ZOOM_START_THRESHOLD_IN_DP);
		ZOOM_MIN_DELTA_IN_PX = Utils.DpToPx(context.getResources(), ZOOM_MIN_DELTA_IN_DP);

		TILT_START_THRESHOLD_IN_PX = Utils.DpToPx(context.getResources(), TILT_START_THRESHOLD_IN_DP);
		TILT_START_MAX_VERTICAL_FINGERS_DISTANCE_IN_PX = Utils.DpToPx(context.getResources(),
				TILT_START_MAX_VERTICAL_FINGERS_DISTANCE_IN_DP);
		TILT_MIN_DELTA_IN_PX = Utils.DpToPx(context.getResources(), TILT_MIN_DELTA_IN_DP);

		DRAG_START_THRESHOLD_IN_PX = Utils.DpToPx(context.getResources(), DRAG_START_THRESHOLD_IN_DP);
		DRAG_MIN_DISTANCE_DELTA_IN_PX = Utils.DpToPx(context.getResources(), DRAG_MIN_DISTANCE_DELTA_IN_DP);
	}


	/**
	 * Resets zoom and tilt too. A finger-down resets only the gesture.
	 */
	public void clear()
	{
		zoomLevel = 1;

		tiltPercent = 0;

		clearGesture();
	}


	private void clearGesture()
	{
		gestureType = GestureType.NONE;

		originalDragPointerId = -1;

		lastZoomDistance = Float.NEGATIVE_INFINITY;

		lastAngle = Double.NEGATIVE_INFINITY;
	}


	@Override
	protected void actionDown(final MotionEvent event)
	{
		super.actionDown(event);
		// Each touch sequence starts undetected again.
		clearGesture();
	}

	@Override
	protected void actionUp(final MotionEvent event)
	{
		if (gestureType == GestureType.NONE
				&& !twoFingersDown())
		{
			final int pointerIndex = event.findPointerIndex(getActivePointerId());
			// findPointerIndex returns -1 when the active pointer is not in this event; then no
			// tap is sent.
			if (pointerIndex != -1)
			{
				final float x = event.getX(pointerIndex);
				final float y = event.getY(pointerIndex);

				if (longPress())
				{
					listener.onLongTap(x, y);
				}
				else
				{
					listener.onTap(x, y);
				}
			}
		}

		super.actionUp(event);
	}


	@Override
	protected void handleSingleTouchMove(final float x, final float y)
	{
		if (gestureType == GestureType.NONE)
		{
			// Measured from the first touch, so a slow total travel over 5 dp still starts a drag.
			final float distance = distanceBetweenPoints(getActivePointerFirstTouch().x, getActivePointerFirstTouch().y, x, y);

			if (distance > DRAG_START_THRESHOLD_IN_PX)
			{
				gestureType = GestureType.DRAG;
				originalDragPointerId = getActivePointerId();
			}
		}
		else if (gestureType == GestureType.DRAG
				&& originalDragPointerId == getActivePointerId())
		{
			// Last minus current, matching onDrag's documented sign.
			final float distX = getActivePointerLastTouch().x - x;
			final float distY = getActivePointerLastTouch().y - y;

			if (Math.abs(distX) > DRAG_MIN_DISTANCE_DELTA_IN_PX
					|| Math.abs(distY) > DRAG_MIN_DISTANCE_DELTA_IN_PX)
			{
				listener.onDrag(x, y, distX, distY);
			}
		}
	}

	@Override
	protected void handleMultiTouchMove(final float activeX, final float activeY, final float secondX, final float secondY)
	{
		// Only ROTATE has a handler, and DRAG is ignored for two-finger moves. The type stays
		// locked until the next finger-down.
		switch (gestureType)
		{
			case NONE:
				// This move only detects; rotation is reported from the next move.
				gestureType = getDetectedGestureType(activeX, activeY, secondX, secondY);
				break;

			case ROTATE:
				handleRotation(activeX, activeY, secondX, secondY);
				break;
		}
	}


	private GestureType getDetectedGestureType(final float secondX, final float secondY,
											   final float activeX, final float activeY)
	{
		GestureType gestureType = GestureType.NONE;

		// Absolute angle in degrees between the current finger line and the first-touch line. For
		// example, 6° is enough for ROTATE here.
		final double angle = Math.abs(Math.toDegrees(angleBetweenLines(secondX, secondY, activeX, activeY,
				getActivePointerFirstTouch().x, getActivePointerFirstTouch().y, getSecondPointerFirstTouch().x, getSecondPointerFirstTouch().y)));
		if (angle > ROTATION_START_THRESHOLD_ANGLE_IN_DEGREES)
		{
			gestureType = GestureType.ROTATE;
		}
		return gestureType;
	}


	private void handleZoom(final float secondX, final float secondY,
							final float activeX, final float activeY)
	{
		if (!zoomEnable)
		{
			return;
		}

		final float currentDistance = distanceBetweenPoints(secondX, secondY, activeX, activeY);

		if (Float.isInfinite(lastZoomDistance))
		{
			lastZoomDistance = currentDistance;
			return;
		}

		if (Math.abs(currentDistance - lastZoomDistance) > ZOOM_MIN_DELTA_IN_PX)
		{
			final float diff = currentDistance - lastZoomDistance;
			lastZoomDistance = currentDistance;

			// Fixed 0.05 step by sign of the spacing change, clamped to 1..20.
			float newZoomLevel = zoomLevel + ((diff >= 0) ? ZOOM_INCREMENT : -ZOOM_INCREMENT);
			newZoomLevel = clampToBounds(MIN_ZOOM_LEVEL, MAX_ZOOM_LEVEL, newZoomLevel);

			final boolean zoomAllowed = listener.onZoom((secondX + activeX) / 2, (secondY + activeY) / 2, newZoomLevel);
			// zoomLevel advances only if the listener accepts.
			if (zoomAllowed)
			{
				zoomLevel = newZoomLevel;
			}
		}
	}

	/**
	 * Sets the zoom level without a listener call.
	 */
	public void setZoomLevel(final float zoomLevel)
	{
		this.zoomLevel = zoomLevel;
	}


	private void handleRotation(final float secondX, final float secondY,
								final float activeX, final float activeY)
	{
		if (!rotateEnable)
		{
			return;
		}

		// atan2 gives (-180°, 180°]; a raw difference across ±180° is near 360° before clampTo360.
		final double angle = Math.atan2(secondY - activeY, secondX - activeX);
		final double degrees = Math.toDegrees(angle);
		if (Double.isInfinite(lastAngle))
		{
			lastAngle = degrees;
		}
		else
		{
			if (Math.abs(degrees - lastAngle) > ROTATION_MIN_ANGLE_DELTA_IN_DEGREES)
			{
				final double diff = degrees - lastAngle;
				// Updated only when reported, so sub-0.5° moves add up.
				lastAngle = degrees;

				final float rotationAngle = clampTo360((float) diff);

				listener.onRotate((secondX + activeX) / 2, (secondY + activeY) / 2, rotationAngle);
			}
		}
	}


	private void handleTilt(final float y)
	{
		if (!tiltEnable)
		{
			return;
		}

		// An upward move (smaller y) raises tilt by 4.5, and the result is clamped to 0..100.
		final float diff = getActivePointerLastTouch().y - y;
		if (Math.abs(diff) > TILT_MIN_DELTA_IN_PX)
		{
			tiltPercent = tiltPercent + ((diff >= 0) ? TILT_INCREMENT_IN_PERCENTS : -TILT_INCREMENT_IN_PERCENTS);
			tiltPercent = clampToBounds(0, 100, tiltPercent);
			listener.onTilt(tiltPercent);
		}
	}


	protected float getTiltPercent()
	{
		return tiltPercent;
	}


	public void setZoomEnable(boolean enable)
	{
		zoomEnable = enable;
	}


	public void setTiltEnable(boolean enable)
	{
		tiltEnable = enable;
	}


	public void setRotateEnable(boolean enable)
	{
		rotateEnable = enable;
	}
}

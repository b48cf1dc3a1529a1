/*
 * Turns touch moves from AbstractMultiTouchDetector (actionDown, actionUp, handleSingleTouchMove,
 * handleMultiTouchMove) into drag, tap, long-tap, zoom, rotate and tilt callbacks on one listener.
 * Each touch sequence starts unclassified, and the first move past a start threshold fixes the
 * gesture type. Only that type's handler then runs until the next actionDown resets it. Zoom level
 * and tilt percent persist across sequences and change in fixed steps, so the listener gets
 * absolute values for them but deltas for drag and rotation. All distance thresholds are given in
 * dp and converted to pixels once in the constructor.
 */
package com.syrivel.android.map.renderer;

import android.content.Context;
import android.view.MotionEvent;

import com.syrivel.android.uicomponents.entitylistview.fastscroll.Utils;

/**
 * <p/>
 * This class detects all the "Map" gestures to be passed to the interested clients.
 * At any given moment, only one map gesture can be handled:
 * <ul>
 * <li>Zoom</li>
 * <li>Rotation</li>
 * <li>Tilt</li>
 * <li>Drag</li>
 * </ul>
 * <p/>
 * One "Map" gesture will be handled at a time, in other words: The first detected gesture will be handled till
 * the fingers stay touching the screen.
 */
public class MultiTouchDetector extends AbstractMultiTouchDetector
{
	public interface OnMultitouchGestureListener
	{
		/**
		 * @param x In window container/screen coordinates
		 * @param y In window container/screen coordinates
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
	 * Each zoom step adds or subtracts ZOOM_INCREMENT from this value, so it has to match the
	 * map's real zoom; see setZoomLevel.
	 */
	private float zoomLevel;

	/**
	 * Finger spacing at the last zoom step; NEGATIVE_INFINITY means no baseline has been taken in
	 * this sequence yet.
	 */
	private float lastZoomDistance;

	/**
	 * Finger-line direction in degrees at the last rotation callback; NEGATIVE_INFINITY means no
	 * baseline yet.
	 */
	private double lastAngle;

	private GestureType gestureType;

	/**
	 * Only moves of this pointer emit onDrag, so if the active pointer switches to another finger
	 * the drag goes silent until the next actionDown.
	 */
	private int originalDragPointerId;

	private float tiltPercent;


	private static final float TILT_START_THRESHOLD_IN_DP = 20;
	private static final float TILT_START_MAX_VERTICAL_FINGERS_DISTANCE_IN_DP = 55f;
	private static final float TILT_MIN_DELTA_IN_DP = 1;
	/**
	 * The step is fixed whatever the finger travel: from 0 it takes 23 steps to reach the top,
	 * since 22 × 4.5 = 99.
	 */
	private static final float TILT_INCREMENT_IN_PERCENTS = 4.5f;


	private static final float ZOOM_START_THRESHOLD_IN_DP = 30;
	private static final float ZOOM_MIN_DELTA_IN_DP = 15;

	/**
	 * A pinch that passes the minimum delta by 1 px or by 100 px moves zoomLevel by the same
	 * amount, for example from 1.0 to 1.05.
	 */
	private static final float ZOOM_INCREMENT = 0.05f;

	private static final float MIN_ZOOM_LEVEL = 1.0f;
	private static final float MAX_ZOOM_LEVEL = 20.0f;


	private static final double ROTATION_START_THRESHOLD_ANGLE_IN_DEGREES = 10.0;
	private static final double ROTATION_MIN_ANGLE_DELTA_IN_DEGREES = 1.5;


	private static final int DRAG_START_THRESHOLD_IN_DP = 5;
	private static final int DRAG_MIN_DISTANCE_DELTA_IN_DP = 5;


	/**
	 * Pixel thresholds are computed once from the context's resources, so with a dp-to-px factor
	 * of 2, ZOOM_START_THRESHOLD_IN_PX would be 60.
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


	/**
	 * A disabled handler returns early, but classification can still pick its type, and then the
	 * sequence yields no callbacks until the next actionDown.
	 */
	private boolean zoomEnable = true;
	private boolean tiltEnable = true;
	private boolean rotateEnable = true;


	public MultiTouchDetector(final Context context, OnMultitouchGestureListener onMultitouchGestureListener)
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
	 * Unlike actionDown, which calls only clearGesture, this also puts zoom back to 1 and tilt
	 * back to 0.
	 */
	public void clear()
	{
		zoomLevel = 1;

		tiltPercent = 0;

		clearGesture();
	}


	/**
	 * The infinity sentinels make the first zoom or rotate move of a sequence only record a
	 * baseline.
	 */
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
		clearGesture();
	}

	@Override
	protected void actionUp(final MotionEvent event)
	{
		// A tap is reported only if no start threshold was crossed and the base class reports
		// fewer than two fingers; the listener runs before super.actionUp.
		if (gestureType == GestureType.NONE
				&& !twoFingersDown())
		{
			// If the active pointer is not in this event, findPointerIndex gives -1 and nothing is
			// reported.
			final int pointerIndex = event.findPointerIndex(getActivePointerId());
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
			// The move that pushes the active finger past DRAG_START_THRESHOLD_IN_PX from its
			// first touch only switches to DRAG and emits nothing itself.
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
			// Deltas are last minus current, so a finger moving 10 px to the right gives distX =
			// -10.
			final float distX = getActivePointerLastTouch().x - x;
			final float distY = getActivePointerLastTouch().y - y;

			// A move is passed on only if one axis changed by more than
			// DRAG_MIN_DISTANCE_DELTA_IN_PX since the last touch.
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
		// DRAG has no case here, so a sequence that began as a one-finger drag ignores later
		// two-finger moves. While NONE, the move that crosses a threshold only sets the type, and
		// handling starts with the next move.
		switch (gestureType)
		{
			case NONE:
				gestureType = getDetectedGestureType(activeX, activeY, secondX, secondY);
				break;

			case ZOOM:
				handleZoom(activeX, activeY, secondX, secondY);
				break;

			case ROTATE:
				handleRotation(activeX, activeY, secondX, secondY);
				break;

			case TILT:
				handleTilt(activeY);
				break;
		}
	}


	/**
	 * The tests run in fixed priority (rotation, then zoom, then tilt), and the first one passed
	 * wins. The parameter order is the reverse of the call in handleMultiTouchMove, so
	 * secondX/secondY here hold the active pointer's current point.
	 */
	private GestureType getDetectedGestureType(final float secondX, final float secondY,
											   final float activeX, final float activeY)
	{
		GestureType gestureType = GestureType.NONE;

		// This is the angle between the line through both current points and the line through both
		// first-touch points.
		final double angle = Math.abs(Math.toDegrees(angleBetweenLines(secondX, secondY, activeX, activeY,
				getActivePointerFirstTouch().x, getActivePointerFirstTouch().y, getSecondPointerFirstTouch().x, getSecondPointerFirstTouch().y)));
		if (angle > ROTATION_START_THRESHOLD_ANGLE_IN_DEGREES)
		{
			gestureType = GestureType.ROTATE;
		}
		else
		{
			// Through the reversed parameters, zoomDistance1 runs from the active finger's first
			// touch to the second finger's current point, and zoomDistance2 runs the other way
			// round. For example, fingers that first touched 200 px apart, with the second moving
			// 70 px further out, give 270 - 200 = 70, which selects ZOOM if 70 exceeds the
			// threshold.
			final float currentDistance = distanceBetweenPoints(getActivePointerFirstTouch().x, getActivePointerFirstTouch().y,
					getSecondPointerFirstTouch().x, getSecondPointerFirstTouch().y);

			final float zoomDistance1 = distanceBetweenPoints(getActivePointerFirstTouch().x, getActivePointerFirstTouch().y,
					activeX, activeY);
			final float zoomDistance2 = distanceBetweenPoints(getSecondPointerFirstTouch().x, getSecondPointerFirstTouch().y,
					secondX, secondY);

			if ((Math.abs(currentDistance - zoomDistance1) > ZOOM_START_THRESHOLD_IN_PX
					|| Math.abs(currentDistance - zoomDistance2) > ZOOM_START_THRESHOLD_IN_PX))
			{
				gestureType = GestureType.ZOOM;
			}
			else
			{
				// These are each finger's vertical travel since its first touch. Tilt needs either
				// one past TILT_START_THRESHOLD_IN_PX while both current y values stay within
				// TILT_START_MAX_VERTICAL_FINGERS_DISTANCE_IN_PX of each other.
				final float tiltDistance = getActivePointerFirstTouch().y - secondY;
				final float d2 = getSecondPointerFirstTouch().y - activeY;

				if ((Math.abs(tiltDistance) > TILT_START_THRESHOLD_IN_PX
						|| Math.abs(d2) > TILT_START_THRESHOLD_IN_PX)
						&& (Math.abs(activeY - secondY) < TILT_START_MAX_VERTICAL_FINGERS_DISTANCE_IN_PX))
				{
					gestureType = GestureType.TILT;
				}
			}
		}
		return gestureType;
	}


	/**
	 * The spacing between the two current points drives zoom. lastZoomDistance moves only when the
	 * change exceeds ZOOM_MIN_DELTA_IN_PX, and it is updated even when the listener refuses the
	 * new level.
	 */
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

			float newZoomLevel = zoomLevel + ((diff >= 0) ? ZOOM_INCREMENT : -ZOOM_INCREMENT);
			newZoomLevel = clampToBounds(MIN_ZOOM_LEVEL, MAX_ZOOM_LEVEL, newZoomLevel);

			// The focus is the fingers' midpoint, and zoomLevel takes the new value only when the
			// listener returns true.
			final boolean zoomAllowed = listener.onZoom((secondX + activeX) / 2, (secondY + activeY) / 2, newZoomLevel);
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
		// The next pinch step adds to this value.
		this.zoomLevel = zoomLevel;
	}


	private void handleRotation(final float secondX, final float secondY,
								final float activeX, final float activeY)
	{
		if (!rotateEnable)
		{
			return;
		}

		// atan2 gives the finger line's direction between -180 and 180 degrees.
		final double angle = Math.atan2(secondY - activeY, secondX - activeX);
		final double degrees = Math.toDegrees(angle);
		if (Double.isInfinite(lastAngle))
		{
			lastAngle = degrees;
		}
		else
		{
			// Smaller changes are held back and measured against the same lastAngle, so a slow
			// turn still emits once it passes the minimum. A jump across ±180, such as 179 to
			// -179, gives a raw diff of -358 before clampTo360.
			if (Math.abs(degrees - lastAngle) > ROTATION_MIN_ANGLE_DELTA_IN_DEGREES)
			{
				final double diff = degrees - lastAngle;
				lastAngle = degrees;

				final float rotationAngle = clampTo360((float) diff);

				listener.onRotate((secondX + activeX) / 2, (secondY + activeY) / 2, rotationAngle);
			}
		}
	}


	/**
	 * Moving up the screen (y falling against the last active-pointer y) gives a positive diff and
	 * raises tilt one step, while moving down lowers it. The result goes through clampToBounds
	 * with 0 and 100.
	 */
	private void handleTilt(final float y)
	{
		if (!tiltEnable)
		{
			return;
		}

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

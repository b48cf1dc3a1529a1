/*
 * Tracks up to two touch pointers from Android motion events and turns their movement into calls
 * to the subclass's one-finger or two-finger move hooks. onTouchEvent sends each masked action to
 * a handler. The down handlers record pointer ids and first-touch positions. The move handler
 * reads the current positions, calls a hook, then stores those positions as last-touch. The up and
 * cancel handlers clear ids. Subclasses read the stored points through the protected getters to
 * compute deltas, and can use the static geometry helpers.
 */
package com.syrivel.android.map.renderer;

import android.graphics.PointF;
import android.view.MotionEvent;
import android.view.ViewConfiguration;

public abstract class AbstractMultiTouchDetector
{
	/**
	 * Wall-clock time of the latest ACTION_DOWN, read by longPress.
	 */
	private long actionDownTime;

	/**
	 * Pointer ids, or -1 when that pointer is not tracked; twoFingersDown needs both to be set.
	 */
	private int  activePointerId;
	private int  secondPointerId;

	/**
	 * These points are mutated in place and the getters return these same objects, so a caller
	 * holding one sees later updates.
	 */
	private final PointF activePointerFirstTouch  = new PointF(0, 0);
	private final PointF activePointerLastTouch   = new PointF(0, 0);
	private final PointF secondPointerFirstTouch  = new PointF(0, 0);
	private final PointF secondPointerLastTouch   = new PointF(0, 0);

	protected int getActivePointerId()
	{
		return this.activePointerId;
	}

	public int getSecondPointerId()
	{
		return this.secondPointerId;
	}

	protected boolean twoFingersDown()
	{
		return this.activePointerId != -1 && this.secondPointerId != -1;
	}

	protected boolean longPress()
	{
		// Measures only the time elapsed since the gesture began, not whether the finger stayed
		// still, so once the timeout passes it stays true until the next ACTION_DOWN.
		return System.currentTimeMillis() - this.actionDownTime > ViewConfiguration.getLongPressTimeout();
	}

	protected PointF getActivePointerFirstTouch()
	{
		return this.activePointerFirstTouch;
	}

	protected PointF getSecondPointerFirstTouch()
	{
		return this.secondPointerFirstTouch;
	}

	protected PointF getActivePointerLastTouch()
	{
		return this.activePointerLastTouch;
	}

	protected PointF getSecondPointerLastTouch()
	{
		return this.secondPointerLastTouch;
	}

	public boolean onTouchEvent( MotionEvent event )
	{
		switch ( event.getActionMasked() )
		{
			case MotionEvent.ACTION_DOWN:
				actionDown( event );
				break;

			case MotionEvent.ACTION_POINTER_DOWN:
				actionPointerDown( event );
				break;

			case MotionEvent.ACTION_MOVE:
				actionMove( event );
				break;

			case MotionEvent.ACTION_POINTER_UP:
				actionPointerUp( event );
				break;

			case MotionEvent.ACTION_UP:
				actionUp( event );
				break;

			case MotionEvent.ACTION_CANCEL:
				actionCancel();
				break;
		}

		// Returning true for every action, ACTION_DOWN included, consumes the gesture so the view
		// keeps receiving its later events.
		return true;
	}

	protected void actionDown( MotionEvent event )
	{
		this.actionDownTime    = System.currentTimeMillis();
		final int actionIndex  = event.getActionIndex();
		this.activePointerId   = event.getPointerId( actionIndex );
		this.activePointerFirstTouch.set( event.getX( actionIndex ),
		                                  event.getY( actionIndex ) );
		this.activePointerLastTouch.set( this.activePointerFirstTouch );
		// A new gesture starts as single-touch, clearing any second pointer left from the previous
		// one.
		cancelSecondPointer();
	}

	private void cancelSecondPointer()
	{
		this.secondPointerId         = -1;
		this.secondPointerFirstTouch.set( 0, 0 );
		this.secondPointerLastTouch.set( 0, 0 );
	}

	protected void actionPointerDown( MotionEvent event )
	{
		// Each extra finger replaces the tracked second pointer, so with three fingers down only
		// the most recent extra one is followed.
		this.secondPointerId            = event.getPointerId( event.getActionIndex() );
		final int secondPointerIndex    = event.findPointerIndex( this.secondPointerId );
		// If the index lookup fails, the second pointer is dropped rather than kept with stale
		// coordinates.
		if ( secondPointerIndex != -1 )
		{
			this.secondPointerFirstTouch.set( event.getX( secondPointerIndex ),
			                                  event.getY( secondPointerIndex ) );
			this.secondPointerLastTouch.set( this.secondPointerFirstTouch );
		}
		else cancelSecondPointer();
	}

	private void actionMove( MotionEvent event )
	{
		final int activePointerIndex = event.findPointerIndex( this.activePointerId );
		// Ignores the event, without touching the last-touch points, when the active pointer isn't
		// in it.
		if ( activePointerIndex == -1 ) return;
		final float activePointerMoveX = event.getX( activePointerIndex );
		final float activePointerMoveY = event.getY( activePointerIndex );
		if ( this.secondPointerId == -1 ) handleSingleTouchMove( activePointerMoveX, activePointerMoveY );
		else
		{
			final int secondPointerIndex = event.findPointerIndex( this.secondPointerId );
			if ( secondPointerIndex == -1 ) return;
			final float secondPointerMoveX = event.getX( secondPointerIndex );
			final float secondPointerMoveY = event.getY( secondPointerIndex );
			// The hook runs before the last-touch points are overwritten, so subclasses can diff
			// the new positions against the previous ones.
			handleMultiTouchMove( activePointerMoveX, activePointerMoveY, secondPointerMoveX, secondPointerMoveY );
			this.secondPointerLastTouch.set( secondPointerMoveX, secondPointerMoveY );
		}

		this.activePointerLastTouch.set( activePointerMoveX, activePointerMoveY );
	}

	protected void actionPointerUp( MotionEvent event )
	{
		final int actionIndex = event.getActionIndex();
		// If the active pointer was lifted, the other remaining pointer becomes the active one
		if ( event.getPointerId( actionIndex ) == this.activePointerId )
			this.activePointerId = event.getPointerId( actionIndex == 0 ? 1 : 0 );
		// Any lift drops the second pointer, so the gesture goes on as single-touch with the
		// active pointer.
		cancelSecondPointer();
	}

	protected void actionUp( MotionEvent event )
	{
		actionCancel();
	}

	private void actionCancel()
	{
		// Only the active id is reset; twoFingersDown then returns false because it needs both
		// ids.
		this.activePointerId = -1;
	}

	public static float distanceBetweenPoints( float x0, float y0, float x1, float y1 )
	{
		return (float) Math.sqrt( Math.pow(x0 - x1, 2) + Math.pow(y0 - y1, 2) );
	}

	public static float clampToBounds( float value, float upper, float lower )
	{
		// Bounds may come in either order: value 15 with upper 10 and lower 0 gives max(0, min(15,
		// 10)) = 10.
		return Math.max( Math.min(upper, lower), Math.min( value, Math.max(upper, lower) ) );
	}

	public static double angleBetweenLines( float ax0, float ay0, float ax1, float ay1, float bx0, float by0, float bx1, float by1 )
	{
		double angleA = Math.atan2( ay0 - ay1, ax0 - ax1 );
		double angleB = Math.atan2( by0 - by1, bx0 - bx1 );
		// Returns radians, not normalised, so the result lies between -2π and 2π.
		return angleA - angleB;
	}

	public static float clampTo360( float number )
	{
		// Java's % keeps the dividend's sign, so adding 360 maps negatives into range: -30 gives
		// (-30 + 360) % 360 = 330.
		return ((number % 360) + 360) % 360;
	}

	protected abstract void handleMultiTouchMove(float activePointerMoveX, float activePointerMoveY, float secondPointerMoveX, float secondPointerMoveY);

	protected abstract void handleSingleTouchMove(float activePointerMoveX, float activePointerMoveY);
}

/*
 * Animates a slowing scroll after a fling. init turns the fling velocities into per-tick pixel
 * steps, and run adds the current steps to a running offset and reports the start point plus that
 * offset to the listener. run is reposted on the given view every 30 ms. Steps stay constant for
 * the first 90 ms, then shrink until both reach zero, which stops the reposting.
 */
package com.syrivel.infrastructure.android.view.opengl;

import android.view.View;

public class ContinueScroll implements Runnable {
	private float startPointX;
	private float startPointY;
	private float totalOffsetX;
	private float totalOffsetY;
	
	private static final long FREE_SPIN_MILLIS = 90;
	private static final float FRICTION_COEF = 0.7f;
	private static final int SCROLL_REPEAT_INTERVAL = 30;
	public static final int VELOCITY_RATIO = 20;
    private static final int MAX_DELTA = 60;
	private ContinueScrollListener listener;
	private View handler;
	private int _signDeltaX;
	private int _absDeltaX;
	private int _absDeltaY;
	private int _signDeltaY;
	private long _freeSpinTime;
	private float _floatDeltaX;
	private float _floatDeltaY;

	public static interface ContinueScrollListener {
		void onOffsetChanged(float offsetX, float offsetY);
	}

	public ContinueScroll(ContinueScrollListener listener, View handler) {
		this.listener = listener;
		this.handler = handler;
	}
	
	public void init(int velocityX, int velocityY, float startPointX, float startPointY) {
		// Velocity becomes a per-tick step, split into sign and magnitude, with the magnitude
		// capped at MAX_DELTA. For example, 1500 px/s gives 75, capped to 60, while anything under
		// 20 px/s gives 0.
		int deltaX = velocityX / VELOCITY_RATIO;
		int deltaY = velocityY / VELOCITY_RATIO;
		
		this.startPointX = startPointX;
		this.startPointY = startPointY;
		
		this._signDeltaY = 0;
		if (deltaY > 0) {
			this._signDeltaY = 1;
		} else if (deltaY < 0) {
			this._signDeltaY = -1;
		}
		this._absDeltaY = Math.abs(deltaY);
		
		this._signDeltaX = 0;
		if (deltaX > 0) {
			this._signDeltaX = 1;
		} else if (deltaX < 0) {
			this._signDeltaX = -1;
		}
		this._absDeltaX = Math.abs(deltaX);
		
		if (this._absDeltaY > MAX_DELTA) {
			this._absDeltaY = MAX_DELTA;
		}
		if (this._absDeltaX > MAX_DELTA) {
			this._absDeltaX = MAX_DELTA;
		}
		
		// The float copies keep the fraction that each int truncation drops during decay.
		this._floatDeltaY = this._absDeltaY;
		this._floatDeltaX = this._absDeltaX;
		this._freeSpinTime = System.currentTimeMillis() + FREE_SPIN_MILLIS;
		
		// reset last total offsets
		this.totalOffsetX = 0;
		this.totalOffsetY = 0;
	}

	@Override
	public void run() {
		if (System.currentTimeMillis() > this._freeSpinTime) {
			// spin free enough, gradually reduction of deltaX and deltaY
			if (this._absDeltaY > 10) {
				this._floatDeltaY *= FRICTION_COEF;
				this._absDeltaY = (int)_floatDeltaY;
			} else {
				this._absDeltaY -= 2;
			}
			if (this._absDeltaY < 0) {
				this._absDeltaY = 0;
			}
			
			if (this._absDeltaX > 10) {
				this._floatDeltaX *= FRICTION_COEF;
				this._absDeltaX = (int)_floatDeltaX;
			} else {
				this._absDeltaX -= 2;
			}
			if (this._absDeltaX < 0) {
				this._absDeltaX = 0;
			}
		}
		
		// Reposting is decided before the offset update, so the tick that brings both steps to
		// zero still reports one last position and then stops.
		if (this._absDeltaY > 0 || this._absDeltaX > 0) {
			// rerun after delay
			this.handler.postDelayed(this, SCROLL_REPEAT_INTERVAL);
		}
		
		// A sign of 1 adds the magnitude and any other sign subtracts it; a zero sign always comes
		// with a zero magnitude, so that axis stays put.
		this.totalOffsetX -= (this._signDeltaX == 1 ? -this._absDeltaX : this._absDeltaX); 
		this.totalOffsetY -= (this._signDeltaY == 1 ? -this._absDeltaY : this._absDeltaY); 
		
		// inform the listener
		this.listener.onOffsetChanged(this.startPointX + totalOffsetX, this.startPointY + totalOffsetY);
	}
}

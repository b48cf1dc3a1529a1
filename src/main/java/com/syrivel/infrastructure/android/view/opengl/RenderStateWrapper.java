/*
 * Keeps the map's view transform: scale and offsets stored in a serializable RenderState, mirrored
 * into a scale strategy and a translation strategy that are stacked into the strategy renderers
 * read. State offsets are in map units and translation-strategy offsets in screen pixels,
 * converted by multiplying or dividing by the scale. A pinch zoom calls setScaleOrigin and then
 * setScale, and a drag calls setTranslationPivot and then translateTo. Each change recomputes the
 * visible map rectangle and notifies listeners. Saving and restoring go through an IBundle under
 * one key.
 */
package com.syrivel.infrastructure.android.view.opengl;

import android.graphics.RectF;

import com.syrivel.domain.map.utils.IBundle;
import com.syrivel.domain.map.utils.PointF;
import com.syrivel.infrastructure.android.view.opengl.transformation.IPointStrategy;
import com.syrivel.infrastructure.android.view.opengl.transformation.ScaleStrategy;
import com.syrivel.infrastructure.android.view.opengl.transformation.TransformationFactory;
import com.syrivel.infrastructure.android.view.opengl.transformation.TranslationStrategy;

import java.util.ArrayList;
import java.util.EventListener;
import java.util.List;

public class RenderStateWrapper {
	
	public static interface OnChangedListener extends EventListener {
		void onStrategyChanged();
	}
	
	public static final String PARCEL_KEY_STATE = "com.syrivel.infrastructure.android.view.map.RendererState";
	private TranslationStrategy translationStrategy;
	private ScaleStrategy scaleStrategy;
	private List<OnChangedListener> strategyListeners;
	/**
	 * setScale ignores requests below this value, while focusOn and getSmallerScale clamp to it.
	 */
	private Float minScale = 0f;
	private RenderState state;
	/**
	 * Pivot of the current zoom, in view coordinates.
	 */
	private GLPointF midPoint = new GLPointF(0, 0);
	/**
	 * originX/Y hold the zoom origin divided by the scale at zoom start, and scaleStartOffsetX/Y
	 * hold the state offset at that moment.
	 */
	private float originX;
	private float originY;
	/**
	 * translationOrigin is the screen offset when a drag began and translationPivot the finger
	 * position then.
	 */
	private float translationOriginX;
	private float translationOriginY;
	private float translationPivotX;
	private float translationPivotY;
	private float scaleOriginViewX;
	private float scaleOriginViewY;

    private IPointStrategy currentStrategy;
    private float scaleStartOffsetX;
    private float scaleStartOffsetY;
    /**
     * Visible map area in map units, mutated in place; the getter hands out this same instance.
     */
    private RectF renderedBounds = new RectF();
    
	public Float getMinScale() {
		return minScale;
	}

	public int getSurfaceHeight() {
		return this.state.getSurfaceHeight();
	}

	public void setSurfaceHeight(int surfaceHeight) {
	    this.state.setSurfaceHeight(surfaceHeight);
	    updateRenderedBounds();
	}

	public int getSurfaceWidth() {
		return this.state.getSurfaceWidth();
	}

	public void setSurfaceWidth(int surfaceWidth) {
	    this.state.setSurfaceWidth(surfaceWidth);
	    updateRenderedBounds();
	}

	public RenderStateWrapper() {
		this.translationStrategy = (TranslationStrategy) TransformationFactory.createTranslate(0, 0);
		this.scaleStrategy = (ScaleStrategy) TransformationFactory.createScaleStrategy(1);
		this.strategyListeners = new ArrayList<RenderStateWrapper.OnChangedListener>();
		this.currentStrategy = TransformationFactory.createStackStrategy(this.scaleStrategy, this.translationStrategy);
		this.state = new RenderState();
	}
	
	public void addStrategyListener(OnChangedListener listener) {
		this.strategyListeners.add(listener);
	}
	
	/**
	 * Set the origin on screen to apply scale.
	 * @param viewX
	 * @param viewY
	 */
	public void setScaleOrigin(float viewX, float viewY) {
		// Must run before setScale, since it captures the view point and the starting offset that
		// computeOffset keeps fixed under the pivot.
		this.originX = viewX / this.state.getScale();
		this.originY = viewY / this.state.getScale();
		this.scaleOriginViewX = viewX;
		this.scaleOriginViewY = viewY;
		
		this.scaleStartOffsetX = state.getOffsetX();
		this.scaleStartOffsetY = state.getOffsetY();		
	}
	
	/**
	 * Define the scale to apply to the map around the given pivot. 1 is 100%
	 * @param scale
	 */
	public void setScale(float scale, float pivotX, float pivotY) {
		// A scale below the minimum is dropped silently, unlike focusOn, which clamps it.
		if (scale < this.minScale) {
			return;
		}
		this.midPoint.setX(pivotX);
		this.midPoint.setY(pivotY);
		// The state scale is set first because computeOffset multiplies by the new scale and
		// setOffsetStrategy divides by it.
		this.state.setScale(scale);
		computeOffset();
		setScaleStrategy(scale);
		updateRenderedBounds();
		notifyListeners();
	}
	
	private void setScaleStrategy(float scale) {
		this.scaleStrategy.setScale(scale);
	}

	public void setScale(float scale) {
		setScale(scale, this.scaleOriginViewX, this.scaleOriginViewY);
	}

	private void notifyListeners() {
		for (OnChangedListener listener: this.strategyListeners) {
			listener.onStrategyChanged();
		}
	}
	
	/**
	 * Get the scale currently applied
	 * @return scale
	 */
	public float getScale() {
		return this.state.getScale();
	}
	
	/**
	 * Get half the current scale, not below the minimum scale.
	 * @return scale
	 */
	public float getSmallerScale() {
		// For example, scale 1.5 halves to 0.75 and, with minScale 1, returns 1.
		float smallerScale = this.state.getScale() / 2;
		if (smallerScale < this.minScale) {
			smallerScale = this.minScale;
		}
		return smallerScale;
	}
	
	public IPointStrategy getCurrentStrategy() {
		return this.currentStrategy;
	}

	/**
	 * Get the point on map from a point on screen.
	 * This use the scrolling offset of map
	 * @param viewX
	 * @param viewY
	 * @return a point on map from point on screen
	 */
	public PointF getCoordinateFromScreenPoint(float viewX, float viewY) {
		PointF ret = new PointF();
		// Inverse of screen = (map + offset) * scale: at scale 2 with state offset 50, view x 300
		// gives 300 / 2 - 50 = 100.
		ret.x = viewX / this.state.getScale() - this.state.getOffsetX();
		ret.y = viewY / this.state.getScale() - this.state.getOffsetY();		
		return ret;
	}

	public void convertCoordinateFromScreenPoint(GLPointF coordinate) {
		// Reads through the point's own strategy and writes its raw fields, converting it in
		// place.
		float newX = coordinate.getX() / this.state.getScale() - this.state.getOffsetX();
		coordinate.setX(newX);
		float newY = coordinate.getY() / this.state.getScale() - this.state.getOffsetY();		
		coordinate.setY(newY);
	}

	private void computeOffset() {
		// Keeps the map point under the zoom origin beneath the pivot. With start scale 1, offset
		// 0, origin and pivot 100 and new scale 2, the screen offset is 100 - 200 + 0 = -100,
		// stored as -50, and map x 100 maps to (100 - 50) * 2 = 100.
		float newOffsetX = this.midPoint.getX() - this.originX * this.state.getScale() + this.scaleStartOffsetX * this.state.getScale();
		float newOffsetY = this.midPoint.getY() - this.originY * this.state.getScale() + this.scaleStartOffsetY * this.state.getScale();
		setOffset(newOffsetX, newOffsetY);
	}
	
	private void updateRenderedBounds() {
	    // Left and top are the map coordinates at the screen's top-left corner, and the size is
	    // the renderer size in map units. For example, 800 px at scale 2 with offset -50 gives
	    // left 50 and right 450.
	    this.renderedBounds.top = -this.state.getOffsetY();
	    this.renderedBounds.left = -this.state.getOffsetX();
	    this.renderedBounds.bottom = this.renderedBounds.top + this.state.getRendererHeight() / this.state.getScale();
	    this.renderedBounds.right = this.renderedBounds.left + this.state.getRendererWidth() / this.state.getScale();
    }

	public RectF getRenderedBounds() {
	    return this.renderedBounds;
	}

	public void translateTo(float toX, float toY) {
		// Adds the finger's movement since setTranslationPivot to the screen offset saved then.
		float newOffsetX = this.translationOriginX + (toX - this.translationPivotX);
		float newOffsetY = this.translationOriginY + (toY - this.translationPivotY);
		setOffset(newOffsetX, newOffsetY);
		updateRenderedBounds();
		notifyListeners();
	}


	private void setOffset(float newOffsetX, float newOffsetY) {
		setOffsetStrategy(newOffsetX, newOffsetY);
	}

	private void setOffsetStrategy(float newOffsetX, float newOffsetY) {
		// The translation strategy gets screen pixels and the state gets map units, so the state's
		// scale must already be current.
		this.translationStrategy.setOffsetX(newOffsetX).setOffsetY(newOffsetY);
		this.state.setOffsetX(newOffsetX / this.state.getScale());
		this.state.setOffsetY(newOffsetY / this.state.getScale());
	}
	
	public void setTranslationPivot(float x, float y) {
		// save current location as origin
		setTranslationOrigin(this.translationStrategy.getOffsetX(), this.translationStrategy.getOffsetY());
		this.translationPivotX = x;
		this.translationPivotY = y;
	}

	public void setTranslationOrigin(float offsetX, float offsetY) {
		this.translationOriginX = offsetX;
		this.translationOriginY = offsetY;
	}

	public void focusOn(float x, float y, float scale) {
		if (scale < this.minScale) {
			scale = this.minScale;
		}
		// setScale zooms about the last scale origin, but centerOnSurfacePoint then replaces the
		// offset.
		setScale(scale);
		centerOnSurfacePoint(x, y);
	}

	public void centerOnSurfacePoint(float x, float y) {
		float halfWidth = getRendererWidth() / 2;
		float halfHeight = getRendererHeight() / 2;
		// Zeroing pivot and origin makes translateTo set the offset absolutely, placing map x at
		// half the renderer width. For example, x 500, scale 2 and width 800 give offset -600, and
		// screen (500 - 300) * 2 = 400.
		setTranslationPivot(0, 0);
		setTranslationOrigin(0, 0);
		translateTo(-x * this.state.getScale() + halfWidth, -y * this.state.getScale() + halfHeight);
	}
	
	public void onInit(int rendererWidth, int rendererHeight) {
		setRendererWidth(rendererWidth);
		setRendererHeight(rendererHeight);
		// Re-applying the state pushes its stored scale and offsets into the strategies for the
		// new size.
		setState(this.state);
		this.state.markAsInit();
	}

	public void reset() {
		this.state.reset();
		notifyListeners();
		// The renderer size is re-applied only when the state still reports being initialized
		// after its reset.
		if (this.state.isInit()) {
			onInit(getRendererWidth(), getRendererHeight());
		}
	}

	/**
	 * Get the rendererWidth
	 * 
	 * @return width
	 */
	public int getRendererWidth() {
		return this.state.getRendererWidth();
	}

	/**
	 * Update the rendererWidth
	 * 
	 * @param rendererWidth width
	 */
	public void setRendererWidth(int rendererWidth) {
		this.state.setRendererWidth(rendererWidth);
	}

	/**
	 * Get the rendererHeight
	 * 
	 * @return height
	 */
	public int getRendererHeight() {
		return this.state.getRendererHeight();
	}

	/**
	 * Update the rendererHeight
	 * 
	 * @param rendererHeight height
	 */
	public void setRendererHeight(int rendererHeight) {
		this.state.setRendererHeight(rendererHeight);
	}

	public void saveState(IBundle bundle) {
		bundle.putSerializable(PARCEL_KEY_STATE, this.state);
	}
	
	public void restoreState(IBundle bundle) {
		// keep the current state when nothing was saved
		this.state = bundle.getSerializable(PARCEL_KEY_STATE, () -> state);
		// The restored scale and offsets are pushed into the strategies and listeners are
		// notified.
		setState(this.state);
	}

	private void setState(RenderState state) {
		this.state = state;
		setScaleStrategy(this.state.getScale());
		// State offsets are multiplied back to screen pixels, and setOffsetStrategy divides them
		// again, so the stored offsets round-trip.
		setOffsetStrategy(this.state.getOffsetX() * this.state.getScale(), this.state.getOffsetY() * this.state.getScale());
		updateRenderedBounds();
        this.notifyListeners();
	}

	public void setMinScale(Float minScale) {
		this.minScale = minScale;
	}

	public void setPadding(float topBottom, float leftRight) {
		this.state.setPaddingHorizontal(leftRight);
		this.state.setPaddingVertical(topBottom);
	}

	public void centerSurface() {
		// The surface sizes are ints, so halving truncates; an odd width of 801 centers on 400.
		centerOnSurfacePoint(state.getSurfaceWidth() / 2, state.getSurfaceHeight() / 2);
	}

	public boolean isReady() {
		return this.state != null;
	}
	
	public boolean isInit() {
        return this.state != null && this.state.isInit(); 
    }

	public void restoreSavedOffset() {
		// Re-applies the state offset to the translation strategy without updating bounds or
		// notifying listeners.
		setOffsetStrategy(this.state.getOffsetX() * this.state.getScale(), this.state.getOffsetY() * this.state.getScale());
	}
}

package com.syrivel.infrastructure.android.view.opengl;

import android.graphics.PointF;

import com.syrivel.infrastructure.android.view.opengl.transformation.IPointStrategy;
import com.syrivel.infrastructure.android.view.opengl.transformation.TransformationFactory;

/**
 * A PointF used by OpenGL Representations
 *
 */
public final class GLPointF {

    private float x;
    private float y;
    /**
     * Stored values are raw. The getters return them passed through this strategy, and the setters
     * store raw values.
     */
    private IPointStrategy currentStrategy = TransformationFactory.createNull();

    /**
     * Constructor
     * @param x x position
     * @param y y position
     */
    public GLPointF(float x, float y)
    {
        this.x = x;
        this.y = y;
    }

    /**
     * Constructor for clone
     * @param mapPoint the point we copy
     */
    public GLPointF(GLPointF mapPoint) {
        // The strategy is not copied: the copy and clone() start with the null strategy.
        this.x = mapPoint.x;
        this.y = mapPoint.y;
    }

    public void reset() {
        this.x = 0;
        this.y = 0;
        // Also drops any strategy set with setPointStategy.
        this.currentStrategy = TransformationFactory.createNull();
    }
    
    /**
     * Get the X value
     * @return x
     */
    public float getX() {
        // Transformed value. setX(getX()) is not an identity once a non-null strategy is set.
        return currentStrategy.computeX(x, y);
    }
    
    /**
     * Set the X value
     * @param x x
     */
    public void setX(float x)
    {
        this.x = x;
    }
    
    /**
     * Get the Y value
     * @return y
     */
    public float getY()
    {
        return currentStrategy.computeY(x, y);
    }

    /**
     * Set the X and Y values from a point
     */
    public void set(PointF point)
    {
        this.x = point.x;
        this.y = point.y;
    }
    
    /**
     * Get the Y value without strategies
     * @return y
     */
    public float getUntransformedY() {
    	return y;
    }
    
    /**
     * Get the X value without strategies
     * @return x
     */
    public float getUntransformedX() {
    	return x;
    }
    
    /**
     * Set the Y value
     * @param y y
     */
    public void setY(float y)
    {
        this.y = y;
    }
    
    /**
     * Set the strategy of transformation from filePoint coordinate to screen coordinate
     *
     * @param currentStrategy strategy
     */
    public void setPointStategy(IPointStrategy currentStrategy) {
        this.currentStrategy = currentStrategy;
    }

    /* (non-Javadoc)
     * @see java.lang.Object#hashCode()
     */
    @Override
    public int hashCode()
    {
        final int prime = 31;
        int result = 1;
        // Hash and equality use raw coordinates and ignore the strategy. floatToIntBits treats 0.0
        // and -0.0 as different and NaN as equal to NaN.
        result = prime * result + Float.floatToIntBits(x);
        result = prime * result + Float.floatToIntBits(y);
        return result;
    }

    /* (non-Javadoc)
     * @see java.lang.Object#equals(java.lang.Object)
     */
    @Override
    public boolean equals(Object obj)
    {
        if (this == obj)
        {
            return true;
        }
        if (obj == null)
        {
            return false;
        }
        if (getClass() != obj.getClass())
        {
            return false;
        }
        final GLPointF other = (GLPointF) obj;
        if (Float.floatToIntBits(x) != Float.floatToIntBits(other.x))
        {
            return false;
        }
        if (Float.floatToIntBits(y) != Float.floatToIntBits(other.y))
        {
            return false;
        }
        return true;
    }

    /* (non-Javadoc)
     * @see java.lang.Object#toString()
     */
    @Override
    public String toString()
    {
        return "MapPoint [x=" + x + ", y=" + y + "]";
    }

    /**
     * Clone the current MapPoint
     * @return a clone MapPoint
     */
	@Override
	public GLPointF clone() {
		return new GLPointF(this);
	}

    public void set(float x, float y) {
        this.x = x;
        this.y = y;
    }
}

/*
 * Builds the OpenGL map shapes (lines, triangles, images, rounded rectangles, text labels,
 * wayfinding markers, routes, circles and stacks) and sets their scaling and anchor options before
 * returning them. Image-based shapes all share one BitmapFactory backed by a BitmapPool. That
 * factory is created from the stored Context the first time it is needed, and resetFactory resets
 * it. The wayfinding path, route and arrowed line shapes are given this factory itself.
 */
package com.syrivel.infrastructure.android.view.opengl.shape;

import android.content.Context;
import android.graphics.RectF;

import com.syrivel.domain.map.route.FloorplanPath;
import com.syrivel.domain.map.shape.DynamicShape;
import com.syrivel.domain.map.utils.PointF;
import com.syrivel.infrastructure.android.view.map.utils.BitmapFactory;
import com.syrivel.infrastructure.android.view.map.utils.BitmapPool;
import com.syrivel.infrastructure.android.view.opengl.shape.filter.MetaPointFilter;
import com.syrivel.infrastructure.android.view.opengl.text.GLText;
import com.syrivel.infrastructure.android.view.opengl.util.OpenGLUtil;

public class ShapeFactory {

	/**
	 * One instance, created when the class loads and shared by every caller.
	 */
	public static final OpenGLShape NULL_OPEN_GL_SHAPE = new NullOpenGLShape();

	private Context context;
	/**
	 * Stays null until the first image-based shape is requested through getBitmapFactory, which is
	 * why resetFactory checks it for null.
	 */
	private BitmapFactory bitmapFactory;

	public ShapeFactory(Context context) {
		this.context = context;
	}

	public CompiledTextPolygon createCompiledPolygon() {
		return new CompiledTextPolygon(context);
	}

	public OpenGLShape createLinePath(PointF[] points, int color, float strokeWidth) {
		return new LinePathOpenGLShape(points, color, strokeWidth);
	}

	public OpenGLShape createLinePath(PointF[] points, int color) {
		// Uses a default stroke width of 3.5f.
		return createLinePath(points, color, 3.5f);
	}

	public OpenGLShape createTriangle(PointF location, int width, int height, int color, boolean fill) {
		return new TriangleOpenGLShape(location, width, height, color, fill);
	}

	/**
	 * Builds the same triangle as createTriangle but with a fixed screen size. It is anchored at
	 * its bottom centre and shifted by yAnchor, so it sits above the point instead of around it.
	 */
	public OpenGLShape createNonScalableBottomTriangle(PointF location, int width, int height, int color, boolean fill, float yAnchor) {
		TriangleOpenGLShape shape = new TriangleOpenGLShape(location, width, height, color, fill);
		shape.setScalable(false);
		shape.setAnchor(OpenGLUtil.Anchor.BOTTOM_CENTER);
		shape.setAnchorOffset(yAnchor);
		return shape;
	}

	public OpenGLShape createLinePathWithArrow(PointF[] points, int color, float strokeWidth) {
		// The shape receives this factory rather than only the points and style.
		return new LinePathWithArrowOpenGLShape(points, color, strokeWidth, this);
	}

	public OpenGLShape createNotScalableImage(int resourceId, PointF location) {
		// Same as the rotating overload, with a rotation of 0.
		return createNotScalableImage(resourceId, location, 0.0f);
	}

	public OpenGLShape createNotScalableImage(int resourceId, PointF location, float rotation) {

		ImageOpenGLShape shape = new ImageOpenGLShape(getBitmapFactory(), resourceId, location, rotation);
		shape.setScalable(false);
		return shape;

	}

	/**
	 * Uses the shape constructor that takes no rotation, unlike the other String-resource
	 * overloads.
	 */
	public OpenGLShape createNotScalableImage(String resourceId, PointF location) {

		ImageOpenGLShape shape = new ImageOpenGLShape(getBitmapFactory(), resourceId, location);
		shape.setScalable(false);
		return shape;

	}

	/**
	 * Combines the non-scalable image with a bottom-centre anchor, so the image's lower edge is
	 * placed at the location and offset by yAnchor.
	 */
	public OpenGLShape createNotScalableBottomAnchorImage(String resourceId, PointF location, float rotation, float yAnchor) {
		ImageOpenGLShape shape = new ImageOpenGLShape(getBitmapFactory(), resourceId, location, rotation);
		shape.setScalable(false);
		shape.setAnchor(OpenGLUtil.Anchor.BOTTOM_CENTER);
		shape.setAnchorOffset(yAnchor);
		return shape;
	}

	public OpenGLShape createNotScalableImage(String resourceId, PointF location, float rotation) {

		ImageOpenGLShape shape = new ImageOpenGLShape(getBitmapFactory(), resourceId, location, rotation);
		shape.setScalable(false);
		return shape;

	}

	/**
	 * Rounded rectangles from this factory are always non-scalable, so they keep their pixel size
	 * when the map zooms.
	 */
	public OpenGLShape newRoundedRectangle(PointF location, int width, int height, float cornerRadius, int color) {

		RoundedRectangleOpenGLShape roundedRectangle = new RoundedRectangleOpenGLShape(location, width, height, cornerRadius, color);
		roundedRectangle.setScalable(false);
		return roundedRectangle;

	}

	public OpenGLShape newBottomAnchoredRoundedRectangle(PointF location, int width, int height, float cornerRadius, int color,
			float anchorOffset) {

		RoundedRectangleOpenGLShape roundedRectangle = new RoundedRectangleOpenGLShape(location, width, height, cornerRadius, color);
		roundedRectangle.setScalable(false);
		roundedRectangle.setAnchor(OpenGLUtil.Anchor.BOTTOM_CENTER);
		roundedRectangle.setAnchorOffset(anchorOffset);
		return roundedRectangle;

	}

	public OpenGLShape newText(GLText font, String text, DynamicShape anchorObject, float anchorOffset, float textScale,
			float tabletScaleFactor) {

		return new TextOpenGLShape(font, text, anchorObject, anchorOffset, context, textScale, tabletScaleFactor);

	}

	/**
	 * Creates the bitmap factory and its pool only once. Later calls keep the existing instance,
	 * so every image shape made by this factory draws from the same pool.
	 */
	private void initBitmapFactory() {
		if (bitmapFactory == null) {
			bitmapFactory = new BitmapFactory(new BitmapPool(context));
		}
	}

	public CompiledMetaPointOpenGLShape createEmtpyCompiledImage(MetaPointFilter metaPointFilter) {

		// Starts with no content and an empty RectF bounds, leaving the MetaPointFilter to decide
		// what it later holds.
		return new CompiledMetaPointOpenGLShape(getBitmapFactory(), null, new RectF(), metaPointFilter);

	}

	/**
	 * Does nothing if no image-based shape has been created yet, and it does not create a bitmap
	 * factory just to reset it.
	 */
	public void resetFactory() {

		if (bitmapFactory != null) {
			bitmapFactory.reset();
		}

	}

	/**
	 * Passes this factory into the path shape along with the path, colour and demo flag.
	 */
	public OpenGLShape createWayFindingShape(FloorplanPath path, int color, boolean demo) {
		return new WayFindingPathOpenGLShape(this, path, color, demo);
	}

	public OpenGLShape createWayFindingStartShape(PointF location) {

		return new WayFindingStartMarkupOpenGLShape(getBitmapFactory(), location);

	}

	public OpenGLShape createWayFindingDestinationShape(PointF location, boolean demo) {

		return new WayFindingDestinationMarkupOpenGLShape(getBitmapFactory(), location, demo);

	}

	/**
	 * Every image-based creator goes through this accessor, so the lazily created bitmap factory
	 * exists before a shape receives it.
	 */
	private BitmapFactory getBitmapFactory() {

		initBitmapFactory();

		return bitmapFactory;

	}

	/**
	 * Adds the shapes in array order. An empty array gives an empty stack, and a null array throws
	 * NullPointerException in the for-each.
	 */
	public OpenGLShape createShapeStack(OpenGLShape[] shapes) {

		OpenGLShapeStack openGLShapeStack = new OpenGLShapeStack();

		for (OpenGLShape shape : shapes) {
			openGLShapeStack.addShape(shape);
		}

		return openGLShapeStack;

	}
	
	/**
	 * The route shape receives this factory together with all the paths.
	 */
	public OpenGLShape createRouteShape(Iterable<FloorplanPath> paths, int backgroundColor, int width) {
		return new RouteWayOpenGLShape(this, paths, backgroundColor, width);
	}

	public OpenGLShape createCircle(PointF center, float radius, int color, int strokeColor) {
		return new CircleOpenGLShape(center, radius, color, strokeColor);
	}
}

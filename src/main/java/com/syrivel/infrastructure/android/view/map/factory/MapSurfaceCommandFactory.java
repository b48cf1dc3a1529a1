package com.syrivel.infrastructure.android.view.map.factory;

import com.syrivel.domain.command.Command;
import com.syrivel.infrastructure.android.view.map.command.AddShapeCommand;
import com.syrivel.infrastructure.android.view.map.command.ScaleToMinScaleCommand;
import com.syrivel.infrastructure.android.view.map.shapeprovider.AllMapShapesProvider;
import com.syrivel.infrastructure.android.view.opengl.ShapeSurfaceView;
import com.syrivel.infrastructure.android.view.opengl.factory.SurfaceCommandFactory;
import com.syrivel.infrastructure.android.view.opengl.shape.OpenGLShape;

/**
 * Surface commands of the floor plan map: fitting the map in the view and adding or removing the
 * run-time shapes. They run on the render thread, before the next frame.
 */
public class MapSurfaceCommandFactory extends SurfaceCommandFactory {

    /**
     * The smallest scale is the one that shows the whole map in the view.
     */
    public Command createSetMinScaleCommand(final ShapeSurfaceView surfaceView, final AllMapShapesProvider shapesProvider) {
        return () -> {
            float widthScale = surfaceView.getRenderWidth() / shapesProvider.getMapWidth();
            float heightScale = surfaceView.getRenderHeight() / shapesProvider.getMapHeight();
            surfaceView.setMinZoomScale(Math.min(widthScale, heightScale));
        };
    }

    public Command createScaleToMinScaleCommand(final ShapeSurfaceView surfaceView) {
        return new ScaleToMinScaleCommand(surfaceView);
    }

    /**
     * Lets the map edges be dragged up to the middle of the view. The surface view hands its first
     * padding to the top/bottom padding of the render state, so the height half goes first.
     */
    public Command createSetPaddingToHalfOfSurface(final ShapeSurfaceView surfaceView) {
        return () -> surfaceView.setSurfacePadding(surfaceView.getRenderHeight() / 2f, surfaceView.getRenderWidth() / 2f);
    }

    public Command createCenterSurfaceCommand(final ShapeSurfaceView surfaceView) {
        return surfaceView::centerSurface;
    }

    public Command createAddShapeCommand(final OpenGLShape shape, final AllMapShapesProvider shapesProvider) {
        return new AddShapeCommand(shape, shapesProvider);
    }

    public Command createAddMarkerShapeCommand(final OpenGLShape shape, final AllMapShapesProvider shapesProvider) {
        return () -> {
            if (shapesProvider != null) {
                shapesProvider.addMarkerShape(shape);
            }
        };
    }

    public Command createRemoveShapeCommand(final AllMapShapesProvider shapesProvider, final OpenGLShape shape) {
        return () -> {
            if (shapesProvider != null) {
                shapesProvider.removeOtherShape(shape);
            }
        };
    }

    public Command createRemoveMarkerShapeCommand(final AllMapShapesProvider shapesProvider, final OpenGLShape shape) {
        return () -> {
            if (shapesProvider != null) {
                shapesProvider.removeMarkerShape(shape);
            }
        };
    }
}

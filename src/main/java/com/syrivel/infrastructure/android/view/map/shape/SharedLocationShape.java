package com.syrivel.infrastructure.android.view.map.shape;

import android.text.TextUtils;

import com.syrivel.android.R;
import com.syrivel.domain.entity.SharedLocation;
import com.syrivel.domain.map.coordinate.MapPosition;
import com.syrivel.domain.map.utils.PointF;
import com.syrivel.infrastructure.android.view.map.MapViewLayout;
import com.syrivel.infrastructure.android.view.opengl.shape.OpenGLShape;
import com.syrivel.infrastructure.android.view.opengl.shape.ShapeFactory;

/**
 * Icon of a location another user shared: the sharer's photo, or the location pin when the share
 * has no photo. Tapping it opens the sharer's profile (see the presenter).
 */
public class SharedLocationShape extends OpenGLDynamicShape {

    public SharedLocationShape(MapViewLayout mapView, ShapeFactory shapeFactory, SharedLocation location) {
        super(mapView, createImage(shapeFactory, location));
    }

    private static OpenGLShape createImage(ShapeFactory shapeFactory, SharedLocation location) {
        MapPosition position = location.getPosition();
        PointF point = new PointF(position.getX(), position.getY());
        String photo = location.getPhoto();
        return TextUtils.isEmpty(photo)
                ? shapeFactory.createNotScalableImage(R.drawable.nav_here_m, point)
                : shapeFactory.createNotScalableImage(photo, point);
    }
}

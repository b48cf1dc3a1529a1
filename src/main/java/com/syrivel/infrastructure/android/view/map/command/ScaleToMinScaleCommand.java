/*
 * Command that zooms a shape surface view out to its lowest allowed scale, using the value
 * getMinScale reports at the moment the command runs.
 */
package com.syrivel.infrastructure.android.view.map.command;

import com.syrivel.domain.command.Command;
import com.syrivel.infrastructure.android.view.opengl.ShapeSurfaceView;

public class ScaleToMinScaleCommand implements Command {

    private ShapeSurfaceView surfaceView;

    public ScaleToMinScaleCommand(final ShapeSurfaceView surfaceView) {
        this.surfaceView = surfaceView;
    }

    @Override
    public void execute() {
        surfaceView.setScale(surfaceView.getMinScale());
    }
}

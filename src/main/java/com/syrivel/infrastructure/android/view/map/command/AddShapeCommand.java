/*
 * Command that, when executed, hands one OpenGL shape to a map shape provider as an extra shape.
 * The shape and the provider are both fixed when the command is built.
 */
package com.syrivel.infrastructure.android.view.map.command;

import com.syrivel.domain.command.Command;
import com.syrivel.infrastructure.android.view.map.shapeprovider.AllMapShapesProvider;
import com.syrivel.infrastructure.android.view.opengl.shape.OpenGLShape;

public class AddShapeCommand implements Command {

    private AllMapShapesProvider shapeProvider;
    private OpenGLShape openGLShape;

    public AddShapeCommand(final OpenGLShape openGLShape, final AllMapShapesProvider newShapeProvider) {
        this.openGLShape = openGLShape;
        this.shapeProvider = newShapeProvider;
    }

    @Override
    public void execute() {
        // With a null provider, execute does nothing and the shape is not added.
        if (shapeProvider != null) {
            shapeProvider.addOtherShape(openGLShape);
        }
    }
}

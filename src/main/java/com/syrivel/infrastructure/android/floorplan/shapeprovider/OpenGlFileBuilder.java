/*
 * Turns a floorplan identifier into a CompiledShapeProvider. It opens the released floorplan file
 * for that identifier, deserializes shapes into a fresh provider, and then sets the empty, normal
 * and featured booth colors from named color resources. A read failure is logged and does not stop
 * the build.
 */
package com.syrivel.infrastructure.android.floorplan.shapeprovider;

import android.content.Context;

import com.syrivel.android.core.utils.file.SherpaFileUtils;
import com.syrivel.common.io.IOUtils;
import com.syrivel.data.local.ResourceUtils;
import com.syrivel.infrastructure.android.floorplan.AndroidFloorplanProvider;
import com.syrivel.infrastructure.android.floorplan.serializing.ShapesSerializer;
import com.syrivel.infrastructure.android.view.map.shapeprovider.CompiledShapeProvider;
import com.syrivel.infrastructure.android.view.opengl.shapeprovider.ShapeProviderBuilder;

import java.io.FileInputStream;
import java.io.IOException;

import timber.log.Timber;

public class OpenGlFileBuilder implements ShapeProviderBuilder<CompiledShapeProvider> {

	private Context context;
	public static final String FLOORPLAN_FILE_PREFIX = "floorplan";

	/**
	 * Package-private, so it can only be created from this package, as
	 * CompiledShapeProviderFactory does.
	 */
	OpenGlFileBuilder(Context context) {
		super();
		this.context = context;
	}

	@Override
	public CompiledShapeProvider buildShapeProviderForIdentifier(String identifier) {
		String fileName = AndroidFloorplanProvider.getFloorplanDrawableFileName(identifier);
		CompiledShapeProvider shapeProvider = new CompiledShapeProvider(identifier);
		FileInputStream fileInputStream = null;
		try {
			// The file lives under the floorplans folder of the released files, under the name
			// AndroidFloorplanProvider gives for this identifier.
			fileInputStream = new FileInputStream(SherpaFileUtils.getReleasedFilePath(context, "floorplans/" + fileName));
			ShapesSerializer.deserialize(fileInputStream, shapeProvider);
		} catch (IOException serializationException) {
			Timber.e(serializationException, "Error while serializing floorplan shape");
		} finally {
			IOUtils.closeQuietly(fileInputStream);
		}

		int emptyBoothColor = ResourceUtils.INSTANCE.getColor("map_booth_empty_color");
		int normalBoothColor = ResourceUtils.INSTANCE.getColor("map_booth_color");
		int featuredBoothColor = ResourceUtils.INSTANCE.getColor("map_booth_featured_color");
		shapeProvider.setEmptyBoothColor(emptyBoothColor);
		shapeProvider.setNormalBoothColor(normalBoothColor);
		shapeProvider.setFeaturedBoothColor(featuredBoothColor);
		return shapeProvider;
	}

}

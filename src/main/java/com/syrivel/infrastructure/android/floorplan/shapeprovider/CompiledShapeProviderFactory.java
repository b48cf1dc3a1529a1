/*
 * Composes the floorplan shape provider builder from the inside out: an OpenGlFileBuilder reads
 * the compiled shapes, a FavoriteBoothDecorator wraps it with booth data and the edition's
 * favorite booth color, and a CachedDecorator wraps that and is what callers receive.
 */
package com.syrivel.infrastructure.android.floorplan.shapeprovider;

import android.content.Context;

import com.syrivel.data.local.EditionPackageResources;
import com.syrivel.infrastructure.android.dataprovider.BoothDataProvider;
import com.syrivel.infrastructure.android.view.map.shapeprovider.CompiledShapeProvider;
import com.syrivel.infrastructure.android.view.opengl.shapeprovider.ShapeProviderBuilder;

public class CompiledShapeProviderFactory {

	public static ShapeProviderBuilder<CompiledShapeProvider> newBuilder(Context context) {
		ShapeProviderBuilder<CompiledShapeProvider> openGlFileBuilder = new OpenGlFileBuilder(context);
		ShapeProviderBuilder<CompiledShapeProvider> favoriteDecorator = new FavoriteBoothDecorator(new BoothDataProvider(context), EditionPackageResources.Companion.getInstance().getMapBoothFavoriteColor(), openGlFileBuilder);
		ShapeProviderBuilder<CompiledShapeProvider> cachedDecorator = new CachedDecorator(favoriteDecorator);
		return cachedDecorator;
	}

}

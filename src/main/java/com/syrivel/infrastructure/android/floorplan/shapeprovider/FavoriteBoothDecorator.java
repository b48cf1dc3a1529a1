package com.syrivel.infrastructure.android.floorplan.shapeprovider;

import com.syrivel.domain.entity.Booth;
import com.syrivel.infrastructure.android.dataprovider.BoothDataProvider;
import com.syrivel.infrastructure.android.view.map.shapeprovider.CompiledShapeProvider;
import com.syrivel.infrastructure.android.view.opengl.shapeprovider.ShapeProviderBuilder;

/**
 * Paints the shapes of the user's favourite booths in the favourite colour, on the floor plan the
 * wrapped builder returns. Favourites are read when the floor plan is built.
 */
public class FavoriteBoothDecorator implements ShapeProviderBuilder<CompiledShapeProvider> {

	private final BoothDataProvider boothDataProvider;
	private final int favoriteColor;
	private final ShapeProviderBuilder<CompiledShapeProvider> builder;

	public FavoriteBoothDecorator(BoothDataProvider boothDataProvider, int favoriteColor, ShapeProviderBuilder<CompiledShapeProvider> builder) {
		this.boothDataProvider = boothDataProvider;
		this.favoriteColor = favoriteColor;
		this.builder = builder;
	}

	@Override
	public CompiledShapeProvider buildShapeProviderForIdentifier(String identifier) {
		CompiledShapeProvider provider = builder.buildShapeProviderForIdentifier(identifier);
		for (Booth booth : boothDataProvider.getAllFavoriteBooth()) {
			String foreignID = booth.getForeignID();
			if (foreignID == null) {
				continue;
			}
			// A booth of another floor plan matches no shape here.
			for (int shape = 0; shape < provider.getDataSize(); shape++) {
				if (foreignID.equals(provider.getShapeForeignID(shape))) {
					provider.setCustomShapeColor(shape, favoriteColor);
				}
			}
		}
		return provider;
	}
}

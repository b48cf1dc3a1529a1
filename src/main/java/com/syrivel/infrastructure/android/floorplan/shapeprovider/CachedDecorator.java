/*
 * Memoizes the wrapped builder by identifier. The first request for an identifier builds a
 * provider and stores it in the map, and later requests return that same instance. The method is
 * synchronized, so two concurrent first requests still build only once.
 */
package com.syrivel.infrastructure.android.floorplan.shapeprovider;

import com.syrivel.infrastructure.android.view.map.shapeprovider.CompiledShapeProvider;
import com.syrivel.infrastructure.android.view.opengl.shapeprovider.ShapeProviderBuilder;

import java.util.HashMap;
import java.util.Map;

/**
 * Builds each floor plan once: later requests for the same identifier get the provider built the
 * first time.
 */
public class CachedDecorator implements ShapeProviderBuilder<CompiledShapeProvider> {

	private final ShapeProviderBuilder<CompiledShapeProvider> builder;
	private final Map<String, CompiledShapeProvider> providers = new HashMap<>();

	public CachedDecorator(ShapeProviderBuilder<CompiledShapeProvider> builder) {
		this.builder = builder;
	}

	@Override
	public synchronized CompiledShapeProvider buildShapeProviderForIdentifier(String identifier) {
		CompiledShapeProvider provider = providers.get(identifier);
		// A null result is stored but reads back as missing, so the wrapped builder is asked again
		// next time.
		if (provider == null) {
			provider = builder.buildShapeProviderForIdentifier(identifier);
			providers.put(identifier, provider);
		}
		return provider;
	}
}

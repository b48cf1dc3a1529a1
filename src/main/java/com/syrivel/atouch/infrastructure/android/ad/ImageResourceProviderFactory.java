package com.syrivel.atouch.infrastructure.android.ad;

import android.content.Context;

import com.syrivel.atouch.domain.ad.ImageResourceProvider;
import com.syrivel.atouch.domain.resource.DisplayContextProvider;

/**
 * Plugin (ServiceLoader) that builds the image providers. PluginFactory throws when no
 * implementation is registered.
 */
public interface ImageResourceProviderFactory {

    ImageResourceProvider createFullPageAdResourceProvider(DisplayContextProvider displayContext, Context context);

    ImageResourceProvider createBannerAdResourceProvider(DisplayContextProvider displayContext, Context context);

    ImageResourceProvider createMarkerResourceProvider(Context context);
}

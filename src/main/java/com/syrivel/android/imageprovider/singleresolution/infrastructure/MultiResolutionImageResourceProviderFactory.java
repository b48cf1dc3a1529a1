/*
 * Wires DAOImageResourceProvider to MultiResolutionImageResourceDAO in all three cases. Full-page
 * and banner providers use a ScreenImageResolutionResolver over the given display context, while
 * markers use ImageResolutionResolver.NULL and need no display context. Each call creates a new
 * DAO and a new resolver.
 */
package com.syrivel.android.imageprovider.singleresolution.infrastructure;

import android.content.Context;

import com.syrivel.android.imageprovider.singleresolution.domain.ImageResolutionResolver;
import com.syrivel.atouch.domain.ad.ImageResourceProvider;
import com.syrivel.atouch.domain.resource.DisplayContextProvider;
import com.syrivel.atouch.infrastructure.android.ad.ImageResourceProviderFactory;

/**
 * Plugin (ServiceLoader) for editions with each ad image at several resolutions: ads and banners
 * get the file that fits the screen, markers the first file found.
 */
public class MultiResolutionImageResourceProviderFactory implements ImageResourceProviderFactory {

    @Override
    public ImageResourceProvider createFullPageAdResourceProvider(DisplayContextProvider displayContext, Context context) {
        // The screen resolver reads orientation and width from the display context on every
        // resolve, so later changes to the screen are taken into account.
        return new DAOImageResourceProvider(new MultiResolutionImageResourceDAO(context), new ScreenImageResolutionResolver(displayContext));
    }

    @Override
    public ImageResourceProvider createBannerAdResourceProvider(DisplayContextProvider displayContext, Context context) {
        return new DAOImageResourceProvider(new MultiResolutionImageResourceDAO(context), new ScreenImageResolutionResolver(displayContext));
    }

    @Override
    public ImageResourceProvider createMarkerResourceProvider(Context context) {
        return new DAOImageResourceProvider(new MultiResolutionImageResourceDAO(context), ImageResolutionResolver.NULL);
    }
}

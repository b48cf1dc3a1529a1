package com.syrivel.android.imageprovider.singleresolution.infrastructure;

import android.content.Context;

import com.syrivel.android.imageprovider.singleresolution.domain.ImageResolutionResolver;
import com.syrivel.atouch.domain.ad.ImageResourceProvider;
import com.syrivel.atouch.domain.resource.DisplayContextProvider;
import com.syrivel.atouch.infrastructure.android.ad.ImageResourceProviderFactory;

/**
 * Plugin (ServiceLoader) for editions with one image file per ad or marker: the display context
 * does not matter and the first file found is used.
 */
public class SingleResolutionImageResourceProviderFactory implements ImageResourceProviderFactory {

    @Override
    public ImageResourceProvider createFullPageAdResourceProvider(DisplayContextProvider displayContext, Context context) {
        return newProvider(context);
    }

    @Override
    public ImageResourceProvider createBannerAdResourceProvider(DisplayContextProvider displayContext, Context context) {
        return newProvider(context);
    }

    @Override
    public ImageResourceProvider createMarkerResourceProvider(Context context) {
        return newProvider(context);
    }

    private static ImageResourceProvider newProvider(Context context) {
        return new DAOImageResourceProvider(new SingleResolutionImageResourceDAO(context), ImageResolutionResolver.NULL);
    }
}

/*
 * Answers ad and marker image queries by fetching every matching file from the DAO and letting the
 * resolver pick one. The chosen file is wrapped in a result that hands it to the caller's
 * strategy. When nothing is chosen, the result is one whose strategy never runs. Ad queries use
 * only the DAO overload that takes a purchased promo id.
 */
package com.syrivel.android.imageprovider.singleresolution.infrastructure;

import com.syrivel.android.imageprovider.singleresolution.domain.ImageResolutionResolver;
import com.syrivel.android.imageprovider.singleresolution.domain.ImageResourceDAO;
import com.syrivel.android.imageprovider.singleresolution.domain.NullImageQueryResult;
import com.syrivel.atouch.domain.ad.ImageResourceProvider;
import com.syrivel.atouch.domain.ad.ImageResourceQueryResult;
import com.syrivel.atouch.domain.resource.ImageResource;

import java.util.List;

/**
 * Looks the images up with a DAO and keeps the one the resolver picks; a result without image is
 * a NullImageQueryResult.
 */
public class DAOImageResourceProvider implements ImageResourceProvider {

    private final ImageResourceDAO dao;
    private final ImageResolutionResolver resolver;

    public DAOImageResourceProvider(ImageResourceDAO dao, ImageResolutionResolver resolver) {
        this.dao = dao;
        this.resolver = resolver;
    }

    @Override
    public ImageResourceQueryResult queryAdImages(String purchasedPromoId) {
        return toResult(dao.retrieveAdImages(purchasedPromoId));
    }

    @Override
    public ImageResourceQueryResult queryMarkerImages(int markerId) {
        return toResult(dao.retrieveMarkerImages(markerId));
    }

    /**
     * The returned lambda captures the chosen image, so every applyOnSuccessfullyResult call
     * passes that same image to strategy.process.
     */
    private ImageResourceQueryResult toResult(List<ImageResource> images) {
        ImageResource image = resolver.resolveBestFileResource(images);
        if (image == null) {
            return new NullImageQueryResult();
        }
        return strategy -> strategy.process(image);
    }
}

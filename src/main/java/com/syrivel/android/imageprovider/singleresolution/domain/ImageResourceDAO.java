package com.syrivel.android.imageprovider.singleresolution.domain;

import com.syrivel.atouch.domain.resource.ImageResource;

import java.util.List;

/**
 * Image files stored in the show database for ads and map markers.
 */
public interface ImageResourceDAO {

    List<ImageResource> retrieveAdImages(String promoSlotID, String exhibitorID);

    List<ImageResource> retrieveAdImages(String purchasedPromoID);

    List<ImageResource> retrieveMarkerImages(int markerID);
}

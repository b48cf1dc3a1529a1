package com.syrivel.atouch.domain.ad;

/**
 * Finds the image to show for an ad (or a splash screen) and for a map marker.
 */
public interface ImageResourceProvider {

    /**
     * @param purchasedPromoId the purchased promo id (the splash screen id for splash screens)
     */
    ImageResourceQueryResult queryAdImages(String purchasedPromoId);

    ImageResourceQueryResult queryMarkerImages(int markerId);
}

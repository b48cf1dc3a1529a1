/*
 * Holds the ad screen's decisions, with the activity acting as both service and view. It loads the
 * image for the purchased promo id and advances when no image was set. On a tap it runs the ad's
 * smart action or, when there is none, opens the exhibitor page. Each of these paths calls close
 * on the view, which finishes the activity.
 */
package com.syrivel.android.fullpagead.view;

import com.syrivel.atouch.domain.ad.ImageResourceProvider;
import com.syrivel.atouch.domain.ad.ImageResourceQueryResult;

import java.util.concurrent.atomic.AtomicBoolean;

class FullPageAdPresenter {

    private FullPageAdvertisementService advertisementService;
    private FullPageAdView adView;
    private ImageResourceProvider imageProvider;

    public FullPageAdPresenter(FullPageAdvertisementService advertisementService, FullPageAdView adView, ImageResourceProvider imageProvider) {
        this.advertisementService = advertisementService;
        this.adView = adView;
        this.imageProvider = imageProvider;
    }

    public void goToNextPage() {
        String nextPageName = advertisementService.getNextPageName();
        int exhibitorId = advertisementService.getExhibitorId();

        adView.close();
        advertisementService.goToNextPage(nextPageName, exhibitorId);
    }

    public void handleFullPageAdClick() {
        String smartAction = advertisementService.getSmartAction();

        if (smartAction != null && !smartAction.isEmpty()) {
            advertisementService.executeSmartAction(smartAction);
            adView.close();
        } else {
            goToExhibitorPage();
        }
    }

    private void goToExhibitorPage() {
        int exhibitorId = advertisementService.getExhibitorId();
        adView.close();
        advertisementService.goToExhibitorPage(exhibitorId);
    }

    public void displayExhibitorAd() {
        ImageResourceQueryResult imageQueryResult = imageProvider.queryAdImages(String.valueOf(advertisementService.getPurchasedPromoID()));

        // The lambda records success in this flag; if it does not run, or setAdImage throws, the
        // flag stays false and the presenter advances past the ad.
        AtomicBoolean isAdLoaded = new AtomicBoolean(false);
        imageQueryResult.applyOnSuccessfullyResult(image -> {
            try {
                adView.setAdImage(image);
                isAdLoaded.set(true);
            } catch (UnableToLoadImageException e) {
                isAdLoaded.set(false);
            }
        });

        if (!isAdLoaded.get())
            goToNextPage();
    }
}

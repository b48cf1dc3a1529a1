package com.syrivel.android.fullpagead.view;

/**
 * The ad being shown (ids, smart action, close delay) and where the user can go from it.
 */
interface FullPageAdvertisementService {

    int getExhibitorId();

    int getPromoID();

    int getPurchasedPromoID();

    /**
     * Milliseconds before the ad moves on by itself; 0 when it waits for the user.
     */
    int getCloseDelay();

    String getSmartAction();

    String getNextPageName();

    void goToExhibitorPage(int exhibitorId);

    void goToNextPage(String nextPageName, int exhibitorId);

    void executeSmartAction(String smartAction);
}

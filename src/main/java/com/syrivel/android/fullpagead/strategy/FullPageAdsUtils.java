/*
 * Picks one full-page ad uniformly at random from a list, which must hold at least one ad.
 */
package com.syrivel.android.fullpagead.strategy;

import com.syrivel.android.fullpagead.FullPageAd;

import java.util.List;
import java.util.Random;

class FullPageAdsUtils {

    public static FullPageAd getRandomFullPageAd(List<FullPageAd> fullPageAds) {
        return fullPageAds.get((new Random().nextInt(fullPageAds.size())));
    }


}

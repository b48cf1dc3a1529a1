/*
 * Decorates an intent with activity intents for the full-page ads the repository finds for it.
 * When ads exist it may narrow them to one random ad. It then wraps them so that each ad's
 * activity intent holds the previously decorated intent, building a chain that ends at the
 * original target. With no ads the intent is returned unchanged.
 */
package com.syrivel.android.fullpagead.strategy;

import android.content.Context;
import android.content.Intent;

import com.syrivel.android.R;
import com.syrivel.android.fullpagead.FullPageAd;
import com.syrivel.android.fullpagead.repository.FullPageAdRepository;
import com.syrivel.infrastructure.android.broadcastreceiver.decorator.DecoratedIntentFactory;
import com.syrivel.infrastructure.android.broadcastreceiver.decorator.intent.DecoratedIntent;

import java.util.List;

class StandardPageStrategy implements FullPageAdStrategy {

    private final Context context;
    private final DecoratedIntentFactory decoratedIntentFactory;
    private final FullPageAdRepository fullPageAdRepository;

    public StandardPageStrategy(Context context, DecoratedIntentFactory decoratedIntentFactory, FullPageAdRepository fullPageAdRepository) {
        this.context = context;
        this.decoratedIntentFactory = decoratedIntentFactory;
        this.fullPageAdRepository = fullPageAdRepository;
    }

    @Override
    public DecoratedIntent applyStrategy(DecoratedIntent intent) {
        List<FullPageAd> fullPageAds = fullPageAdRepository.find(intent);

        if (!fullPageAds.isEmpty()) {
            // Keeps a single random ad when the first ad has no close delay or when the pick-one
            // resource flag is set; only a delayed first ad with the flag off keeps the whole
            // list, shown one after another. For example, with three ads and no delay, one of them
            // is chosen at random.
            if (!hasCloseDelay(fullPageAds) || pickOne()) {
                FullPageAd fullPageAd = FullPageAdsUtils.getRandomFullPageAd(fullPageAds);
                fullPageAds.clear();
                fullPageAds.add(fullPageAd);
            }

            // Wrap from the last ad to the first so the first ad is shown first
            for (int fullPageAdCtr = (fullPageAds.size() - 1); fullPageAdCtr >= 0; fullPageAdCtr--) {
                FullPageAd fullPageAd = fullPageAds.get(fullPageAdCtr);
                Intent fullPageAdIntent = new FullPageAdIntentBuilder().setDecoratedIntent(intent)
                        .setExhibitorID(fullPageAd.getExhibitorId())
                        .setPromoSlotID(fullPageAd.getPromoSlotId())
                        .setSmartAction(fullPageAd.getSmartAction())
                        .setPurchasedPromoID(fullPageAd.getPurchasedPromoID())
                        .setCloseDelay(fullPageAd.getCloseDelay())
                        .build(context);
                // Each pass replaces intent, so the ad built last, at index 0, becomes the
                // outermost intent returned.
                intent = decoratedIntentFactory.createActivityIntent(fullPageAdIntent);
            }
        }
        return intent;
    }

    private boolean pickOne() {
        return context.getResources().getBoolean(R.bool.delayed_full_page_ad_pick_one);
    }

    private boolean hasCloseDelay(List<FullPageAd> fullPageAds) {
        return fullPageAds.get(0).getCloseDelay() > 0;
    }
}

package com.syrivel.android.fullpagead.strategy;

import android.content.Context;

import com.syrivel.android.fullpagead.repository.FullPageAdDao;
import com.syrivel.infrastructure.android.broadcastreceiver.decorator.DecoratedIntentFactory;
import com.syrivel.infrastructure.android.broadcastreceiver.decorator.intent.DecoratedIntent;

/**
 * Builds the full-page ad strategies chosen by FullPageAdResolver.
 */
public class FullPageAdStrategyFactory {

    private static final FullPageAdStrategy NULL_STRATEGY = intent -> intent;

    private final Context context;
    private final DecoratedIntentFactory decoratedIntentFactory;

    public FullPageAdStrategyFactory(Context context, DecoratedIntentFactory decoratedIntentFactory) {
        this.context = context;
        this.decoratedIntentFactory = decoratedIntentFactory;
    }

    /**
     * Leaves the intent unchanged.
     */
    public FullPageAdStrategy newNullStrategy() {
        return NULL_STRATEGY;
    }

    /**
     * Exhibitor pages show their exhibitor's ad themselves once loaded
     * (PageFragmentActivity.showFullPageAddIfRequired), so the navigation is left unchanged.
     */
    public FullPageAdStrategy newExhibitorShowRoomStrategy() {
        return NULL_STRATEGY;
    }

    /**
     * Ads of the category given as the page's target parameter.
     */
    public FullPageAdStrategy newCategoryFullPageAdsStrategy() {
        final FullPageAdDao dao = new FullPageAdDao(context);
        return new StandardPageStrategy(context, decoratedIntentFactory,
                intent -> dao.findFullPageAdsFromCategory(getTargetParameterValue(intent)));
    }

    /**
     * Ads of the given promo slot code.
     */
    public FullPageAdStrategy newDefaultPageStrategy(String promoSlotId) {
        final FullPageAdDao dao = new FullPageAdDao(context);
        return new StandardPageStrategy(context, decoratedIntentFactory,
                intent -> dao.findFullPageAdsFromCode(promoSlotId));
    }

    private static String getTargetParameterValue(DecoratedIntent intent) {
        return intent.getOriginalIntent().getExtras().getString("targetParameterValue");
    }
}

/*
 * Chooses which full-page-ad strategy decorates a navigation intent. It rejects any intent whose
 * action is not one of the two go-to actions, and any intent that carries the fromAd flag. The
 * exhibitor page goes to the showroom strategy; any other page id is parsed into a promo slot id.
 * That slot's stored display percentage then gates a random roll. A slot that passes goes to the
 * category strategy for the category slot code, or otherwise to the default strategy with the slot
 * id.
 */
package com.syrivel.android.fullpagead;

import android.content.Context;

import com.syrivel.android.R;
import com.syrivel.android.fullpagead.strategy.FullPageAdStrategy;
import com.syrivel.android.fullpagead.strategy.FullPageAdStrategyFactory;
import com.syrivel.android.fullpagead.xml.PromoSlotParser;
import com.syrivel.infrastructure.android.SmartActionType;
import com.syrivel.infrastructure.android.db.SQLiteQueryFactory;

import java.util.Random;

class FullPageAdResolver {

    private FullPageAdStrategyFactory strategyFactory;
    private PromoSlotParser promoSlotParser;

    FullPageAdResolver(FullPageAdStrategyFactory strategyFactory, PromoSlotParser promoSlotParser) {
        this.strategyFactory = strategyFactory;
        this.promoSlotParser = promoSlotParser;
    }

    public FullPageAdStrategy resolveDecoratingStrategy(Context context, FullPageAdIntent intent) {
        // The fromAd check stops navigation started from an ad screen from showing yet another ad.
        if (isNotValid(intent))
            return strategyFactory.newNullStrategy();

        if (isExhibitorPage(context, intent))
            return strategyFactory.newExhibitorShowRoomStrategy();

        String pageId = intent.getPageId();
        String promoSlotId = promoSlotParser.parse(pageId);

        if (canNotBeDisplayed(context, promoSlotId))
            return strategyFactory.newNullStrategy();

        if (isFullPageAdForCategory(promoSlotId))
            return strategyFactory.newCategoryFullPageAdsStrategy();
        else
            return strategyFactory.newDefaultPageStrategy(promoSlotId);
    }

    private boolean isNotValid(FullPageAdIntent intent) {
        return intent.isActionNotIn("com.syrivel.android.intent.GO_TO", "com.syrivel.android.intent.GO_TO_HOME")
                || intent.getBoolean("fromAd", false);
    }

    private boolean isFullPageAdForCategory(String promoSlotId) {
        // The match ignores case, so any casing of this code selects the category strategy.
        return promoSlotId.equalsIgnoreCase("fullPageAdCategoryPromoSlotId");
    }

    private boolean isExhibitorPage(Context context, FullPageAdIntent intent) {
        return SmartActionType.OPEN_EXHIBITOR.action().equals(intent.getPageId());
    }

    /**
     * nextInt(100) yields 0..99, and the ad is shown when the roll is below the percentage. With
     * 30 it shows on rolls 0..29, which is 30 times in 100. With 0 it never shows.
     * With 100 or more it always shows.
     */
    private boolean canNotBeDisplayed(Context context, String promoSlotId) {
        int fullPageAdDisplayPercentage = findFullPageAdDisplayPercentage(context, promoSlotId);
        Random random = new Random();
        return random.nextInt(100) >= fullPageAdDisplayPercentage;
    }

    /**
     * Reads the first column of the first row as the percentage; when the slot has no row it stays
     * 0, which makes canNotBeDisplayed true on every roll.
     */
    public int findFullPageAdDisplayPercentage(Context context, String promoSlotId) {
        return SQLiteQueryFactory.buildShowDataQuery(context, R.string.sql_req_get_promoslot_displayfrequency_from_code)
                .addStringParam(":code", promoSlotId)
                .applyTemplate(cursor -> {
                    int percentage = 0;
                    if (cursor.moveToFirst())
                        percentage = cursor.getInt(0);

                    cursor.close();
                    return percentage;
                }, 0);
    }
}

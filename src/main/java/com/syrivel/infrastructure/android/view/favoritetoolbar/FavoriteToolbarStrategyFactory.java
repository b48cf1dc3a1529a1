package com.syrivel.infrastructure.android.view.favoritetoolbar;

import com.syrivel.domain.entity.userdata.TargetType;

/**
 * Builds the toolbar strategy for an entity type.
 */
public class FavoriteToolbarStrategyFactory {

    public static IFavoriteToolbarStrategy build(TargetType targetType) {
        return new FavoriteAndVisitedStrategy(targetType);
    }
}

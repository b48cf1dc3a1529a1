package com.syrivel.infrastructure.android.view.favoritetoolbar;

import android.content.Context;

/**
 * User-data state of the entity shown by the favorite toolbar.
 */
public interface IFavoriteToolbarStrategy {

    /**
     * Whether the user has written a note on the entity.
     */
    boolean isAnnotated(Context context, String entityId);
}

/*
 * Builds the promo slot parser for a full-page ad: a parser backed by a page loader, wrapped in
 * the sentinel-replacing decorator. The public method creates the inner parser, and the private
 * overload adds the category from the intent and the sentinel from string resources.
 */
package com.syrivel.android.fullpagead.xml;

import android.content.Context;

import com.syrivel.android.R;
import com.syrivel.android.fullpagead.FullPageAdIntent;
import com.syrivel.atouch.infrastructure.appdriver.PageLoaderFacade;

/**
 * A factory for {@link PromoSlotParser}.
 *
 */
public class PromoSlotParserFactory {

	/**
	 * 
	 * @param context android context
	 * @return a new PromoSlotParser
	 */
	public PromoSlotParser newPromoSlotParser(Context context,FullPageAdIntent adIntent) {
		PageLoaderFacade pageLoader = new PageLoaderFacade(context);
		return newPromoSlotParser(context, adIntent, new AppDriverParser(pageLoader));
	}

	private PromoSlotParser newPromoSlotParser(Context context,FullPageAdIntent adIntent, PromoSlotParser parser) {
		// Read once here, so each parser stays bound to the category of the intent it was built
		// for.
		final String categoryId = adIntent.getTargetParameterValue();
		final String sentinelValueForCategoryHack = context.getString(R.string.sentinelValueForCategoryHack);
		return new PageWithFullAdParserDecorator(sentinelValueForCategoryHack, categoryId, parser, context);
	}
	
}

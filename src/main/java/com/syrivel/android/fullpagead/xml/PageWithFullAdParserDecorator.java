/*
 * Wraps another promo slot parser and replaces one configured sentinel result with a promo code
 * looked up in the database for a fixed category. The wrapped parser runs first, and the SQL query
 * runs only when its output equals the sentinel, with the category bound as its parameter; any
 * other result passes through unchanged.
 */
package com.syrivel.android.fullpagead.xml;

import android.content.Context;

import com.syrivel.android.R;
import com.syrivel.infrastructure.android.db.SQLiteQueryFactory;

/**
 * Decorate a PromoSlotParser to avoid hard coded value for page category.
 *
 */
class PageWithFullAdParserDecorator implements PromoSlotParser {

	private final PromoSlotParser decoratedParser;

	private final String sentinelValueForCategoryHack;

	private final String category;

	private final Context context;

	PageWithFullAdParserDecorator(String sentinelValueForCategoryHack, String category,
			PromoSlotParser decoratedParser, Context context) {
		this.decoratedParser = decoratedParser;
		this.sentinelValueForCategoryHack = sentinelValueForCategoryHack;
		this.category = category;
		this.context = context;
	}

	@Override
	public String parse(String input) {
		String parsedValue = decoratedParser.parse(input);
		// Calling equals on the wrapped result means a null from the wrapped parser throws here
		// instead of being passed on.
		return parsedValue.equals(sentinelValueForCategoryHack) ? findPromoCodeFromCategory(category) : parsedValue;
	}

	private String findPromoCodeFromCategory(String categoryId) {
		return SQLiteQueryFactory.buildShowDataQuery(context, R.string.sql_req_get_promocode_from_category)//
				.addStringParam(":categoryID", categoryId)//
				.execForString();
	}

}

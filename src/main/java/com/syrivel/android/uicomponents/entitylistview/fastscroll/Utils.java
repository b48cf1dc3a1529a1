/*
 * Converts dp or sp values to whole pixels with the resources' display metrics, truncating the
 * result, so 10dp at density 1.5 gives 15 px; sp also applies the user's font scale.
 */
package com.syrivel.android.uicomponents.entitylistview.fastscroll;

import android.content.res.Resources;
import android.util.TypedValue;

public class Utils {

	public static int DpToPx(Resources resources, float valueInDp) {		
		return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, valueInDp, resources.getDisplayMetrics());
	}
	
	public static int SpToPx(Resources resources, float valueInSp) {		
		return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, valueInSp, resources.getDisplayMetrics());
	}
	
}

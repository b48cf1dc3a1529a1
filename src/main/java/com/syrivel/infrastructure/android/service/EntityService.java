/*
 * Turns an entity id and its target type into a display name by sending each type to its data
 * provider's name lookup.
 */
package com.syrivel.infrastructure.android.service;

import android.content.Context;

import com.syrivel.data.local.ResourceUtils;
import com.syrivel.domain.entity.userdata.TargetType;
import com.syrivel.infrastructure.android.dataprovider.DealDataProvider;
import com.syrivel.infrastructure.android.dataprovider.ExhibitorDataProvider;
import com.syrivel.infrastructure.android.dataprovider.ProductDataProvider;
import com.syrivel.infrastructure.android.dataprovider.SessionDataProvider;
import com.syrivel.infrastructure.android.dataprovider.SpeakerDataProvider;

public class EntityService {

	/**
	 * USER_DATA ignores the id and returns a fixed localized label. Any type without a case
	 * returns null, so callers must handle a missing name.
	 */
	public static String resolveEntityTargetName(Context context, int id, TargetType targetType) {
		// A null targetType throws NullPointerException here, because switching on an enum
		// dereferences it.
		switch (targetType) {
			case EXHIBITOR:
				return ExhibitorDataProvider.getExhibitorName(context, id);
			case SESSION:
				return SessionDataProvider.getSessionName(context, id);
			case SPEAKER:
				return SpeakerDataProvider.getSpeakerName(context, id);
			case PRODUCT:
				return ProductDataProvider.getProductName(context, id);
			case DEAL:
				return DealDataProvider.getName(context, id);
            case USER_DATA:
                return ResourceUtils.INSTANCE.getLocalizedString("scan_history_entity_name");
			default:
				return null;
		}
	}

}

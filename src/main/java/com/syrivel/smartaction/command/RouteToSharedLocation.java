/*
 * Broadcasts a map intent that routes to a shared location on the default floorplan, identified by
 * the ID given at construction. A null or empty ID produces a localized failure toast and no
 * broadcast. The options bundle is ignored.
 */
package com.syrivel.smartaction.command;

import android.content.Context;
import android.os.Bundle;

import com.syrivel.android.core.utils.StringUtils;
import com.syrivel.atouch.domain.smartaction.SmartAction;
import com.syrivel.data.local.ResourceUtils;
import com.syrivel.infrastructure.android.floorplan.AndroidFloorplanProvider;
import com.syrivel.infrastructure.android.intent.MapIntentFactory;
import com.syrivel.infrastructure.android.view.Toaster;

public class RouteToSharedLocation implements SmartAction {
	private final String sharedLocationID;
	
	RouteToSharedLocation(final String sharedLocationID){
			this.sharedLocationID = sharedLocationID;
	}
	
	    
	@Override
	public void execute(final Context context) {
		if (StringUtils.isNotNullAndNotEmpty(sharedLocationID)) {
			// The default floorplan name is fetched through a new AndroidFloorplanProvider on each
			// execution rather than being stored with the action.
			context.sendBroadcast(MapIntentFactory.buildSharedLocationBroadcastIntent(context, new AndroidFloorplanProvider(context).getDefaultFloorplanName(), sharedLocationID));
		} else {
			Toaster.newFailedMessage(context, ResourceUtils.INSTANCE.getLocalizedString("smart_action_cannot_be_performed")).show();
		}

	}
	
	@Override
	public void execute(final Context context, final Bundle options) {
		execute(context);
	}

}

package com.syrivel.smartaction.command.voting;

import android.content.Context;
import android.os.Bundle;

import com.syrivel.atouch.domain.smartaction.SmartAction;
import com.syrivel.infrastructure.android.intent.NavigationIntentFactory;

/**
 * Lets the user choose the edition (show) to open, on a fresh task.
 */
public class EditionSelection implements SmartAction {

    @Override
    public void execute(Context context) {
        context.startActivity(NavigationIntentFactory.buildEditionSelectionActivityIntent(context));
    }

    /**
     * Extras are ignored.
     */
    @Override
    public void execute(Context context, Bundle extras) {
        execute(context);
    }
}

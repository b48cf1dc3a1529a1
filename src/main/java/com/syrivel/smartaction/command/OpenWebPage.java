package com.syrivel.smartaction.command;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import com.syrivel.atouch.domain.smartaction.SmartAction;

/**
 * Opens a web page outside the app, in the browser the system picks (OpenURL uses the in-app web
 * view instead).
 */
class OpenWebPage implements SmartAction {

    private final Uri uri;

    OpenWebPage(Uri uri) {
        this.uri = uri;
    }

    @Override
    public void execute(Context context) {
        execute(context, Bundle.EMPTY);
    }

    @Override
    public void execute(Context context, Bundle bundle) {
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        // The context need not be an Activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }
}

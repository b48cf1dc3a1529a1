/*
 * Turns an action name and parameter into a deprecated AppDriverAction. The QR scan type gets a
 * dedicated ScanQRCodeAction, and every other type becomes a delegator that broadcasts an
 * "action/parameter" uri through NavigationIntentFactory when performAction runs.
 */
package com.syrivel.android.core.appdriver.action;

import android.content.Context;

import com.syrivel.android.core.appdriver.action.impl.ScanQRCodeAction;
import com.syrivel.infrastructure.android.intent.NavigationIntentFactory;

import timber.log.Timber;

@Deprecated
public class AppDriverActionFactory {

    /**
     * Never returns null: any exception while resolving is logged and yields the no-op
     * UNKNOWN_ACTION.
     */
    public static AppDriverAction resolveAction(String action, String parameter) {
        try {
            AppDriverActionType type = AppDriverActionType.actionFromString(action);
            switch (type) {
                case SCAN_QR_CODE:
                    return new ScanQRCodeAction();
                case VALIDATE_HERE_AND_NOW_BOOTH_AND_REDIRECT:

                    // A parameter of "42" gives the uri "openPage/42"; the incoming action name is
                    // dropped.
                    return new AppDriverActionDelegator("openPage" + "/" + parameter);

                default:
                    return new AppDriverActionDelegator(action + "/" + parameter);
            }
        } catch (Exception e) {
            Timber.e(e);
            return AppDriverAction.UNKNOWN_ACTION;
        }
    }

    @Deprecated
    private static class AppDriverActionDelegator implements AppDriverAction {

        private final String uri;


        private AppDriverActionDelegator(String uri) {
            this.uri = uri;
        }

        @Override
        public void performAction(Context context) {
           context.sendBroadcast(NavigationIntentFactory.newSmartActionIntent(uri,context));

        }
    }


}

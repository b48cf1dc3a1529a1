/*
 * Static factory methods that each create a new bridge handler for a template page, so nothing is
 * cached between calls. Every method takes the Context the handler will use. Only the
 * configuration and statistic handlers get page details as well: the TemplateDetail and the
 * template id.
 */
package com.syrivel.atouch.infrastructure.js.action;

import android.content.Context;

import com.syrivel.android.core.service.template.TemplateDetail;
import com.syrivel.android.core.service.template.WebViewJavascriptBridge.WVJBHandler;

/**
 * Builds the handlers registered on the WVJB bridge of a template page, one per handler name.
 */
public class ActionFactory {

    /**
     * The configuration handler also keeps the TemplateDetail of the page it serves.
     */
    public static WVJBHandler newGetConfiguration(Context context, TemplateDetail templateDetail) {
        return new GetConfigurationAction(context, templateDetail);
    }

    public static WVJBHandler newSmartAction(Context context) {
        return new ExecuteSmartActionAction(context);
    }

    /**
     * @param templateId origin of the statistics the page sends
     */
    public static WVJBHandler newStatistic(Context context, String templateId) {
        // StatisticAction passes this id as the eventFrom of every statistic it sends.
        return new StatisticAction(context, templateId);
    }

    public static WVJBHandler newUserID(Context context) {
        return new UserIDAction(context);
    }

    /**
     * The handler replies through the LoginListener once the login flow ends, so the page waits
     * until then.
     */
    public static WVJBHandler newLogin(Context context) {
        return new LoginAction(context);
    }

    public static WVJBHandler newLogout(Context context) {
        return new LogoutAction(context);
    }

    public static WVJBHandler newUser(Context context) {
        return new UserAction(context);
    }

    /**
     * Reads the SQL-backed XML data of a template section, with an optional parameter that
     * replaces :id.
     */
    public static WVJBHandler newGetTemplateData(Context context) {
        return new GetTemplateDataAction(context);
    }

    public static WVJBHandler newCreateUserData(Context context) {
        return new CreateUserDataAction(context);
    }

    public static WVJBHandler newFindUserData(Context context) {
        return new FindUserDataAction(context);
    }

    public static WVJBHandler newDeleteUserData(Context context) {
        return new DeleteUserDataAction(context);
    }

    /**
     * The reply comes only when the matching sync-finished event arrives on the event bus.
     */
    public static WVJBHandler newSynchronizeUserData(Context context) {
        return new SynchronizeUserDataAction(context);
    }

    public static WVJBHandler newRefreshNotificationCount(Context context) {
        return new RefreshNotificationCountAction(context);
    }

    /**
     * Checks that the Internet is reachable, whereas newHasNetworkConnectionAction only checks for
     * a network.
     */
    public static WVJBHandler newHasInternetConnectionAction(Context context) {
        return new HasInternetConnectionAction(context);
    }

    public static WVJBHandler newHasNetworkConnectionAction(Context context) {
        return new HasNetworkConnectionAction(context);
    }

    public static WVJBHandler newGetUserPosition(Context context) {
        return new GetUserPositionAction(context);
    }

    /**
     * Replies at once with the name of the stored position type.
     */
    public static WVJBHandler newGetUserPositionStatus(Context context) {
        return new GetUserPositionStatusAction(context);
    }
}

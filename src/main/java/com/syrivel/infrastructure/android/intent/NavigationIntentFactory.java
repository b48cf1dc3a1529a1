/*
 * Builds the Android Intents the app uses to navigate between screens, share text or email, and
 * open web and chat views, all through static factory methods. Most navigation requests are
 * explicit intents aimed at AndroidNavigationBroadcastReceiver, told apart by an action string
 * such as GO_TO, GO_TO_HOME or GO_TO_CHAT and carrying the target in PAGE_KEY, TAB_ID_KEY and
 * related extras, while other builders start an activity directly. Overloads build on each other:
 * richer variants call a base buildGoToPageIntent or buildGoToHomePageIntent and then add extras
 * such as STICKY or target parameters. Smart actions become URIs whose scheme is the current
 * edition code, while http and https links are turned into a plain ACTION_VIEW intent instead.
 */
package com.syrivel.infrastructure.android.intent;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.syrivel.android.R;
import com.syrivel.android.core.container.ContainerCore;
import com.syrivel.android.core.utils.StringUtils;
import com.syrivel.android.gui.ChatWebViewActivity;
import com.syrivel.android.gui.InternalWebViewActivity;
import com.syrivel.android.gui.InternalWebViewActivityAuth;
import com.syrivel.atouch.infrastructure.android.task.ApplicationLoaderActivity;
import com.syrivel.domain.Constants;
import com.syrivel.infrastructure.android.activity.EditionSelectionActivity;
import com.syrivel.infrastructure.android.activity.HomeActivity;
import com.syrivel.infrastructure.android.activity.PageFragmentActivity;
import com.syrivel.infrastructure.android.broadcastreceiver.AndroidNavigationBroadcastReceiver;

public class NavigationIntentFactory {

    /**
     * Bare smart-action name; newSmartActionIntent adds the edition scheme in front of it, so it
     * carries no scheme of its own.
     */
    private static final String GOTOHOME_SMART_ACTION = "gotohome";

    /**
     * Only buildOnResumeIntent uses this action, and that intent sets no component or data, so any
     * receiver registered for this action string can match it.
     */
    private static final String ON_RESUME = "com.syrivel.android.intent.ON_RESUME";
    public static final String GO_TO_ONBOARDING = "com.syrivel.android.intent.GO_TO_ONBOARDING";
    public static final String GO_TO_HOME = "com.syrivel.android.intent.GO_TO_HOME";
    public static final String GO_TO_PREVIOUS_PAGE = "com.syrivel.android.intent.GO_TO_PREVIOUS_PAGE";
    public static final String GO_TO = "com.syrivel.android.intent.GO_TO";
    /**
     * Extra key that the sticky builders set to true; what "sticky" means is decided by whoever
     * reads the intent.
     */
    public static final String STICKY = "com.syrivel.intent.STICKY";
    public static final String GO_TO_CHAT = "com.syrivel.android.intent.GO_TO_CHAT";
    public static final String GO_TO_SIGN_IN_PAGE = "com.syrivel.android.intent.SIGN_IN_ACTION";

    /**
     * Extra key for the target page identifier; the home builders also store their tabId argument
     * under this key.
     */
    public static final String PAGE_KEY = "PAGE_KEY";
    public static final String FROM_HOME = "FROM_HOME";
    public static final String TAB_ID_KEY = "TAB_ID_KEY";
    public static final String TAB_ARGS_KEY = "TAB_ARGS_KEY";
    public static final String INVALID_TAB_ID = "____INVALID_TAB_ID";

    public static final String FROM_PAGE_KEY = "FROM_PAGE_KEY";


    /**
     * buildStartHomeActivityIntent combines this flag with FLAG_ACTIVITY_NEW_TASK; CLEAR_TOP
     * closes the activities above a HomeActivity already in the task instead of stacking another
     * copy.
     */
    private static int homeActivityDefaultFlag = Intent.FLAG_ACTIVITY_CLEAR_TOP;

    public static Intent buildOnResumeIntent(){
        return new Intent(ON_RESUME);
    }

    public static Intent buildGoToOnboardingPageIntent(Context context) {
        // Explicit intent to the navigation receiver; the action string set below tells the
        // receiver which navigation to perform.
        Intent intent = new Intent(context, AndroidNavigationBroadcastReceiver.class);
        // setFlags replaces any earlier flags, whereas the web view and chat builders further down
        // use addFlags, which keeps them.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setAction(GO_TO_ONBOARDING);
        return intent;
    }

    public static Intent buildGoToHomePageIntent(Context context) {
        return buildGoToHomePageIntent(context, Constants.EMPTY_STRING);
    }

    /**
     * Unlike buildGoToPageIntent, this always marks the request sticky and writes all three
     * extras, even when tabId or tabArgs is null.
     */
    public static Intent buildGoToPageAndTabIntent(Context context, String key, String tabId, String tabArgs) {
        Intent intent = new Intent(context, AndroidNavigationBroadcastReceiver.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setAction(GO_TO);
        intent.putExtra(STICKY, true);
        intent.putExtra(PAGE_KEY, key);
        intent.putExtra(TAB_ID_KEY, tabId);
        intent.putExtra(TAB_ARGS_KEY, tabArgs);
        return intent;
    }

    /**
     * Order matters here: homeKey goes through the two-argument builder, where it lands in
     * PAGE_KEY only if non-empty, and then tabId is put into TAB_ID_KEY unconditionally.
     */
    public static Intent buildGoToHomePageIntent(Context context, String homeKey, String tabId) {
        Intent createGotoIntent = buildGoToHomePageIntent(context, homeKey);
        createGotoIntent.putExtra(TAB_ID_KEY, tabId);
        return createGotoIntent;
    }

    /**
     * The tabId argument is stored under PAGE_KEY, and only when StringUtils.isNotNullAndNotEmpty
     * accepts it; for example "news" gives PAGE_KEY=news, while null leaves the extra absent.
     */
    public static Intent buildGoToHomePageIntent(Context context, String tabId) {
        Intent intent = new Intent(context, AndroidNavigationBroadcastReceiver.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setAction(GO_TO_HOME);
        if (StringUtils.isNotNullAndNotEmpty(tabId)) {
            intent.putExtra(PAGE_KEY, tabId);
        }
        return intent;
    }

    public static Intent buildApplicationLoadIntent(Context context) {
        // Starts the loader activity directly instead of going through the navigation receiver.
        Intent intent = new Intent(context, ApplicationLoaderActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        return intent;
    }

    public static Intent newGoToHomeActionIntent(Context context) {
        return newSmartActionIntent(GOTOHOME_SMART_ACTION, context);
    }

    public static Intent newSmartActionIntent(String smartAction, Context context) {
        if (smartAction.startsWith("http://") || smartAction.startsWith("https://")) {
            // Http urls are not handled as smart actions
            return null;
        } else {
            String uniqueIdProtocol = ContainerCore.INSTANCE.getEditionCode() + "://";
            if (!smartAction.startsWith(uniqueIdProtocol)) {
                smartAction = uniqueIdProtocol + smartAction;
            }
            return newSmartActionIntent(Uri.parse(smartAction));
        }
    }

    /**
     * Counterpart of newSmartActionIntent: only http and https URLs produce an intent, an implicit
     * ACTION_VIEW the system resolves; anything else returns null.
     */
    public static Intent newUniversalLinkIntent(String url, Context context) {
        if (url.startsWith("http://") || url.startsWith("https://")) {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setData(Uri.parse(url));
            return intent;
        }
        return null;
    }

    public static Intent getResetHomeActivityIntent(Context activity) {
        Intent intent = new Intent(activity, HomeActivity.class);
        intent.addCategory(Intent.CATEGORY_HOME);
        // CLEAR_TASK works together with NEW_TASK, and the pair empties the existing task before
        // HomeActivity starts, so Back cannot return to earlier screens.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        return intent;
    }

    public static Intent newSmartActionIntent(Uri smartGoToUri) {
        // Implicit intent resolved by its action plus the URI data, so the handler is whichever
        // component declares this action for the edition scheme.
        Intent intent = new Intent("com.syrivel.intent.action.SMART_ACTION");
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setData(smartGoToUri);
        return intent;
    }


    public static Intent buildStartHomeActivityIntent(Context context) {
        Intent intent = new Intent(context, HomeActivity.class);
        intent.setFlags(homeActivityDefaultFlag | Intent.FLAG_ACTIVITY_NEW_TASK);
        return intent;
    }

    /**
     * Both extras are written even when pageKey or tabKey is null.
     */
    public static Intent buildStartHomeActivityIntent(Context context, String pageKey, String tabKey) {
        Intent startIntent = buildStartHomeActivityIntent(context);
        startIntent.putExtra(PAGE_KEY, pageKey);
        startIntent.putExtra(TAB_ID_KEY, tabKey);
        return startIntent;
    }

    /**
     * Starts PageFragmentActivity directly with the login page id from resources and marks it
     * sticky, whereas buildGoToLoginPageIntent routes the same page through the receiver.
     */
    public static Intent buildStartLoginActivityIntent(Context context) {
        Intent startIntent = new Intent(context, PageFragmentActivity.class);
        startIntent.putExtra(PAGE_KEY, context.getString(R.string.login_required_page_id));
        startIntent.putExtra(STICKY, true);
        startIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        return startIntent;
    }

    public static Intent buildEditionSelectionActivityIntent(Context context) {
        Intent intent = new Intent(context, EditionSelectionActivity.class);
        // Clears the task so edition selection becomes the only screen, and FROM_HOME tells the
        // activity that it was opened from home.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        intent.putExtra(FROM_HOME, true);
        return intent;
    }

    public static Intent buildGoToLoginPageIntent(Context context) {
        return buildGoToPageIntent(context, context.getString(R.string.login_required_page_id));
    }

    public static Intent buildGoToPageIntentWithStickyExtras(Context context, String pageIdentifier) {
        Intent gotoPage = buildGoToPageIntent(context, pageIdentifier);
        gotoPage.putExtra(STICKY, true);
        return gotoPage;
    }

    public static Intent buildStickyGoToPageIntent(Context context, String pageIdentifier, String targetParameter) {
        Intent gotoPage = buildGoToPageIntent(context, pageIdentifier, targetParameter);
        gotoPage.putExtra(STICKY, true);
        return gotoPage;
    }

    public static Intent buildStickyGoToPageIntent(Context context, String pageIdentifier, String targetParameterName, String targetParameterValue) {
        Intent gotoPage = buildGoToPageIntent(context, pageIdentifier, targetParameterName, targetParameterValue);
        gotoPage.putExtra(STICKY, true);
        return gotoPage;
    }

    public static Intent buildGoToPageIntent(Context context, String pageIdentifier, String targetParameter) {
        // Uses "id" as the parameter name; for example ("article", "42") gives a GO_TO intent for
        // page article with targetParameterName=id and targetParameterValue=42.
        return buildGoToPageIntent(context, pageIdentifier, "id", targetParameter);
    }

    public static Intent buildGoToPageIntent(Context context, String pageIdentifier, String targetParameterName, String targetParameterValue) {
        Intent gotoPage = buildGoToPageIntent(context, pageIdentifier);
        // These extra keys are literal strings rather than constants, so readers must use exactly
        // the same literals.
        gotoPage.putExtra("targetParameterName", targetParameterName);
        gotoPage.putExtra("targetParameterValue", targetParameterValue);
        return gotoPage;
    }

    /**
     * Base GO_TO builder that the sticky, tab and parameter variants all start from before adding
     * their own extras.
     */
    public static Intent buildGoToPageIntent(Context context, String pageIdentifier) {
        Intent intent = new Intent(context, AndroidNavigationBroadcastReceiver.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setAction(GO_TO);
        intent.putExtra(PAGE_KEY, pageIdentifier);
        return intent;
    }

    public static Intent buildGoToPageTabIntent(Context context, String pageIdentifier, String tabId) {
        Intent intent = buildGoToPageIntent(context, pageIdentifier);
        intent.putExtra(TAB_ID_KEY, tabId);
        return intent;
    }

    public static Intent buildGoToPageIntent(Context context, int pageIdentifierStringId) {
        // Resolves the resource id to its string first; an unknown id makes getString throw
        // Resources.NotFoundException.
        return buildGoToPageIntent(context, context.getString(pageIdentifierStringId));
    }

    public static Intent buildEmailRequest(String targetUrl, String to, String subject, String corpus) {
        final Intent emailIntent = new Intent(Intent.ACTION_SEND);
        // Mail clients read the recipients as a string array
        emailIntent.putExtra(Intent.EXTRA_EMAIL, to != null ? new String[]{to} : null);
        emailIntent.putExtra(Intent.EXTRA_SUBJECT, subject);
        emailIntent.putExtra(Intent.EXTRA_TEXT, corpus);
        emailIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // The message/rfc822 type limits the chooser to apps that handle email messages.
        emailIntent.setType("message/rfc822");
        return emailIntent;
    }

    public static Intent buildEmailRequest(String targetUrl, String subject, String corpus) {
        // Passes a null recipient, so EXTRA_EMAIL is stored as null rather than as an empty array.
        return buildEmailRequest(targetUrl, null, subject, corpus);
    }

    public static Intent buildTextShareRequest(String subject, String corpus) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.putExtra(Intent.EXTRA_SUBJECT, subject);
        intent.putExtra(Intent.EXTRA_TEXT, corpus);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // The text/plain type lets any app that accepts shared text receive the subject and body.
        intent.setType("text/plain");
        return intent;
    }

    public static Intent buildOpenWebViewIntent(Context context, String url) {
        Intent gotoWebViewActivity = new Intent(context, InternalWebViewActivity.class);
        // The URL travels under targetParameterValue, the same key that page navigation uses for
        // its parameter value.
        gotoWebViewActivity.putExtra("targetParameterValue", url);
        gotoWebViewActivity.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        return gotoWebViewActivity;
    }

    public static Intent buildOpenWebViewAuthenticationIntent(Context context, String url) {
        // Same as buildOpenWebViewIntent except that it targets InternalWebViewActivityAuth.
        Intent gotoWebViewActivity = new Intent(context, InternalWebViewActivityAuth.class);
        gotoWebViewActivity.putExtra("targetParameterValue", url);
        gotoWebViewActivity.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        return gotoWebViewActivity;
    }

    /**
     * Routes chat through the receiver with GO_TO_CHAT, whereas buildOpenChatIntent starts
     * ChatWebViewActivity directly.
     */
    public static Intent buildGoToChatIntent(Context context, String targetParameterValue) {
        Intent intent = new Intent(context, AndroidNavigationBroadcastReceiver.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setAction(GO_TO_CHAT);
        intent.putExtra("targetParameterValue", targetParameterValue);
        return intent;
    }

    public static Intent buildOpenChatIntent(Context context, String targetParameterValue) {
        Intent gotoNewActivity = new Intent(context, ChatWebViewActivity.class);
        gotoNewActivity.putExtra("targetParameterValue", targetParameterValue);
        // REORDER_TO_FRONT brings an existing ChatWebViewActivity in the task to the front instead
        // of creating a new one.
        gotoNewActivity.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        return gotoNewActivity;
    }
}

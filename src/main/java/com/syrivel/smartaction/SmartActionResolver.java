/*
 * Turns an action URN string into a SmartAction paired with the URN's scheme. resolve extracts the
 * scheme, normalizes the URN through convertToSmartActionUrn and a plugin-supplied converter, then
 * splits off the action name and parameter string. It sends a statistic when the name has an event
 * stat type, and then looks the name up in a map from SmartActionType to builder functions that
 * the constructor fills once from the SmartActionFactory. Names with no builder fall back to an
 * open-page action named after them.
 */
package com.syrivel.smartaction;

import android.content.Context;

import com.syrivel.atouch.domain.smartaction.SmartAction;
import com.syrivel.atouch.domain.smartaction.SmartActionFactory;
import com.syrivel.atouch.infrastructure.android.ATouchApplication;
import com.syrivel.atouch.infrastructure.android.DialogBuilderFactory;
import com.syrivel.atouch.infrastructure.android.statistic.StatisticSender;
import com.syrivel.atouch.infrastructure.runtime.PluginFactory;
import com.syrivel.common.util.StringUtil;
import com.syrivel.data.local.ResourceUtils;
import com.syrivel.infrastructure.android.SmartActionType;
import com.syrivel.infrastructure.android.service.data.EventStatType;

import java.util.HashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class SmartActionResolver {
  private final Context context;
  /**
   * Keyed by SmartActionType; each entry builds a SmartAction from the parameter string left after
   * the action name.
   */
  private final HashMap<SmartActionType, IAction> actions;
  private final SmartActionFactory factory;

  public SmartActionResolver(SmartActionFactory factory) {
    actions = new HashMap<>();
    this.context = SmartActionResolverKt.INSTANCE.getContext();
    this.factory = factory;
    // Must run after factory and context are set: bound method references such as
    // factory::newOpenApp read factory when they are created and would throw on a null factory,
    // while the lambdas read both fields each time they run.
    createActionMap();
  }

  private void createActionMap() {
    actions.put(SmartActionType.OPEN_PAGE, factory::newOpenPageAction);
    actions.put(SmartActionType.OPEN_APP, factory::newOpenApp);
    actions.put(SmartActionType.OPEN_EXHIBITOR, factory::newOpenExhibitorAction);
    actions.put(SmartActionType.SHORTLIST_EXHIBITOR, factory::newShortListExhibitorAction);
    actions.put(SmartActionType.UNSHORTLIST_EXHIBITOR, factory::newUnShortListExhibitorAction);
    // The vote builders also need the Android context, so they are wrapped in lambdas instead of
    // plain method references.
    actions.put(SmartActionType.VOTE_FOR_EXHIBITOR, id -> factory.newVoteForExhibitorAction(context, id));
    actions.put(SmartActionType.ADD_AGENDA_EXHIBITOR, factory::newAddExhibitorToAgenda);
    actions.put(SmartActionType.EXHIBITOR_VISITED, factory::newExhibitorVisited);
    actions.put(SmartActionType.EXHIBITOR_UNVISITED, factory::newExhibitorUnVisited);
    actions.put(SmartActionType.OPEN_PRODUCT, factory::newOpenProductAction);
    actions.put(SmartActionType.SHORTLIST_PRODUCT, factory::newShortListProductAction);
    actions.put(SmartActionType.UNSHORTLIST_PRODUCT, factory::newUnShortListProductAction);
    actions.put(SmartActionType.VOTE_FOR_PRODUCT, id -> factory.newVoteForProductAction(context, id));
    actions.put(SmartActionType.OPEN_DEAL, factory::newOpenDealAction);
    actions.put(SmartActionType.SHORTLIST_DEAL, factory::newShortListDealAction);
    actions.put(SmartActionType.UNSHORTLIST_DEAL, factory::newUnShortListDealAction);
    actions.put(SmartActionType.VOTE_FOR_DEAL, id -> factory.newVoteForDealAction(context, id));
    actions.put(SmartActionType.OPEN_SESSION, factory::newOpenSessionAction);
    actions.put(SmartActionType.SHORTLIST_SESSION, factory::newShortListSessionAction);
    actions.put(SmartActionType.UNSHORTLIST_SESSION, factory::newUnShortListSessionAction);
    actions.put(SmartActionType.ADD_AGENDA_SESSION, factory::newAddSessionToAgenda);
    actions.put(SmartActionType.OPEN_ARTICLE, factory::newOpenArticleAction);
    actions.put(SmartActionType.OPEN_CHAT, factory::newOpenChatAction);
    actions.put(SmartActionType.OPEN_HELP, factory::newOpenHelp);
    actions.put(SmartActionType.OPEN_PERMISSION_PAGE, value -> factory.newOpenPermissionPageAction());
    actions.put(SmartActionType.OPEN_SURVEY, factory::newOpenSurvey);
    actions.put(SmartActionType.OPEN_SHOW_SPECIAL_DETAIL, factory::newOpenShowSpecialDetailAction);
    actions.put(SmartActionType.OPEN_SCAN_DETAIL_ACTION, factory::newScanDetailAction);
    actions.put(SmartActionType.OPEN_URL_WITH_AUTHENTICATION, factory::newOpenURLWithAuthenticationAction);
    actions.put(SmartActionType.OPEN_WEB, factory::newOpenURLAction);
    // External web links go through a local check that may produce a PDF action instead of a web
    // action.
    actions.put(SmartActionType.OPEN_WEB_EXTERNAL, this::newOpenWebActionWithPDFCheck);
    actions.put(SmartActionType.OPEN_NOTE, factory::newOpenNoteAction);
    actions.put(SmartActionType.ADD_TO_NOTE, factory::newAddToNote);
    actions.put(SmartActionType.OPEN_MAP_TO_USER_LOCATION, id -> factory.newOpenMapAction());
    actions.put(SmartActionType.ROUTE_TO, factory::newRouteTo);
    actions.put(SmartActionType.ROUTE_TO_SHARED_LOCATION, factory::newRouteToSharedLocationAction);
    actions.put(SmartActionType.VIEW_BOOTH, factory::newViewBooth);
    actions.put(SmartActionType.SHARE_LOCATION, factory::newShareLocationAction);
    actions.put(SmartActionType.SHARE, factory::newShareAction);
    actions.put(SmartActionType.DIAL, factory::newOpenDialAction);
    actions.put(SmartActionType.HANDOUT_DETAIL, factory::newHandoutDetailAction);
    actions.put(SmartActionType.SEND_EMAIL, factory::newOpenMailAction);
    actions.put(SmartActionType.HELP, factory::newActionHelp);
    actions.put(SmartActionType.ADD_TO_SHORTLIST, factory::newAddToShortList);
    actions.put(SmartActionType.ADD_TO_VISITED, factory::newAddToVisited);
    actions.put(SmartActionType.EXPORT_SHORTLIST, factory::newExportShortlist);
    actions.put(SmartActionType.EXPORT_AGENDA, id -> factory.newExportAgenda());
    actions.put(SmartActionType.SHORTLIST_USER_DATA, factory::newShortListUserData);
    actions.put(SmartActionType.UNSHORTLIST_USER_DATA, factory::newUnShortListUserData);
    actions.put(SmartActionType.ADD_CONTACT, factory::newAddContactAction);
    actions.put(SmartActionType.REQUEST_APPOINTMENT, factory::newRequestAppointment);
    actions.put(SmartActionType.REQUEST_CALLBACK, factory::newRequestCallback);
    actions.put(SmartActionType.OPEN_SPEAKER, factory::newSpeakerDetailAction);
    actions.put(SmartActionType.SHORTLIST_SPEAKER, factory::newShortListSpeakerAction);
    actions.put(SmartActionType.UNSHORTLIST_SPEAKER, factory::newUnShortListSpeakerAction);
    actions.put(SmartActionType.DO_LOGOUT, value -> factory.newLogOutAction());
    actions.put(SmartActionType.END_OAUTH_FLOW, factory::newEndOAuthFlow);
    actions.put(SmartActionType.START_OAUTH_FLOW, factory::newStartOAuthFlow);
    actions.put(SmartActionType.AUTO_LOGIN_OAUTH_FLOW, factory::newAutoLoginOAuthFlowSmartAction);
    actions.put(SmartActionType.GOTOHOME, factory::newGoToHomeAction);
    actions.put(SmartActionType.GOTO_EDITION_SELECTION, id -> factory.newGoToEditionSelection());
    actions.put(SmartActionType.POPUP_VERSION, id -> factory.newPopupVersion());
    actions.put(SmartActionType.SCAN_QR_CODE, id -> factory.newScanQrCode());
    actions.put(SmartActionType.SHOW_SETTINGS, id -> factory.newShowSettings());
    actions.put(SmartActionType.TOAST, factory::newToastAction);
    actions.put(SmartActionType.DO_NOTHING, id -> factory.newDoNothingAction());
    actions.put(SmartActionType.CONTINUE_AS_GUEST, id -> factory.newContinueAsGuest());
    actions.put(SmartActionType.EDITION_SELECTION, id -> factory.newEditionSelection());
  }

  public SmartActionComplex resolve(String urn){
    String scheme = scheme(urn);
    String converted = convertToSmartActionUrn(urn);
    String actionName = StringUtil.extract(converted, "(?i:[a-z0-9]+)");
    // Removes the action name and one following separator, "/" or "?id=" or nothing, so
    // "openexhibitor/42" and "openexhibitor?id=42" both give "42", while "openexhibitor?x=1" gives
    // "?x=1", which the next step turns into "x=1".
    String parameterList = converted.replaceFirst(actionName + "(/|\\?id=|)", "");
    if (parameterList.startsWith("?")){
      parameterList = parameterList.substring(1);
    }
    // The statistic is sent before the open-page rewrite below, so it records the parameters as
    // they arrived.
    EventStatType eventStatType = SmartActionType.getSmartActionEventStatType(actionName);
    if (eventStatType != null){
      StatisticSender.sendFromCurrentPage(context, eventStatType, parameterList);
    }
    String temp = actionName.toLowerCase();
    // Only for the open-page action: every "/" in the parameters becomes "?id=", so "home/5"
    // becomes "home?id=5".
    if (temp.equals(SmartActionType.OPEN_PAGE.action()) && parameterList.contains("/")) {
      parameterList = parameterList.replace("/", "?id=");
    }
    return new SmartActionComplex(scheme,resolveSmartActionFromName(actionName, parameterList));
  }

  /**
   * Shows a cancelable alert on the application's current activity, with the given text as message
   * and localized title and close labels; the close button has no listener, so it only dismisses
   * the dialog.
   */
  private void msgBoxBadSyntaxImpl(String p_sParameter) {
    DialogBuilderFactory.newAlertDialogBuilder(ATouchApplication.getInstance(context).getCurrentActivity())
        .setCancelable(true)
        .setMessage(p_sParameter)
        .setTitle(ResourceUtils.INSTANCE.getLocalizedString("bad_command_syntax"))
        .setPositiveButton(ResourceUtils.INSTANCE.getLocalizedString("close"), null).create()
        .show();
  }

  private String scheme(String urn) {
    Pattern     p = Pattern.compile("^([^:]+)://([^/]*)/?(.*)");
    Matcher     m = p.matcher(urn);
    String      sScheme = null;

    if (m.find() == true) {
      sScheme = m.group(1);
    }
    return sScheme;
  }

  //Harmonization of the incoming formats. The current format is scheme://action/parameters, but a URN can
  //also come as http://host.example/landing/sa/action?id=parameter. Both are converted into the
  //scheme://action/parameter syntax
  private String convertToSmartActionUrn(String urn) {
    String convertedString;
    if(urn.startsWith("http://")){
      convertedString = urn.replaceFirst("http://.+/landing/sa/", "");
    } else {
      convertedString = urn.replaceFirst("[a-z0-9]+://", "");
    }
    // legacy URN for an asset full path e.g., file:///android_asset/scan_qr/scan_qr.plist?f=1478164843368
    convertedString = convertedString.replaceFirst("file:///android_asset/".replace(":", "/"), "");
    // The plugin-supplied converter has the last say on the string that resolve then splits into
    // name and parameters.
    return PluginFactory.newSmartActionUriConverter().newSmartActionUrnConverter().convert(convertedString);
  }

  private SmartAction resolveSmartActionFromName(String name, String params) {
    String lowName = name.toLowerCase();
    // The type lookup uses the lowercased name, while the fallback below keeps the name as it
    // arrived.
    SmartActionType type = SmartActionType.fromString(lowName);
    IAction action = actions.get(type);
    if(action != null){
      return action.run(params);
    }else{
      // A name with no builder in the map is treated as a page to open, with the parameters passed
      // along unchanged.
      return factory.newOpenPageWithActionName(name, params);
    }
  }

  private SmartAction newOpenWebActionWithPDFCheck(String s){
    // Only the exact suffixes ".pdf" and ".PDF" count; a mixed-case ".Pdf" opens as a web page.
    if (s.endsWith(".pdf") || s.endsWith(".PDF")){
      return factory.newOpenPDFAction(s);
    } else {
      return factory.newOpenWebAction(s);
    }
  }

  /**
   * Has a single abstract method, so the method references and lambdas in createActionMap can be
   * stored as map values.
   */
  private interface IAction {
    SmartAction run(String p);
  }

  /**
   * A non-static inner class, so each instance also holds a reference to the resolver that created
   * it.
   */
  public class SmartActionComplex {
    public final SmartAction smartAction;
    public final String scheme;

    public SmartActionComplex(String scheme, SmartAction smartAction) {
      this.smartAction = smartAction;
      this.scheme = scheme;
    }
  }
}

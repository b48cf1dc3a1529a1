/*
 * Maps each kind of smart action to a concrete SmartAction object, so callers obtain actions
 * through the SmartActionFactory interface without knowing the classes behind them. No method here
 * calls execute; that is left to the caller. Detail-page requests become OpenPageWithParameter
 * with a page type and an id. Page and action-name requests fall back to the home action when
 * their key is null or empty. Voting requests pair an entity id with a strategy from the factory's
 * VotingStrategyFactory.
 */
package com.syrivel.smartaction.command;

import android.content.Context;
import android.net.Uri;

import com.syrivel.android.common.net.URIUtil;
import com.syrivel.atouch.domain.smartaction.SmartAction;
import com.syrivel.atouch.domain.smartaction.SmartActionFactory;
import com.syrivel.common.util.StringUtil;
import com.syrivel.domain.entity.userdata.TargetType;
import com.syrivel.infrastructure.android.SmartActionType;
import com.syrivel.infrastructure.android.service.data.EventStatType;
import com.syrivel.smartaction.command.voting.EditionSelection;
import com.syrivel.smartaction.command.voting.VotingStrategyFactory;

public class StandardSmartActionFactory implements SmartActionFactory {
    /**
     * One strategy factory per instance, shared by the three vote methods. Each of those methods
     * passes its own context to it.
     */
    private final VotingStrategyFactory votingStrategyFactory = new VotingStrategyFactory();

    @Override
    public SmartAction newOpenExhibitorAction(final int exhibitorID) {
        // The int ID is converted to a decimal string and routed through the String overload, so
        // both forms build the same action. For example, 42 becomes "42".
        return newOpenExhibitorAction(Integer.toString(exhibitorID));
    }

    @Override
    public SmartAction newOpenSessionAction(final int sessionID) {
        // Same conversion as the exhibitor overload: the int becomes its decimal string.
        return newOpenSessionAction(Integer.toString(sessionID));
    }



    @Override
    public SmartAction newOpenTab(final String tabID) {
        return new OpenTab(tabID);
    }

    @Override
    public SmartAction newOpenApp(final String appID) {
        return new OpenApp(appID);
    }

    @Override
    public SmartAction newOpenMapAction() {
        return new OpenMap();
    }

    @Override
    public SmartAction newLogOutAction() {
        return new DoLogOut();
    }

    @Override
    public SmartAction newEndOAuthFlow(final String payLoad) {
        return new EndOAuthFlowSmartAction(payLoad);
    }

    @Override
    public SmartAction newStartOAuthFlow(String payLoad) {
        return new StartOAuthFlowSmartAction(payLoad);
    }

    @Override
    public SmartAction newAutoLoginOAuthFlowSmartAction(String payLoad) {
        return new AutoLoginOAuthFlowSmartAction(payLoad);
    }

    @Override
    public SmartAction newOpenExhibitorAction(final String exhibitorID) {
        // Detail pages are opened by a page type taken from EventStatType plus the entity id. The
        // product, deal, speaker, handout and show-special methods follow the same pattern.
        return new OpenPageWithParameter(EventStatType.EXHIBITOR_DETAIL.getType(), exhibitorID);
    }

    @Override
    public SmartAction newOpenSessionAction(final String sessionID) {
        return new OpenPageWithParameter(EventStatType.SESSION_DETAIL.getType(), sessionID);
    }

    @Override
    public SmartAction newOpenProductAction(String productId) {
        return new OpenPageWithParameter(EventStatType.PRODUCT_DETAIL.getType(), productId);
    }

    @Override
    public SmartAction newOpenDealAction(String dealId) {
        return new OpenPageWithParameter(EventStatType.DEAL_DETAIL.getType(), dealId);
    }

    @Override
    public SmartAction newOpenArticleAction(String articleID) {
        return new OpenArticle(articleID);
    }


    @Override
    public SmartAction newOpenNoteAction(String noteId) {
        return new OpenNote(noteId);
    }

    @Override
    public SmartAction newGoToHomeAction(final String tabID) {
        return new GoToHome(tabID, null);
    }

    @Override
    public SmartAction newGoToHomeAction() {
        return new GoToHome();
    }

    @Override
    public SmartAction newGoToEditionSelection() {
        return new EditionSelection();
    }


    @Override
    public SmartAction newOpenURLAction(String url) {
        return new OpenURL(url);
    }

    @Override
    public SmartAction newOpenURLWithAuthenticationAction(String url) {
        return new OpenURLWithAuthentication(url);
    }

    @Override
    public SmartAction newOpenChatAction(String chatId) {
        return new OpenChat(chatId);
    }

    @Override
    public SmartAction newShareLocationAction(String targetUserID) {
        return new ShareLocation(targetUserID);
    }

    @Override
    public SmartAction newRouteToSharedLocationAction(String sharedLocationID){
    	return new RouteToSharedLocation(sharedLocationID);
    }
    
    @Override
    public SmartAction newDoNothingAction() {
        // Returns the null-object action held by SmartAction's companion instead of constructing a
        // new one.
        return SmartAction.Companion.getNULL();
    }

    @Override
    public SmartAction newSpeakerDetailAction(String speakerId) {
        return new OpenPageWithParameter(EventStatType.SPEAKER_DETAIL.getType(),speakerId);
    }

    @Override
    public SmartAction newHandoutDetailAction(String handoutId) {
        return new OpenPageWithParameter(EventStatType.HANDOUT_DETAIL.getType(), handoutId);
    }

    @Override
    public SmartAction newScanDetailAction(String QRCodeValue) {
        // Unlike the other detail pages, the page type here comes from SmartActionType. The
        // scanned QR value is the parameter.
        return new OpenPageWithParameter(SmartActionType.OPEN_SCAN_DETAIL_ACTION.action(), QRCodeValue);
    }

    @Override
    public SmartAction newOpenShowSpecialDetailAction(String showSpecialID) {
        return new OpenPageWithParameter(EventStatType.SHOW_SPECIAL_DETAIL.getType(), showSpecialID);
    }

    @Override
    public SmartAction newOpenPageAction(String pageID) {
        // A null or empty pageID falls back to the no-argument home action, so OpenPage is only
        // ever built with a non-empty id.
        if (StringUtil.isNotNullAndNotEmpty(pageID)) {
            return new OpenPage(pageID);
        } else {
            return newGoToHomeAction();
        }
    }

    @Override
    public SmartAction newOpenPermissionPageAction() {
        return new OpenPermissionPage();
    }

    @Override
    public SmartAction newOpenPageWithActionName(String actionName, String parameter) {
        // Only the action name is checked. The parameter is passed through unchanged, even when it
        // is null or empty.
        if (StringUtil.isNotNullAndNotEmpty(actionName)) {
            return new OpenPageWithStringParameter(actionName, parameter);
        } else {
            return newGoToHomeAction();
        }
    }

    /**
     * Builds a SmartAction that can open a web page by a given URL
     */
    @Override
    public SmartAction newOpenWebAction(String url) {
        // The URL is parsed when the action is built, so OpenWebPage receives a Uri rather than a
        // raw string.
        final Uri uri = URIUtil.parseUrl(url);
        return new OpenWebPage(uri);
    }

    @Override
    public SmartAction newOpenDialAction(String phone) {
        return new Dial(phone);
    }

    @Override
    public SmartAction newOpenMailAction(String mail) {
        return new OpenMail(mail);
    }

    @Override
    public SmartAction newActionHelp(String mail) {
        // The parameter is the mail address. Help differs from newOpenMailAction only by the true
        // second constructor argument.
        return new OpenMail(mail, true);
    }

    @Override
    public SmartAction newVoteForProductAction(final Context context, final String productID) {
        // The three vote actions share VoteForEntity and differ only in the strategy obtained for
        // the given context.
        return new VoteForEntity(productID, votingStrategyFactory.newProductVoting(context));
    }

    @Override
    public SmartAction newVoteForDealAction(final Context context, final String dealID) {
        return new VoteForEntity(dealID, votingStrategyFactory.newDealVoting(context));
    }

    @Override
    public SmartAction newVoteForExhibitorAction(final Context context, final String exhibitorID) {
        return new VoteForEntity(exhibitorID, votingStrategyFactory.newExhibitorVoting(context));

    }

    @Override
    public SmartAction newOpenPDFAction(String url){
        // The PDF URL is appended to a fixed document-viewer address, parsed, turned back into a
        // string and handed to newOpenWebAction, which parses it again. For example, "a.pdf"
        // becomes the viewer address ending in "a.pdf".
        return newOpenWebAction(URIUtil.parseUrl("http://docs.google.com/gview?embedded=true&url=".concat(url)).toString());
    }

    @Override
    public SmartAction newShortListExhibitorAction(String id) {
        // Shortlist and un-shortlist actions differ only by TargetType. ShortListEntity validates
        // the id as an int when it is built, while UnShortListEntity parses it only when executed.
        return new ShortListEntity(id, TargetType.EXHIBITOR);
    }

    @Override
    public SmartAction newShortListSessionAction(String id) {
        return new ShortListEntity(id, TargetType.SESSION);
    }

    @Override
    public SmartAction newShortListSpeakerAction(String id) {
        return new ShortListEntity(id, TargetType.SPEAKER);
    }

    @Override
    public SmartAction newShortListProductAction(final String id) {
        return new ShortListEntity(id, TargetType.PRODUCT);
    }

    @Override
    public SmartAction newShortListDealAction(String id) {
        return new ShortListEntity(id, TargetType.DEAL);
    }

    @Override
    public SmartAction newUnShortListExhibitorAction(String id) {
        return new UnShortListEntity(id, TargetType.EXHIBITOR);
    }

    @Override
    public SmartAction newUnShortListSessionAction(String id) {
        return new UnShortListEntity(id, TargetType.SESSION);
    }

    @Override
    public SmartAction newUnShortListSpeakerAction(String id) {
        return new UnShortListEntity(id, TargetType.SPEAKER);
    }

    @Override
    public SmartAction newUnShortListProductAction(String id) {
        return new UnShortListEntity(id, TargetType.PRODUCT);
    }

    @Override
    public SmartAction newUnShortListDealAction(String id) {
        return new UnShortListEntity(id, TargetType.DEAL);
    }

    @Override
    public SmartAction newRouteTo(String id) {
        // The id is a booth ID. RouteTo resolves it only when executed.
        return new RouteTo(id);
    }

    @Override
    public SmartAction newToastAction(final String text) {
        return new Toast(text);
    }

    @Override
    public SmartAction newPopupVersion() {
        return new PopupVersion();
    }

    @Override
    public SmartAction newShowSettings() {
        return new OpenShowSettings();
    }

    @Override
    public SmartAction newShareAction(final String pageId) {
        // The page ID is loaded as page XML only when the action runs.
        return new Share(pageId);
    }

    @Override
    public SmartAction newAddExhibitorToAgenda(String exhibitorId) {
        return new AddExhibitorToAgenda(exhibitorId);
    }

    @Override
    public SmartAction newRequestCallback(String exhibitorId) {
        return new RequestExhibitorCallback(exhibitorId);
    }

    @Override
    public SmartAction newRequestAppointment(String exhibitorId) {
        return new RequestExhibitorAppointment(exhibitorId);
    }

    @Override
    public SmartAction newViewBooth(String boothId) {
        return new ViewBooth(boothId);
    }

    @Override
    public SmartAction newAddSessionToAgenda(String sessionId) {
        return new AddSessionToAgenda(sessionId);
    }

    @Override
    public SmartAction newOpenHelp(String sessionId) {
        return new OpenHelp(sessionId);
    }

    @Override
    public SmartAction newExportShortlist(String targetType) {
        // The target type is passed as a raw string here, unlike the TargetType enum used by the
        // shortlist builders.
        return new ExportShortlist(targetType);
    }

    @Override
    public SmartAction newExportAgenda() {
        return new ExportAgenda();
    }

    @Override
    public SmartAction newOpenSurvey(String surveyID) {
        return new OpenPageWithParameter(SmartActionType.OPEN_SURVEY.action(), surveyID);
    }

    @Override
    public SmartAction newShortListUserData(String id) {
        // User data reuses the shortlist actions with TargetType.USER_DATA.
        return new ShortListEntity(id, TargetType.USER_DATA);
    }

    @Override
    public SmartAction newUnShortListUserData(String id) {
        return new UnShortListEntity(id, TargetType.USER_DATA);
    }

    @Override
    public SmartAction newAddContactAction(String id) {
        return new AddContact(id);
    }

    @Override
    public SmartAction newExhibitorVisited(String exhibitorId) {
        return new ExhibitorVisited(exhibitorId);
    }

    @Override
    public SmartAction newExhibitorUnVisited(String exhibitorId) {
        return new ExhibitorUnVisited(exhibitorId);
    }

    @Override
    public SmartAction newAddToShortList(String id) {
        return new AddToShortList(id);
    }

    @Override
    public SmartAction newAddToNote(String id) {
        return new AddToNote(id);
    }

    @Override
    public SmartAction newContinueAsGuest() {
        return new ContinueAsGuest();
    }

    @Override
    public SmartAction newAddToVisited(String id) {
        return new AddToVisited(id);
    }

    @Override
    public SmartAction newScanQrCode() {
        return new ScanQrCode();
    }

    @Override
    public SmartAction newEditionSelection() {
        // Builds the same kind of action as newGoToEditionSelection: a new EditionSelection.
        return new EditionSelection();
    }
}

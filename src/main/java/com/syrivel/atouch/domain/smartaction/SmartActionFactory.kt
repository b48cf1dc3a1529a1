/*
 * Declares one creator method for each kind of SmartAction. Each creator returns an object that
 * does nothing until execute is called with a Context. Most creators take a single String argument
 * and leave its parsing to the implementation. Three names are overloaded, with an Int id or with
 * no argument. The three vote creators also need a Context when the action is built. Nothing in
 * this interface runs an action; callers build one here and execute it later.
 */
package com.syrivel.atouch.domain.smartaction

import android.content.Context

interface SmartActionFactory {

    fun newOpenTab(smartActionArgument: String): SmartAction
    fun newAddSessionToAgenda(sessionID: String): SmartAction
    fun newAddExhibitorToAgenda(exhibitorID: String): SmartAction
    fun newSpeakerDetailAction(smartActionArgument: String): SmartAction
    fun newAddContactAction(jsonContact: String): SmartAction
    fun newHandoutDetailAction(smartActionArgument: String): SmartAction
    fun newOpenExhibitorAction(smartActionArgument: String): SmartAction
    /**
     * Overload of the String form above, for callers that already hold a numeric exhibitor id and
     * would otherwise have to convert it.
     */
    fun newOpenExhibitorAction(exhibitorId: Int): SmartAction
    fun newOpenSessionAction(smartActionArgument: String): SmartAction
    fun newOpenNoteAction(smartActionArgument: String): SmartAction
    /**
     * Int overload of newOpenSessionAction; its String form is declared two lines above, not next
     * to it.
     */
    fun newOpenSessionAction(sessionId: Int): SmartAction
    fun newOpenURLAction(smartActionArgument: String): SmartAction
    fun newOpenURLWithAuthenticationAction(smartActionArgument: String): SmartAction
    fun newOpenApp(smartActionArgument: String): SmartAction
    fun newOpenMailAction(email: String): SmartAction
    fun newOpenDialAction(phoneNumber: String): SmartAction
    fun newOpenWebAction(url: String): SmartAction
    fun newOpenHelp(tutorialID: String): SmartAction
    fun newActionHelp(email: String): SmartAction
    fun newOpenPDFAction(url: String): SmartAction
    /**
     * Twelve creators in this interface take no argument at all; this is one of them, so the
     * action carries no caller data.
     */
    fun newScanQrCode(): SmartAction
    fun newOpenSurvey(surveyArguments: String): SmartAction
    fun newGoToHomeAction(smartActionArgument: String): SmartAction
    /**
     * No-argument overload of the String form above; the two can return different actions because
     * nothing ties them together here.
     */
    fun newGoToHomeAction(): SmartAction
    fun newDoNothingAction(): SmartAction
    fun newToastAction(smartActionArgument: String): SmartAction
    fun newOpenPageAction(smartActionArgument: String): SmartAction
    fun newOpenChatAction(smartActionArgument: String): SmartAction
    fun newOpenPermissionPageAction(): SmartAction
    fun newOpenMapAction(): SmartAction
    fun newShareLocationAction(smartActionArgument: String): SmartAction
    fun newRouteTo(smartActionArgument: String): SmartAction
    fun newRouteToSharedLocationAction(smartActionArgument: String): SmartAction
    /**
     * These three creators are the only ones given a Context at build time as well as at execute
     * time. An implementation may therefore use that earlier Context while the action is being
     * created.
     */
    fun newVoteForExhibitorAction(context: Context, exhibitorId: String): SmartAction
    fun newVoteForDealAction(context: Context, productId: String): SmartAction
    fun newVoteForProductAction(context: Context, productId: String): SmartAction
    fun newRequestAppointment(smartActionArgument: String): SmartAction
    fun newScanDetailAction(userDataID: String): SmartAction
    /**
     * This is the only creator that takes two strings: a page id and a separate argument string,
     * passed in that order.
     */
    fun newOpenPageWithActionName(pageID: String, smartActionArgument: String): SmartAction
    fun newAddToVisited(params: String): SmartAction
    fun newAddToNote(params: String): SmartAction
    fun newAddToShortList(params: String): SmartAction
    fun newAutoLoginOAuthFlowSmartAction(param: String): SmartAction
    fun newStartOAuthFlow(smartActionArgument: String): SmartAction

    fun newViewBooth(boothID: String): SmartAction
    fun newLogOutAction(): SmartAction
    fun newOpenProductAction(smartActionArgument: String): SmartAction
    fun newOpenDealAction(smartActionArgument: String): SmartAction
    fun newOpenArticleAction(smartActionArgument: String): SmartAction
    fun newOpenShowSpecialDetailAction(smartActionArgument: String): SmartAction
    fun newEditionSelection(): SmartAction
    fun newContinueAsGuest(): SmartAction
    fun newPopupVersion(): SmartAction
    fun newExportAgenda(): SmartAction
    fun newGoToEditionSelection(): SmartAction
    fun newShowSettings(): SmartAction
    fun newRequestCallback(exhibitorID: String): SmartAction
    fun newExportShortlist(templateID: String): SmartAction
    fun newExhibitorVisited(exhibitorID: String): SmartAction
    fun newExhibitorUnVisited(exhibitorID: String): SmartAction
    fun newEndOAuthFlow(smartActionArgument: String): SmartAction

    /**
     * Creators from here to the end of the pair block come in with and without Un variants. Each
     * of them takes one entityId string, so both halves of a pair are keyed the same way.
     */
    fun newShortListSpeakerAction(entityId: String): SmartAction
    fun newUnShortListSpeakerAction(entityId: String): SmartAction
    fun newShortListProductAction(entityId: String): SmartAction
    fun newUnShortListProductAction(entityId: String): SmartAction
    fun newShortListDealAction(entityId: String): SmartAction
    fun newUnShortListDealAction(entityId: String): SmartAction
    fun newShortListExhibitorAction(entityId: String): SmartAction
    fun newUnShortListExhibitorAction(entityId: String): SmartAction
    fun newShortListUserData(entityId: String): SmartAction
    fun newUnShortListUserData(entityId: String): SmartAction
    fun newShortListSessionAction(entityId: String): SmartAction
    fun newUnShortListSessionAction(entityId: String): SmartAction

    /**
     * Takes one pageId string; like every creator, it only builds the action and does not run it.
     */
    fun newShareAction(pageId: String): SmartAction
}

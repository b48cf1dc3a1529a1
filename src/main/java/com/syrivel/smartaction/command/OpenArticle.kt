/*
 * Smart action that opens an article. It first updates the article's notification status, then
 * broadcasts a sticky go-to-page intent; extras are ignored.
 */
package com.syrivel.smartaction.command

import android.content.Context
import android.os.Bundle
import com.syrivel.android.uicomponents.menu.NotificationCounterChecker
import com.syrivel.atouch.domain.smartaction.SmartAction
import com.syrivel.infrastructure.android.SmartActionType
import com.syrivel.infrastructure.android.intent.NavigationIntentFactory

class OpenArticle(private val articleId: String?) : SmartAction {

    override fun execute(context: Context, extras: Bundle) {
        // Runs before the broadcast, so the status is updated even before the page opens.
        NotificationCounterChecker.updateArticleStatus(
            context,
            articleId
        )
        // OPEN_ARTICLE's action value serves as the page, and articleId serves as its parameter.
        context.sendBroadcast(
            NavigationIntentFactory.buildStickyGoToPageIntent(
                context,
                SmartActionType.OPEN_ARTICLE.action(), articleId
            )
        )

    }
}

/*
 * Reloads the stored suggestion count requests both when the startup intent is decorated and after
 * an update is applied. Each time, the parsed requests replace the repository contents.
 */
package com.syrivel.suggestion.updater;

import android.content.Context;

import com.syrivel.atouch.domain.startup.StartupIntentDecorator;
import com.syrivel.atouch.domain.update.PostUpdateTask;
import com.syrivel.infrastructure.android.broadcastreceiver.decorator.intent.DecoratedIntent;
import com.syrivel.suggestion.request.SuggestionRequestRepositoryFactory;

import java.util.List;

import timber.log.Timber;

public class SuggestionRequestUpdater implements StartupIntentDecorator, PostUpdateTask {

    @Override
    public DecoratedIntent decorate(DecoratedIntent decoratedIntent, Context context) {
        update(context);
        // The intent is returned unchanged.
        return decoratedIntent;
    }

    @Override
    public void onUpdateApplied(Context context) {
        update(context);
    }

    private void update(Context context) {
        try {
            // Parsing happens before clear, so a RequestParsingException is logged and leaves the
            // previous requests in place. Other exceptions propagate.
            List<String> suggestionRequests = new CountRequestParser().parse(context);
            new SuggestionRequestRepositoryFactory()
                    .newRepository(context)
                    .clear()
                    .write(suggestionRequests);

        } catch (RequestParsingException e) {
            Timber.e(e);
        }
    }
}

/*
 * Opens the note screen for the user note stored under a sherpa key. execute queries user data by
 * that key and maps the result with UserNote.FACTORY. On success it starts the note activity for
 * the note's target id and type. On failure it shows a localized failure toast.
 */
package com.syrivel.smartaction.command;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.syrivel.atouch.domain.smartaction.SmartAction;
import com.syrivel.data.local.ResourceUtils;
import com.syrivel.domain.entity.userdata.UserNote;
import com.syrivel.infrastructure.android.dataprovider.UserDataProvider;
import com.syrivel.infrastructure.android.intent.NoteIntentFactory;
import com.syrivel.infrastructure.android.view.Toaster;

public class OpenNote implements SmartAction {

    private final String sherpaKey;

    /**
     * Package-private, so only code in the command package can create this action.
     */
    OpenNote(String sherpaKey) {
        this.sherpaKey = sherpaKey;
    }

    @Override
    public void execute(Context context) {
        execute(context, Bundle.EMPTY);
    }

    @Override
    public void execute(final Context context, Bundle bundle) {
        // The result is handled through the strategy callbacks, so either a screen opens or a
        // toast appears, never both.
        UserDataProvider.queryBySherpaKey(context, sherpaKey).execute(UserNote.FACTORY).apply(new UserDataProvider.ResultStrategy<UserNote>() {
            @Override
            public void onSuccess(UserNote result) {
                // The numeric target id is passed as text together with the target type.
                Intent startNoteActivityIntent = NoteIntentFactory.buildStartNoteActivityIntent(context, String.valueOf(result.getTargetID()),
                        result.getTargetType());
                context.startActivity(startNoteActivityIntent);
            }

            @Override
            public void onFail() {
                Toaster.newFailedMessage(context, ResourceUtils.INSTANCE.getLocalizedString("unable_to_find_note_message")).show();
            }
        });
    }
}

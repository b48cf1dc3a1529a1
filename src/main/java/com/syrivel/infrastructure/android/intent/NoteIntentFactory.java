package com.syrivel.infrastructure.android.intent;

import android.content.Context;
import android.content.Intent;

import com.syrivel.android.gui.NoteActivity;
import com.syrivel.domain.entity.userdata.TargetType;
import com.syrivel.infrastructure.android.broadcastreceiver.AndroidNavigationBroadcastReceiver;

/**
 * Intents that open the note editor (NoteActivity) for one target. The target type travels as its
 * toString() text and is read back with TargetType.fromString.
 */
public class NoteIntentFactory {

    private NoteIntentFactory() {
    }

    /**
     * Opens the note editor directly from an activity.
     */
    public static Intent buildStartNoteActivityIntent(Context context, String targetId, TargetType targetType) {
        Intent intent = new Intent(context, NoteActivity.class);
        intent.putExtra(NoteActivity.NOTE_ID, targetId);
        intent.putExtra(NoteActivity.NOTE_TYPE, String.valueOf(targetType));
        return intent;
    }

    /**
     * Broadcast to the navigation receiver asking to annotate an entity; ActiveTouchConsumer turns
     * it into buildAddNoteIntent.
     */
    public static Intent buildAnnotateEntityIntent(Context context, String entityId, TargetType targetType) {
        Intent intent = new Intent(context, AndroidNavigationBroadcastReceiver.class);
        intent.setAction(IntentFactory.ACTIV_ADD_NOTE_ACTION);
        intent.putExtra(IntentFactory.NOTE_ENTITY_ID, entityId);
        intent.putExtra(IntentFactory.NOTE_ENTITY_TYPE, String.valueOf(targetType));
        return intent;
    }

    /**
     * Note editor for an add-note broadcast: the entity id and type, and an optional initial
     * content, come from its extras.
     */
    public static Intent buildAddNoteIntent(Context context, Intent addNoteIntent) {
        Intent intent = new Intent(context, NoteActivity.class);
        intent.putExtra(NoteActivity.NOTE_ID, addNoteIntent.getStringExtra(IntentFactory.NOTE_ENTITY_ID));
        intent.putExtra(NoteActivity.NOTE_TYPE, addNoteIntent.getStringExtra(IntentFactory.NOTE_ENTITY_TYPE));
        intent.putExtra(IntentFactory.NOTE_CONTENT, addNoteIntent.getStringExtra(IntentFactory.NOTE_CONTENT));
        return intent;
    }

    /**
     * Note editor for a GO_TO "notedetail" navigation: the target is the navigation's
     * targetParameterValue and DATA_TYPE_KEY. Started from the receiver, so it needs a new task.
     */
    public static Intent buildGoToNoteActivityIntent(Context context, Intent goToIntent) {
        Intent intent = new Intent(context, NoteActivity.class);
        intent.putExtra(NoteActivity.NOTE_ID, goToIntent.getStringExtra(IntentFactory.TARGET_PARAMETER_VALUE));
        intent.putExtra(NoteActivity.NOTE_TYPE, goToIntent.getStringExtra(IntentFactory.DATA_TYPE_KEY));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        return intent;
    }
}

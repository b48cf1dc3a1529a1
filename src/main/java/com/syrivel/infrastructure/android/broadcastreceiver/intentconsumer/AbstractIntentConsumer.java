/*
 * Chain of responsibility for broadcast intents: each consumer either handles an intent whose
 * action it accepts or hands it to the next consumer linked by setNext. consume returns true once
 * some consumer in the chain handled the intent, and false when the chain ends without a match.
 */
package com.syrivel.infrastructure.android.broadcastreceiver.intentconsumer;

import android.content.Context;
import android.content.Intent;

public abstract class AbstractIntentConsumer {

    private AbstractIntentConsumer nextConsumer;

    /**
     * Returns this rather than the argument, so a.setNext(b).setNext(c) replaces b with c as a's
     * next consumer.
     */
    public AbstractIntentConsumer setNext(final AbstractIntentConsumer nextConsumer) {
        this.nextConsumer = nextConsumer;
        return this;
    }

    public boolean consume(final Context context, final Intent intent) {
        final String action = intent.getAction();
        return consume(context, action, intent);
    }

    private boolean consume(final Context context, final String action, final Intent intent) {
        if (canConsumeAction(action, intent)) {
            doConsume(context, intent);
            return true;
        } else if (nextConsumer != null) {
            return nextConsumer.consume(context, action, intent);
        } else {
            return false;
        }
    }

    protected abstract boolean canConsumeAction(String action, Intent intent);

    protected abstract void doConsume(Context context, Intent intent);

}

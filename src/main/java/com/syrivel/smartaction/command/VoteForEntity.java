/*
 * Casts a vote for one entity after the user logs in. execute starts the login flow, and only its
 * success callback triggers sendVote. sendVote reads the user's locale, UDID and id off the main
 * thread and hands them, with the entity id, to the voting strategy. The returned message, or a
 * localized failure text on IOException, is shown as a short toast.
 */
package com.syrivel.smartaction.command;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.widget.Toast;

import com.syrivel.atouch.domain.login.LoginDSL;
import com.syrivel.atouch.domain.login.LoginListener;
import com.syrivel.atouch.domain.smartaction.SmartAction;
import com.syrivel.data.local.ResourceUtils;
import com.syrivel.infrastructure.android.service.UserLoginService;
import com.syrivel.smartaction.command.voting.VotingStrategy;

import java.io.IOException;

class VoteForEntity implements SmartAction {

    private final String entityId;
    private final VotingStrategy votingStrategy;

    public VoteForEntity(String entityId, VotingStrategy votingStrategy) {
        this.entityId = entityId;
        this.votingStrategy = votingStrategy;
    }

    @Override
    public void execute(Context context) {
        LoginDSL.login(context, new LoginListener() {
            @Override
            public void onSuccess() {
                sendVote(context);
            }

            // A failed login sends no vote and shows nothing.
            @Override
            public void onError() {
            }
        });
    }

    @Override
    public void execute(Context context, Bundle bundle) {
        // The bundle is ignored, so both entry points behave the same.
        execute(context);
    }

    private void sendVote(final Context context) {
        new AsyncTask<String, Void, String>() {
            @Override
            protected String doInBackground(String... params) {
                try {
                    UserLoginService userLoginService =
                            UserLoginService.fromContext(context);
                    String locale = userLoginService.getUserLocale();
                    String udid = userLoginService.getUserUDID();
                    String userId = userLoginService.getUserId();

                    return votingStrategy.performVote(entityId,locale,udid,userId);
                } catch (IOException e) {
                    // Cancelling makes AsyncTask deliver the returned failure text to onCancelled
                    // instead of onPostExecute, so both outcomes still reach displayMessage.
                    cancel(true);
                    return ResourceUtils.INSTANCE.getLocalizedString("html_form_sent_failed");
                }
            }

            @Override
            protected void onCancelled(String responseMessage) {
                super.onCancelled(responseMessage);
                displayMessage(responseMessage);
            }

            private void displayMessage(String responseMessage) {
                Toast.makeText(context,
                        responseMessage,
                        Toast.LENGTH_SHORT)
                        .show();
            }

            // Runs on the main thread with the strategy's response, which is toasted as is, even
            // when empty.
            @Override
            protected void onPostExecute(String responseMessage) {
                super.onPostExecute(responseMessage);
                displayMessage(responseMessage);
            }
        }.execute();
    }


}

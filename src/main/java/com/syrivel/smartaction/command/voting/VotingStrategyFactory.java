package com.syrivel.smartaction.command.voting;

import android.content.Context;

import com.syrivel.android.R;
import com.syrivel.android.common.http.HttpUtil;
import com.syrivel.android.core.container.ContainerCore;
import com.syrivel.domain.entity.userdata.TargetType;

import java.io.IOException;
import java.net.URLEncoder;

import okhttp3.Response;

/**
 * Builds the strategies of the vote smart actions. A strategy posts one vote to the vote server
 * (vote_url, per edition and entity type) and returns the server's reply text, which the action
 * shows to the user.
 */
public class VotingStrategyFactory {

    private static final int VOTE_TIMEOUT = 15000;

    public VotingStrategy newProductVoting(Context context) {
        return newVoting(context, TargetType.PRODUCT);
    }

    public VotingStrategy newDealVoting(Context context) {
        return newVoting(context, TargetType.DEAL);
    }

    public VotingStrategy newExhibitorVoting(Context context) {
        return newVoting(context, TargetType.EXHIBITOR);
    }

    /**
     * The edition code is read when the vote is sent, since the edition may be switched between
     * building the action and running it. A refused vote (not 2xx) is an IOException.
     */
    private VotingStrategy newVoting(final Context context, final TargetType targetType) {
        return (entityId, userLocale, userUdid, userId) -> {
            String url = context.getString(R.string.vote_url, ContainerCore.INSTANCE.getEditionCode(),
                    targetType.getValue());
            String params = "id=" + encode(entityId)
                    + "&locale=" + encode(userLocale)
                    + "&udid=" + encode(userUdid)
                    + "&userId=" + encode(userId);
            try (Response response = HttpUtil.post(url, params, VOTE_TIMEOUT)) {
                if (!response.isSuccessful()) {
                    throw new IOException("Vote refused: HTTP " + response.code());
                }
                return response.body().string();
            }
        };
    }

    /**
     * Form encoding; a missing value is sent empty.
     */
    private static String encode(String value) throws IOException {
        return value == null ? "" : URLEncoder.encode(value, "UTF-8");
    }
}

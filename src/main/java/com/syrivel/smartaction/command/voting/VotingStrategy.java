/*
 * Votes for an entity as a user, returning a message; NULL returns an empty string.
 */
package com.syrivel.smartaction.command.voting;

import java.io.IOException;

public interface VotingStrategy {

    VotingStrategy NULL = (entityId, userLocale, userUdid, userId) -> "";

    String performVote(String entityId, String userLocale, String userUdid, String userId) throws IOException;
}

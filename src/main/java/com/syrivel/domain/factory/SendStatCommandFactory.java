package com.syrivel.domain.factory;

import com.syrivel.domain.command.Command;
import com.syrivel.infrastructure.android.service.data.EventStatType;

/**
 * Creates the commands StatSenderMethodCommandResolver returns for a called method.
 */
public interface SendStatCommandFactory {

    /**
     * Command that does nothing, for methods without a statistic.
     */
    Command createNullCommand();

    /**
     * Command that sends one statistic of the given type with its two parameters.
     */
    Command createSendStatCommand(EventStatType type, String param1, String param2);
}

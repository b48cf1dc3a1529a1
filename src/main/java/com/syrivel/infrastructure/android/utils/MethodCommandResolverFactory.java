/*
 * Builds the map's StatSenderMethodCommandResolver around a command factory. Its commands either
 * do nothing or send one statistic under the "Map" source, carrying only the non-empty parameters.
 * Statistics go out only when a command is executed, so building the resolver sends nothing.
 */
package com.syrivel.infrastructure.android.utils;

import android.content.Context;

import com.syrivel.atouch.infrastructure.android.statistic.StatisticSender;
import com.syrivel.domain.command.Command;
import com.syrivel.domain.commandresolver.MethodCommandResolver;
import com.syrivel.domain.commandresolver.StatSenderMethodCommandResolver;
import com.syrivel.domain.factory.SendStatCommandFactory;
import com.syrivel.infrastructure.android.service.data.EventStatType;

import java.util.ArrayList;
import java.util.List;

/**
 * Creates the resolvers used by the map service proxies.
 */
public class MethodCommandResolverFactory {

    private static final String STAT_SOURCE = "Map";

    private MethodCommandResolverFactory() {
    }

    /**
     * Resolver that sends one statistic for every called method annotated with EventStat.
     */
    public static MethodCommandResolver createStatSenderCommandResolver(final Context context) {
        // The commands keep the application context rather than the given one, so they hold no
        // reference to a short-lived context such as an activity.
        final Context appContext = context.getApplicationContext();
        return new StatSenderMethodCommandResolver(new SendStatCommandFactory() {
            @Override
            public Command createNullCommand() {
                return () -> { };
            }

            @Override
            public Command createSendStatCommand(final EventStatType type, final String param1, final String param2) {
                // Parameters are filtered when the command runs. For example, param1 "hall" and
                // param2 "" send the data {"hall"}.
                return () -> StatisticSender.send(appContext, type, STAT_SOURCE, nonEmpty(param1, param2));
            }
        });
    }

    /**
     * Empty parameters are left out of the statistic data.
     */
    private static String[] nonEmpty(String... params) {
        // Order is kept and nulls count as empty. For example, (null, "b") gives {"b"}, and two
        // empty parameters give an empty array.
        List<String> data = new ArrayList<>();
        for (String param : params) {
            if (param != null && !param.isEmpty()) {
                data.add(param);
            }
        }
        return data.toArray(new String[0]);
    }
}

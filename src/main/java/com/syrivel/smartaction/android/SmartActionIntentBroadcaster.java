/*
 * Turns the data URI of an incoming intent into a smart action and runs it under the matching
 * container edition. sendBroadCast calls resolveSmartActionFromIntent, which rewrites http(s)
 * links with parseUniversalLink, drops one trailing slash and passes the result to a
 * SmartActionResolver built from the plugin smart action factory. The resolved scheme selects the
 * edition. When no edition has that code, the active edition is used instead. When neither exists,
 * an edition selection runs in place of the action.
 */
package com.syrivel.smartaction.android;

import android.content.Context;
import android.content.Intent;

import com.syrivel.android.core.container.ContainerCore;
import com.syrivel.android.core.container.ContainerEdition;
import com.syrivel.atouch.domain.smartaction.SmartActionFactory;
import com.syrivel.atouch.infrastructure.runtime.PluginAbstractFactory;
import com.syrivel.smartaction.SmartActionResolver;
import com.syrivel.smartaction.command.voting.EditionSelection;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

class SmartActionIntentBroadcaster {
    void sendBroadCast(Context context, Intent intent) {
        SmartActionResolver.SmartActionComplex smartActionComplex = resolveSmartActionFromIntent(context, intent);
        // The scheme of the resolved link doubles as an edition code, so a link whose scheme
        // matches no edition falls through to the active-edition fallback below.
        ContainerEdition edition = ContainerCore.INSTANCE.getEditionFromCode(context, smartActionComplex.scheme);

        if (edition == null) {
            edition = ContainerCore.INSTANCE.getActiveEdition(context);
        }

        if (edition != null) {
            // The switch happens before execute so the action runs against the edition the link
            // asked for.
            ContainerCore.INSTANCE.switchEdition(context, edition);
            smartActionComplex.smartAction.execute(context);
        } else {
            EditionSelection selection = new EditionSelection();
            selection.execute(context);
        }
    }

    private SmartActionResolver.SmartActionComplex resolveSmartActionFromIntent(Context context, Intent intent) {
        if (intent.getData() == null) {
            // Intents without data stop here with an exception, before any edition lookup or
            // switch.
            throw new MalformedSmartActionException(intent);
        }

        String universalLink = parseUniversalLink(intent.getData().toString());

        if (universalLink.endsWith("/")) {
            universalLink = universalLink.substring(0, universalLink.lastIndexOf("/"));
        }

        SmartActionFactory smartActionFactory = PluginAbstractFactory.newSmartActionFactory();
        SmartActionResolver resolver = new SmartActionResolver(smartActionFactory);
        return resolver.resolve(universalLink);
    }

    private String parseUniversalLink(String universalLink) {
        if (universalLink.startsWith("http") || universalLink.startsWith("https")) {
            // Needs at least three path segments after the host, otherwise the link is returned
            // unchanged. Groups are scheme, host, then three path segments, then the optional
            // rest.
            String regex = "^(http|https)://([^/]*)/([^/]+)/([^/]+)/([^/]+)/?(.*)";
            Pattern pattern = Pattern.compile(regex);
            Matcher matcher = pattern.matcher(universalLink);

            if (matcher.find()) {
                universalLink = matcher.group(4) + "://" + matcher.group(5) + "/" + matcher.group(6);
            }

        }

        return universalLink;
    }
}

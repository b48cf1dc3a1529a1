/*
 * Builds shortlist text from an XML template and its SQL data, then offers it through the system
 * share chooser. execute asks the SQL content source for the template's data. In the callback it
 * pairs the template file content with the returned stream, generates the text and passes it to
 * applyContent.
 */
package com.syrivel.smartaction.command;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.syrivel.android.core.service.template.TemplateFactory;
import com.syrivel.android.core.service.template.XMLTemplate;
import com.syrivel.atouch.domain.smartaction.SmartAction;
import com.syrivel.data.local.ResourceUtils;
import com.syrivel.infrastructure.android.intent.NavigationIntentFactory;

class ExportShortlist implements SmartAction {
    private final String templateID;

    ExportShortlist(String templateID) {
        this.templateID = templateID;
    }

    @Override
    public void execute(Context context, Bundle bundle) {
        // The bundle is ignored, and both overloads run the same export.
        execute(context);
    }

    @Override
    public void execute(final Context context) {
        // The same templateID selects both the SQL data and the template file. The share happens
        // only when getData invokes the callback.
        TemplateFactory.newSqlContentXml(templateID).getData(context, inputStream -> {
            XMLTemplate xmlTemplate = new XMLTemplate(TemplateFactory.newContentFromFile(templateID).getContent(context), inputStream);
            applyContent(context, xmlTemplate.generateContent(context));
        });
    }

    public void applyContent(Context context, String content) {
        // The generated text is the shared body, under a localized subject.
        Intent emailIntent = NavigationIntentFactory.buildTextShareRequest(ResourceUtils.INSTANCE.getLocalizedString("shortlist_email_subject"), content);
        Intent intent = Intent.createChooser(emailIntent, ResourceUtils.INSTANCE.getLocalizedString("share_shortlist_dialog_title"));
        // The flag goes on the chooser, the intent actually started, because the context may not
        // be an activity.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }
}

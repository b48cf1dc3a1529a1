/*
 * Wraps an HTML fragment into the localized layout template by substituting it for a placeholder.
 */
package com.syrivel.android.core.service.template;

import android.content.Context;

import com.syrivel.android.core.utils.file.SherpaFileUtils;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

class HTMLTemplate implements TemplatingEngine {
    private static final Pattern PATTERN_HTML = Pattern.compile("\\{templateContent\\}");
    private String templateContent;

    HTMLTemplate(String templateContent) {
        this.templateContent = templateContent;
    }

    @Override
    public String generateContent(Context context) {
        String layoutHtml = SherpaFileUtils.readLocalizedReleaseFileContent(context, "layoutHtml.template");
        // quoteReplacement keeps any $ or backslash in the fragment literal. Only the first
        // placeholder is replaced, and a layout without one is returned unchanged.
        return PATTERN_HTML.matcher(layoutHtml).replaceFirst(Matcher.quoteReplacement(templateContent));
    }

}

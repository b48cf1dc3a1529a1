/*
 * Rewrites an XSL layout template so its imports and asset references point at files on the device
 * under a custom app folder. First the xsl:import of layout.xsl becomes the absolute path of
 * layoutXslt.template in that folder. Next, each href or src prefix in front of a known CSS or JS
 * file name is replaced by the folder, or by the folder plus "../../web". Last, [image]
 * placeholders take the resource value and {resourceRoot}/layout.xsl takes the absolute template
 * path.
 */
package com.syrivel.android.common.archive;

import java.io.File;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class AppDriverTemplateService {
    /**
     * The lookbehind and lookahead leave the quote and file name in place, so only the prefix is
     * matched; greedy .* stops at the last occurrence of the name on that line.
     */
    private static final Pattern PATTERN_MAIN_CSS = Pattern.compile("(?<=href=\").*(?=main.css)");
    private static final Pattern PATTERN_APPLICATION_CSS = Pattern.compile("(?<=href=\").*(?=css/application.css)");
    private static final Pattern PATTERN_JS_BRIDGE_JS = Pattern.compile("(?<=src=\").*(?=jsbridge.js)");
    private static final Pattern PATTERN_BUNDLE_JS = Pattern.compile("(?<=src=\").*(?=bundle.js)");
    private static final Pattern PATTERN_APP_DRIVER_JS = Pattern.compile("(?<=src=\").*(?=appdriver_v2.js)");

    public static String extractTemplateContent(final String templateContent, final String resource, final String customAppFolderPath) {
        final File resourceFile = new File(customAppFolderPath + "/layoutXslt.template");
        final String resourceFileRootAbsolutePath = resourceFile.getAbsolutePath();
        String injectedJsAndCss = templateContent.replaceAll("(?<=<xsl:import href=\")layout.xsl", resourceFileRootAbsolutePath);

        injectedJsAndCss = rewritePatternFilePath(PATTERN_MAIN_CSS, customAppFolderPath, injectedJsAndCss);
        // The folder path is concatenated directly, so it must end with a separator; for example
        // "/data/app/" becomes "/data/app/../../web/".
        injectedJsAndCss = rewritePatternFilePath(PATTERN_APPLICATION_CSS, customAppFolderPath + "../../web", injectedJsAndCss);
        injectedJsAndCss = rewritePatternFilePath(PATTERN_JS_BRIDGE_JS, customAppFolderPath + "../../web", injectedJsAndCss);
        injectedJsAndCss = rewritePatternFilePath(PATTERN_BUNDLE_JS, customAppFolderPath + "../../web", injectedJsAndCss);
        injectedJsAndCss = rewritePatternFilePath(PATTERN_APP_DRIVER_JS, customAppFolderPath + "../../web", injectedJsAndCss);

        // resource is used as a regex replacement string, so any $ or backslash in it is read as a
        // group reference or escape.
        return injectedJsAndCss.replaceAll("\\[image\\]", resource).replaceAll("\\{resourceRoot\\}/layout.xsl", resourceFileRootAbsolutePath);
    }

    private static String rewritePatternFilePath(final Pattern pattern, final String relativeFilePath, final String source) {
        final Matcher matcher = pattern.matcher(source);
        // With folder "/apps/a" and a "/" separator, href="old/dir/main.css" becomes
        // href="/apps/a/main.css".
        return matcher.replaceAll(relativeFilePath + File.separator);
    }
}

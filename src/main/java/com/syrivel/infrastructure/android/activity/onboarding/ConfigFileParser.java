/*
 * Reads the released XML config file once, at construction, and collects splash-screen image file
 * names with their display times into two insertion-ordered maps: one for the splashscreens
 * section and one for the randomsplashscreens section. Any failure is logged and stops parsing, so
 * a caller gets whatever entries were read before the error, or empty maps.
 */
package com.syrivel.infrastructure.android.activity.onboarding;

import android.content.Context;

import com.syrivel.android.R;
import com.syrivel.android.core.utils.file.SherpaFileUtils;
import com.syrivel.common.util.StringUtil;

import java.io.FileInputStream;
import java.util.LinkedHashMap;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

import timber.log.Timber;

public class ConfigFileParser {

    private static final int DEFAULT_MARGIN_BOTTOM_IN_PERCENT = 10;

    private static final String NAMESPACE = StringUtil.EMPTY_STRING;
    private static final String TAG_SPLASHSCREENS = "splashscreens";
    private static final String TAG_SPLASHSCREEN = "splashscreen";
    private static final String TAG_RANDOM_SPLASH_SCREEN = "randomsplashscreens";
    private static final String ATTR_IMAGE_FILE_NAME = "remoteFileName";
    private static final String ATTR_DISPLAY_TIME = "displayTime";
    private static final String ATTR_PROGRESSBAR_BOTTOM_MARGIN = "progressIndicatorBottomMarginInPercent";

    /**
     * LinkedHashMap keeps the order of the XML elements; a repeated remoteFileName keeps its first
     * position but takes the later displayTime.
     */
    private final LinkedHashMap<String, Integer> imageNamesAndIntervals = new LinkedHashMap();
    private final LinkedHashMap<String, Integer> imageNamesAndIntervalsRandom = new LinkedHashMap();
    private int progressIndicatorBottomMarginInPercent;

    public ConfigFileParser(final Context context) {
        parseConfig(context);
    }

    private String readConfigFile(Context context, String configFileName) {
        return SherpaFileUtils.readReleaseFileContent(context, configFileName);
    }

    /**
     * Returns the parser's own map, so changes made by a caller are seen by every later call.
     */
    public LinkedHashMap<String, Integer> getImageNamesAndIntervals() {
        return imageNamesAndIntervals;
    }

    public LinkedHashMap<String, Integer> getImageNamesAndIntervalsRandom() {
        return imageNamesAndIntervalsRandom;
    }

    private void parseConfig(final Context context) {
        final String configFileName = context.getString(R.string.config_xml_file_name);
        String configPath = SherpaFileUtils.getReleasedFilePath(context, configFileName);
        // Try-with-resources closes the stream on every path; a missing file raises
        // FileNotFoundException, which the outer catch logs.
        try (FileInputStream inputStream = new FileInputStream(configPath)) {
            DocumentBuilderFactory dbFactory = DocumentBuilderFactory.newInstance();
            try {
                // With this feature on, a document that contains a DOCTYPE declaration fails to
                // parse.
                dbFactory.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
            } catch (ParserConfigurationException ignored) {
                // Not every parser supports this feature; entity expansion is still disabled below
            }
            dbFactory.setExpandEntityReferences(false);
            DocumentBuilder dBuilder = dbFactory.newDocumentBuilder();
            Document doc = dBuilder.parse(inputStream);
            // Merges adjacent text nodes; the attribute reads below do not depend on it.
            doc.getDocumentElement().normalize();

            // Only the first splashscreens element is read; item(0) returns null when there is
            // none, so the section is optional.
            Element splashScreens = (Element) doc.getElementsByTagName(TAG_SPLASHSCREENS).item(0);
            if (splashScreens != null) {
                // getElementsByTagName matches splashscreen elements at any depth under the
                // section, in document order.
                NodeList list = splashScreens.getElementsByTagName(TAG_SPLASHSCREEN);

                for (int i = 0; i < list.getLength(); i++) {
                    Element child = (Element) list.item(i);
                    String name = child.getAttribute(ATTR_IMAGE_FILE_NAME);
                    String time = child.getAttribute(ATTR_DISPLAY_TIME);
                    // For example remoteFileName="a.png" with displayTime="3000" stores a.png
                    // mapped to 3000; a missing or non-numeric time makes parseInt throw and ends
                    // the whole parse.
                    imageNamesAndIntervals.put(name, Integer.parseInt(time));
                }
            }

            Element randomSplashScreen = (Element) doc.getElementsByTagName(TAG_RANDOM_SPLASH_SCREEN).item(0);
            if (randomSplashScreen != null) {
                NodeList list = randomSplashScreen.getElementsByTagName(TAG_SPLASHSCREEN);

                for (int i = 0; i < list.getLength(); i++) {
                    Element child = (Element) list.item(i);
                    String name = child.getAttribute(ATTR_IMAGE_FILE_NAME);
                    String time = child.getAttribute(ATTR_DISPLAY_TIME);
                    imageNamesAndIntervalsRandom.put(name, Integer.parseInt(time));
                }
            }

        } catch (Exception e) {
            Timber.w(e, "Unable to extract splashscreen image from %s", configFileName);
        }
    }
}

/*
 * Holds the tab bar's colors and underline flag, read from a configuration node. The constructor
 * first loads fallback colors from the EditionPackageResources singleton. It then passes each
 * attribute of every "slideView" item to a setter, which either parses the string with ColorParser
 * or falls back to one of those defaults. The defaults must be loaded before the loop, since every
 * color setter reads them.
 */
package com.syrivel.infrastructure.android.entities;

import com.syrivel.android.core.utils.ColorParser;
import com.syrivel.android.core.utils.StringUtils;
import com.syrivel.data.local.EditionPackageResources;
import com.syrivel.infrastructure.plist.XMLNode;

public class TabBarAttributes {
    /**
     * Fallback for the text, selected text, divider and selected background colors; set once in
     * the constructor from the action bar title color.
     */
    private final int DEFAULT_COLOR;

    /**
     * Fallback used only for backgroundColor, taken from the resources' tone6 value.
     */
    private final int DEFAULT_BACKGROUND_COLOR;
    private int backgroundColor;
    private int dividerOrBorderColor;
    private int selectedBackgroundColor;
    private int textColor;
    private int selectedTextColor;
    /**
     * If no "slideView" item exists, this stays false and every color field stays 0, because the
     * defaults are applied only through the setters.
     */
    private boolean selectedTabUnderlineEnabled;

    public TabBarAttributes(XMLNode xmlNode) {
        // init default values
        EditionPackageResources resources = EditionPackageResources.Companion.getInstance();
        DEFAULT_COLOR = resources.getActionbarTitleColor();
        DEFAULT_BACKGROUND_COLOR = resources.getTone6();

        // walk the item nodes
        for (XMLNode node : xmlNode.getUniqueChildNodesByTag("items").getChildNodes()) {
            if (node.getAttribute("type").equals("slideView")) {
                /* set attributes from given node */
                setSelectedTabUnderlineEnabled(node.getAttribute("selectedTabUnderlineEnabled"));
                setTextColor(node.getAttribute("textColor"));
                setSelectedTextColor(node.getAttribute("selectedTextColor"));
                setDividerOrBorderColor(node.getAttribute("dividerOrBorderColor"));
                setBackgroundColor(node.getAttribute("backgroundColor"));
                setSelectedBackgroundColor(node.getAttribute("selectedBackgroundColor"));
            }
        }
    }

    public boolean isSelectedTabUnderlineEnabled() {
        return selectedTabUnderlineEnabled;
    }

    private void setSelectedTabUnderlineEnabled(final String selectedTabUnderlineEnabled) {
        // True only for a non-empty value equal to "true" ignoring case. "TRUE" gives true, while
        // "yes", an empty string or a missing attribute give false.
        this.selectedTabUnderlineEnabled = StringUtils.isNotNullAndNotEmpty(selectedTabUnderlineEnabled) && selectedTabUnderlineEnabled.equalsIgnoreCase("true");
    }

    public int getDividerOrBorderColor() {
        return dividerOrBorderColor;
    }

    private void setDividerOrBorderColor(final String dividerOrBorderColor) {
        // A null or empty attribute falls back to DEFAULT_COLOR instead of being parsed; any other
        // string goes to ColorParser.
        if (StringUtils.isNullOrEmpty(dividerOrBorderColor)) {
            this.dividerOrBorderColor = DEFAULT_COLOR;
        } else {
            this.dividerOrBorderColor = ColorParser.parseColor(dividerOrBorderColor);
        }
    }

    public int getSelectedBackgroundColor() {
        return selectedBackgroundColor;
    }

    private void setSelectedBackgroundColor(final String selectedBackgroundColor) {
        if (StringUtils.isNullOrEmpty(selectedBackgroundColor)) {
            this.selectedBackgroundColor = DEFAULT_COLOR;
        } else {
            this.selectedBackgroundColor = ColorParser.parseColor(selectedBackgroundColor);
        }
    }

    public int getSelectedTextColor() {
        return selectedTextColor;
    }

    private void setSelectedTextColor(final String selectedTextColor) {
        if (StringUtils.isNullOrEmpty(selectedTextColor)) {
            this.selectedTextColor = DEFAULT_COLOR;
        } else {
            this.selectedTextColor = ColorParser.parseColor(selectedTextColor);
        }
    }

    public int getBackgroundColor() {
        return backgroundColor;
    }

    /**
     * Public, unlike the divider, selected and underline setters, so callers can replace the
     * background after construction; empty input restores DEFAULT_BACKGROUND_COLOR.
     */
    public void setBackgroundColor(final String backgroundColor) {
        if (StringUtils.isNullOrEmpty(backgroundColor)) {
            this.backgroundColor = DEFAULT_BACKGROUND_COLOR;
        } else {
            this.backgroundColor = ColorParser.parseColor(backgroundColor);
        }
    }

    public int getTextColor() {
        return textColor;
    }

    /**
     * Also public; a null or empty value resets the text color to DEFAULT_COLOR.
     */
    public void setTextColor(final String textColor) {
        if (StringUtils.isNullOrEmpty(textColor)) {
            this.textColor = DEFAULT_COLOR;
        } else {
            this.textColor = ColorParser.parseColor(textColor);
        }
    }
}

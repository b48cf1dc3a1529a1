/*
 * Holds the display settings of one data list view: the action triggered on an item, how and in
 * what color featured items are highlighted, the data type, a sub-layout reference and a resume
 * delay setting. The setters replace an empty action name or featured style with a default, and
 * the constructor goes through those setters, so neither field ever holds an empty string.
 */
package com.syrivel.atouch.infrastructure.view.datalist;

import com.syrivel.android.uicomponents.entitylistview.utilities.DataTypeEnum;
import com.syrivel.infrastructure.android.SmartActionType;

public class DataListViewAttribute {

    /**
     * Resolved from SmartActionType when the class is initialized, and ACTION_NAME_DEFAULT reuses
     * it.
     */
    public static final String ADD_TO_SHORTLIST = SmartActionType.ADD_TO_SHORTLIST.action();

    public static final String ACTION_NAME_DEFAULT = ADD_TO_SHORTLIST;
    /**
     * Refers to BACKGROUND, which is declared below. Because BACKGROUND is a compile-time
     * constant, this is already "background" here and not null.
     */
    private static final String FEATURE_STYLE_DEFAULT = DataListViewAttribute.BACKGROUND;

    public static final String SHORTLIST = "shortlist";
    public static final String UNSHORTLIST = "unshortlist";
    public static final String FEATURED = "featured";
    public static final String VISITED = "visited";
    public static final String UNVISITED = "unvisited";
    public static final String BACKGROUND = "background";
    public static final String START_BAR = "startBar";
    public static final String ADD_TO_AGENDA = "addToAgenda";

    /**
     * Built from the ADD_AGENDA_SESSION action plus a trailing slash, so callers can append to it
     * directly.
     */
    public static final String PREFIX_URI_ADD_SESSION_TO_AGENDA = SmartActionType.ADD_AGENDA_SESSION.action() + "/";


    private String actionName;
    private String featuredStyle;
    private String featuredColor;
    private DataTypeEnum dataType;
    private String subLayoutRef;
    private ApplyDelayOnResume applyDelayOnResume;

    /**
     * actionName and featuredStyle must not be null, because their setters call equals on them. An
     * empty string selects the default; for example, "" as actionName yields the ADD_TO_SHORTLIST
     * action string.
     */
    public DataListViewAttribute(String actionName, String featuredStyle, String featuredColor, DataTypeEnum dataType,
                                 String subLayoutRef, ApplyDelayOnResume applyDelayOnResume) {
        setActionName(actionName);
        setFeaturedStyle(featuredStyle);
        setFeaturedColor(featuredColor);
        setDataType(dataType);
        setSubLayoutRef(subLayoutRef);
        setApplyDelayOnResume(applyDelayOnResume);
    }

    public String getActionName() {
        return actionName;
    }

    /**
     * Compares with equals on the stored name, so a null argument returns false rather than
     * throwing.
     */
    public boolean isActionName(String actionName) {
        return getActionName().equals(actionName);
    }

    public void setActionName(String actionName) {
        if (actionName.equals(""))
            this.actionName = ACTION_NAME_DEFAULT;
        else
            this.actionName = actionName;
    }

    public String getFeaturedStyle() {
        return featuredStyle;
    }

    public void setFeaturedStyle(String featuredStyle) {
        if (featuredStyle.equals(""))
            this.featuredStyle = FEATURE_STYLE_DEFAULT;
        else
            this.featuredStyle = featuredStyle;
    }

    public boolean isFeaturedStyle(String featuredStyle) {
        return getFeaturedStyle().equals(featuredStyle);
    }

    public DataTypeEnum getDataType() {
        return dataType;
    }

    public boolean isDataType(DataTypeEnum dataType) {
        return getDataType() == dataType;
    }

    public void setDataType(DataTypeEnum dataType) {
        this.dataType = dataType;
    }

    public String getSubLayoutRef() {
        return subLayoutRef;
    }

    public void setSubLayoutRef(String subLayoutRef) {
        this.subLayoutRef = subLayoutRef;
    }

    public ApplyDelayOnResume getApplyDelayOnResume() {
        return applyDelayOnResume;
    }

    public void setApplyDelayOnResume(ApplyDelayOnResume applyDelayOnResume) {
        this.applyDelayOnResume = applyDelayOnResume;
    }

    public String getFeaturedColor() {
        return featuredColor;
    }

    public void setFeaturedColor(String featuredColor) {
        this.featuredColor = featuredColor;
    }

    /**
     * Returns true for any non-empty color. featuredColor must be non-null here, because equals is
     * called on it.
     */
    public boolean isSpecificFeaturedColor(){
        return !featuredColor.equals("");
    }
}

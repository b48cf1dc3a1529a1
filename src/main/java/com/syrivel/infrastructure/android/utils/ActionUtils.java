package com.syrivel.infrastructure.android.utils;

import com.syrivel.android.core.appdriver.element.ElementType;
import com.syrivel.infrastructure.plist.XMLNode;

public class ActionUtils {

    /**
     * True when the page declares share actions, i.e. has a SHAREACTIONS child node.
     */
    public static boolean containShareActionsNode(XMLNode page) {
        return !page.getChildNodesByTag(ElementType.SHAREACTIONS.name()).isEmpty();
    }
}

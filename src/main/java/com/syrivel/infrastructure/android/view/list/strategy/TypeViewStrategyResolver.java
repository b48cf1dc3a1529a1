package com.syrivel.infrastructure.android.view.list.strategy;

import android.content.Context;

import com.syrivel.infrastructure.plist.XMLNode;

/**
 * Picks how a list row fills its icon and title from the item's type.
 */
public class TypeViewStrategyResolver {

    private static final String TEXT_TYPE = "text";
    private static final String IMAGE_TYPE = "image";

    /**
     * Text and image items show the icon and the title (with its optional count). Any other
     * type leaves the row as inflated.
     */
    public static ITypeViewStrategy resolve(Context context, XMLNode node) {
        String type = node.getAttribute("type");
        if (TEXT_TYPE.equalsIgnoreCase(type) || IMAGE_TYPE.equalsIgnoreCase(type)) {
            return new TextTypeStrategy(context);
        }
        return ITypeViewStrategy.NULL;
    }
}

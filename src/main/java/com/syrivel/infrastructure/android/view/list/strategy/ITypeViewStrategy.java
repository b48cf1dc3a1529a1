/*
 * Fills a row's icon and title from its XML node; NULL leaves both views untouched.
 */
package com.syrivel.infrastructure.android.view.list.strategy;

import android.widget.ImageView;
import android.widget.TextView;

import com.syrivel.infrastructure.plist.XMLNode;

public interface ITypeViewStrategy {
    void populateView(ImageView icon, TextView title, XMLNode node);

    ITypeViewStrategy NULL = (icon, title, node) -> {
    };
}

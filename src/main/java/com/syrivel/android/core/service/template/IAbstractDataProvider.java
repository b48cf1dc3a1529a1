package com.syrivel.android.core.service.template;

import android.content.Context;

/**
 * Source of the XML data a template is applied to. The strategy is only called when there is data.
 */
public interface IAbstractDataProvider {

    void getData(Context context, DataProcessStrategy strategy);
}

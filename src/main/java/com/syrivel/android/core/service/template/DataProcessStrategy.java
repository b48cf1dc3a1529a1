package com.syrivel.android.core.service.template;

import java.io.InputStream;

/**
 * Receives the XML data of an IAbstractDataProvider.
 */
public interface DataProcessStrategy {

    void process(InputStream data);
}

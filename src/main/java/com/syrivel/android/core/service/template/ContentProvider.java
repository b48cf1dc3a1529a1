package com.syrivel.android.core.service.template;

import android.content.Context;

import java.io.InputStream;

/**
 * Source of a template file's content.
 */
public interface ContentProvider {

    InputStream getContent(Context context);
}

package com.syrivel.infrastructure.android.service;

/**
 * Where the JavaScript templates and their web resources live, under the release root and under
 * the download folder.
 */
public interface IJsTemplateFileWriter {

    String WEB_RESOURCE_FOLDER = "web";
}

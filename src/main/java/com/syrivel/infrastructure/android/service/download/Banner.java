package com.syrivel.infrastructure.android.service.download;

/**
 * An ad image to download: its file name and the lookup key that locates it on the resource server.
 */
class Banner {
    String filename;
    String lookupKey;
}

/*
 * getValue maps a name case-insensitively to its query code, turning "BANNER" into "exclusive" and
 * any unknown name into an empty string.
 */
package com.syrivel.android.imageprovider.singleresolution.domain;

public enum ImageType {
    FULL_PAGE_AD, BANNER;

    public String getValue(String string) {
        return string.equalsIgnoreCase("FULL_PAGE_AD") ? "full_page_ad" :
                string.equalsIgnoreCase("BANNER") ? "exclusive" : "";
    }
}

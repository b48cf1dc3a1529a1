package com.syrivel.infrastructure.android.container.retrofit;

import java.io.Serializable;

/**
 * One downloadable package (zip) of an edition branch, as read from branch-packages.json or the
 * container server.
 */
public class Package implements Serializable {

    private static final long serialVersionUID = 1L;

    private String type;
    private String url;
    private long byteSize;
    private String sha1;
    private String releaseDateTime;

    public String getType() {
        return type;
    }

    public String getUrl() {
        return url;
    }

    public long getByteSize() {
        return byteSize;
    }

    public String getSha1() {
        return sha1;
    }

    public String getReleaseDateTime() {
        return releaseDateTime;
    }
}

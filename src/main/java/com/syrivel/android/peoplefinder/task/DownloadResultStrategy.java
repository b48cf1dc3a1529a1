/*
 * Callback that receives whether a photo download succeeded. NULL discards the result.
 */
package com.syrivel.android.peoplefinder.task;

public interface DownloadResultStrategy {

    DownloadResultStrategy NULL = (status) -> {};

    void onDownloadFinished(boolean status);

}

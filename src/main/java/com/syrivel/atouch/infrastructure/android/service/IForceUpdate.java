/*
 * Declares downloading updates, with or without a completion callback, and applying pending ones.
 * Flags choose progress display, Wi-Fi-only download and error messages.
 */
package com.syrivel.atouch.infrastructure.android.service;

import android.content.Context;

public interface IForceUpdate {

    void executeDownload(final Context context, final boolean showProgress, final boolean onlyWifi);

    void executeDownload(final Context context, final Runnable onComplete, final boolean showProgress, final boolean onlyWifi);

    void executeApplyPendingUpdates(final Context context, final Runnable onComplete, final boolean withErrorMessage);
}

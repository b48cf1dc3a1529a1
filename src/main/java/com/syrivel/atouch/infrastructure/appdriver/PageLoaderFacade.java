/*
 * Loads a page's XML through the item reader and passes a non-null result to a listener. The read
 * sits in a retry loop bounded by MAX_RETRIES, with a fixed sleep between failed attempts.
 */
package com.syrivel.atouch.infrastructure.appdriver;

import android.content.Context;

import com.syrivel.infrastructure.plist.XMLNode;

import timber.log.Timber;

public class PageLoaderFacade {

    private final AppDriverItemReader itemReader = new AppDriverItemReader();
    /**
     * At 0 the loop makes one attempt: a failure sets retry to 1, which is not below 0, so there
     * is no delay and no second pass.
     */
    private static int MAX_RETRIES = 0;
    private static int DELAY_BEFORE_RETRY_MS = 700;
    private final Context context;

    public PageLoaderFacade(Context context) {
        this.context = context;
    }

    public XMLNode loadPageXml(String pageName) throws Exception {
        return itemReader.readPage(context, pageName);
    }

    public void loadPage(String pageName, PageLoadListener listener) {
        XMLNode result = null;

        int retry = 0;
        do {
            try {
                result = loadPageXml(pageName);
                if (result != null) {
                    // The listener is called only with a non-null node; a failed or null read
                    // never reaches it.
                    listener.onPageLoaded(result);
                    return;
                }
            } catch (Exception e) {
                retry++;
                Timber.e(e);
                if (retry < MAX_RETRIES) {
                    delay();
                }
            }
        } while (retry < MAX_RETRIES && result == null);
    }

    private void delay() {
        try {
            // Blocks the calling thread; an interrupt just ends the wait early.
            Thread.sleep(DELAY_BEFORE_RETRY_MS);
        } catch (InterruptedException ignored) {
        }
    }
}

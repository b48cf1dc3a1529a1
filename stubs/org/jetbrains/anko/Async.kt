// Stand-in for the Anko library's doAsync/uiThread (not served here): only the members this app calls.
package org.jetbrains.anko

import android.os.Handler
import android.os.Looper
import android.util.Log
import java.lang.ref.WeakReference
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors
import java.util.concurrent.Future

/**
 * Receiver of a doAsync block. It holds the caller weakly and exposes no public members, so names
 * used inside the block resolve to the caller's scope.
 */
class AnkoAsyncContext<T> internal constructor(internal val weakRef: WeakReference<T>)

private val asyncExecutor: ExecutorService = Executors.newCachedThreadPool { runnable ->
    Thread(runnable, "doAsync").apply { isDaemon = true }
}

private val mainHandler: Handler by lazy { Handler(Looper.getMainLooper()) }

/**
 * Runs task on a background thread. An exception thrown by task is logged and kept in the
 * returned Future.
 */
fun <T> T.doAsync(task: AnkoAsyncContext<T>.() -> Unit): Future<Unit> {
    val asyncContext = AnkoAsyncContext(WeakReference(this))
    return asyncExecutor.submit<Unit> {
        try {
            asyncContext.task()
        } catch (t: Throwable) {
            Log.e("doAsync", "Background task failed", t)
            throw t
        }
    }
}

/**
 * Posts f to the main thread, unless the caller of doAsync has already been garbage collected.
 */
fun <T> AnkoAsyncContext<T>.uiThread(f: (T) -> Unit) {
    val receiver = weakRef.get() ?: return
    mainHandler.post { f(receiver) }
}

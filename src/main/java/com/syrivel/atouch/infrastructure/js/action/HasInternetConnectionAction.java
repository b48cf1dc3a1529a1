package com.syrivel.atouch.infrastructure.js.action;

import android.content.Context;
import android.os.AsyncTask;

import com.syrivel.android.R;
import com.syrivel.android.core.service.template.WebViewJavascriptBridge;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.SocketAddress;

/**
 * Handles WVJB requests from the web view.
 */
class HasInternetConnectionAction extends JSActionHandler {

    HasInternetConnectionAction(final Context context) {
        super(context);
    }

    @Override
    public void handle(final Object data, final WebViewJavascriptBridge.WVJBResponseCallback jsCallback) {
        // Adapts the bridge callback so the result reaches the page as a Boolean.
        final Consumer consumer = jsCallback::callback;
        // The constructor starts the task, so there is no need to keep a reference.
        new InternetCheck(consumer, getContext().getString(R.string.internet_check_host),
                getContext().getResources().getInteger(R.integer.internet_check_port));
    }
    /**
     * Checks Internet access by opening a socket to the configured host.
     */
    static class InternetCheck extends AsyncTask<Void, Void, Boolean> {

        // Async listener
        private Consumer mConsumer;
        private final String host;
        private final int port;

        /**
         * Constructor; starts the check right away.
         * @param mConsumer listener object
         */
        InternetCheck(final Consumer mConsumer, final String host, final int port) {
            this.mConsumer = mConsumer;
            this.host = host;
            this.port = port;
            // execute() must be called on the main thread, and a task can only run once.
            execute();
        }
        @Override
        protected Boolean doInBackground(final Void... voids) {
            try {
                final Socket sock = new Socket();
                final SocketAddress socketAddress = new InetSocketAddress(host, port);

                // A 200 ms connect timeout, so the answer comes back quickly but a
                // slow network reads as offline.
                sock.connect(socketAddress, 200);
                sock.close();

                return true;
            } catch (final IOException e) { return false; }
        }
        @Override
        protected void onPostExecute(final Boolean validConnection) {
            // Runs on the main thread, where the bridge callback is invoked.
            mConsumer.accept(validConnection);
        }
    }

    public interface Consumer {
        /**
         * Send the result to the listener.
         * @param value result value
         */
        void accept(final boolean value);
    }
}

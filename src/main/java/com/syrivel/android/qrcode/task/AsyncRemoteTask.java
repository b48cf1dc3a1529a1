/*
 * Runs a caller-supplied strategy against a web service off the main thread while a spinner dialog
 * is shown. execute(strategy) stores the strategy and starts the AsyncTask. onPreExecute shows the
 * dialog, doInBackground calls the strategy with the service, and onPostExecute removes the dialog
 * and lets the TaskResult act on the context. Because it is an AsyncTask, each instance can run
 * only once.
 */
package com.syrivel.android.qrcode.task;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;

import com.syrivel.android.common.task.TaskResult;
import com.syrivel.atouch.infrastructure.android.util.ProgressDialogUtil;
import com.syrivel.domain.Constants;

class AsyncRemoteTask<WebServiceType> extends AsyncTask<Void, Void, TaskResult> implements RemoteTask<WebServiceType> {

    private final WebServiceType webService;
    private RemoteTaskStrategy<WebServiceType> strategy;
    private ProgressDialog dialog;
    private Context context;

    AsyncRemoteTask(Context context, WebServiceType webService) {
        this.dialog = newSpinnerDialog(context);
        this.webService = webService;
        this.context = context;
    }

    private ProgressDialog newSpinnerDialog(Context context) {
        ProgressDialog dialog = ProgressDialogUtil.create(context, Constants.EMPTY_STRING, Constants.EMPTY_STRING);
        dialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        return dialog;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        dialog.show();
    }

    @Override
    public void execute(final RemoteTaskStrategy<WebServiceType> strategy) {
        this.strategy = strategy;
        // The strategy must be stored before the task starts, because doInBackground reads it on
        // the worker thread.
        execute();
    }

    @Override
    protected TaskResult doInBackground(Void... params) {
        return strategy.execute(webService);
    }

    @Override
    protected void onPostExecute(TaskResult result) {
        super.onPostExecute(result);
        dialog = ProgressDialogUtil.delete(dialog);
        // The strategy must return a TaskResult; a null here would fail on the main thread.
        result.onResult(context);
    }
}

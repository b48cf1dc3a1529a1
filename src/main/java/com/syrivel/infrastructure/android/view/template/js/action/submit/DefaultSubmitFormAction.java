/*
 * Sends a generic web form in the background and does not wait for the result. The request URL is
 * the edition base URL followed by the form's post path, normalized for the DEFAULT type.
 * onPreExecute cancels the task with a toast when there is no network, so no request is made. The
 * response itself is ignored: it is closed at once, and errors are only logged.
 */
package com.syrivel.infrastructure.android.view.template.js.action.submit;

import android.content.Context;
import android.os.AsyncTask;
import android.widget.Toast;

import com.syrivel.android.R;
import com.syrivel.android.common.http.HttpUtil;
import com.syrivel.android.common.net.NetworkHelper;
import com.syrivel.android.core.container.ContainerCore;
import com.syrivel.data.local.ResourceUtils;
import com.syrivel.infrastructure.android.view.template.js.JavascriptCallback;
import com.syrivel.infrastructure.android.view.template.js.action.JSAction;

import org.json.JSONException;
import org.json.JSONObject;

import timber.log.Timber;

public class DefaultSubmitFormAction implements JSAction {

    /**
     * Set in execute before the task starts and used by onPreExecute to show the offline toast.
     */
    private Context context;

    @Override
    public void execute(Context context,
                        JSONObject params,
                        JavascriptCallback javascriptCallback) throws JSONException {

        this.context = context;

        SubmitForm submitForm = new SubmitForm(params);

        // Like the survey, the post path is sent to the edition's base URL.
        String baseUrl = context.getString(R.string.base_url, ContainerCore.INSTANCE.getEditionCode());
        new SubmitFormTask().execute(new String[] {baseUrl + SubmitFormActionType.DEFAULT.normalizeURL(submitForm.getPostURL())});
    }

    private class SubmitFormTask extends AsyncTask<String, Void, Void> {

        @Override
        protected void onPreExecute() {
            if (!NetworkHelper.isNetworkAvailable(context)) {
                Toast.makeText(context,
                               ResourceUtils.INSTANCE.getLocalizedString("no_internet_connection_try_again")
                        , Toast.LENGTH_SHORT).show();
                // onPreExecute runs before the work is submitted, so cancelling here keeps
                // doInBackground from sending the request.
                cancel(true);
            }
        }

        @Override
        protected Void doInBackground(String... strings) {
            String url = strings[0];
            try {
                // Only the request matters; the body is never read, and closing the response
                // releases the connection.
                HttpUtil.getResponse(url).close();
            } catch (Exception e) {
                Timber.e(e, "ERROR while sending form [%s]", url);
            }
            return null;
        }
    }
}

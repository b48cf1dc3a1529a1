/*
 * Submits a survey form as a GET request and then moves the user on, depending on the survey type.
 * A form entry whose name is "code" and whose value contains "session" or "speaker" marks a
 * speaker or session survey. That kind is sent without device data, and the page closes
 * afterwards. Any other survey gets udid and locale filters, and afterwards the app goes home only
 * when there is no previous page. execute sets the fields postURL, redirectHome and dialog, which
 * onSurveySubmitted reads once SubmitSurveyFormTask returns the reply body.
 */
package com.syrivel.infrastructure.android.view.template.js.action.submit;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Handler;
import android.widget.Toast;

import com.syrivel.android.R;
import com.syrivel.android.common.http.HttpUtil;
import com.syrivel.android.core.container.ContainerCore;
import com.syrivel.android.core.container.EditionPreferences;
import com.syrivel.atouch.infrastructure.android.ATouchApplication;
import com.syrivel.atouch.infrastructure.android.util.ProgressDialogUtil;
import com.syrivel.data.local.ResourceUtils;
import com.syrivel.domain.Constants;
import com.syrivel.infrastructure.android.intent.NavigationIntentFactory;
import com.syrivel.infrastructure.android.preferences.Installation;
import com.syrivel.infrastructure.android.view.template.js.JavascriptCallback;
import com.syrivel.infrastructure.android.view.template.js.action.JSAction;

import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import timber.log.Timber;

@Deprecated
public class SubmitSurveyFormAction implements JSAction {

    private Context          context;

    /**
     * Created with an empty message in execute; onPreExecute fills in the loading text before
     * showing it.
     */
    private ProgressDialog dialog;
    private String postURL;
    /**
     * True for standard surveys; it picks between going home and closing the page once the reply
     * is handled.
     */
    private boolean redirectHome;

    @Override
    public void execute(Context context,
                        JSONObject data,
                        JavascriptCallback javascriptCallback) throws JSONException {

        dialog = ProgressDialogUtil.create(context, Constants.EMPTY_STRING, Constants.EMPTY_STRING);
        dialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);

        // Read for every survey, but only the standard-survey URL uses them.
        String deviceId = Installation.id(context);
        String deviceLocale = Installation.locale(context);

        if (isSpeakerOrSessionSurvey(data)) {
            redirectHome = false;
            postURL = buildSurveyURL(data);
        } else {
            redirectHome = true;
            postURL = buildSurveyURL(data, deviceId, deviceLocale);
        }

        // Execute survey
        this.context = context;

        String editionCode = ContainerCore.INSTANCE.getEditionCode();

        new SubmitSurveyFormTask().execute(context.getString(R.string.base_url, editionCode) + postURL);
    }

    /**
     * Names are compared ignoring case, and values are lowercased first. For example,
     * {"name":"Code","value":"Speaker-7"} returns true. Entries that are not objects are skipped,
     * and a missing "form" array or any error returns false, so the form is treated as a standard
     * survey.
     */
    private boolean isSpeakerOrSessionSurvey(JSONObject data) {
        try {
            JSONArray jsonArray = data.getJSONArray("form");
            for (int i = 0; i < jsonArray.length(); i++) {
                Object mObj = jsonArray.get(i);
                if (mObj instanceof JSONObject) {
                    JSONObject mJsonObj = jsonArray.getJSONObject(i);

                    // Survey is linked to SpeakerOrSession if name == code && (value contains session or speaker)
                    if (mJsonObj.has("name") && mJsonObj.has("value")) {
                        if (mJsonObj.getString("name").equalsIgnoreCase("code")
                                && (mJsonObj.getString("value").toLowerCase().contains("session")
                                || mJsonObj.getString("value").toLowerCase().contains("speaker"))) {
                            return true;
                        }
                    }
                }
            }
        } catch (Throwable e) {
            Timber.i(e, "Unable to find a match for speaker or session survey. Therefore identified as standard survey");
        }
        return false;
    }

    private String buildSurveyURL(JSONObject params, String deviceId, String deviceLocale) throws JSONException {
        SubmitForm submitForm = new SubmitForm(params);
        // The device id and locale are joined into the filter string without URL encoding.
        String filters = "udid=" + deviceId + "&locale=" + deviceLocale;

        return SubmitFormActionType.SURVEY.normalizeURL(submitForm.getPostURL(filters));
    }

    private String buildSurveyURL(JSONObject params) throws JSONException {
        SubmitForm submitForm = new SubmitForm(params);
        return SubmitFormActionType.SURVEY.normalizeURL(submitForm.getPostURL());
    }

    /**
     * Runs on the UI thread. A failed request arrives as "", which cannot be parsed, so it lands
     * in the catch block and shows the sent-failed toast. Both a success and the DUPLICATED_UDID
     * error mark the survey as already filled. DUPLICATED shows the server's "message" text, and
     * any other error code shows nothing. The dialog is dismissed and navigation happens on every
     * path, including after a parse failure.
     */
    private void onSurveySubmitted(String json) {

        try {
            JSONObject response = new JSONObject(json);
            boolean success = response.getBoolean("success");

            if (success) {
                EditionPreferences.INSTANCE.storeSurveyAlreadyFilled();
                Toast.makeText(context, ResourceUtils.INSTANCE.getLocalizedString("html_form_survey_message_successful")
                        , Toast.LENGTH_SHORT).show();
            } else {
                JSONObject error = response.getJSONObject("errors");
                String errorCode = error.getString("error");

                if ("DUPLICATED_UDID".equals(errorCode)) {
                    EditionPreferences.INSTANCE.storeSurveyAlreadyFilled();
                    Toast.makeText(context, ResourceUtils.INSTANCE.getLocalizedString("html_form_survey_message_already_participated")
                            , Toast.LENGTH_SHORT).show();
                } else if ("DUPLICATED".equals(errorCode)) {
                    String twitterMessage = response.getString("message");
                    Toast.makeText(context, twitterMessage, Toast.LENGTH_SHORT).show();
                }
            }
        } catch (JSONException e) {
            Timber.e(e, "ERROR while sending form [%s]", postURL);
            Toast.makeText(context, ResourceUtils.INSTANCE.getLocalizedString("html_form_sent_failed")
                    , Toast.LENGTH_SHORT).show();
        }

        // Kept outside the try block so the spinner goes away even when the reply cannot be read.
        dialog.dismiss();

        if (redirectHome) {
            goToPreviousPageIfExists(context);
        } else {
            closePage(context);
        }

    }

    /**
     * The application context must be an ATouchApplication and context an Activity. The previous
     * page id is popped first, then finish is posted to the main looper.
     */
    private void closePage(Context context) {
        ATouchApplication application = (ATouchApplication) context.getApplicationContext();
        application.popPreviousPageId();

        new Handler(context.getMainLooper()).post(((Activity)context)::finish);
    }

    private void goToPreviousPageIfExists(Context context) {
        ATouchApplication application = (ATouchApplication) context.getApplicationContext();

        // When a previous page does exist, nothing happens here.
        if (application.previousPageDoesntExist()) {
            context.sendBroadcast(NavigationIntentFactory.buildGoToHomePageIntent(context));
        }
    }

    private class SubmitSurveyFormTask extends AsyncTask<String, Void, String> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            dialog.setMessage(ResourceUtils.INSTANCE.getLocalizedString("webview_data_loading"));
            dialog.show();
        }

        @Override
        protected String doInBackground(String... strings) {

            String url = strings[0];
            // Starts as "" rather than null, so a failure becomes a JSON parse error in
            // onSurveySubmitted.
            String response = "";

            // try-with-resources closes the response. Only a 2xx body is read, and exceptions are
            // swallowed, leaving the empty default.
            try (Response httpResponse = HttpUtil.getResponse(url)) {
                if (httpResponse.isSuccessful()) {
                    response = httpResponse.body().string();
                }
            } catch (Exception ignored) {
            }

            return response;
        }

        @Override
        protected void onPostExecute(String dataJson) {
            super.onPostExecute(dataJson);
            onSurveySubmitted(dataJson);
        }
    }
}

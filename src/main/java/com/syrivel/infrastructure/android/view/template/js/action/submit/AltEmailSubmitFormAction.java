/*
 * Saves an alternate email address on the user's account when a web page asks for it. execute
 * first builds the toasts. It then checks in turn that the user is logged in, that the network is
 * up and that the URL-decoded "altemail" attribute is not empty. Next it splits the form's post
 * URL, which carries the login token, into an address and a form body, and SubmitFormTask posts
 * them in the background behind a spinner. The JSON reply is read on the UI thread for
 * "authenticated" and "savestatus". A successful save shows a toast and broadcasts a go-to-home
 * intent.
 */
package com.syrivel.infrastructure.android.view.template.js.action.submit;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.widget.Toast;

import com.syrivel.android.R;
import com.syrivel.android.common.http.HttpUtil;
import com.syrivel.android.common.net.NetworkHelper;
import com.syrivel.android.core.container.ContainerCore;
import com.syrivel.android.core.service.user.authentication.LoginService;
import com.syrivel.android.core.utils.StringUtils;
import com.syrivel.atouch.infrastructure.android.util.ProgressDialogUtil;
import com.syrivel.data.local.ResourceUtils;
import com.syrivel.domain.Constants;
import com.syrivel.infrastructure.android.intent.NavigationIntentFactory;
import com.syrivel.infrastructure.android.view.template.js.JavascriptCallback;
import com.syrivel.infrastructure.android.view.template.js.action.JSAction;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.net.URLEncoder;

import okhttp3.Response;

import org.json.JSONException;
import org.json.simple.JSONObject;
import org.json.simple.JSONValue;

import timber.log.Timber;

class AltEmailSubmitFormAction implements JSAction {

    /**
     * ALTEMAIL_PARAM names the form attribute. SAVE_STATUS and AUTHENTICATED_STATUS are keys in
     * the server reply, and EMAIL_STORED is the save status that counts as success.
     */
    private static final String ALTEMAIL_PARAM = "altemail";
    private static final String SAVE_STATUS = "savestatus";
    private static final String EMAIL_STORED = "success";
    private static final String AUTHENTICATED_STATUS = "authenticated";

    /**
     * Set by each execute call and read later by SubmitFormTask's dialog and by
     * subscriptionCompleted, so the task must be created after it is assigned.
     */
    private Context context;
    /**
     * All three toasts are rebuilt on every execute call by createToastMessages.
     */
    private Toast authenticationRequired;
    private Toast successfulMessage;
    private Toast errorMessage;

    @Override
    public void execute(Context context, org.json.JSONObject params, JavascriptCallback javascriptCallback) throws JSONException {
        this.context = context;
        SubmitForm submitForm = new SubmitForm(params);
        // Must run before validatesConditions, which can show authenticationRequired; otherwise
        // that field would still be null on a first call.
        createToastMessages(context);
        if (validatesConditions(context, submitForm)) {
            String[] urls = composeUrl(context, submitForm);
            // composeUrl returns an empty array when the login token is empty; nothing is posted
            // then and no message is shown.
            if (urls.length > 0) {
                new SubmitFormTask().execute(urls);
            }
        }
    }

    /**
     * Called from onPostExecute on the UI thread. A null or empty response covers several cases: a
     * failed or non-2xx request, a zero-length body, or an exception; all of these show the error
     * toast. "authenticated" must equal "true" ignoring case, so "TRUE" passes while "yes" or a
     * missing key shows the login toast. When authenticated but "savestatus" is not "success",
     * nothing is shown at all.
     */
    private void subscriptionCompleted(String response) {
        if (StringUtils.isNullOrEmpty(response)) {
            errorMessage.show();
        } else {
            try {
                JSONObject json = (JSONObject) JSONValue.parse(response);
                String authenticated = (String) json.get(AUTHENTICATED_STATUS);
                if (StringUtils.isNullOrEmpty(authenticated) || !Boolean.TRUE.toString().equalsIgnoreCase(authenticated)) {
                    authenticationRequired.show();
                } else {
                    String saveStatus = (String) json.get(SAVE_STATUS);
                    if (StringUtils.isNotNullAndNotEmpty(saveStatus) && saveStatus.equalsIgnoreCase(EMAIL_STORED)) {
                        successfulMessage.show();
                        redirectToHomePage(context);
                    }
                }
            } catch (Exception e) {
                Timber.w(e, "Unable to validate json response");
            }
        }
    }

    /**
     * The checks run in order, and the first one that fails shows its own toast and returns false.
     */
    private boolean validatesConditions(Context context, SubmitForm submitForm) {
        if (!LoginService.isUserLogged(context)) {
            authenticationRequired.show();
            return false;
        }
        if (!NetworkHelper.isNetworkAvailable(context)) {
            Toast.makeText(context,
                    ResourceUtils.INSTANCE.getLocalizedString("no_internet_connection_try_again"),
                    Toast.LENGTH_SHORT).show();
            return false;
        }
        // The attribute is URL-decoded before the emptiness check, so an encoded value is judged
        // by its decoded text.
        if (StringUtils.isNullOrEmpty(URLDecoder.decode(submitForm.getAttribute(ALTEMAIL_PARAM)))) {
            Toast.makeText(context, ResourceUtils.INSTANCE.getLocalizedString("html_form_invalid_email"), Toast.LENGTH_SHORT).show();
            return false;
        }
        return true;
    }

    private String[] composeUrl(Context context, SubmitForm submitForm) {
        String token = LoginService.getToken();
        // An empty token yields an empty array, which execute treats as "do not submit".
        if (token.length() == 0) {
            return new String[0];
        } else {
            StringBuilder filters = new StringBuilder();
            try {
                filters.append("jwt=").append(URLEncoder.encode(token, "UTF-8"));
            } catch (UnsupportedEncodingException e) {
                // UTF-8 support is required on every Java platform, so this branch is not expected
                // to run.
                throw new RuntimeException(e);
            }

            String editionCode = ContainerCore.INSTANCE.getEditionCode();
            // Element 0 is the edition base URL followed by the survey-normalized post path, and
            // element 1 its query (the fields and the jwt), posted as the form body.
            // doInBackground passes them to HttpUtil.post in that order. The token is
            // form-encoded, so "a b" becomes "jwt=a+b".
            String post = SubmitFormActionType.SURVEY.normalizeURL(submitForm.getPostURL(filters.toString()));
            // Splits at the first '?'. For example, a post of "/p?altemail=x&jwt=t" gives the base
            // URL plus "/p" as element 0 and "altemail=x&jwt=t" as element 1.
            int query = post.indexOf('?');
            return new String[]{context.getString(R.string.base_url, editionCode) + post.substring(0, query), post.substring(query + 1)};
        }
    }

    private void createToastMessages(Context context) {
        authenticationRequired = Toast.makeText(context, ResourceUtils.INSTANCE.getLocalizedString("html_form_requires_authentication"), Toast.LENGTH_SHORT);
        successfulMessage = Toast.makeText(context, ResourceUtils.INSTANCE.getLocalizedString("html_form_add_alternate_email"), Toast.LENGTH_SHORT);
        errorMessage = Toast.makeText(context, ResourceUtils.INSTANCE.getLocalizedString("html_form_sent_failed"), Toast.LENGTH_SHORT);
    }

    private void redirectToHomePage(Context context) {
        context.sendBroadcast(NavigationIntentFactory.buildGoToHomePageIntent(context));
    }

    /**
     * The spinner dialog is created as a field initializer from the outer context, so each execute
     * makes a fresh dialog bound to its own context.
     */
    private class SubmitFormTask extends AsyncTask<String, Void, String> {
        private ProgressDialog dialog = ProgressDialogUtil
                .create(context, Constants.EMPTY_STRING,
                        ResourceUtils.INSTANCE.getLocalizedString("webview_data_loading"));

        SubmitFormTask() {
            dialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        }

        @Override
        protected void onPreExecute() {
            dialog.show();
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(String... urls) {
            String response = null;
            // try-with-resources closes the response. The body is read only for a 2xx status with
            // a non-zero content length; an unknown length of -1 is still read. Any exception
            // leaves the result null, which later shows the error toast.
            try (Response httpResponse = HttpUtil.post(urls[0], urls[1], 5_000)) {
                if (httpResponse.isSuccessful() && httpResponse.body().contentLength() != 0) {
                    response = httpResponse.body().string();
                }

            } catch (Exception ignored) {
            }

            return response;
        }

        @Override
        protected void onPostExecute(String result) {
            // delete's return value is stored back into the field before the reply is handled.
            dialog = ProgressDialogUtil.delete(dialog);
            subscriptionCompleted(result);
        }
    }
}

/*
 * Registers a new account from a web form. isFormValid checks the username and password against
 * regular expressions sent in the form itself, and checks that the password matches its
 * confirmation. RegisterAsyncTask then records an attempt statistic and posts the encoded
 * credentials and current locale to the edition's register URL. The reply is reduced to an error
 * string: a non-null string means failure and is shown as a toast, while null means success, which
 * shows the form's success message and finishes the Activity. context and successMessage are
 * shared between execute and the task's callbacks.
 */
package com.syrivel.infrastructure.android.view.template.js.action.submit;

import android.app.Activity;
import android.content.Context;
import android.os.AsyncTask;
import android.widget.Toast;

import com.syrivel.android.R;
import com.syrivel.android.common.http.HttpUtil;
import com.syrivel.android.core.container.ContainerCore;
import com.syrivel.atouch.infrastructure.android.locale.LocaleService;
import com.syrivel.atouch.infrastructure.android.statistic.StatisticSender;
import com.syrivel.data.local.ResourceUtils;
import com.syrivel.infrastructure.android.service.data.EventStatType;
import com.syrivel.infrastructure.android.view.template.js.JavascriptCallback;
import com.syrivel.infrastructure.android.view.template.js.action.JSAction;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.net.URLEncoder;

import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

import timber.log.Timber;

public class SubmitRegisterFormAction implements JSAction {

    private Context         context;
    /**
     * Taken from the form on each valid submission and shown only when registration succeeds.
     */
    private String          successMessage  = null;

    @Override
    public void execute(Context context,
                        JSONObject params,
                        JavascriptCallback javascriptCallback) throws JSONException {
        this.context = context;

        SubmitForm submitForm = new SubmitForm(params);

        if (isFormValid(submitForm)) {
            // Captured before the task starts so that onPostExecute can show it later.
            successMessage = submitForm.getAttribute("registration_succeed_message");

            String username = submitForm.getAttribute("username");
            String password = submitForm.getAttribute("password");

            RegisterAsyncTask registerAsyncTask = new RegisterAsyncTask();
            // The order matters: generateRegisterParameters reads params[0] as the username and
            // params[1] as the password.
            registerAsyncTask.execute(username, password);
        }
    }

    /**
     * Both patterns are URL-decoded as UTF-8 first. String.matches requires the whole value to
     * match, so the pattern "[a-z]+" rejects "ab1". A failed password pattern and a confirmation
     * mismatch both show password_regexp_error. If decoding throws UnsupportedEncodingException,
     * the checks after it are skipped and the form counts as valid.
     */
    private boolean isFormValid(SubmitForm submitForm) {

        String username = submitForm.getAttribute("username");
        String password = submitForm.getAttribute("password") ;
        String passwordConfirmation = submitForm.getAttribute("confirmed-password");

        String usernameRegexp = submitForm.getAttribute("username_regexp");
        String passwordRegexp = submitForm.getAttribute("password_regexp");

        String usernameError = submitForm.getAttribute("username_regexp_error");
        String passwordError = submitForm.getAttribute("password_regexp_error");

        try {
           String usernameRegexpDecoded = URLDecoder.decode(usernameRegexp, "UTF-8");
           if (!username.matches(usernameRegexpDecoded)) {
               displayToast(usernameError);
               return false;
           }

           String passwordRegexpDecoded = URLDecoder.decode(passwordRegexp, "UTF-8");
           if (!password.matches(passwordRegexpDecoded)) {
                displayToast(passwordError);
                return false;
           }

            if (!password.equals(passwordConfirmation)) {
                displayToast(passwordError);
                return false;
            }

        } catch (UnsupportedEncodingException e) {
            Timber.e(e, "Register form validation : Error with regexp decoding");
        }

        return true;
    }

    /**
     * Uses the long toast duration for every message this action shows.
     */
    protected void displayToast(String message) {
        Toast.makeText(context, message, Toast.LENGTH_LONG).show();
    }

    private void sendStat(EventStatType type) {
        StatisticSender.send(context, type, "RegisterPage");
    }

    /**
     * Requires context to be an Activity; it ends the page that hosted the form.
     */
    private void closePage() {
        ((Activity)context).finish();
    }

    private class RegisterAsyncTask extends AsyncTask<String, Void, String> {
        @Override
        protected String doInBackground(String... params) {
            // The attempt is recorded before the request is built, so it is counted even when the
            // post fails.
            sendStat(EventStatType.REGISTRATION_ATTEMPT);
            String registerUrl = generateRegisterUrl();
            String parameters = generateRegisterParameters(params);
            try {
                final Response response = HttpUtil.post(registerUrl, parameters, 5_000);

                // A non-2xx status is closed and turned into an exception so it shares the catch
                // path, which returns the localized "registration_error" text and is reported as a
                // failure.
                if (response.isSuccessful()) {
                    String body = response.body().string();
                    return getErrorMessageFromResponse(body);
                } else {
                    response.close();
                    throw new Exception();
                }
            } catch (Exception e) {
                Timber.e(e, "Registration http ERROR");
                return ResourceUtils.INSTANCE.getLocalizedString("registration_error");
            }
        }

        @Override
        protected void onPostExecute(String errorMessage) {
            // A null value means success: it comes from a reply whose JSON has no "registerError"
            // string, or from one that could not be parsed.
            if (errorMessage != null) {
                sendStat(EventStatType.REGISTRATION_FAILURE);
                Timber.e("Error: %s", errorMessage);
                displayToast(errorMessage);
            } else {
                sendStat(EventStatType.REGISTRATION_SUCCESS);

                displayToast(successMessage);
                closePage();
            }
        }

        private String generateRegisterUrl() {
            String editionCode = ContainerCore.INSTANCE.getEditionCode();

            return context.getString(R.string.register_url, editionCode);
        }

        /**
         * The username and password are form-encoded while the locale is passed as is; all three
         * fill the register_url_parameters resource format. If encoding fails, the result is null.
         */
        private String generateRegisterParameters(String... params) {
            String username = params[0];
            String password = params[1];
            String locale = LocaleService.getUserCurrentLocaleAsString(context);


            String parameters = null;

            try {
                String encodedUsername = URLEncoder.encode(username, "UTF-8");
                String encodedPassword = URLEncoder.encode(password, "UTF-8");
                parameters = context.getString(R.string.register_url_parameters, encodedUsername, encodedPassword, locale);
            } catch (UnsupportedEncodingException e) {
                Timber.e(e, "Unable to generate registering parameters");
            }

            return parameters;
        }

        private String getErrorMessageFromResponse(String responseBody) {
            JSONObject responseObject = getJsonObjectFromResponse(responseBody);

            return getErrorMessageFromJSON(responseObject);
        }

        /**
         * Returns null when the body is not a JSON object; getErrorMessageFromJSON then catches
         * the resulting exception and also returns null.
         */
        private JSONObject getJsonObjectFromResponse(String response) {
            JSONObject result = null;
            try {
                result = new JSONObject(response);
            } catch (JSONException e) {
                Timber.e(e, "Unable to parse JSON object");
            }
            return result;
        }

        private String getErrorMessageFromJSON(JSONObject json) {
            String error = null;

            try {
                error = json.getString("registerError");
            } catch (Exception e) {
                Timber.e(e, "Unable to retrieve error message from JSON");
            }

            return error;
        }
    }
}

/*
 * decorate wraps any writer in an inner writer that first lets the wrapped writer run and then
 * copies json.user.backingType into LoginDataProvider. OAuthLoginProvider.canAccess later compares
 * that stored type with profile lists.
 */
package com.syrivel.android.login.authentication;

import android.content.Context;

import com.syrivel.atouch.domain.login.AbstractLoginResultWriter;
import com.syrivel.atouch.domain.login.LoginResultWriter;
import com.syrivel.atouch.domain.login.LoginResultWriterDecorator;
import com.syrivel.data.local.sharedpreferences.LoginDataProvider;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A {@link LoginResultWriter} decorator that stores the user's backing type from the response as the user type in the login data provider.
 */
public class OAuthLoginDataWriter implements LoginResultWriterDecorator {

    @Override
    public LoginResultWriter decorate(LoginResultWriter result) {
        return new LoggedUserBackingTypeWriter(result);
    }

    private class LoggedUserBackingTypeWriter extends AbstractLoginResultWriter {

        private final LoginResultWriter decoratedWriter;

        private LoggedUserBackingTypeWriter(LoginResultWriter decoratedWriter) {
            this.decoratedWriter = decoratedWriter;
        }

        @Override
        public void write(Context context, JSONObject json) throws JSONException {
            // The wrapped writer runs first. If "user" or "backingType" is missing, the
            // JSONException comes after the delegate has already written, and only the user type
            // is left unset.
            decoratedWriter.write(context, json);

            String userType = json.getJSONObject("user").getString("backingType");
            LoginDataProvider.INSTANCE.setUserType(userType);

        }
    }
}

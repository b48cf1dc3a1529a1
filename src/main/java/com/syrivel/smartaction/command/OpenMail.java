/*
 * Opens an email chooser with recipient, subject and body taken from a mailto-like parameter
 * string. execute splits the string at the first "?", parses the query part and URL-decodes each
 * value. It builds a mailto URI with the subject and body Uri-encoded and starts a chooser of
 * email apps. In diagnostic mode, subjectMessage replaces the subject with help text, and
 * diagnosticMessage appends user, device and version details to the body. Decoding failures are
 * logged and nothing opens.
 */
package com.syrivel.smartaction.command;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import com.syrivel.android.R;
import com.syrivel.android.core.service.user.authentication.LoginService;
import com.syrivel.android.core.utils.StringUtils;
import com.syrivel.atouch.domain.smartaction.SmartAction;
import com.syrivel.atouch.domain.smartaction.SmartActionURLParser;
import com.syrivel.atouch.infrastructure.android.locale.LocaleService;
import com.syrivel.atouch.infrastructure.runtime.PluginFactory;
import com.syrivel.data.local.ResourceUtils;
import com.syrivel.infrastructure.android.geolocalization.GeolocationVersionProvider;
import com.syrivel.infrastructure.android.setting.SettingUtil;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.Map;

import timber.log.Timber;

class OpenMail implements SmartAction {
    private final String email;
    /**
     * Set only by the two-argument constructor, and false otherwise.
     */
    private final boolean diagnostic;

    public OpenMail(String email) {
        this.email = email;
        this.diagnostic = false;
    }

    public OpenMail(String email, boolean diagnostic) {
        this.email = email;
        this.diagnostic = diagnostic;
    }

    @Override
    public void execute(final Context context) {
        try {
            String params;
            String to;

            int indexOfQuestionMark = email.indexOf("?");
            if (indexOfQuestionMark != -1) {
                params = email.substring(indexOfQuestionMark + 1);
                to = email.substring(0, indexOfQuestionMark);
            } else {
                params = email;
                to = "";
            }

            Map<String, String> parsedParameters = SmartActionURLParser.parseParameters(params);

            String recipientEmailAddress = TextUtils.isEmpty(to) ? parsedParameters.get("__id1") : to;
            recipientEmailAddress = StringUtils.replaceNullWithEmptyString(recipientEmailAddress);
            // Missing values become "" before decoding. Malformed percent escapes throw
            // IllegalArgumentException, which is caught and logged below.
            recipientEmailAddress = URLDecoder.decode(recipientEmailAddress, "UTF8");

            // Missing subject or body becomes "" before decoding.
            String subject = StringUtils.replaceNullWithEmptyString(parsedParameters.get("subject"));
            String message = StringUtils.replaceNullWithEmptyString(parsedParameters.get("body"));
            // Subject and body are decoded here so that Uri.encode below encodes them once.
            subject = URLDecoder.decode(subject, "UTF8");
            message = URLDecoder.decode(message, "UTF8");

            if (diagnostic) {
                subject = subjectMessage(context, subject);
                // Appended after decoding, so Uri.encode below encodes the diagnostic text exactly
                // once along with the body.
                message += diagnosticMessage(context);
            }

            // Only subject and body are encoded, and the recipient goes in as decoded. Subject "Hi
            // there" becomes "subject=Hi%20there".
            String uriTxt = String.format("mailto:%s?subject=%s&body=%s", recipientEmailAddress, Uri.encode(subject), Uri.encode(message));

            Uri uri = Uri.parse(uriTxt);
            // ACTION_SENDTO with a mailto URI limits the chooser to apps that handle email.
            Intent intent = new Intent(Intent.ACTION_SENDTO);
            intent.setData(uri);

            context.startActivity(Intent.createChooser(intent, ResourceUtils.INSTANCE.getLocalizedString("select_email_account")).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        } catch (UnsupportedEncodingException | IllegalArgumentException e) {
            Timber.e(e);
        }
    }

    private String subjectMessage(Context context, String subject) {
        String strTitle = ResourceUtils.INSTANCE.getLocalizedString("email_help_subject_part");
        if (!TextUtils.isEmpty(strTitle) && !TextUtils.isEmpty(subject)) {
            // Subject part and subject both present: both go into the help subject format.
            return String.format(ResourceUtils.INSTANCE.getLocalizedString("email_help_subject"), strTitle, subject);
        } else if (!TextUtils.isEmpty(subject)) {
            return subject;
        } else {
            // Neither present: the default help subject is built from the show code resource.
            String buttonName = context.getString(R.string.show_code);
            return String.format(ResourceUtils.INSTANCE.getLocalizedString("email_help_subject_default"), buttonName);
        }
    }

    /**
     * Builds the help body from seven values passed to the format in this order: show code, help
     * application text, device name, Android version, user login or the localized "na",
     * geolocation library version or "na", then the current locale.
     */
    private String diagnosticMessage(Context context) {
        String userId = ResourceUtils.INSTANCE.getLocalizedString("email_help_na");
        if (LoginService.isUserLogged(context)) {
            userId = LoginService.getLoggedUserLogin();
        }
        String eventId = context.getString(R.string.show_code);
        String eventName = SettingUtil.getHelpApplicationText(context);
        String libVersion = null;

        GeolocationVersionProvider geolocationVersionProvider = null;
        try {
            // Any failure loading the provider is swallowed, so the version falls back to "na"
            // rather than aborting the email.
            geolocationVersionProvider = PluginFactory.loadSingleImplementationOf(GeolocationVersionProvider.class);
        } catch (Exception ignored) {
        }

        if (geolocationVersionProvider != null) {
            libVersion = geolocationVersionProvider.version(context);
        }

        if (libVersion == null) {
            libVersion = ResourceUtils.INSTANCE.getLocalizedString("email_help_na");
        }

        return String.format(ResourceUtils.INSTANCE.getLocalizedString("email_help_text"), eventId, eventName
                , SettingUtil.getDeviceName(), SettingUtil.getAndroidVersion(), userId, libVersion, LocaleService.getUserCurrentLocaleAsString(context));

    }

    @Override
    public void execute(Context context, Bundle bundle) {
        execute(context);
    }
}

/*
 * Drives OAuth login, token refresh and logout. login and refresh reset the shared state, store
 * the listener and start an asynchronous Retrofit call to the token validity check service. The
 * returned auth URL is then fetched with OkHttp: a 303 whose Location points into the app is
 * broadcast as a navigation intent, and any other response opens the URL in the internal web view.
 * endOAuthFlow receives the outcome and either starts an OAuthRequestLogin with the error code or
 * posts a login event. The listener and the silent flag are static, so every instance shares them
 * from the start call until endOAuthFlow, and cleanState resets both.
 */
package com.syrivel.android.login.authentication;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.webkit.CookieManager;

import com.syrivel.android.R;
import com.syrivel.android.core.container.ContainerCore;
import com.syrivel.android.login.domain.Login;
import com.syrivel.android.login.infrastructure.AuthenticationBroadcastReceiver;
import com.syrivel.atouch.domain.login.LoginListener;
import com.syrivel.atouch.domain.login.LoginProvider;
import com.syrivel.atouch.infrastructure.android.statistic.StatisticSender;
import com.syrivel.atouch.infrastructure.oauth.AutoLoginResponse;
import com.syrivel.atouch.infrastructure.oauth.OAuthServices;
import com.syrivel.atouch.infrastructure.oauth.TokenValidityCheckServiceResponse;
import com.syrivel.data.local.ResourceUtils;
import com.syrivel.data.local.sharedpreferences.LoginDataProvider;
import com.syrivel.infrastructure.android.activity.GenericPopupMessageDialogActivity;
import com.syrivel.infrastructure.android.db.SQLiteQueryFactory;
import com.syrivel.infrastructure.android.intent.NavigationIntentFactory;
import com.syrivel.infrastructure.android.preferences.Installation;
import com.syrivel.infrastructure.android.service.data.EventStatType;
import com.syrivel.infrastructure.android.view.utils.LoginUtils;

import java.io.IOException;

import okhttp3.OkHttpClient;
import okhttp3.Request;

import org.apache.commons.lang.ArrayUtils;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import timber.log.Timber;

public class OAuthLoginProvider implements LoginProvider {

    /**
     * Status compared against the auth URL response to spot a redirect back into the app.
     */
    public static final int HTTP_REDIRECT = 303;
    /**
     * Static so that callbacks and a later endOAuthFlow on any instance reach the listener of the
     * current flow; cleanState sets it to null.
     */
    private static LoginListener loginListener;

    /**
     * Set to true only after a successful auto-login registration. endOAuthFlow passes it to
     * OAuthLoginListener, which then skips the success toast.
     */
    private static boolean silent;
    private final Context context;

    public OAuthLoginProvider(Context abstractContext) {
        context = abstractContext;
    }

    @Override
    public void login(LoginListener abstractLoginListener) {
        StatisticSender.send(context, EventStatType.LOGIN_ATTEMPT_ACTION, "LoginModule");
        // Clearing before the new listener is stored drops any listener from an earlier flow and
        // resets silent.
        cleanState();
        loginListener = abstractLoginListener;
        login();
    }

    @Override
    public void refresh(LoginListener loginListener) {
        StatisticSender.send(context, EventStatType.LOGIN_ATTEMPT_ACTION, "LoginModule");
        cleanState();
        OAuthLoginProvider.loginListener = loginListener;
        refreshOAuthFlow();
    }

    @Override
    public void logout() {
        StatisticSender.send(context, EventStatType.LOGOUT_SUCCESS_ACTION, "LoginModule");
        cleanState();
        cleanLoginData();
    }

    private void cleanLoginData() {
        // Cookie removal is asynchronous; the callback only logs.
        CookieManager.getInstance().removeAllCookies(value -> Timber.d("Cookies cleaned."));
        LoginDataProvider.INSTANCE.reset();
    }

    private void cleanState() {
        loginListener = null;
        silent = false;
    }

    @Override
    public boolean isLogged() {
        return LoginDataProvider.INSTANCE.isLogged();
    }

    @Override
    public boolean canAccess(String[] profiles) {
        final String userType = LoginDataProvider.INSTANCE.getUserType();
        // Commons-lang returns false for a null profiles array. For example, profiles
        // {"pro","admin"} with the stored type "pro" give true.
        return ArrayUtils.contains(profiles, userType);
    }

    private void login() {
        // Fires when either auth screen broadcasts that it finished. If an edition is current and
        // the user is still not logged in, the flow counts as abandoned: the listener gets onError
        // and the state is cleared.
        AuthenticationBroadcastReceiver authenticationBroadcastReceiver = new AuthenticationBroadcastReceiver(() -> {
            if (ContainerCore.INSTANCE.hasCurrentEdition() && !LoginDataProvider.INSTANCE.isLogged()) {
                if (loginListener != null) {
                    loginListener.onError();
                }
                cleanState();
            }
        });

        authenticationBroadcastReceiver.register(context, "com.syrivel.activtouch.AuthenticationActivityFinish");
        authenticationBroadcastReceiver.register(context, "com.syrivel.activtouch.OAuthInternalWebViewActivityFinish");

        // -1 means there is not exactly one configured provider, so the provider selector page
        // opens instead.
        final int providerId = this.loadDefaultProvider();
        if (providerId != -1) {
            startOAuthFlow(String.valueOf(providerId));
        } else {
            Intent intent = new Intent(context, OAuthPageFragmentActivity.class);
            intent.putExtra("PAGE_KEY", context.getString(R.string.oauth_login_provider_selector));
            intent.putExtra("com.syrivel.intent.STICKY", true);
            // Needed because the context may not be an Activity, and Android requires a new task
            // for starts from such contexts.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        }
    }

    /**
     * Returns the id only when login_provider_config has exactly one row. Zero or several rows, or
     * any failure while querying, give -1; with two rows the selector is shown. The cursor is
     * closed in every case.
     */
    protected int loadDefaultProvider() {
        Cursor cursor = null;
        int result = -1;
        try {
            final String query = "select * from login_provider_config";
            final String[] params = {};
            cursor = SQLiteQueryFactory.buildShowDataCursor(context, query, params);
            if (cursor.moveToFirst() && cursor.getCount() == 1) {
                result = cursor.getInt(cursor.getColumnIndex("id"));
            }
        } catch (Exception e) {
            Timber.e(e);
        } finally {
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
        }
        return result;
    }

    @Override
    public void doAutoLoginRegister(String sessionKey) {
        // Registers the session key with the edition code and the installation id.
        Call<AutoLoginResponse> call = OAuthServices.autoLoginRegistrationService(context)
                .autoLoginRegister(ContainerCore.INSTANCE.getEditionCode(), sessionKey, Installation.id(context));
        call.enqueue(new Callback<AutoLoginResponse>() {
            @Override
            public void onResponse(Call<AutoLoginResponse> call, Response<AutoLoginResponse> response) {
                // parseBoolean treats "true" in any case as success; null or any other text counts
                // as failure and clears the state.
                boolean success = response.body() != null && Boolean.parseBoolean(response.body().success);
                if (success) {
                    // Stays true until the next cleanState, so the endOAuthFlow triggered by the
                    // broadcast URL sees a silent flow.
                    OAuthLoginProvider.silent = true;
                    String endFlowUrl = response.body().endFlowUrl;
                    Intent intent = NavigationIntentFactory.newSmartActionIntent(endFlowUrl, context);
                    context.sendBroadcast(intent);
                } else {
                    cleanState();
                }
            }

            @Override
            public void onFailure(Call<AutoLoginResponse> call, Throwable t) {
                cleanState();
                Timber.e(t);

            }
        });

    }

    @Override
    public void startOAuthFlow(String serviceProviderId) {
        // Checks with an empty token and the chosen provider id. A null body throws inside the try
        // below and ends in handleError.
        Call<TokenValidityCheckServiceResponse> call = OAuthServices.tokenValidityCheckService(context)
                .check("", serviceProviderId, ContainerCore.INSTANCE.getEditionCode());
        call.enqueue(new Callback<TokenValidityCheckServiceResponse>() {
            @Override
            public void onResponse(Call<TokenValidityCheckServiceResponse> call, Response<TokenValidityCheckServiceResponse> response) {
                try {
                    final String url = response.body().authUrl;
                    OkHttpClient client = new OkHttpClient();
                    Request request = new Request.Builder().url(url).build();
                    client.newCall(request).enqueue(new okhttp3.Callback() {
                        @Override
                        public void onFailure(okhttp3.Call call, IOException e) {
                            handleError();
                            Timber.e(e);
                        }

                        @Override
                        public void onResponse(okhttp3.Call call, okhttp3.Response response) {
                            try {
                                // The Location is taken only for a 303 with at least one Location
                                // header; otherwise it is empty.
                                final String location = response.code() == HTTP_REDIRECT &&
                                        !response.headers("Location").isEmpty() ? response.headers("Location").get(0) : "";
                                // A Location starting with the edition code is handed to the app
                                // as a smart-action broadcast; anything else shows the auth URL in
                                // the internal web view so the user can sign in.
                                if (response.code() == HTTP_REDIRECT && location.startsWith(ContainerCore.INSTANCE.getEditionCode())) {
                                    Intent intent = NavigationIntentFactory.newSmartActionIntent(location, context);
                                    context.sendBroadcast(intent);
                                } else {
                                    final Intent intent = new Intent(context, OAuthInternalWebViewActivity.class);
                                    intent.putExtra("targetParameterValue", url);
                                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                    context.startActivity(intent);
                                }
                            } catch (Exception e) {
                                handleError();
                                Timber.e(e);
                            } finally {
                                // The response is closed in the finally block on every branch,
                                // including errors.
                                response.close();
                            }
                        }
                    });
                } catch (Exception e) {
                    handleError();
                    Timber.e(e);
                }
            }

            @Override
            public void onFailure(Call<TokenValidityCheckServiceResponse> call, Throwable t) {
                handleError();
                Timber.e(t);
            }
        });
    }

    /**
     * Notifies and clears the state at once, then shows the network error dialog after 1000 ms.
     * The dialog is posted to the main looper, so it starts on the main thread whichever thread
     * calls this.
     */
    private void handleError() {
        if (loginListener != null) {
            loginListener.onError();
        }
        cleanState();
        new Handler(Looper.getMainLooper()).postDelayed(this::showDialog, 1000);
    }

    private void showDialog() {
        Intent intent = new Intent(context, GenericPopupMessageDialogActivity.class);
        intent.putExtra("title", ResourceUtils.INSTANCE.getLocalizedString("oauth.error.network.title"));
        intent.putExtra("message", ResourceUtils.INSTANCE.getLocalizedString("oauth.error.network.message"));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    public void refreshOAuthFlow() {
        // Refresh sends the stored token and provider id with the show_code string instead of the
        // edition code. A null body, any failure, and the closing of whichever screen opens all
        // end in onRefreshCanceled.
        Call<TokenValidityCheckServiceResponse> call = OAuthServices.tokenValidityCheckService(context)
                .check(LoginDataProvider.INSTANCE.getToken(), LoginDataProvider.INSTANCE.getProviderId(), context.getString(R.string.show_code));
        call.enqueue(new Callback<TokenValidityCheckServiceResponse>() {
            @Override
            public void onResponse(Call<TokenValidityCheckServiceResponse> call, Response<TokenValidityCheckServiceResponse> response) {
                if (response.body() == null) {
                    onRefreshCanceled();
                    return;
                }
                final String url = response.body().authUrl;
                OkHttpClient client = new OkHttpClient();
                Request request = new Request.Builder().url(url).build();
                client.newCall(request).enqueue(new okhttp3.Callback() {
                    @Override
                    public void onFailure(okhttp3.Call call, IOException e) {
                        onRefreshCanceled();
                        Timber.e(e);
                    }

                    @Override
                    public void onResponse(okhttp3.Call call, okhttp3.Response response) {
                        final String location = response.code() == HTTP_REDIRECT &&
                                !response.headers("Location").isEmpty() ? response.headers("Location").get(0) : "";
                        // The response is closed as soon as the header has been read; the status
                        // code checked next is still available on the Response object.
                        response.close();
                        // A redirect into the app scheme is broadcast as an ACTION_VIEW intent,
                        // with a receiver waiting for the authentication screen to finish.
                        // Otherwise the internal web view opens with a receiver for its own
                        // finish.
                        if (response.code() == HTTP_REDIRECT && location.startsWith(context.getString(R.string.scheme_name))) {
                            final AuthenticationBroadcastReceiver authenticationReceiver = new AuthenticationBroadcastReceiver(() -> onRefreshCanceled());
                            authenticationReceiver.register(context, "com.syrivel.activtouch.AuthenticationActivityFinish");
                            final Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(location));
                            context.sendBroadcast(intent);
                        } else {
                            final AuthenticationBroadcastReceiver OAuthInternalWebViewActivityReceiver = new AuthenticationBroadcastReceiver(() -> onRefreshCanceled());
                            OAuthInternalWebViewActivityReceiver.register(context, "com.syrivel.activtouch.OAuthInternalWebViewActivityFinish");
                            Intent intent = new Intent(context, OAuthInternalWebViewActivity.class);
                            intent.putExtra("targetParameterValue", url);
                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            context.startActivity(intent);
                        }
                    }
                });
            }

            @Override
            public void onFailure(Call<TokenValidityCheckServiceResponse> call, Throwable t) {
                onRefreshCanceled();
                Timber.e(t);
            }
        });
    }

    /**
     * A cancelled or failed refresh still marks the credentials "VALID_CREDENTIAL" and reports
     * success, so the existing login is kept.
     */
    private void onRefreshCanceled() {
        LoginDataProvider.INSTANCE.setCredentialState("VALID_CREDENTIAL");
        if (loginListener != null) {
            loginListener.onSuccess();
        }
        cleanState();
    }

    @Override
    public void endOAuthFlow(String errorCode, String errorLabel) {
        // With no stored listener, for example after cleanState or after an auto-login flow,
        // LoginListener.NULL is used so that OAuthLoginListener always gets a listener.
        if (loginListener == null) {
            loginListener = LoginListener.NULL;
        }
        // A non-empty code starts OAuthRequestLogin with the code and label and the current silent
        // flag. Otherwise the login data and cookies are cleared when no token is stored, and the
        // login event is posted either way.
        if (errorCode != null && !errorCode.isEmpty()) {
            Login login = new OAuthRequestLogin(errorCode, errorLabel);
            login.startLogin(context, new OAuthLoginListener(loginListener, silent, context));
        } else {
            if (LoginDataProvider.INSTANCE.getToken().isEmpty()) {
                cleanLoginData();
            }
            LoginUtils.postLoginEvent();
        }
    }
}

/*
 * Builds Retrofit clients for two OAuth endpoints whose base URLs come from string resources, and
 * checks the stored login token against the validation endpoint. getCredentialState reads the
 * token, provider id and edition code from the shared singletons and calls the service
 * synchronously. On a successful reply it writes the returned credential state back to
 * LoginDataProvider and then returns it.
 */
package com.syrivel.atouch.infrastructure.oauth;

import android.content.Context;

import com.syrivel.android.R;
import com.syrivel.android.core.container.ContainerCore;
import com.syrivel.data.local.sharedpreferences.LoginDataProvider;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

import retrofit2.Call;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

import timber.log.Timber;

public class OAuthServices {

    /**
     * Each call builds a fresh OkHttpClient and Retrofit instance with 10-second connect, write
     * and read timeouts, and nothing is cached between calls.
     */
    public static TokenValidityCheckService tokenValidityCheckService(Context context) {
        final OkHttpClient client = new OkHttpClient.Builder()
                .connectTimeout(10, TimeUnit.SECONDS)
                .writeTimeout(10, TimeUnit.SECONDS)
                .readTimeout(10, TimeUnit.SECONDS)
                .build();

        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(context.getString(R.string.oauth_token_validation_url))
                .addConverterFactory(GsonConverterFactory.create())
                .client(client)
                .build();

        return retrofit.create(TokenValidityCheckService.class);
    }

    public static AutoLoginRegistrationService autoLoginRegistrationService(Context context) {
        final OkHttpClient client = new OkHttpClient.Builder()
                .connectTimeout(10, TimeUnit.SECONDS)
                .writeTimeout(10, TimeUnit.SECONDS)
                .readTimeout(10, TimeUnit.SECONDS)
                .build();

        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(context.getString(R.string.oauth_register_url))
                .addConverterFactory(GsonConverterFactory.create())
                .client(client)
                .build();

        return retrofit.create(AutoLoginRegistrationService.class);
    }

    /**
     * Blocks the calling thread until the server answers or a timeout hits, so it must not run on
     * the Android main thread. It returns null without touching the stored state when the response
     * is not 2xx or an IOException occurs.
     */
    public static String getCredentialState(Context context) {
        Call<TokenValidityCheckServiceResponse> call = tokenValidityCheckService(context)
                .check(LoginDataProvider.INSTANCE.getToken(), LoginDataProvider.INSTANCE.getProviderId(),
                        ContainerCore.INSTANCE.getEditionCode());
        try {
            Response<TokenValidityCheckServiceResponse> response = call.execute();

            if (response.isSuccessful()) {
                String credentialState = response.body().credentialState;
                LoginDataProvider.INSTANCE.setCredentialState(credentialState);
                return credentialState;
            }
        } catch (IOException e) {
            // Network failures are only logged at debug level, and callers see them as a null
            // result.
            Timber.d(e);
        }

        return null;
    }
}

/*
 * Checks an OAuth token already obtained against the server and reports the result to a
 * WebRequestListener. startLogin first requires a network connection. It then sends the token, the
 * provider id and the current edition code through an asynchronous Retrofit call. Each path ends
 * in exactly one listener call: onSuccessResponse with the body as JSON text when the credential
 * state counts as authenticated, onLoginFailedResponse when it does not, and onInitialisationFail
 * when there is no network, the transport fails or the body is empty.
 */
package com.syrivel.android.login.authentication;

import android.content.Context;

import com.google.gson.Gson;
import com.syrivel.android.common.net.NetworkHelper;
import com.syrivel.android.core.container.ContainerCore;
import com.syrivel.android.core.utils.StringUtils;
import com.syrivel.android.login.domain.Login;
import com.syrivel.android.login.domain.WebRequestListener;
import com.syrivel.atouch.infrastructure.android.service.OAuthCredential;
import com.syrivel.atouch.infrastructure.oauth.OAuthServices;
import com.syrivel.atouch.infrastructure.oauth.TokenValidityCheckServiceResponse;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class OAuthRequestLogin implements Login {

    private String token;
    private String providerId;

    public OAuthRequestLogin(String token, String providerId) {
        this.token = token;
        this.providerId = providerId;
    }

    @Override
    public void startLogin(final Context context, final WebRequestListener loginWebRequestListener) {
        if (canPerformLogin(context)) {
            // The call is enqueued, so startLogin returns before any listener method runs.
            Call<TokenValidityCheckServiceResponse> call = OAuthServices.tokenValidityCheckService(context)
                    .check(token, providerId, ContainerCore.INSTANCE.getEditionCode());

            call.enqueue(new Callback<TokenValidityCheckServiceResponse>() {
                @Override
                public void onResponse(Call<TokenValidityCheckServiceResponse> call, Response<TokenValidityCheckServiceResponse> response) {
                    // The body is turned back into JSON text because the listener parses it as a
                    // string.
                    String successResponse = new Gson().toJson(response.body());
                    // Retrofit also calls onResponse for non-2xx statuses, with a null body. Such
                    // server errors therefore count as technical failures, not as bad credentials.
                    if (response.body() == null || StringUtils.isNullOrEmpty(successResponse)) {
                        loginWebRequestListener.onInitialisationFail();
                    } else {
                        if (OAuthCredential.isAuthenticated(response.body().credentialState)) {
                            loginWebRequestListener.onSuccessResponse(successResponse, token, providerId, response.body().credentialState);
                        } else {
                            loginWebRequestListener.onLoginFailedResponse();
                        }
                    }
                }

                @Override
                public void onFailure(Call<TokenValidityCheckServiceResponse> call, Throwable t) {
                    loginWebRequestListener.onInitialisationFail();
                }
            });
        } else {
            loginWebRequestListener.onInitialisationFail();
        }
    }

    /**
     * Only network availability is checked here. Server reachability is left to the call itself.
     */
    public boolean canPerformLogin(final Context context) {
        return NetworkHelper.isNetworkAvailable(context);
    }
}

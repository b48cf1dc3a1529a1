package com.syrivel.atouch.infrastructure.oauth;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

/**
 * OAuth server, relative to R.string.oauth_token_validation_url. Checks a token of a login
 * provider for an edition; with an empty token the answer only carries the provider's authUrl,
 * where the login flow starts.
 */
public interface TokenValidityCheckService {

    @FormUrlEncoded
    @POST("check")
    Call<TokenValidityCheckServiceResponse> check(@Field("token") String token,
                                                  @Field("providerId") String providerId,
                                                  @Field("editionCode") String editionCode);
}

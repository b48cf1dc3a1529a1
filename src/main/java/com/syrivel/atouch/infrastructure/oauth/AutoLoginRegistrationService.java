package com.syrivel.atouch.infrastructure.oauth;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

/**
 * OAuth registration server, relative to R.string.oauth_register_url. Registers this installation
 * for a login session started elsewhere (e.g. on a kiosk), so the user is logged in without typing.
 */
public interface AutoLoginRegistrationService {

    @FormUrlEncoded
    @POST("register")
    Call<AutoLoginResponse> autoLoginRegister(@Field("editionCode") String editionCode,
                                              @Field("sessionKey") String sessionKey,
                                              @Field("installationId") String installationId);
}

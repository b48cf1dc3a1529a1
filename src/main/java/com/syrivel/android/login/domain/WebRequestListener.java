package com.syrivel.android.login.domain;

/**
 * Told the outcome of a login web request.
 */
public interface WebRequestListener {

    /**
     * The server accepted the login. successResponse is the response body as JSON.
     */
    void onSuccessResponse(String successResponse, String token, String providerId, String credentialState);

    /**
     * The server answered but refused the credentials.
     */
    void onLoginFailedResponse();

    /**
     * No usable answer: no network, a transport failure or an empty body.
     */
    void onInitialisationFail();
}

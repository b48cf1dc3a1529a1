package com.syrivel.atouch.infrastructure.oauth;

/**
 * Answer of AutoLoginRegistrationService.autoLoginRegister.
 */
public class AutoLoginResponse {

    /** "true" when the session was found and the installation registered. */
    public String success;
    /** Smart action that ends the login flow with the session's token. */
    public String endFlowUrl;
}

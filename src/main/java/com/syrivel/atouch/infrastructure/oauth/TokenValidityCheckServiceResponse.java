package com.syrivel.atouch.infrastructure.oauth;

/**
 * Answer of TokenValidityCheckService.check. OAuthRequestLogin hands it on as JSON, where the login
 * writers read "user" and ResponseData reads "providerExtraData"; absent parts stay null and are
 * left out of that JSON.
 */
public class TokenValidityCheckServiceResponse {

    /** One of the OAuthCredential names. */
    public String credentialState;
    /** Page of the provider where the login flow starts. */
    public String authUrl;
    public User user;
    public ProviderExtraData providerExtraData;

    /**
     * The user the token belongs to.
     */
    public static class User {
        public String id;
        public String firstName;
        public String lastName;
        public String nickname;
        /** User type, e.g. "exhibRep". */
        public String backingType;
    }

    public static class ProviderExtraData {
        public LoginSuccessUrlPrompt loginSuccessUrlPrompt;
    }

    /**
     * Prompt shown after a successful login; yes_url is the smart action of the positive button.
     */
    public static class LoginSuccessUrlPrompt {
        public String message;
        public String yes_url;
        public String yes_label;
        public String no_label;
    }
}

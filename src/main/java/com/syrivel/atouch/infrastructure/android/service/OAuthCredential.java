package com.syrivel.atouch.infrastructure.android.service;

import org.json.JSONObject;

/**
 * States of the OAuth credential as the server reports them (field "credentialState"), stored in
 * LoginDataProvider.credentialState.
 */
public enum OAuthCredential {
    /** The token is valid. */
    VALID_CREDENTIAL,
    /** The token is still accepted but must be renewed through the provider. */
    REFRESH_CREDENTIAL,
    /** The token is unknown or expired. */
    INVALID_CREDENTIAL,
    /** The token was revoked by the provider or the user. */
    REVOKED_CREDENTIAL;

    private static final String CREDENTIAL_STATE = "credentialState";

    /**
     * @return true when the state lets the user act as logged in: valid, or valid until renewed.
     * A null or unknown state gives false.
     */
    public static boolean isAuthenticated(String credentialState) {
        return VALID_CREDENTIAL.name().equals(credentialState) || REFRESH_CREDENTIAL.name().equals(credentialState);
    }

    /**
     * @return true when the state says the credential can no longer be used, so the user must be
     * logged out. A null, empty or unknown state gives false.
     */
    public static boolean hasCredentialFailed(String credentialState) {
        return INVALID_CREDENTIAL.name().equals(credentialState) || REVOKED_CREDENTIAL.name().equals(credentialState);
    }

    /**
     * @return true when a server response carries a failed "credentialState"
     */
    public static boolean hasCredentialFailed(JSONObject response) {
        return hasCredentialFailed(response.optString(CREDENTIAL_STATE, null));
    }
}

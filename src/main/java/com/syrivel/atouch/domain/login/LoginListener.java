package com.syrivel.atouch.domain.login;

/**
 * Told the outcome of a login or a credential refresh.
 */
public interface LoginListener {

    /** A listener that ignores both outcomes. */
    LoginListener NULL = new LoginListener() {
        @Override
        public void onSuccess() {
        }

        @Override
        public void onError() {
        }
    };

    void onSuccess();

    void onError();
}

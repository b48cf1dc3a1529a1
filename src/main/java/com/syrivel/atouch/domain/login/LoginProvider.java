package com.syrivel.atouch.domain.login;

/**
 * Logs the user in and out of the current edition and tells what the logged user may access.
 */
public interface LoginProvider {

    void login(LoginListener listener);

    void refresh(LoginListener listener);

    void startOAuthFlow(String providerId);

    void endOAuthFlow(String token, String providerId);

    void doAutoLoginRegister(String sessionKey);

    void logout();

    boolean isLogged();

    /**
     * @param profiles user profiles allowed to see a page
     * @return true when the logged user has one of them
     */
    boolean canAccess(String[] profiles);
}

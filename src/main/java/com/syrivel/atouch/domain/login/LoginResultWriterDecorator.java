package com.syrivel.atouch.domain.login;

/**
 * Plugin (found through PluginFactory) that wraps the login result writer to store more of the
 * response.
 */
public interface LoginResultWriterDecorator {

    LoginResultWriter decorate(LoginResultWriter writer);
}

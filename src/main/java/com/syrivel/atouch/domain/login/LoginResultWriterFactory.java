package com.syrivel.atouch.domain.login;

import com.syrivel.atouch.infrastructure.runtime.PluginFactory;

/**
 * Builds the writer of a login response: the user identity writer, wrapped by every registered
 * LoginResultWriterDecorator in registration order (the last one is the outermost).
 */
public class LoginResultWriterFactory {

    public LoginResultWriter newLoginResultWriter() {
        LoginResultWriter writer = new LoggedUserIdentityWriter();
        for (LoginResultWriterDecorator decorator : PluginFactory.loadImplementationsOf(LoginResultWriterDecorator.class)) {
            writer = decorator.decorate(writer);
        }
        return writer;
    }
}

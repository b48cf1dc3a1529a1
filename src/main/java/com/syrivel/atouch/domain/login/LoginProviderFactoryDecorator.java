package com.syrivel.atouch.domain.login;

/**
 * Plugin type for decorators of the login provider factory. Decorators are listed in
 * META-INF/services/com.syrivel.atouch.domain.login.LoginProviderFactoryDecorator and built by
 * Decorator around the factory they wrap, so each one needs a constructor taking a
 * LoginProviderFactory.
 */
public interface LoginProviderFactoryDecorator extends LoginProviderFactory {
}

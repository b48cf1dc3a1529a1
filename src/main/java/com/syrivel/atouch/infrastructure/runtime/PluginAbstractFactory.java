package com.syrivel.atouch.infrastructure.runtime;

import com.syrivel.android.gui.qrcode.response.QrCodeResponseDefault;
import com.syrivel.atouch.domain.login.LoginProviderFactory;
import com.syrivel.atouch.domain.login.LoginProviderFactoryDecorator;
import com.syrivel.atouch.domain.qrcode.QrCodeResponseResolverFactory;
import com.syrivel.atouch.domain.smartaction.SmartActionFactory;

/**
 * Gives the abstract factories that a plugin must provide (ServiceLoader). Each call loads a new
 * instance and throws when none is registered.
 */
public class PluginAbstractFactory {

    public static LoginProviderFactory newLoginProvider() {
        // The registered decorators (the push token storage) wrap the plugin's factory.
        return Decorator.decorate(PluginFactory.loadSingleImplementationOf(LoginProviderFactory.class))
                .withImplementationsOf(LoginProviderFactoryDecorator.class);
    }

    public static SmartActionFactory newSmartActionFactory() {
        return PluginFactory.loadSingleImplementationOf(SmartActionFactory.class);
    }

    /**
     * The fallback QR code resolver, used when no plugin resolver accepts a code.
     */
    public static QrCodeResponseResolverFactory newQrCodeResponseResolverFactory() {
        return context -> new QrCodeResponseDefault(context);
    }

    /**
     * Every registered QR code resolver factory, in registration order.
     */
    public static Iterable<QrCodeResponseResolverFactory> loadQrCodeResponseResolverFactory() {
        return PluginFactory.loadImplementationsOf(QrCodeResponseResolverFactory.class);
    }
}

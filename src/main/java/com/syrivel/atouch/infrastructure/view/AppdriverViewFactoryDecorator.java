package com.syrivel.atouch.infrastructure.view;

/**
 * Plugin type for decorators of the item factory. Decorators are listed in
 * META-INF/services/com.syrivel.atouch.infrastructure.view.AppdriverViewFactoryDecorator and built
 * by Decorator around the factory they wrap, so each one needs a constructor taking an
 * AppDriverViewFactory. A decorator can build client-specific items and hand the others to the
 * wrapped factory.
 */
public interface AppdriverViewFactoryDecorator extends AppDriverViewFactory {
}

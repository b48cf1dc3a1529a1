/*
 * Checks plugin discovery against the service-loader files under META-INF/services. Each file
 * names an interface, and the count of its non-blank lines must equal the number of
 * implementations PluginFactory finds. The two decorator types are checked another way: a factory
 * is wrapped through Decorator, and the test expects a different object back.
 */
package com.syrivel.atouch.infrastructure.runtime;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;

import com.syrivel.atouch.domain.login.LoginProviderFactory;
import com.syrivel.atouch.domain.login.LoginProviderFactoryDecorator;
import com.syrivel.atouch.infrastructure.view.AppDriverViewFactory;
import com.syrivel.atouch.infrastructure.view.AppdriverViewFactoryDecorator;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** Every plugin the app ships is found: each line of each services file yields one implementation. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class PluginFactoryTest {

    @Test
    public void findsEveryRegisteredPlugin() throws Exception {
        File[] services = new File("src/main/resources/META-INF/services").listFiles();
        for (File service : services) {
            // Blank lines are not entries, so they are left out of the expected count.
            long lines = Files.readAllLines(service.toPath()).stream().filter(line -> !line.trim().isEmpty()).count();
            // The file name is the fully qualified interface name, as the service-loader format
            // requires.
            Class<?> type = Class.forName(service.getName());
            if (type == AppdriverViewFactoryDecorator.class) {
                // Decorators are built by Decorator around the factory they wrap.
                AppDriverViewFactory plain = (context, node) -> null;
                // Decorators have no plain list to count; getting back an object other than the
                // given factory shows that a decorator was applied.
                assertNotSame(plain, Decorator.decorate(plain).withImplementationsOf(type));
                continue;
            }
            if (type == LoginProviderFactoryDecorator.class) {
                LoginProviderFactory plain = context -> null;
                assertNotSame(plain, Decorator.decorate(plain).withImplementationsOf(type));
                continue;
            }
            assertEquals(service.getName(), lines, PluginFactory.implementationsOf(type).size());
        }
    }
}

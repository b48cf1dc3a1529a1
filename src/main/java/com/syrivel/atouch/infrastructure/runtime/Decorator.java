package com.syrivel.atouch.infrastructure.runtime;

import com.syrivel.atouch.infrastructure.android.ClassLoaderDecorator;
import com.syrivel.infrastructure.android.utils.ClassLoaderUtils;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Enumeration;
import java.util.LinkedHashSet;
import java.util.ServiceConfigurationError;
import java.util.Set;

/**
 * Wraps an object in the decorator plugins registered for a decorator type.
 * <p>
 * Decorators are listed like ServiceLoader providers, in
 * META-INF/services/&lt;decorator type name&gt;, but they are built around the object they
 * decorate: each listed class must implement the decorator type and have a constructor (of any
 * visibility) taking one argument that the object to decorate fits.
 */
public class Decorator<T> {

    private static final String SERVICES_FOLDER = "META-INF/services/";

    private final T decorated;

    private Decorator(T decorated) {
        this.decorated = decorated;
    }

    public static <T> Decorator<T> decorate(T decorated) {
        return new Decorator<>(decorated);
    }

    /**
     * Builds the decorators in file order, each one around the previous result, and returns the
     * outermost one. Without any registered decorator the object itself is returned.
     */
    @SuppressWarnings("unchecked")
    public <R> R withImplementationsOf(Class<?> decoratorType) {
        ClassLoader classLoader = new ClassLoaderDecorator(ClassLoaderUtils.classLoaderFor(Decorator.class));
        Object current = decorated;
        for (String className : readClassNames(classLoader, decoratorType)) {
            current = newDecorator(classLoader, decoratorType, className, current);
        }
        return (R) current;
    }

    private static Set<String> readClassNames(ClassLoader classLoader, Class<?> decoratorType) {
        // A set, so a file found twice on the class path registers its classes once.
        Set<String> classNames = new LinkedHashSet<>();
        try {
            Enumeration<URL> files = classLoader.getResources(SERVICES_FOLDER + decoratorType.getName());
            while (files.hasMoreElements()) {
                readClassNames(files.nextElement(), classNames);
            }
        } catch (IOException e) {
            throw new ServiceConfigurationError("Cannot read decorators of " + decoratorType.getName(), e);
        }
        return classNames;
    }

    private static void readClassNames(URL file, Set<String> classNames) throws IOException {
        try (BufferedReader reader = new BufferedReader(new InputStreamReader(file.openStream(), StandardCharsets.UTF_8))) {
            String line;
            while ((line = reader.readLine()) != null) {
                int comment = line.indexOf('#');
                if (comment >= 0) {
                    line = line.substring(0, comment);
                }
                line = line.trim();
                if (!line.isEmpty()) {
                    classNames.add(line);
                }
            }
        }
    }

    private static Object newDecorator(ClassLoader classLoader, Class<?> decoratorType, String className, Object decorated) {
        try {
            Class<?> decoratorClass = Class.forName(className, false, classLoader);
            if (!decoratorType.isAssignableFrom(decoratorClass)) {
                throw new ServiceConfigurationError(className + " is not a " + decoratorType.getName());
            }
            Constructor<?> constructor = findConstructor(decoratorClass, decorated);
            constructor.setAccessible(true);
            return constructor.newInstance(decorated);
        } catch (ClassNotFoundException | InstantiationException | IllegalAccessException | InvocationTargetException e) {
            throw new ServiceConfigurationError("Cannot build decorator " + className, e);
        }
    }

    private static Constructor<?> findConstructor(Class<?> decoratorClass, Object decorated) {
        for (Constructor<?> constructor : decoratorClass.getDeclaredConstructors()) {
            Class<?>[] parameterTypes = constructor.getParameterTypes();
            if (parameterTypes.length == 1 && parameterTypes[0].isInstance(decorated)) {
                return constructor;
            }
        }
        throw new ServiceConfigurationError(decoratorClass.getName() + " has no constructor taking a "
                + decorated.getClass().getName());
    }
}

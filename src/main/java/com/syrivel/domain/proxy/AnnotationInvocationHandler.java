package com.syrivel.domain.proxy;

import com.syrivel.domain.command.Command;
import com.syrivel.domain.commandresolver.MethodCommandResolver;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;

/**
 * Wraps an object behind one of its interfaces. Each call first runs the commands the resolver
 * derives from the called interface method (e.g. sending the statistic named by its annotation),
 * then goes on to the wrapped object.
 */
public class AnnotationInvocationHandler implements InvocationHandler {

    private static final Object[] NO_ARGS = new Object[0];

    private final Object target;
    private final MethodCommandResolver resolver;

    private AnnotationInvocationHandler(Object target, MethodCommandResolver resolver) {
        this.target = target;
        this.resolver = resolver;
    }

    /**
     * type must be an interface that target implements; the annotations are read from its
     * methods.
     */
    public static <T> T createProxy(T target, Class<T> type, MethodCommandResolver resolver) {
        Object proxy = Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[]{type},
                new AnnotationInvocationHandler(target, resolver));
        return type.cast(proxy);
    }

    @Override
    public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
        for (Command command : resolver.resolveCommands(method, args == null ? NO_ARGS : args)) {
            command.execute();
        }
        try {
            return method.invoke(target, args);
        } catch (InvocationTargetException e) {
            // The wrapped object's own exception reaches the caller unchanged.
            throw e.getCause();
        }
    }
}

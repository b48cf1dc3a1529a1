package com.syrivel.atouch.infrastructure.runtime;

import com.syrivel.infrastructure.android.utils.ClassLoaderUtils;

import java.lang.reflect.Array;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.AbstractList;
import java.util.ArrayList;
import java.util.List;

/**
 * The plugin implementations found for one interface, in ServiceLoader order. It can be used as a
 * read-only list, or through each() as a single object of the interface.
 */
public class ImplementationCollection<T> extends AbstractList<T> {

    private final List<T> implementations;
    private final Class<T> type;

    public ImplementationCollection(List<T> implementations, Class<T> type) {
        this.implementations = new ArrayList<>(implementations);
        this.type = type;
    }

    @Override
    public T get(int index) {
        return implementations.get(index);
    }

    @Override
    public int size() {
        return implementations.size();
    }

    /**
     * Returns an object of the interface that runs every call on all implementations, in list
     * order. The result of the last implementation is returned; with no implementation nothing
     * runs and null (or 0 / false for primitives) is returned. An exception thrown by an
     * implementation stops the loop and reaches the caller.
     */
    public T each() {
        Object proxy = Proxy.newProxyInstance(ClassLoaderUtils.classLoaderFor(type),
                new Class<?>[]{type}, new EachInvocationHandler());
        return type.cast(proxy);
    }

    private class EachInvocationHandler implements InvocationHandler {

        @Override
        public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
            // equals, hashCode and toString describe the proxy itself.
            if (method.getDeclaringClass() == Object.class) {
                switch (method.getName()) {
                    case "equals":
                        return proxy == args[0];
                    case "hashCode":
                        return System.identityHashCode(proxy);
                    default:
                        return "each(" + type.getName() + ") of " + implementations;
                }
            }

            Object result = defaultValue(method.getReturnType());
            for (T implementation : implementations) {
                try {
                    result = method.invoke(implementation, args);
                } catch (InvocationTargetException e) {
                    throw e.getCause();
                }
            }
            return result;
        }

        private Object defaultValue(Class<?> returnType) {
            if (returnType.isPrimitive() && returnType != void.class) {
                return Array.get(Array.newInstance(returnType, 1), 0);
            }
            return null;
        }
    }
}

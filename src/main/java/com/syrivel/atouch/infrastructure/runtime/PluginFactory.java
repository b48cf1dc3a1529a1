/*
 * Locates plugin implementations through java.util.ServiceLoader, using a decorated class loader
 * derived from this class. Every public method loads afresh, so each call yields new instances,
 * except createAllIntentDecorator, which keeps its first list in a static field and returns that
 * list from then on. Three lookup policies are offered: take the first implementation or fall back
 * to a supplied default, take the first or throw when none exist, or collect all of them into a
 * list.
 */
package com.syrivel.atouch.infrastructure.runtime;

import com.syrivel.atouch.domain.crashreport.CrashReporterFactory;
import com.syrivel.atouch.domain.smartaction.SmartActionConverterFactory;
import com.syrivel.atouch.domain.survey.FirstTimeSurveyFactory;
import com.syrivel.atouch.infrastructure.android.ClassLoaderDecorator;
import com.syrivel.atouch.infrastructure.android.ad.ImageResourceProviderFactory;
import com.syrivel.atouch.infrastructure.android.preference.PreferenceBuilderFactory;
import com.syrivel.infrastructure.android.broadcastreceiver.decorator.IntentDecorator;
import com.syrivel.infrastructure.android.utils.ClassLoaderUtils;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.ServiceLoader;

public class PluginFactory {

    /**
     * Cache for createAllIntentDecorator. It is null until the first call, and after that the same
     * list is returned even if new plugins become visible.
     */
    private static Iterable<IntentDecorator> intentInterceptors;

    public static FirstTimeSurveyFactory createFirstTimeSurveyFactory() {
        Iterator<FirstTimeSurveyFactory> firstTimeSurveyFactories = loadImplementations(FirstTimeSurveyFactory.class);
        return newInstance(firstTimeSurveyFactories, FirstTimeSurveyFactory.NULL);
    }

    public static Iterable<IntentDecorator> createAllIntentDecorator() {
        if (intentInterceptors != null) {
            return intentInterceptors;
        }

        Iterator<IntentDecorator> iterator = loadImplementations(IntentDecorator.class);
        List<IntentDecorator> interceptors = getInstances(iterator);
        intentInterceptors = interceptors;
        return interceptors;
    }

    public static CrashReporterFactory createCrashReporterFactory() {
        Iterator<CrashReporterFactory> iterator = loadImplementations(CrashReporterFactory.class);
        return newInstance(iterator, CrashReporterFactory.NULL);
    }

    public static List<PreferenceBuilderFactory> createPreferenceBuilderFactories() {
        Iterator<PreferenceBuilderFactory> iterator = loadImplementations(PreferenceBuilderFactory.class);
        return getInstances(iterator);
    }

    public static ImageResourceProviderFactory createImageResourceProviderFactory() {
        Iterator<ImageResourceProviderFactory> iterator = loadImplementations(ImageResourceProviderFactory.class);
        // Unlike the NULL-defaulting factories above, a missing image provider is treated as fatal
        // and throws.
        return getUniqueInstance(iterator, ImageResourceProviderFactory.class);
    }

    public static SmartActionConverterFactory newSmartActionUriConverter() {
        Iterator<SmartActionConverterFactory> iterator = loadImplementations(SmartActionConverterFactory.class);
        return newInstance(iterator, SmartActionConverterFactory.NULL);
    }

    public static <T> T loadSingleImplementationOf(Class<T> aClass) {
        Iterator<T> implementations = loadImplementations(aClass);
        return getUniqueInstance(implementations, aClass);
    }

    /**
     * Same policy as newInstance: it returns the first implementation found, or defaultImpl when
     * ServiceLoader finds none.
     */
    public static <T> T loadSingleImplementationOf(Class<T> aClass, T defaultImpl) {
        Iterator<T> implementations = loadImplementations(aClass);
        if (implementations.hasNext())
            return implementations.next();
        else
            return defaultImpl;
    }

    public static <T> List<T> loadImplementationsOf(Class<T> aClass) {
        Iterator<T> implementations = loadImplementations(aClass);
        return getInstances(implementations);
    }

    public static <T> ImplementationCollection<T> implementationsOf(Class<T> aClass) {
        Iterator<T> iterator = loadImplementations(aClass);
        return new ImplementationCollection<>(getInstances(iterator), aClass);
    }

    /**
     * A new ServiceLoader is created per call. It instantiates providers lazily as the iterator
     * advances, so instantiation errors surface as ServiceConfigurationError from hasNext or next
     * rather than here.
     */
    private static <T> Iterator<T> loadImplementations(Class<T> aClass) {
        ClassLoaderDecorator classLoader = new ClassLoaderDecorator( ClassLoaderUtils.classLoaderFor(PluginFactory.class));
        return ServiceLoader.load(aClass, classLoader).iterator();
    }

    /**
     * Requires at least one implementation and returns the first; any further ones are ignored
     * rather than reported.
     */
    private static <T> T getUniqueInstance(Iterator<T> iterator, Class<T> tClass) {
        if (!iterator.hasNext())
            throw new RuntimeException("CRITICAL ERROR : Cannot load Plugin Factories of class [" + tClass.getName() + "]");

        return iterator.next();
    }

    /**
     * When several providers are registered, the one the class loader lists first wins.
     */
    private static <T> T newInstance(Iterator<T> it, T defaultImplement) {
        if (it.hasNext())
            return it.next();
        else
            return defaultImplement;
    }

    /**
     * Drains the iterator, so every provider is instantiated, and returns an empty list when none
     * are registered.
     */
    private static <T> List<T> getInstances(Iterator<T> iterator) {
        List<T> list = new ArrayList<>();

        while (iterator.hasNext())
            list.add(iterator.next());

        return list;
    }

}

package com.syrivel.android.crashreporter;

import com.syrivel.atouch.domain.crashreport.CrashReporter;
import com.syrivel.atouch.domain.crashreport.CrashReporterFactory;

/**
 * Plugin (ServiceLoader) that hands the application its crash reporter.
 */
public class CrashlyticsReporterFactory implements CrashReporterFactory {

    @Override
    public CrashReporter createCrashReporter() {
        return new CrashlyticsReporter();
    }
}

/*
 * Supplies crash reporters; the NULL factory always hands back CrashReporter.NULL.
 */
package com.syrivel.atouch.domain.crashreport;

public interface CrashReporterFactory {

    CrashReporter createCrashReporter();

    CrashReporterFactory NULL = () -> CrashReporter.NULL;

}

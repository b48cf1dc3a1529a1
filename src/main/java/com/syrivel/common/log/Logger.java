package com.syrivel.common.log;

/**
 * Logging facade of the common code; the Android side builds it with LoggerFactory.
 */
public interface Logger {

    void debug(String message);

    void error(String message, Throwable throwable);
}

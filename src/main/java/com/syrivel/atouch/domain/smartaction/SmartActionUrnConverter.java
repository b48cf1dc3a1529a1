/*
 * Converts a string; the NULL converter returns its input unchanged.
 */
package com.syrivel.atouch.domain.smartaction;

public interface SmartActionUrnConverter {

    String convert(String original);

    SmartActionUrnConverter NULL = s -> s;
}

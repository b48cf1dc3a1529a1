/*
 * Creates URN converters; the NULL factory always returns SmartActionUrnConverter.NULL.
 */
package com.syrivel.atouch.domain.smartaction;

public interface SmartActionConverterFactory {

    SmartActionUrnConverter newSmartActionUrnConverter();

    SmartActionConverterFactory NULL = () -> SmartActionUrnConverter.NULL;

}

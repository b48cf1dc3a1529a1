package com.syrivel.atouch.domain.resource;

/**
 * The display an image is chosen for: its size in pixels and its orientation.
 */
public interface DisplayContextProvider {

    int getWidth();

    int getHeight();

    DisplayOrientation getOrientation();
}

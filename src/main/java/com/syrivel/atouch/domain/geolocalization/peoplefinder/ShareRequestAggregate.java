package com.syrivel.atouch.domain.geolocalization.peoplefinder;

/**
 * A share-location request being put together: the shared location adds its arguments, then
 * sends it, or cancels it when the location cannot be shared.
 */
public interface ShareRequestAggregate {

    ShareRequestAggregate putArg(String argType, String value);

    void send();

    void cancel();
}

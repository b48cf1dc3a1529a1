package com.syrivel.domain.map.utils;

/**
 * An object that writes its state into a SerializeStream and reads it back. deserialize must read
 * the values in the order serialize wrote them.
 */
public interface ISerializable {

    void serialize(SerializeStream serializer);

    void deserialize(SerializeStream serializer);
}

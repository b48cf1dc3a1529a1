package com.syrivel.domain.map.utils;

/**
 * Sequential stream of typed values. Values are read back in the order and with the types they
 * were written.
 */
public interface SerializeStream {

    Integer readInt();

    Float readFloat();

    String readString();

    void writeInt(Integer value);

    void writeFloat(Float value);

    void writeString(String value);
}

package com.syrivel.domain.map.utils;

/**
 * Supplies the instance a serialized state is read into.
 */
public interface ISerializableFactory<T extends ISerializable> {

    T create();
}

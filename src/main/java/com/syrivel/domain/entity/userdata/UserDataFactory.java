package com.syrivel.domain.entity.userdata;

/**
 * Creates the blank entity that a user-data row is read into.
 */
@FunctionalInterface
public interface UserDataFactory<T> {

    T create();
}

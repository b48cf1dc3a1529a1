package com.syrivel.domain.map.dialog;

/**
 * A map dialog, or an action run in place of one.
 */
public interface Dialog {

    void show();
}

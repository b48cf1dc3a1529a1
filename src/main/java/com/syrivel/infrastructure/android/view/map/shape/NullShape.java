package com.syrivel.infrastructure.android.view.map.shape;

/**
 * Draws nothing; replacing it only puts the new shape on the map.
 */
public class NullShape extends MapShape {

    @Override
    protected void addToMap() {
    }

    @Override
    public void clear() {
    }
}

package com.syrivel.infrastructure.android.floorplan.serializing;

/**
 * Receiver of the arrays of a lattice point file, in file order: x, y, bias, booth ids and
 * connected points. Each writer returns the serializer so the calls can be chained.
 */
public interface LatticePointSerializer {

    LatticePointSerializer writeX(float[] x);

    LatticePointSerializer writeY(float[] y);

    LatticePointSerializer writeBias(float[] bias);

    LatticePointSerializer writeBoothID(String[] boothID);

    LatticePointSerializer writeConnectedPoints(short[][] connectedPoints);
}

/*
 * Reads lattice point data from a Java object stream and writes it into the given target through
 * its chained write calls. The data is the x and y coordinates, bias, booth ids and per-point
 * connection lists.
 */
package com.syrivel.infrastructure.android.floorplan.serializing;

import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInputStream;

public class LatticesPointsDeserializer {


    public static void deserialize(InputStream inputStream, LatticePointSerializer latticePointNodeProvider) throws IOException {
        try (ObjectInputStream objectInputStream = new ObjectInputStream(inputStream)) {
            // The read order must match the file: x, y, bias, booth ids, then the array of
            // connection arrays.
            float[] x = SerializerHelper.deserialiseFloatArray(objectInputStream);
            float[] y = SerializerHelper.deserialiseFloatArray(objectInputStream);
            float[] bias = SerializerHelper.deserialiseFloatArray(objectInputStream);
            String[] boothId = SerializerHelper.deserialiseStringArray(objectInputStream);
            short[][] connectedPoints = SerializerHelper.deserialiseArrayOfShortArray(objectInputStream);



            // Runs only after every read has succeeded, so any exception leaves the target
            // untouched.
            latticePointNodeProvider.writeX(x)
                    .writeY(y)
                    .writeBias(bias)
                    .writeBoothID(boothId)
                    .writeConnectedPoints(connectedPoints);

        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        }
    }
}

/*
 * Reads the floorplan linker file, a Java object stream that holds the floorplan names followed by
 * warp coordinates, a floorplan map and the source and destination arrays. It stores each array in
 * the given provider.
 */
package com.syrivel.infrastructure.android.floorplan.serializing;

import com.syrivel.domain.map.route.astar.FloorplanLinkerNodeProvider;

import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInputStream;

public class FloorplanLinkerSerializer {

    public static void deserialize(InputStream inputStream, FloorplanLinkerNodeProvider provider) throws IOException {
        try (ObjectInputStream objectInputStream = new ObjectInputStream(inputStream)) {
            // The reads must follow the file's write order exactly. All arrays are read before any
            // setter runs, so a failed read leaves the provider unchanged.
            String[] floorplanNames = SerializerHelper.deserialiseStringArray(objectInputStream);
            float[] warpX = SerializerHelper.deserialiseFloatArray(objectInputStream);
            float[] warpY = SerializerHelper.deserialiseFloatArray(objectInputStream);
            byte[] warpFloorplanMap = SerializerHelper.deserialiseByteArray(objectInputStream);
            short[] warpSource = SerializerHelper.deserialiseShortArray(objectInputStream);
            short[] warpDestination = SerializerHelper.deserialiseShortArray(objectInputStream);

            // Now pass the data to the provider.
            provider.setFloorplanNames(floorplanNames);
            provider.setWarpX(warpX);
            provider.setWarpY(warpY);
            provider.setWarpFloorplanMap(warpFloorplanMap);
            provider.setWarpSource(warpSource);
            provider.setWarpDestination(warpDestination);

        } catch (ClassNotFoundException e) {
            // A ClassNotFoundException is only printed, which leaves the provider unfilled; an
            // IOException reaches the caller after try-with-resources closes the stream.
            e.printStackTrace();
        }
    }
}

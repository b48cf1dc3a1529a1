/*
 * Decodes compiled floorplan drawing files from a Java object stream. Both methods expect the same
 * header, a height short followed by a width short. deserializeFloorplanSize stops after these two
 * values. deserialize goes on to read per-shape scales, titles, text placement, bounds, colors,
 * ids, vertex and index buffers and image data, then copies everything into the given
 * CompiledShapeProvider. Each method closes the object stream in its finally block.
 */
package com.syrivel.infrastructure.android.floorplan.serializing;

import com.syrivel.common.io.IOUtils;
import com.syrivel.domain.map.utils.Rect;
import com.syrivel.infrastructure.android.view.map.shapeprovider.CompiledShapeProvider;
import com.syrivel.infrastructure.android.view.map.utils.BufferFactory;

import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.nio.FloatBuffer;
import java.nio.ShortBuffer;

public class ShapesSerializer {

    public static Rect deserializeFloorplanSize(InputStream inputStream) throws IOException {
        Rect floorplanRect = new Rect();
        ObjectInputStream objectInputStream = null;
        try {
            objectInputStream = new ObjectInputStream(inputStream);
            // Height is stored before width, so the two are swapped when passed to Rect.set as (0,
            // 0, width, height). For example, a plan 600 high and 800 wide gives set(0, 0, 800,
            // 600).
            short height = objectInputStream.readShort();
            short width = objectInputStream.readShort();
            floorplanRect.set(0,0,width,height);
        } finally {
            IOUtils.closeQuietly(objectInputStream);
        }
        return floorplanRect;
    }


    public static CompiledShapeProvider deserialize(InputStream inputStream, CompiledShapeProvider compiledShapeProvider) throws IOException {
        ObjectInputStream objectInputStream = null;
        try {
            objectInputStream = new ObjectInputStream(inputStream);
            short mapHeight = objectInputStream.readShort();
            short mapWidth = objectInputStream.readShort();
            // dataSize is read as its own short and passed through to the provider as it is.
            short dataSize = objectInputStream.readShort();

            // From here on, the order of reads must match the file's layout exactly; an added or
            // moved field shifts every later value.
            float[][] minScales = SerializerHelper.deserialiseArrayOfFloatArray(objectInputStream);

            short[] indicesCount = SerializerHelper.deserialiseShortArray(objectInputStream);
            String[][] titles = SerializerHelper.deserialiseArrayOfStringArray(objectInputStream);

            float[] textsAnchorX = SerializerHelper.deserialiseFloatArray(objectInputStream);
            float[] textsAnchorY = SerializerHelper.deserialiseFloatArray(objectInputStream);

            short[][] titlesHeight = SerializerHelper.deserialiseArrayOfShortArray(objectInputStream);
            short[][] titlesWidth = SerializerHelper.deserialiseArrayOfShortArray(objectInputStream);
            float[][] textsXOffset = SerializerHelper.deserialiseArrayOfFloatArray(objectInputStream);

            float[][] textsYOffset = SerializerHelper.deserialiseArrayOfFloatArray(objectInputStream);
            boolean[][] textScalePos = SerializerHelper.deserialiseArrayOfBooleanArray(objectInputStream);

            float[] boundsTop = SerializerHelper.deserialiseFloatArray(objectInputStream);
            float[] boundsBottom = SerializerHelper.deserialiseFloatArray(objectInputStream);
            float[] boundsLeft = SerializerHelper.deserialiseFloatArray(objectInputStream);
            float[] boundsRight = SerializerHelper.deserialiseFloatArray(objectInputStream);
            int[] shapesColor = SerializerHelper.deserialiseIntegerArray(objectInputStream);
            String[] foreignIDs = SerializerHelper.deserialiseStringArray(objectInputStream);

            byte[] shapesColorTypes = SerializerHelper.deserialiseByteArray(objectInputStream);

            // Vertex data is not read through SerializerHelper. It is a short buffer count
            // followed, for each buffer, by a short length and that many floats; for example, a
            // count of 2 with lengths 6 and 9 reads 15 floats in all. Counts and lengths are
            // shorts, so each is at most 32767.
            short verticesBufferSize = objectInputStream.readShort();
            FloatBuffer[] vertixBuffers = new FloatBuffer[verticesBufferSize];
            for (int i = 0; i != verticesBufferSize; i++) {
                short len = objectInputStream.readShort();
                float[] vertices = new float[len];
                for (int j = 0; j != len; j++) {
                    vertices[j] = objectInputStream.readFloat();
                }
                // Each float array is wrapped by BufferFactory, giving one FloatBuffer per vertex
                // list.
                vertixBuffers[i] = BufferFactory.buildFloatBuffer(vertices);
            }

            // Index buffers use the same count-then-length layout, with shorts as the elements.
            ShortBuffer[] indicesBuffers = new ShortBuffer[objectInputStream.readShort()];
            for (int i = 0; i != indicesBuffers.length; i++) {
                short len = objectInputStream.readShort();
                short[] seq = new short[len];
                for (int j = 0; j != len; j++) {
                    seq[j] = objectInputStream.readShort();
                }
                indicesBuffers[i] = BufferFactory.buildShortBuffer(seq);
            }

            // The image count comes before the image arrays and is stored separately through
            // setImagesSize; it is not compared with the arrays' lengths.
            short imagesSize = objectInputStream.readShort();

            float[] imagesX = SerializerHelper.deserialiseFloatArray(objectInputStream);
            float[] imagesY = SerializerHelper.deserialiseFloatArray(objectInputStream);
            short[] imageType = SerializerHelper.deserialiseShortArray(objectInputStream);
            short[] imagesSubtype =  SerializerHelper.deserialiseShortArray(objectInputStream);

            // The setters run only after every read has succeeded, so a failed read leaves the
            // provider as it was passed in.
            compiledShapeProvider.setMapHeight(mapHeight);
            compiledShapeProvider.setMapWidth(mapWidth);
            compiledShapeProvider.setBoundsBottom(boundsBottom);
            compiledShapeProvider.setBoundsLeft(boundsLeft);
            compiledShapeProvider.setBoundsRight(boundsRight);
            compiledShapeProvider.setBoundsTop(boundsTop);
            compiledShapeProvider.setTextsXOffset(textsXOffset);
            compiledShapeProvider.setTextsYOffset(textsYOffset);
            compiledShapeProvider.setTextsAnchorX(textsAnchorX);
            compiledShapeProvider.setTextsAnchorY(textsAnchorY);
            compiledShapeProvider.setShapesColor(shapesColor);
            compiledShapeProvider.setTextScalePos(textScalePos);
            compiledShapeProvider.setDataSize(dataSize);
            compiledShapeProvider.setIndicesBuffers(indicesBuffers);
            compiledShapeProvider.setIndicesCount(indicesCount);
            compiledShapeProvider.setMinScales(minScales);
            compiledShapeProvider.setTitles(titles);
            compiledShapeProvider.setTitlesHeight(titlesHeight);
            compiledShapeProvider.setTitlesWidth(titlesWidth);
            compiledShapeProvider.setVertixBuffers(vertixBuffers);
            compiledShapeProvider.setForeignIDs(foreignIDs);
            compiledShapeProvider.setImagesX(imagesX);
            compiledShapeProvider.setImagesY(imagesY);
            compiledShapeProvider.setImageType(imageType);
            compiledShapeProvider.setImagesSubtype(imagesSubtype);
            compiledShapeProvider.setImagesSize(imagesSize);

            compiledShapeProvider.setShapesColorTypes(shapesColorTypes);

        } catch (ClassNotFoundException e) {
            // A ClassNotFoundException is printed and the provider is returned unchanged, while an
            // IOException propagates after the stream is closed.
            e.printStackTrace();
        } finally {
            IOUtils.closeQuietly(objectInputStream);
        }
        return compiledShapeProvider;
    }
}

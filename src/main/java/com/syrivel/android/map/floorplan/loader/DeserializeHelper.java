/*
 * Opens compiled floor plan files and reads length-prefixed primitive and String arrays from them.
 * openFloorPlanStream resolves a name under the floorplans folder to a released file path and
 * wraps it in a buffered ObjectInputStream. Each deserialise method first reads a short count and
 * then that many elements. The nested variants repeat that for each inner array, so a file can
 * only be read back by the same sequence of calls that wrote it.
 */
package com.syrivel.android.map.floorplan.loader;

import android.content.Context;

import com.syrivel.android.core.utils.file.SherpaFileUtils;
import com.syrivel.common.util.file.FileUtil;

import java.io.BufferedInputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.ObjectInputStream;

public class DeserializeHelper {

    /**
     * Prefixed to every name passed to openFloorPlanStream.
     */
    public static final String FLOOR_PLAN_FOLDER = "floorplans";

    public static ObjectInputStream openFloorPlanStream(final Context context, final String fileName) throws IOException {
        String floorplanPath = FileUtil.concatFileName(FLOOR_PLAN_FOLDER, fileName);
        final String releasedFilePath = SherpaFileUtils.getReleasedFilePath(context, floorplanPath);

        final FileInputStream fileInputStream = new FileInputStream(releasedFilePath);
        // The ObjectInputStream constructor reads the stream header at once and can fail. If it
        // does, the file is closed before rethrowing so no handle is left open. On success, the
        // caller owns the returned stream and must close it.
        try {
            return new ObjectInputStream(new BufferedInputStream(fileInputStream));
        } catch (IOException e) {
            fileInputStream.close();
            throw e;
        }
    }

    public static String[] deserialiseStringArray(final ObjectInputStream oos) throws
            IOException, ClassNotFoundException {
        // The count is a signed short, so an array holds at most 32767 elements. A negative count
        // makes the allocation below throw NegativeArraySizeException before any element is read.
        final short size = oos.readShort();

        final String[] result = new String[size];

        for (int i = 0; i < size; i++) {
            // Each element is a full serialized object, cast here. A non-String object raises
            // ClassCastException, while a serialized null stays null in the result.
            result[i] = (String) oos.readObject();
        }
        return result;
    }

    public static String[][] deserialiseArrayOfStringArray(ObjectInputStream oos) throws IOException,
            ClassNotFoundException {
        short size = oos.readShort();
        // Rows start unset and are filled by nested length-prefixed reads. For example, count 2,
        // then [count 1, "a"], then [count 0] yields {{"a"}, {}}.
        String[][] res = new String[size][];
        for (int i = 0; i < size; i++) {
            res[i] = deserialiseStringArray(oos);
        }
        return res;
    }

    public static boolean[][] deserialiseArrayOfBooleanArray(final ObjectInputStream ois) throws IOException {
        short size = ois.readShort();
        boolean[][] res = new boolean[size][];
        for (int i = 0; i < size; i++) {
            res[i] = deserialiseBooleanArray(ois);
        }
        return res;
    }

    public static boolean[] deserialiseBooleanArray(final ObjectInputStream ois) throws IOException {
        boolean[] res;

        short size = ois.readShort();

        res = new boolean[size];

        // The loop uses != instead of <, which is fine here because a negative size has already
        // failed in the allocation above.
        for (int i = 0; i != size; i++) {
            // Each boolean takes one byte in the stream.
            res[i] = ois.readBoolean();
        }

        return res;
    }

    public static float[] deserialiseFloatArray(final ObjectInputStream ois) throws IOException {
        float[] res;
        short size = ois.readShort();

        res = new float[size];
        for (int i = 0; i < size; i++) {
            // Each float takes four bytes, so the array occupies two bytes of count plus 4 * size
            // bytes.
            res[i] = ois.readFloat();
        }
        return res;
    }

    public static byte[] deserialiseByteArray(final ObjectInputStream ois) throws IOException {
        byte[] res;

        short size = ois.readShort();

        res = new byte[size];

        for (int i = 0; i != size; i++) {
            res[i] = ois.readByte();
        }
        return res;
    }

    public static float[][] deserialiseArrayOfFloatArray(final ObjectInputStream ois) throws IOException {
        float[][] res;

        short size = ois.readShort();

        res = new float[size][];

        // The outer count is read once, and then each inner float array brings its own count, so
        // inner lengths may differ, as vertex buffers do.
        for (int i = 0; i != size; i++) {
            res[i] = deserialiseFloatArray(ois);
        }
        return res;
    }

    public static short[] deserialiseShortArray(final ObjectInputStream ois) throws IOException {
        short[] res;

        short size = ois.readShort();

        res = new short[size];

        for (int i = 0; i != size; i++) {
            // Elements are two-byte values, the same width as the count that precedes them.
            res[i] = ois.readShort();
        }
        return res;
    }

    public static short[][] deserialiseArrayOfShortArray(final ObjectInputStream ois) throws IOException {
        short[][] res;

        short size = ois.readShort();

        res = new short[size][];
        for (int i = 0; i != size; i++) {
            res[i] = deserialiseShortArray(ois);
        }
        return res;
    }

    public static int[] deserialiseIntegerArray(final ObjectInputStream ois) throws IOException {
        int[] res;

        short size = ois.readShort();

        res = new int[size];

        for (int i = 0; i != size; i++) {
            // Each int takes four bytes in the stream.
            res[i] = ois.readInt();
        }
        return res;
    }

    /**
     * Uses the same nesting layout as the other two-level readers: an outer short count, then that
     * many length-prefixed int arrays.
     */
    public static int[][] deserialiseArrayOfIntegerArray(final ObjectInputStream ois) throws IOException {
        int[][] res;

        short size = ois.readShort();

        res = new int[size][];
        for (int i = 0; i != size; i++) {
            res[i] = deserialiseIntegerArray(ois);
        }
        return res;
    }

}

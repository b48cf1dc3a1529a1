package com.syrivel.common.io;

import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;

/**
 * Stream helpers. None of them closes the streams it reads or writes.
 */
public class IOUtils {

    private static final int BUFFER_SIZE = 8192;

    /**
     * Closes the given object, ignoring null and any IOException.
     */
    public static void closeQuietly(Closeable closeable) {
        if (closeable == null) {
            return;
        }
        try {
            closeable.close();
        } catch (IOException ignored) {
            // nothing to do, the object is released anyway
        }
    }

    /**
     * Copies the input to its end into the output.
     *
     * @return the number of bytes copied
     */
    public static long copy(InputStream input, OutputStream output) throws IOException {
        byte[] buffer = new byte[BUFFER_SIZE];
        long count = 0;
        int read;
        while ((read = input.read(buffer)) != -1) {
            output.write(buffer, 0, read);
            count += read;
        }
        return count;
    }

    public static byte[] inputStreamToBytes(InputStream input) throws IOException {
        ByteArrayOutputStream output = new ByteArrayOutputStream();
        copy(input, output);
        return output.toByteArray();
    }

    /**
     * Reads the input to its end as UTF-8 text.
     */
    public static String inputStreamToString(InputStream input) throws IOException {
        return new String(inputStreamToBytes(input), StandardCharsets.UTF_8);
    }
}

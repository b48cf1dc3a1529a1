package com.syrivel.common.io;

import java.io.InputStream;

/**
 * An input stream that is always empty: every read reports the end of the stream.
 */
public class NullInputStream extends InputStream {

    @Override
    public int read() {
        return -1;
    }

    @Override
    public int read(byte[] buffer, int offset, int length) {
        return length == 0 ? 0 : -1;
    }

    @Override
    public int available() {
        return 0;
    }
}

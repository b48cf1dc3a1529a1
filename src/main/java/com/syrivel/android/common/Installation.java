/*
 * Caches the id in a static field after the first call, so the file is read at most once per
 * process. The method is synchronized so that two first calls in parallel do not both create the
 * file.
 */
package com.syrivel.android.common;

import android.content.Context;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.UUID;

/**
 * Id of this installation: a random UUID written once to the app's files and read back afterwards.
 */
public class Installation {
    private static final String INSTALLATION_FILE = "INSTALLATION";
    private static String id;

    public static synchronized String id(Context context) {
        if (id == null) {
            File file = new File(context.getFilesDir(), INSTALLATION_FILE);
            try {
                // The file is written only when it is absent, so the id stays the same across
                // restarts.
                if (!file.exists()) {
                    Files.write(file.toPath(), UUID.randomUUID().toString().getBytes(StandardCharsets.UTF_8));
                }
                id = new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
            } catch (IOException e) {
                // On failure the id stays null, so the next call tries again.
                throw new RuntimeException(e);
            }
        }
        return id;
    }
}

// Stand-in for the Polestar NAO SDK (not served here): only the members this app calls.
package com.polestar.naosdk.api.external;

import android.os.Handler;
import android.os.Looper;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Collections;
import java.util.List;

/**
 * A positioning service handle. The device SDK is not rebuilt here: the handle replays what the
 * replay file of the sample edition holds (system property {@code naosdk.replay}, by default
 * {@code src/main/edition/demoexpo/main/naosdk.txt}): the sync result, then, once started, each
 * event line at its second after start, reported on the main thread to the handle's listener.
 */
public abstract class NAOServiceHandle {

    static final String REPLAY_PROPERTY = "naosdk.replay";
    private static final String DEFAULT_REPLAY = "src/main/edition/demoexpo/main/naosdk.txt";

    private final Handler handler = new Handler(Looper.getMainLooper());

    NAOServiceHandle() {
    }

    /**
     * Succeeds unless the file holds {@code sync fail <message>}.
     */
    public void synchronizeData(NAOSyncListener listener) {
        for (String line : replayLines()) {
            String[] words = line.split(" ", 3);
            if (words[0].equals("sync") && words.length > 1 && words[1].equals("fail")) {
                listener.onSynchronizationFailure(null, words.length > 2 ? words[2] : "");
                return;
            }
        }
        listener.onSynchronizationSuccess();
    }

    /**
     * Schedules every timed line (`<seconds> <event> <arguments…>`) that this handle reports.
     */
    public boolean start() {
        stop();
        for (String line : replayLines()) {
            final String[] words = line.split(" ");
            if (words.length > 1 && words[0].matches("[0-9.]+")) {
                handler.postDelayed(() -> report(words[1], words), (long) (Double.parseDouble(words[0]) * 1000));
            }
        }
        return true;
    }

    public void stop() {
        handler.removeCallbacksAndMessages(null);
    }

    /** The power mode the app set last, as the device keeps it. */
    static TPOWERMODE powerMode;

    /**
     * The replay has no power budget: both modes report the same events.
     */
    public void setPowerMode(TPOWERMODE powerMode) {
        NAOServiceHandle.powerMode = powerMode;
    }

    /**
     * Reports one event of the replay if it is of this handle's kind; words[2…] are its arguments.
     */
    abstract void report(String event, String[] words);

    private static List<String> replayLines() {
        try {
            List<String> lines = Files.readAllLines(Paths.get(System.getProperty(REPLAY_PROPERTY, DEFAULT_REPLAY)), StandardCharsets.UTF_8);
            lines.removeIf(line -> line.trim().isEmpty() || line.startsWith("#"));
            return lines;
        } catch (IOException e) {
            return Collections.emptyList();
        }
    }
}

package com.syrivel.android.updater.command.download;

/**
 * One download step of an update. It runs when its timer allows it, or always when a sync is
 * requested.
 */
public abstract class DownloadCommand {

    /**
     * canRun() is asked first, so an elapsed timer is restarted by a forced run as well.
     */
    public void execute(boolean isSync) {
        if (canRun() || isSync) {
            run();
        }
    }

    public abstract boolean canRun();

    public abstract void run();
}

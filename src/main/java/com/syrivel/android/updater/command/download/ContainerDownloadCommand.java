/*
 * Schedules and performs the download of the active container edition: canRun gates on an interval
 * timer, and run hands the active edition's code and branch to ContainerAPI.download.
 */
package com.syrivel.android.updater.command.download;

import android.content.Context;

import com.syrivel.android.common.timer.IntervalTimer;
import com.syrivel.android.core.container.ContainerCore;
import com.syrivel.android.core.container.ContainerEdition;
import com.syrivel.android.updater.factory.PackageUpdateTimerFactory;
import com.syrivel.infrastructure.android.service.container.ContainerAPI;

public class ContainerDownloadCommand extends DownloadCommand {

    private Context context;

    public ContainerDownloadCommand(Context context) {
        this.context = context;
    }

    /**
     * Restarts the timer whenever it reports elapsed, so a true result also starts the next
     * interval for later checks.
     */
    @Override
    public boolean canRun() {
        IntervalTimer downloadUpdaterTimer = PackageUpdateTimerFactory.createUpdaterTimer(context);
        if (downloadUpdaterTimer.isElapsed()) {
            downloadUpdaterTimer.restart();
            return true;
        }
        return false;
    }

    @Override
    public void run() {
        ContainerEdition activeEdition = ContainerCore.INSTANCE.getActiveEdition(context);
        ContainerAPI.download(context, activeEdition.getEditionCode(), activeEdition.getBranch());
    }
}

/*
 * Timer job that triggers one service-active report each time it runs.
 */
package com.cm.gags.stats;

import java.util.TimerTask;

final class ReportTimerTask extends TimerTask {

    @Override
    public void run() {

        ReportManager.startServiceReport();
    }
}

/*
 * Runs, at the default thread priority, each element taken from the front of the host's c until c
 * is empty, skipping nulls, then calls b.access$20000 on the host however the loop ends.
 */
package com.alipay.apmobilesecuritysdk.f;

import android.os.Process;

final class TaskDrainer implements Runnable {
    final b host;

    TaskDrainer(b bVar) {
        this.host = bVar;
    }

    @Override
    public final void run() {
        try {
            Process.setThreadPriority(0);
            while (!this.host.c.isEmpty()) {
                Runnable runnable = (Runnable) this.host.c.get(0);
                this.host.c.remove(0);
                if (runnable != null) {
                    runnable.run();
                }
            }
        } catch (Exception e) {
            // a failing task stops draining; the host is still notified below
        } finally {
            b.access$20000(this.host);
        }
    }
}

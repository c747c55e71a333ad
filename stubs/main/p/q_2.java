package p;

import android.app.Notification;

/** Stand-in for androidx.core's queued side-channel notification. */
public final class q_2 {
    public final String packageName;
    public final int id;
    public final Notification notification;

    public q_2(String packageName, int id, Notification notification) {
        this.packageName = packageName;
        this.id = id;
        this.notification = notification;
    }
}

package p;

import android.app.NotificationManager;

/** Stand-in for androidx.core's check that the app's notifications are enabled. */
public final class p_2 {
    public static boolean a(NotificationManager manager) {
        return manager.areNotificationsEnabled();
    }
}

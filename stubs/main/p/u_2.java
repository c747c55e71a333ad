package p;

import android.app.NotificationManager;
import android.content.Context;

/** Stand-in for androidx.core's notification manager: the system's, and the side channel's queue. */
public final class u_2 {
    public static final Object e = new Object();
    public static t_2 f;
    public final NotificationManager a;

    public u_2(Context context) {
        this.a = context.getSystemService(NotificationManager.class);
    }
}

package p;

import android.app.NotificationManager;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

/** Stand-in for androidx.core's side-channel queue: its handler posts each queued notification. */
public final class t_2 {
    public final Handler m;

    public t_2(Context context) {
        NotificationManager manager = context.getSystemService(NotificationManager.class);
        this.m = new Handler(Looper.getMainLooper(), message -> {
            q_2 task = (q_2) message.obj;
            manager.notify(null, task.id, task.notification);
            return true;
        });
    }
}

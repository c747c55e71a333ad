package p;

import android.app.Notification;
import android.content.Context;

/** Stand-in for androidx.core's notification builder. */
public final class g {
    private final Context context;
    private final String channelId;
    public final Notification q = new Notification();
    public CharSequence e;
    public CharSequence f;
    public int h;
    public int k;
    public int l;

    public g(Context context, String channelId) {
        this.context = context;
        this.channelId = channelId;
    }

    public static CharSequence b(CharSequence text) {
        return text != null && text.length() > 5120 ? text.subSequence(0, 5120) : text;
    }

    public void c(int mask, boolean on) {
        q.flags = on ? q.flags | mask : q.flags & ~mask;
    }

    public Notification a() {
        Notification notification = new Notification.Builder(context, channelId)
                .setSmallIcon(q.icon)
                .setContentTitle(e)
                .setContentText(f)
                .setPriority(h)
                .setProgress(k, l, false)
                .build();
        notification.flags |= q.flags;
        return notification;
    }
}

package l9;

import android.content.Context;
import android.os.Process;

/** Stand-in for androidx.core's permission check: 0 when the app holds the permission, -1 when not. */
public final class g {
    public static int c(Context context, String permission) {
        return context.checkPermission(permission, Process.myPid(), Process.myUid());
    }
}

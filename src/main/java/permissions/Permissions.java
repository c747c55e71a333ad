package permissions;

import android.app.Activity;

/** Runtime permission requests, answered through the activity's onRequestPermissionsResult. */
public final class Permissions {
    public static void request(Activity activity, String[] permissions, int requestCode) {
        activity.requestPermissions(permissions, requestCode);
    }
}

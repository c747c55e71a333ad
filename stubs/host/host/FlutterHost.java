package host;

import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.service.notification.StatusBarNotification;

import androidx.core.content.FileProvider;

import calls.MethodCall;

import com.oblara.android.elephantreading.MainActivity;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.util.ReflectionHelpers;

import results.MethodResult;

/**
 * Stand-in for the Flutter engine's Dart side and for the phone around MainActivity, hosted by
 * Robolectric: it launches the activity as the launcher does, sends method calls on the app-update
 * channel, and does what the phone or its user would. The system's package installer is there.
 */
public final class FlutterHost {
    public final MainActivity activity;
    private final NotificationManager notifications;
    private final List<Reply> pending = new ArrayList<>();
    private final Map<Integer, String> shown = new HashMap<>();

    public FlutterHost() throws IntentFilter.MalformedMimeTypeException {
        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
        activity = Robolectric.buildActivity(MainActivity.class, launch).setup().get();
        notifications = activity.getSystemService(NotificationManager.class);
        ComponentName installer = new ComponentName("com.android.packageinstaller", "com.android.packageinstaller.InstallStart");
        IntentFilter apks = new IntentFilter(Intent.ACTION_VIEW);
        apks.addCategory(Intent.CATEGORY_DEFAULT);
        apks.addDataType("application/vnd.android.package-archive");
        shadowOf(activity.getPackageManager()).addActivityIfNotPresent(installer);
        shadowOf(activity.getPackageManager()).addIntentFilterForActivity(installer, apks);
        // Robolectric keeps this across runs in one process; a new phone does not allow installs.
        shadowOf(activity.getPackageManager()).setCanRequestPackageInstalls(false);
        // So is FileProvider's cache of each authority's roots, which still points at the last run's files.
        ((Map<?, ?>) ReflectionHelpers.getStaticField(FileProvider.class, "sCache")).clear();
    }

    /** Sends one call on the channel; its reply may come now or later. */
    public Reply call(String method, Map<String, Object> arguments) {
        Reply reply = new Reply();
        pending.add(reply);
        activity.invokeMethod(activity.updateDirName, new MethodCall(method, arguments), reply);
        return reply;
    }

    /** Copies the file where the Dart side's downloader puts updates, and gives its localPath. */
    public String download(File file) throws IOException {
        File updates = new File(activity.getFilesDir(), "app_updates");
        updates.mkdirs();
        return Files.copy(file.toPath(), new File(updates, file.getName()).toPath(), StandardCopyOption.REPLACE_EXISTING).toString();
    }

    /** Gives the installed app the signers of the APK, as if it had been installed from it. */
    public void installedFrom(File apk) {
        PackageManager packageManager = activity.getPackageManager();
        shadowOf(packageManager).getInternalMutablePackageInfo(activity.getPackageName()).signingInfo = packageManager.getPackageArchiveInfo(apk.getPath(),
                PackageManager.PackageInfoFlags.of(PackageManager.GET_SIGNING_CERTIFICATES)).signingInfo;
    }

    /** The user answers the open permission dialog. */
    public void answer(boolean granted) {
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        if (granted) {
            shadowOf(activity.getApplication()).grantPermissions(request.requestedPermissions);
        }
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, new int[] {granted ? 0 : -1});
    }

    public void allowInstalls() {
        shadowOf(activity.getPackageManager()).setCanRequestPackageInstalls(true);
    }

    public void notificationsOff() {
        shadowOf(notifications).setNotificationsEnabled(false);
    }

    /** What happened since the last report: replies, notifications posted or changed, activities started. */
    public String report() {
        StringBuilder out = new StringBuilder();
        pending.stream().filter(reply -> reply.text != null).forEach(reply -> out.append(reply.text).append('\n'));
        pending.removeIf(reply -> reply.text != null);
        for (StatusBarNotification posted : notifications.getActiveNotifications()) {
            Notification notification = posted.getNotification();
            String text = "notification " + posted.getId() + " title=" + notification.extras.getCharSequence(Notification.EXTRA_TITLE)
                    + " text=" + notification.extras.getCharSequence(Notification.EXTRA_TEXT)
                    + " progress=" + notification.extras.getInt(Notification.EXTRA_PROGRESS) + "/" + notification.extras.getInt(Notification.EXTRA_PROGRESS_MAX);
            if (!text.equals(shown.put(posted.getId(), text))) {
                out.append(text).append('\n');
            }
        }
        for (Intent started; (started = shadowOf(activity).getNextStartedActivity()) != null; ) {
            out.append("started action=").append(started.getAction()).append(" data=").append(started.getData())
                    .append(" type=").append(started.getType()).append(" flags=").append(started.getFlags()).append('\n');
        }
        return out.toString();
    }

    /** One call's reply, as the Dart side gets it. */
    public static final class Reply implements MethodResult {
        public String text;
        public Object value;

        @Override
        public void success(Object result) {
            value = result;
            text = "success " + result;
        }

        @Override
        public void error(String errorCode, String errorMessage, Object errorDetails) {
            value = errorCode;
            text = "error " + errorCode + " " + errorMessage;
        }

        @Override
        public void notImplemented() {
            text = "notImplemented";
        }
    }
}

/*
 * Calls the app update channel's methods through FlutterHost with argument maps and checks each
 * Reply, the started activities and the posted notifications. It covers app info and checking a
 * downloaded APK against the installed build's package, version and signing key. It also covers
 * opening the system installer, an install held until unknown sources are allowed, the
 * notification permission request, and the download notifications.
 */
package com.oblara.android.elephantreading;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;

import host.FlutterHost;

import java.io.File;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AppUpdateChannelTest {
    private static final String PACKAGE = "com.oblara.android.elephantreading";
    private FlutterHost host;

    @Before
    public void launch() throws Exception {
        host = new FlutterHost();
    }

    /**
     * Arguments pair up as key then value; an odd count throws ArrayIndexOutOfBoundsException and
     * a non-String key ClassCastException.
     */
    private Object call(String method, Object... keysAndValues) {
        Map<String, Object> arguments = new HashMap<>();
        for (int i = 0; i < keysAndValues.length; i += 2) {
            arguments.put((String) keysAndValues[i], keysAndValues[i + 1]);
        }
        return host.call(method, arguments).value;
    }

    /**
     * A name such as 2-a pairs a version with a letter; since 2-b fails only on signature, the
     * letter marks the signing key.
     */
    private static File apk(String build) {
        return new File("target/apks/app-v" + build + ".apk");
    }

    private Object verify(String build, String packageName, int versionCode) throws Exception {
        return call("verifyApk", "localPath", host.download(apk(build)), "expectedPackageName", packageName, "expectedVersionCode", versionCode);
    }

    private void allowNotifications() {
        shadowOf(host.activity.getApplication()).grantPermissions("android.permission.POST_NOTIFICATIONS");
    }

    private Notification posted() {
        // Each check reads id 2001, so a newer notification there replaces the older one.
        return shadowOf(host.activity.getSystemService(NotificationManager.class)).getNotification(2001);
    }

    @Test
    public void getAndroidAppInfoReportsTheInstalledApp() {
        // versionCode comes back as a Long, so the map must hold 1L; Integer 1 would not be equal.
        assertEquals(Map.of("packageName", PACKAGE, "versionName", "1.0", "versionCode", 1L), call("getAndroidAppInfo"));
    }

    @Test
    public void verifyApkAcceptsANewerBuildWithTheSameKey() throws Exception {
        host.installedFrom(apk("1-a"));
        // 1-a and 2-a share package and key, and 2 is newer, so the answer is valid true.
        assertEquals(Map.of("valid", true), verify("2-a", PACKAGE, 2));
    }

    @Test
    public void verifyApkNamesEachFailure() throws Exception {
        File notAnApk = File.createTempFile("broken", ".apk");
        Files.writeString(notAnApk.toPath(), "not an archive");
        host.installedFrom(apk("1-a"));
        // A text file named .apk is an unreadable archive whether downloaded first or passed by
        // its raw path.
        assertEquals("archive_unreadable", ((Map) call("verifyApk", "localPath", host.download(notAnApk), "expectedPackageName", PACKAGE, "expectedVersionCode", 2)).get("failureCode"));
        assertEquals("archive_unreadable", ((Map) call("verifyApk", "localPath", notAnApk.getPath(), "expectedPackageName", PACKAGE, "expectedVersionCode", 2)).get("failureCode"));
        // Each later case breaks one rule: another package, code 3 for a version-2 build, build 1
        // no newer than the installed 1, and 2-b with the other key.
        assertEquals("package_mismatch", ((Map) verify("2-a", "com.example.other", 2)).get("failureCode"));
        assertEquals("version_mismatch", ((Map) verify("2-a", PACKAGE, 3)).get("failureCode"));
        assertEquals("version_not_newer", ((Map) verify("1-a", PACKAGE, 1)).get("failureCode"));
        assertEquals("signature_mismatch", ((Map) verify("2-b", PACKAGE, 2)).get("failureCode"));
    }

    @Test
    public void installApkOpensTheSystemInstaller() throws Exception {
        host.installedFrom(apk("1-a"));
        // Unknown-source installs are allowed up front, so the installer opens at once.
        host.allowInstalls();
        assertEquals("started", call("installApk", "localPath", host.download(apk("2-a")), "expectedPackageName", PACKAGE, "expectedVersionCode", 2));
        Intent started = shadowOf(host.activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, started.getAction());
        assertEquals("application/vnd.android.package-archive", started.getType());
        // The APK is shared as a content URI under the app's fileprovider authority, in
        // app_updates, keeping its file name.
        assertEquals("content://" + PACKAGE + ".fileprovider/app_updates/app-v2-a.apk", started.getData().toString());
    }

    @Test
    public void resumePendingApkInstallInstallsOnceInstallsAreAllowed() throws Exception {
        host.installedFrom(apk("1-a"));
        assertEquals("unavailable", call("resumePendingApkInstall", "expectedPackageName", PACKAGE, "expectedVersionCode", 2));
        // Installs are not yet allowed, so the call opens the unknown sources setting and holds
        // the install.
        assertEquals("permission_requested", call("installApk", "localPath", host.download(apk("2-a")), "expectedPackageName", PACKAGE, "expectedVersionCode", 2));
        assertEquals("android.settings.MANAGE_UNKNOWN_APP_SOURCES", shadowOf(host.activity).getNextStartedActivity().getAction());
        host.allowInstalls();
        // Once allowed, the held install starts; a second resume then finds nothing.
        assertEquals("started", call("resumePendingApkInstall", "expectedPackageName", PACKAGE, "expectedVersionCode", 2));
        assertEquals("unavailable", call("resumePendingApkInstall", "expectedPackageName", PACKAGE, "expectedVersionCode", 2));
    }

    @Test
    public void ensureUpdateNotificationPermissionWaitsForTheUser() {
        FlutterHost.Reply reply = host.call("ensureUpdateNotificationPermission", Map.of());
        assertNull(reply.text);
        host.answer(true);
        // The grant completes the waiting reply with true, and later calls answer true at once.
        assertEquals(true, reply.value);
        assertEquals(true, call("ensureUpdateNotificationPermission"));
    }

    @Test
    public void aSecondPermissionRequestAnswersTheFirstWithFalse() {
        FlutterHost.Reply first = host.call("ensureUpdateNotificationPermission", Map.of());
        host.call("ensureUpdateNotificationPermission", Map.of());
        // A second request before any answer closes the first reply with false.
        assertEquals(false, first.value);
    }

    @Test
    public void progressNotificationShowsThePercent() {
        allowNotifications();
        assertEquals(true, call("showUpdateDownloadProgressNotification", "versionName", "2.0", "progress", 40));
        assertEquals(40, posted().extras.getInt(Notification.EXTRA_PROGRESS));
        // The text ends with 40%, the given progress.
        assertEquals("\u5B89\u88C5\u5305\u4E0B\u8F7D\u4E2D 40%", posted().extras.getString(Notification.EXTRA_TEXT));
        // Without versionName and with a fractional progress, the call answers with a failure code
        // instead of true.
        assertEquals("app_update_showUpdateDownloadProgressNotification_failed", call("showUpdateDownloadProgressNotification", "progress", 40.5));
    }

    @Test
    public void completedNotificationReplacesProgress() {
        allowNotifications();
        call("showUpdateDownloadProgressNotification", "versionName", "2.0", "progress", 40);
        assertEquals(true, call("showUpdateDownloadCompletedNotification", "versionName", "2.0"));
        // The title ends with the version name passed in.
        assertEquals("\u5927\u8C61\u9605\u8BFB 2.0", posted().extras.getString(Notification.EXTRA_TITLE));
        // A progress max of 0 shows the completed notification carries no progress bar.
        assertEquals(0, posted().extras.getInt(Notification.EXTRA_PROGRESS_MAX));
    }

    @Test
    public void failedNotificationShowsTheMessageUnlessNotificationsAreOff() {
        allowNotifications();
        assertEquals(true, call("showUpdateDownloadFailedNotification", "versionName", "2.0", "message", "disk full"));
        assertEquals("disk full", posted().extras.getString(Notification.EXTRA_TEXT));
        host.notificationsOff();
        call("showUpdateDownloadFailedNotification", "versionName", "2.0", "message", "timeout");
        // With notifications off, the timeout message is never posted and the first text stays.
        assertEquals("disk full", posted().extras.getString(Notification.EXTRA_TEXT));
    }

    @Test
    public void unknownMethodIsNotImplemented() {
        assertEquals("notImplemented", host.call("checkForUpdates", Map.of()).text);
    }
}

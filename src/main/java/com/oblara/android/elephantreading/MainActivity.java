/*
 * Hosts the Flutter UI and provides the native side of an in-app update flow: it checks a
 * downloaded APK, launches its installer, reports the installed app's info and posts download
 * notifications. onCreate creates the notification channel and registers a handler built with this
 * activity under the "elephant/app_update" string. Both validateApkArchive and startApkInstall
 * first pass the path through resolveUpdateFile. They then compare the archive's package name,
 * version code and SHA-256 signer hashes with the expected values and with the installed app.
 * startApkInstall keeps the APK path in private preferences while the install-permission screen is
 * shown. The three notification builders share one channel and one notification id.
 */
package com.oblara.android.elephantreading;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.content.pm.SigningInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;

import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationManagerCompat;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;

import app.net.CctTransportBackend;

import calls.MethodCall;

import io.flutter.embedding.android.FlutterActivity;

import java.io.File;
import java.security.MessageDigest;
import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;

import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.Pair;
import kotlin.collections.ArraysKt;
import kotlin.collections.MapsKt;
import kotlin.io.FilesKt;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.functions.Function0;
import kotlin.ranges.RangesKt;
import kotlin.text.StringsKt;

import results.MethodResult;

public final class MainActivity extends FlutterActivity {
    public static final int RESERVED;
    public final String updateDirName;
    public final String notificationChannelId;
    /**
     * All progress, complete and failed notifications are posted under this one id, so each new
     * one replaces the one before.
     */
    public final int notificationId;
    public final int permissionRequestCode;
    public final String downloadChannelId;
    public final String pendingInstallPathKey;
    /**
     * Lazily opens the private "app_update" preferences on the first getValue call, so the
     * activity's context is ready before the file is touched.
     */
    public final Lazy preferencesProvider;
    /**
     * One-shot callback that onRequestPermissionsResult completes and then clears.
     */
    public MethodResult permissionCallback;

    static {
        RESERVED = 0;
    }

    public MainActivity() {
        super();
        this.updateDirName = "elephant/app_update";
        this.notificationChannelId = "elephant_app_update";
        this.notificationId = 2001;
        this.permissionRequestCode = 3101;
        this.downloadChannelId = "elephant_app_update";
        this.pendingInstallPathKey = "pending_install_apk_path";
        Function0 preferencesFactory = () -> getSharedPreferences("app_update", Context.MODE_PRIVATE);
        preferencesProvider = LazyKt.lazy(preferencesFactory);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (Build.VERSION.SDK_INT >= 26) {
            // Uses the same string as notificationChannelId, so every builder below posts into
            // this low-importance channel. Before API 26 there are no channels and the id is
            // ignored.
            getSystemService(NotificationManager.class).createNotificationChannel(new NotificationChannel(this.downloadChannelId, "App updates", NotificationManager.IMPORTANCE_LOW));
        }
        this.setMethodCallHandler(this.updateDirName, new CctTransportBackend(2, this));
    }

    public final Map validateApkArchive(MethodCall call) {
        String localPath = (String) call.argument("localPath");
        File file = this.resolveUpdateFile(localPath);
        if (file == null) {
            return MainActivity.failureResult("archive_unreadable");
        }
        String expectedPackageNameArg = (String) call.argument("expectedPackageName");
        // A missing expectedPackageName becomes "", which can never equal the app's package, so
        // the call returns package_mismatch.
        String expectedPackageName = expectedPackageNameArg == null ? "" : expectedPackageNameArg;
        Number expectedVersionCodeArg = (Number) call.argument("expectedVersionCode");
        // A missing expectedVersionCode becomes 0.
        long expectedVersionCode = expectedVersionCodeArg != null ? expectedVersionCodeArg.longValue() : 0L;
        // Only an update for this same app is accepted, before any package parsing is done.
        if (!expectedPackageName.equals(this.getPackageName())) {
            return MainActivity.failureResult("package_mismatch");
        }
        // GET_SIGNING_CERTIFICATES on API 28+, GET_SIGNATURES before
        int flags = (Build.VERSION.SDK_INT >= 28 ? 0x8000000 : 0x40);
        PackageInfo archiveInfo = this.getArchivePackageInfo(file, flags);
        if (archiveInfo == null) {
            return MainActivity.failureResult("archive_unreadable");
        }
        // If the package is not installed, the lookup throws through sneakyThrow instead of
        // returning null.
        PackageInfo installedInfo = this.getInstalledPackageInfo(flags, this.getPackageName());
        String archivePackageName = archiveInfo.packageName;
        long archiveVersionCode = MainActivity.getVersionCode(archiveInfo);
        long installedVersionCode = MainActivity.getVersionCode(installedInfo);
        Set installedSigners = MainActivity.getSignatureHashes(installedInfo);
        Set archiveSigners = MainActivity.getSignatureHashes(archiveInfo);
        // The checks run in this order: package name, then exact version match, then the archive
        // must be strictly newer, then the signer sets must be non-empty and equal. For example,
        // with expected 42, archive 42, installed 40 and matching signers, the result is null,
        // which means valid. With installed 42 instead, the result is version_not_newer. An empty
        // signer set on either side counts as signature_mismatch.
        String failureCode = archivePackageName.equals(expectedPackageName) ? (archiveVersionCode == expectedVersionCode ? (archiveVersionCode <= installedVersionCode ? "version_not_newer" : (installedSigners.isEmpty() || archiveSigners.isEmpty() || !installedSigners.equals(archiveSigners) ? "signature_mismatch" : null)) : "version_mismatch") : "package_mismatch";
        if (failureCode == null) {
            Map validResult = Collections.singletonMap("valid", Boolean.TRUE);
            return validResult;
        }
        return MainActivity.failureResult(failureCode);
    }

    public final PackageInfo getArchivePackageInfo(File file, int flags) {
        String path = file.getPath();
        // API 33 added the PackageInfoFlags overload, so the int flags are widened to long there.
        return Build.VERSION.SDK_INT >= 33 ? this.getPackageManager().getPackageArchiveInfo(path, PackageManager.PackageInfoFlags.of(((long) flags))) : this.getPackageManager().getPackageArchiveInfo(path, flags);
    }

    public final boolean canPostNotifications() {
        NotificationManagerCompat notificationManager = NotificationManagerCompat.from(this);
        if (notificationManager.areNotificationsEnabled()) {
            // Notifications must be enabled for the app. On API 33 and later, POST_NOTIFICATIONS
            // must also be granted.
            return Build.VERSION.SDK_INT < 33 || ContextCompat.checkSelfPermission(this, "android.permission.POST_NOTIFICATIONS") == PackageManager.PERMISSION_GRANTED;
        }
        return false;
    }

    @Override
    public final void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Results for other request codes belong to other callers and are left alone.
        if (requestCode != this.permissionRequestCode) {
            return;
        }
        // 0 is PERMISSION_GRANTED. An empty result array, such as from a cancelled dialog, counts
        // as denied.
        boolean granted = grantResults.length != 0 && grantResults[0] == 0;
        MethodResult callback = this.permissionCallback;
        if (callback != null) {
            callback.success(granted);
        }
        this.permissionCallback = null;
    }

    public final String startApkInstall(long versionCode, String localPath, String packageName) {
        File file = this.resolveUpdateFile(localPath);
        String pendingKey = this.pendingInstallPathKey;
        Lazy preferences = this.preferencesProvider;
        if (file == null) {
            ((SharedPreferences) preferences.getValue()).edit().remove(pendingKey).apply();
            return "unavailable";
        }
        // Validation is only attempted for this app's own package with a positive version code.
        // Anything else falls through to "unavailable".
        if (packageName.equals(this.getPackageName()) && versionCode >= 1L) {
            int flags = (Build.VERSION.SDK_INT >= 28 ? 0x8000000 : 0x40);
            PackageInfo archiveInfo = this.getArchivePackageInfo(file, flags);
            if (archiveInfo != null) {
                PackageInfo installedInfo = this.getInstalledPackageInfo(flags, this.getPackageName());
                String archivePackageName = archiveInfo.packageName;
                long archiveVersionCode = MainActivity.getVersionCode(archiveInfo);
                long installedVersionCode = MainActivity.getVersionCode(installedInfo);
                Set installedSigners = MainActivity.getSignatureHashes(installedInfo);
                Set archiveSigners = MainActivity.getSignatureHashes(archiveInfo);
                // Uses the same check chain as validateApkArchive, with the method's own arguments
                // as the expected values.
                String failureCode = archivePackageName.equals(packageName) ? (archiveVersionCode == versionCode ? (archiveVersionCode <= installedVersionCode ? "version_not_newer" : (installedSigners.isEmpty() || archiveSigners.isEmpty() || !installedSigners.equals(archiveSigners) ? "signature_mismatch" : null)) : "version_mismatch") : "package_mismatch";
                if (failureCode == null) {
                    String path = file.getPath();
                    ((SharedPreferences) preferences.getValue()).edit().putString(pendingKey, path).apply();
                    // From API 26, installing from this app needs the per-app unknown-sources
                    // permission. Without it, the matching settings page is opened instead of the
                    // installer.
                    if (Build.VERSION.SDK_INT >= 26 && !this.getPackageManager().canRequestPackageInstalls()) {
                        Intent settingsIntent = new Intent("android.settings.MANAGE_UNKNOWN_APP_SOURCES");
                        settingsIntent.setData(Uri.parse("package:" + this.getPackageName()));
                        this.startActivity(settingsIntent);
                        return "permission_requested";
                    }
                    String authority = this.getPackageName() + ".fileprovider";
                    // The installer gets a content URI from this app's FileProvider rather than a
                    // file path. The provider must be declared with the "<package>.fileprovider"
                    // authority and must cover the app_updates directory.
                    Uri apkUri = FileProvider.getUriForFile(this, authority, file);
                    Intent installIntent = new Intent("android.intent.action.VIEW");
                    installIntent.setDataAndType(apkUri, "application/vnd.android.package-archive");
                    installIntent.addFlags(1);
                    // If no activity can handle the install intent, the method returns without
                    // starting anything.
                    if (installIntent.resolveActivity(this.getPackageManager()) == null) {
                        return "unavailable";
                    }
                    this.startActivity(installIntent);
                    ((SharedPreferences) preferences.getValue()).edit().remove(pendingKey).apply();
                    return "started";
                }
            }
        }
        ((SharedPreferences) preferences.getValue()).edit().remove(pendingKey).apply();
        return "unavailable";
    }

    // Accepts only existing .apk files inside the app's "app_updates" directory.
    public final File resolveUpdateFile(String path) {
        try {
            if (path != null && !StringsKt.isBlank(path)) {
                File updatesDir = new File(this.getFilesDir(), "app_updates").getCanonicalFile();
                // Canonicalizing resolves ".." segments and symlinks, so a path like
                // app_updates/../x.apk ends up outside the directory and is rejected.
                File candidate = new File(path).getCanonicalFile();
                // The trailing separator in the prefix keeps a sibling such as app_updates2 from
                // matching. The directory itself passes this check but then fails isFile.
                if (Intrinsics.areEqual(candidate.getPath(), updatesDir.getPath()) || StringsKt.startsWith(candidate.getPath(), updatesDir.getPath() + File.separator, false)) {
                    // The extension check is case-sensitive, so "APK" is rejected.
                    if (candidate.isFile() && FilesKt.getExtension(candidate).equals("apk")) {
                        return candidate;
                    }
                }
            }
            return null;
        } catch (Throwable thrown) {
            // Failures from getCanonicalFile propagate unchanged instead of producing null.
            throw sneakyThrow(thrown);
        }
    }

    public final void showDownloadProgressNotification(int progress, String fileName) {
        if (!this.canPostNotifications()) {
            return;
        }
        // Values above 100 are capped. For example, 130 is shown as 100%, while lower values pass
        // through as they are.
        int percent = RangesKt.coerceAtMost(progress, 0x64);
        NotificationCompat.Builder builder = new NotificationCompat.Builder(this, this.notificationChannelId);
        builder.setSmallIcon(R.mipmap.ic_launcher);
        builder.setContentTitle(MainActivity.buildNotificationTitle(fileName));
        builder.setContentText("\u5B89\u88C5\u5305\u4E0B\u8F7D\u4E2D " + percent + '%');
        // Repeated progress updates change the text silently instead of alerting each time.
        builder.setOnlyAlertOnce(true);
        // The progress notification cannot be swiped away. The complete and failed notifications
        // replace it through the shared id and are auto-cancelled.
        builder.setOngoing(true);
        builder.setPriority(NotificationCompat.PRIORITY_LOW);
        builder.setProgress(0x64, percent, false);
        this.postNotification(builder);
    }

    public final void showDownloadCompleteNotification(String fileName) {
        if (!this.canPostNotifications()) {
            return;
        }
        NotificationCompat.Builder builder = new NotificationCompat.Builder(this, this.notificationChannelId);
        builder.setSmallIcon(R.mipmap.ic_launcher);
        builder.setContentTitle(MainActivity.buildNotificationTitle(fileName));
        builder.setContentText("\u4E0B\u8F7D\u5B8C\u6210\uFF0C\u51C6\u5907\u5B89\u88C5");
        builder.setOnlyAlertOnce(true);
        builder.setOngoing(false);
        builder.setAutoCancel(true);
        builder.setPriority(NotificationCompat.PRIORITY_DEFAULT);
        this.postNotification(builder);
    }

    public final void showDownloadFailedNotification(String fileName, String message) {
        if (!this.canPostNotifications()) {
            return;
        }
        NotificationCompat.Builder builder = new NotificationCompat.Builder(this, this.notificationChannelId);
        builder.setSmallIcon(R.mipmap.ic_launcher);
        builder.setContentTitle(MainActivity.buildNotificationTitle(fileName));
        // A null or blank message falls back to a fixed text.
        builder.setContentText(message == null || StringsKt.isBlank(message) ? "\u5B89\u88C5\u5305\u4E0B\u8F7D\u5931\u8D25" : message);
        builder.setOnlyAlertOnce(true);
        builder.setOngoing(false);
        builder.setAutoCancel(true);
        builder.setPriority(NotificationCompat.PRIORITY_DEFAULT);
        this.postNotification(builder);
    }

    public final void postNotification(NotificationCompat.Builder builder) {
        // On API 33 and later, the permission is checked again here right before notify, because
        // the framework requires it at that point.
        if (Build.VERSION.SDK_INT >= 33 && ContextCompat.checkSelfPermission(this, "android.permission.POST_NOTIFICATIONS") != PackageManager.PERMISSION_GRANTED) {
            return;
        }
        NotificationManagerCompat notificationManager = NotificationManagerCompat.from(this);
        int id = this.notificationId;
        Notification notification = builder.build();
        notificationManager.notify(id, notification);
    }

    public static String buildNotificationTitle(String fileName) {
        String title = null;
        // A blank fileName is treated like null, so the fixed generic title is used.
        if (fileName != null && !StringsKt.isBlank(fileName)) {
            title = fileName;
        }
        if (title != null) {
            return "\u5927\u8C61\u9605\u8BFB " + fileName;
        }
        return "\u5927\u8C61\u9605\u8BFB\u5E94\u7528\u66F4\u65B0";
    }

    public final Map getAppInfoMap() {
        PackageInfo packageInfo = this.getInstalledPackageInfo(0, this.getPackageName());
        // versionCode goes in as a boxed Long, and a null versionName becomes "".
        Pair[] entries = {new Pair("packageName", this.getPackageName()), new Pair("versionName", (packageInfo.versionName == null ? "" : packageInfo.versionName)), new Pair("versionCode", MainActivity.getVersionCode(packageInfo))};
        return MapsKt.mapOf(entries);
    }

    public final PackageInfo getInstalledPackageInfo(int flags, String packageName) {
        try {
            if (Build.VERSION.SDK_INT >= 33) {
                PackageInfo packageInfo = this.getPackageManager().getPackageInfo(packageName, PackageManager.PackageInfoFlags.of(((long) flags)));
                return packageInfo;
            }
            PackageInfo packageInfo = this.getPackageManager().getPackageInfo(packageName, flags);
            return packageInfo;
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    public static long getVersionCode(PackageInfo packageInfo) {
        if (Build.VERSION.SDK_INT >= 28) {
            // getLongVersionCode includes the major version bits, while the older int field is
            // simply widened.
            return packageInfo.getLongVersionCode();
        }
        return (long) packageInfo.versionCode;
    }

    public static LinkedHashSet getSignatureHashes(PackageInfo packageInfo) {
        try {
            Signature[] signatures;
            // From API 28, the current APK signers come from signingInfo. Earlier, the legacy
            // signatures array is used. A missing source on either path gives an empty array, and
            // so an empty set.
            if (Build.VERSION.SDK_INT >= 28) {
                SigningInfo signingInfo = packageInfo.signingInfo;
                if (signingInfo != null) {
                    signatures = signingInfo.getApkContentsSigners();
                    if (signatures == null) {
                        signatures = new Signature[0];
                    }
                } else {
                    signatures = new Signature[0];
                }
            }
            else {
                signatures = packageInfo.signatures;
                signatures = signatures == null ? new Signature[0] : signatures;
            }
            LinkedHashSet hashes = new LinkedHashSet<>();
            for (Signature signature : signatures) {
                byte[] encoded = signature.toByteArray();
                // Each signer certificate is hashed separately with SHA-256, a standard JDK
                // algorithm.
                byte[] digest = MessageDigest.getInstance("SHA-256").digest(encoded);
                // Each byte is formatted as two lowercase hex digits, with negative bytes taken as
                // unsigned. That gives a 64-character string with no separator. The limit of -1
                // means nothing is truncated.
                String hash = ArraysKt.joinToString(digest, "", "", "", -1, "...", (Byte b) -> String.format("%02x", b));
                // Because this is a set, duplicate signers count once, so the equality check in
                // validation ignores order and repeats.
                hashes.add(hash);
            }
            return hashes;
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    public static Map failureResult(String failureCode) {
        // Builds the shared failure shape: valid set to false plus a failureCode.
        // validateApkArchive returns it when a check fails.
        Pair[] entries = {new Pair("valid", Boolean.FALSE), new Pair("failureCode", failureCode)};
        return MapsKt.mapOf(entries);
    }

    // Rethrows checked exceptions without declaring them.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The cast is unchecked and erased, so the original throwable is thrown as is. The
        // RuntimeException return type only lets callers write "throw sneakyThrow(...)".
        throw (T) thrown;
    }
}

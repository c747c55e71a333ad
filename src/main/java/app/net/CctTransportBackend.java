/*
 * Bundles several unrelated callbacks into one class that implements five interfaces; each
 * instance behaves according to the int id fixed at construction and the object stored in target,
 * which the methods cast to the type they need. accept and consume branch on id, while test,
 * sampleIndexForTimeUs, send and onMethodCall ignore id and rely only on the type of target, so an
 * instance is only usable through the methods whose cast matches what it holds. send posts a
 * gzip-compressed JSON body over HTTP and turns the reply into a SendResponse. onMethodCall routes
 * app-update method calls by name to the MainActivity held in target.
 */
package app.net;

import android.content.SharedPreferences;
import android.os.Build;
import android.view.View;

import backend.SendResponse;

import calls.MethodCall;

import captions.PayloadConsumer;

import channels.MethodCallHandler;

import com.google.android.datatransport.runtime.logging.Logging;
import com.oblara.android.elephantreading.MainActivity;

import config.HttpConfig;

import encoding.HttpException;

import extractor.CaptionReader;
import extractor.SampleIndexer;
import extractor.SampleTable;

import holders.Holder;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.net.ConnectException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.UnknownHostException;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

import json.JsonSettings;
import json.JsonWriter;

import loading.Payload;

import parsing.Body;
import parsing.Parser;

import permissions.Permissions;

import requests.Request;

import results.MethodResult;

import source.Source;

import streams.FrameConfig;

import strings.Strings;

import util.Consumer;
import util.DataBuffer;
import util.TimeUtils;

import views.ViewPredicate;

/** Shared callback whose behaviour is picked by {@link #id} and the object held in {@link #target}. */
public final class CctTransportBackend implements Consumer, ViewPredicate, MethodCallHandler, SampleIndexer, PayloadConsumer {
    /**
     * Selects the branch in accept and consume; the two-argument constructor takes it from the
     * caller, while the other constructors fix it at 0 or 1.
     */
    public final int id;

    /**
     * Cast on each use to the type the called method expects (Payload, FrameConfig, Class[],
     * SampleTable, HttpConfig or MainActivity), so a mismatch shows up as a ClassCastException at
     * the call, not at construction.
     */
    public final Object target;

    /**
     * Fixes id 0 and keeps only the payload, so accept copies that payload's dataType into each
     * PlayerState it receives.
     */
    public CctTransportBackend(MediaState mediaState, Source source, Payload payload, IOException iOException, boolean z) {
        this.id = 0;
        this.target = payload;
    }

    /**
     * Fixes id 1, which in accept only checks the argument; obj is kept as target for the methods
     * that do not depend on id.
     */
    public CctTransportBackend(MediaState mediaState, Object obj, long j) {
        this.id = 1;
        this.target = obj;
    }

    public CctTransportBackend(int i, Object obj) {
        this.id = i;
        this.target = obj;
    }

    @Override
    public final void accept(Object obj) {
        // Id 0 needs target to be a Payload; any other id only casts obj to PlayerState and calls
        // getClass, which throws NullPointerException on null and ClassCastException on any other
        // type.
        switch (this.id) {
            case 0:
                Payload payload = (Payload) this.target;
                PlayerState player = (PlayerState) obj;
                // getClass serves here only as a null check before the field write.
                player.getClass();
                player.lastDataType = payload.dataType;
                return;
            default:
                ((PlayerState) obj).getClass();
                return;
        }
    }

    @Override
    public final void consume(long j, DataBuffer buffer) {
        // Id 6 hands the buffer to the SEI reader and every other id to the user-data reader; both
        // receive the timestamp j and write into the outputs of the FrameConfig held in target.
        switch (this.id) {
            case 6:
                CaptionReader.consumeSei(j, buffer, ((FrameConfig) this.target).outputs);
                return;
            default:
                CaptionReader.consumeUserData(j, buffer, ((FrameConfig) this.target).outputs);
                return;
        }
    }

    @Override
    public final boolean test(View view) {
        // Target must be a Class array; the view matches if it is an instance of any listed class,
        // subclasses included, and an empty array matches nothing.
        for (Class cls : (Class[]) this.target) {
            if (cls.isInstance(view)) {
                return true;
            }
        }
        return false;
    }

    @Override
    public final long sampleIndexForTimeUs(long j) {
        SampleTable sampleTable = (SampleTable) this.target;
        // Multiplies by the sample rate before dividing by one million, so integer truncation
        // happens only once at the end; for example j = 500000 at 44100 Hz gives 22050. The result
        // is then bounded by 0 and sampleCount - 1, so a time past the end maps to the last
        // sample.
        return TimeUtils.constrain((j * sampleTable.sampleRate) / 1000000, 0L, sampleTable.sampleCount - 1);
    }

    /**
     * Returns a SendResponse for every HTTP status; checked exceptions from reading the status,
     * the reply body or the Location header are not converted and leave through rethrow.
     */
    public final SendResponse send(Request request) throws IOException {
        try {
            HttpConfig httpConfig = (HttpConfig) this.target;
            URL url = (URL) request.url;
            Logging.i("CctTransportBackend", "Making request to: %s", url);
            HttpURLConnection httpURLConnection = (HttpURLConnection) url.openConnection();
            // The connect timeout is a fixed 30 seconds, while the read timeout comes from the
            // HttpConfig.
            httpURLConnection.setConnectTimeout(30000);
            httpURLConnection.setReadTimeout(httpConfig.readTimeoutMs);
            httpURLConnection.setDoOutput(true);
            // Redirects are not followed here, so a 301, 302 or 307 comes back to the caller with
            // its Location URL instead of being re-posted automatically.
            httpURLConnection.setInstanceFollowRedirects(false);
            httpURLConnection.setRequestMethod("POST");
            httpURLConnection.setRequestProperty("User-Agent", "datatransport/3.1.8 android/");
            // The headers declare gzip in both directions: the body is compressed below, and a
            // reply labelled gzip is decompressed when it is read.
            httpURLConnection.setRequestProperty("Content-Encoding", "gzip");
            httpURLConnection.setRequestProperty("Content-Type", "application/json");
            httpURLConnection.setRequestProperty("Accept-Encoding", "gzip");
            String str = (String) request.apiKey;
            // The API key header is sent only when the request carries a key; a null key simply
            // leaves it out.
            if (str != null) {
                httpURLConnection.setRequestProperty("X-Goog-Api-Key", str);
            }
            // Only failures while opening and writing the request body map to 500/400.
            try (OutputStream outputStream = httpURLConnection.getOutputStream();
                    OutputStream gZIPOutputStream = new GZIPOutputStream(outputStream)) {
                Holder holder = httpConfig.encoder;
                Body body = (Body) request.body;
                // OutputStreamWriter without a charset uses the platform default; the writers are
                // not try resources, so they are flushed explicitly below and never closed
                // themselves.
                BufferedWriter bufferedWriter = new BufferedWriter(new OutputStreamWriter(gZIPOutputStream));
                JsonSettings jsonSettings = (JsonSettings) holder.value;
                JsonWriter jsonWriter = new JsonWriter(bufferedWriter, jsonSettings.encoders, jsonSettings.valueEncoders, jsonSettings.defaultEncoder, jsonSettings.skipNulls);
                jsonWriter.add(body);
                jsonWriter.finish();
                // The flush must happen before the block ends: the try closes the gzip stream
                // first, which writes the gzip trailer, so any JSON still buffered in the writers
                // at that point would be missing from the body.
                jsonWriter.out.flush();
            } catch (ConnectException | UnknownHostException e) {
                Logging.e("CctTransportBackend", "Couldn't open connection, returning with 500", e);
                return new SendResponse(500, null, 0L);
            } catch (HttpException | IOException e) {
                Logging.e("CctTransportBackend", "Couldn't encode request, returning with 400", e);
                return new SendResponse(400, null, 0L);
            }
            // Reading the status waits for the server's reply to the body already written.
            int responseCode = httpURLConnection.getResponseCode();
            Logging.i("CctTransportBackend", "Status Code: %d", Integer.valueOf(responseCode));
            Logging.d("CctTransportBackend", "Content-Type: %s", httpURLConnection.getHeaderField("Content-Type"));
            Logging.d("CctTransportBackend", "Content-Encoding: %s", httpURLConnection.getHeaderField("Content-Encoding"));
            // Example: 200 parses the body for waitMillis, 404 returns (404, null, 0), and 302
            // skips this block to return the redirect target.
            if (responseCode != 302 && responseCode != 301 && responseCode != 307) {
                if (responseCode != 200) {
                    return new SendResponse(responseCode, null, 0L);
                }
                try (InputStream inputStream = httpURLConnection.getInputStream();
                        InputStream stream = "gzip".equals(httpURLConnection.getHeaderField("Content-Encoding"))
                                ? new GZIPInputStream(inputStream)
                                : inputStream) {
                    // Only the waitMillis field of the parsed reply is used, as the third value of
                    // the response.
                    return new SendResponse(responseCode, null, Parser.parse(new BufferedReader(new InputStreamReader(stream))).waitMillis);
                }
            }
            // A redirect without a Location header makes new URL(null) throw
            // MalformedURLException, which the outer catch passes on as is.
            return new SendResponse(responseCode, new URL(httpURLConnection.getHeaderField("Location")), 0L);
        } catch (Throwable th5) {
            // rethrow passes the original throwable up unchanged, keeping its checked type,
            // instead of wrapping it.
            throw rethrow(th5);
        }
    }

    @Override
    public final void onMethodCall(MethodCall call, MethodResult result) {
        // The method name drives a string switch; a null name throws inside the try and is
        // reported through result.error.
        String str = (String) call.method;
        try {
            // Each case compares hash codes first and then confirms with equals, so a name that
            // matches no case falls out of the switch to notImplemented.
            switch (str.hashCode()) {
                case -1695909149:
                    if (str.equals("verifyApk")) {
                        result.success(((MainActivity) this.target).validateApkArchive(call));
                        return;
                    }
                    break;
                case -849935704:
                    if (str.equals("showUpdateDownloadCompletedNotification")) {
                        MainActivity mainActivity = (MainActivity) this.target;
                        // A missing versionName becomes an empty string, the same default the
                        // other notification calls use.
                        String str2 = (String) call.argument("versionName");
                        if (str2 == null) {
                            str2 = "";
                        }
                        mainActivity.showDownloadCompleteNotification(str2);
                        result.success(Boolean.TRUE);
                        return;
                    }
                    break;
                case -756400650:
                    if (str.equals("getAndroidAppInfo")) {
                        result.success(((MainActivity) this.target).getAppInfoMap());
                        return;
                    }
                    break;
                case -35801047:
                    if (str.equals("resumePendingApkInstall")) {
                        MainActivity mainActivity2 = (MainActivity) this.target;
                        // The APK path comes from SharedPreferences under the activity's
                        // pending-install key; with no stored path the call answers unavailable
                        // without starting an install.
                        String string = ((SharedPreferences) mainActivity2.preferencesProvider.getValue()).getString(mainActivity2.pendingInstallPathKey, null);
                        String str3 = "unavailable";
                        if (string != null) {
                            String str4 = (String) call.argument("expectedPackageName");
                            if (str4 == null) {
                                str4 = "";
                            }
                            // expectedVersionCode is read as a Number, so the caller may send
                            // either an Integer or a Long; a missing value means 0.
                            Number number = (Number) call.argument("expectedVersionCode");
                            str3 = ((MainActivity) this.target).startApkInstall(number != null ? number.longValue() : 0L, string, str4);
                        }
                        result.success(str3);
                        return;
                    }
                    break;
                case 455901345:
                    if (str.equals("ensureUpdateNotificationPermission")) {
                        MainActivity mainActivity3 = (MainActivity) this.target;
                        // There are three outcomes: true if notifications are already allowed,
                        // false below API 33, where no runtime POST_NOTIFICATIONS request exists,
                        // and otherwise the result is stored in permissionCallback and left
                        // unanswered here.
                        if (mainActivity3.canPostNotifications()) {
                            result.success(Boolean.TRUE);
                            return;
                        } else if (Build.VERSION.SDK_INT < 33) {
                            result.success(Boolean.FALSE);
                            return;
                        } else {
                            // A newer permission request replaces the pending one, which is answered with false.
                            MethodResult previousResult = mainActivity3.permissionCallback;
                            if (previousResult != null) {
                                previousResult.success(Boolean.FALSE);
                            }
                            mainActivity3.permissionCallback = result;
                            Permissions.request(mainActivity3, new String[]{"android.permission.POST_NOTIFICATIONS"}, mainActivity3.permissionRequestCode);
                            return;
                        }
                    }
                    break;
                case 814758310:
                    if (str.equals("showUpdateDownloadProgressNotification")) {
                        MainActivity mainActivity4 = (MainActivity) this.target;
                        String str5 = (String) call.argument("versionName");
                        if (str5 == null) {
                            str5 = "";
                        }
                        // progress must arrive as an Integer; any other numeric type causes a
                        // ClassCastException that becomes an error reply, and a missing value
                        // means 0.
                        Integer num = (Integer) call.argument("progress");
                        mainActivity4.showDownloadProgressNotification(num != null ? num.intValue() : 0, str5);
                        result.success(Boolean.TRUE);
                        return;
                    }
                    break;
                case 900412033:
                    if (str.equals("installApk")) {
                        MainActivity mainActivity5 = (MainActivity) this.target;
                        mainActivity5.getClass();
                        // Unlike resumePendingApkInstall, the path comes straight from the
                        // arguments and is passed on even when null.
                        String str6 = (String) call.argument("localPath");
                        String str7 = (String) call.argument("expectedPackageName");
                        if (str7 == null) {
                            str7 = "";
                        }
                        Number number2 = (Number) call.argument("expectedVersionCode");
                        result.success(mainActivity5.startApkInstall(number2 != null ? number2.longValue() : 0L, str6, str7));
                        return;
                    }
                    break;
                case 1572345654:
                    if (str.equals("showUpdateDownloadFailedNotification")) {
                        MainActivity mainActivity6 = (MainActivity) this.target;
                        String str8 = (String) call.argument("versionName");
                        if (str8 == null) {
                            str8 = "";
                        }
                        // message has no default and may be passed on as null.
                        mainActivity6.showDownloadFailedNotification(str8, (String) call.argument("message"));
                        result.success(Boolean.TRUE);
                        return;
                    }
                    break;
            }
            // Reached for names outside the listed methods and for any name whose hash matches a
            // case but fails the equals check.
            result.notImplemented();
        } catch (Exception e) {
            // Any exception from a handler becomes an error whose code Strings.concat builds from
            // the prefix, the method name and the suffix, with the exception message as the
            // detail.
            result.error(Strings.concat("app_update_", str, "_failed"), e.getMessage(), null);
        }
    }

    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable th) throws T {
        throw (T) th;
    }
}

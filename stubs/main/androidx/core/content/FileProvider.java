package androidx.core.content;

import android.content.Context;
import android.net.Uri;

import java.io.File;

/** Stand-in for androidx.core's FileProvider: the content Uri of an app file under an authority. */
public class FileProvider {
    public static Uri d(Context context, String authority, File file) {
        String path = context.getFilesDir().toURI().relativize(file.toURI()).getPath();
        return new Uri.Builder().scheme("content").authority(authority).path("files/" + path).build();
    }
}

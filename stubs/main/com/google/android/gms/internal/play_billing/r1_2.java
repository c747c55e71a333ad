package com.google.android.gms.internal.play_billing;

import android.util.Log;

/** Stand-in for the Play services logging helper that the HTTP upload calls. No billing in it. */
public final class r1_2 {
    public static String l(String tag) {
        return "TRuntime." + tag;
    }

    public static void h(String tag, String message, Throwable thrown) {
        Log.e(l(tag), message, thrown);
    }

    public static void f(String tag, String format, Object arg) {
        Log.d(l(tag), String.format(format, arg));
    }
}

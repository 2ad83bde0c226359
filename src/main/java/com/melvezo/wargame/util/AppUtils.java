/*
 * Static helpers that pass package-name lookups to the Context and store-page opening on to
 * MainActivity.
 */
package com.melvezo.wargame.util;

import android.content.Context;

import com.melvezo.wargame.MainActivity;

public class AppUtils {

    public static String getPackageName(Context context) {
        return context.getPackageName();
    }

    /**
     * Opens the store page of the given package.
     */
    public static void launchAppDetail(Context context, String pkgName) {
        // All of the store-page behaviour lives in MainActivity's static method; this helper adds
        // nothing before or after the call.
        MainActivity.launchAppDetail(context, pkgName);
    }
}

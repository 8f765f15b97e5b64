/*
 * Builds a shareable Uri for a file through FileProvider. Only on Huawei devices below Android N
 * is a failed lookup caught and replaced by a plain file Uri. On every other device the
 * IllegalArgumentException reaches the caller.
 */
package net.obrodex.metatrader.tools;

import android.content.Context;
import android.net.Uri;
import android.os.Build;

import androidx.core.content.FileProvider;

import java.io.File;

public class FileUris {

    public static Uri getUriForFile(Context context, String authority, File file) {
        if ("Huawei".equalsIgnoreCase(Build.MANUFACTURER) && Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
            try {
                return FileProvider.getUriForFile(context, authority, file);
            } catch (IllegalArgumentException ignored) {
                return Uri.fromFile(file);
            }
        }
        return FileProvider.getUriForFile(context, authority, file);
    }

}

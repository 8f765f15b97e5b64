/*
 * Opens the file behind an Android Uri as a FileInputStream and reports its display name, size and
 * MIME type, or decodes it as a bitmap. openStream gets a read-only ParcelFileDescriptor from the
 * ContentResolver and wraps it in this class. Its close shuts the stream and then the descriptor,
 * so callers must close what they receive. Content URIs are queried through the resolver; other
 * schemes are read from their path or string.
 */
package net.obrodex.metatrader.tools;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.ParcelFileDescriptor;
import android.provider.OpenableColumns;
import android.webkit.MimeTypeMap;

import java.io.File;
import java.io.FileDescriptor;
import java.io.FileInputStream;
import java.io.IOException;

public class UriInputStream extends FileInputStream {

    private ParcelFileDescriptor descriptor;

    /**
     * A null descriptor fails with IOException inside the super call, before the field is set; the
     * helper is needed because nothing may run before super.
     */
    public UriInputStream(ParcelFileDescriptor descriptor) throws IOException {
        super(fileDescriptorOf(descriptor));
        this.descriptor = descriptor;
    }

    /**
     * Returns null when no stream opens. The stream is closed in finally whether or not decoding
     * succeeds, and a close failure is ignored.
     */
    public static Bitmap decodeBitmap(Uri uri, Context context, BitmapFactory.Options opts) {
        FileInputStream fis = openStream(uri, context);
        if (fis == null)
            return null;
        try {
            return BitmapFactory.decodeStream(fis, null, opts);
        } finally {
            try {
                fis.close();
            } catch (IOException ignore) {
            }
        }
    }

    /**
     * Keeps what follows the last backslash, then what follows the last slash, so a\b/c.png
     * becomes c.png. A string with neither is returned whole.
     */
    private static String baseName(final String s) {
        int pos = s.lastIndexOf('\\');
        String file = pos < 0 ? s : s.substring(pos + 1);
        pos = file.lastIndexOf('/');
        return pos < 0 ? file : file.substring(pos + 1);
    }

    private static FileDescriptor fileDescriptorOf(ParcelFileDescriptor descriptor) throws IOException {
        if (descriptor == null)
            throw new IOException();
        return descriptor.getFileDescriptor();
    }

    public static String getDisplayName(Uri uri, Context context) {
        String result = null;
        if (context != null && uri != null) {
            if (!"content".equals(uri.getScheme())) {
                result = baseName(uri.toString());
            } else {
                final Cursor cursor = context.getContentResolver().query(uri, null, null, null, null);
                try {
                    if (cursor != null && cursor.moveToFirst())
                        result = cursor.getString(cursor.getColumnIndex(OpenableColumns.DISPLAY_NAME));
                } finally {
                    if (cursor != null)
                        cursor.close();
                }
            }
        }
        return result;
    }

    public static long getFileSize(Uri uri, Context context) {
        long result = 0;
        if (context != null && uri != null) {
            // Non-content URIs are measured with File.length on the path. Null inputs, a null path
            // or a query with no row give 0.
            if (!"content".equals(uri.getScheme())) {
                String path = uri.getPath();
                if (path == null)
                    return 0;
                File file = new File(path);
                result = file.length();
            } else {
                final Cursor cursor = context.getContentResolver().query(uri, null, null, null, null);
                try {
                    if (cursor != null && cursor.moveToFirst())
                        result = cursor.getLong(cursor.getColumnIndex(OpenableColumns.SIZE));
                } finally {
                    if (cursor != null)
                        cursor.close();
                }
            }
        }
        return result;
    }

    public static String getMimeType(Uri uri, Context context) {
        String mimeType;
        // Unlike the other helpers, this one does not check uri for null; context is used only for
        // content URIs.
        if (uri.getScheme() != null && uri.getScheme().equals(ContentResolver.SCHEME_CONTENT)) {
            ContentResolver cr = context.getContentResolver();
            mimeType = cr.getType(uri);
        } else {
            String fileExtension = MimeTypeMap.getFileExtensionFromUrl(uri
                    .toString());
            mimeType = MimeTypeMap.getSingleton().getMimeTypeFromExtension(
                    fileExtension.toLowerCase());
        }
        return mimeType;
    }

    public static FileInputStream openStream(Uri uri, Context context) {
        // Any exception from the resolver or the constructor, including a null descriptor, becomes
        // null.
        if (context == null || uri == null)
            return null;
        try {
            ParcelFileDescriptor pfd =
                    context.getContentResolver().openFileDescriptor(uri, "r");
            return new UriInputStream(pfd);
        } catch (Exception e) {
            return null;
        }
    }

    @Override
    public void close() throws IOException {
        // The stream is closed before the ParcelFileDescriptor it was built on.
        super.close();
        descriptor.close();
    }

    @Override
    protected void finalize() throws IOException {
        close();
        super.finalize();
    }

}

/*
 * Tests the URI helpers against file and content URIs. FileUris turns a file under the app's files
 * directory into a content URI. UriInputStream gives the name, size, MIME type, stream and decoded
 * bitmap of a URI, or null or 0 when the target cannot be reached.
 */
package net.obrodex.metatrader.tools;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;

import android.app.Application;
import android.net.Uri;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.Paths;

@RunWith(RobolectricTestRunner.class)
public class UriHelpersTest
{
    /**
     * Provider authority used to build and check content URIs.
     */
    private static final String FILES = "net.obrodex.metaaaaaaad.files";
    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void fileAndContentUrisGiveNameSizeTypeAndContent() throws Exception
    {
        File dir = new File(app.getFilesDir(), "shared");
        dir.mkdirs();
        File png = new File(dir, "logo.png");
        // A real PNG from resources, so the size, type and decoded width come from true image
        // data.
        byte[] bytes = Files.readAllBytes(Paths.get("src/main/res/drawable/ic_otp_logo.png"));
        Files.write(png.toPath(), bytes);

        // The files directory maps to the /files/ path segment under the authority.
        Uri content = FileUris.getUriForFile(app, FILES, png);
        assertEquals("content://" + FILES + "/files/shared/logo.png", content.toString());
        // Content and file schemes must give the same answers for the same file.
        for (Uri uri : new Uri[] {content, Uri.fromFile(png)})
        {
            assertEquals("logo.png", UriInputStream.getDisplayName(uri, app));
            assertEquals(bytes.length, UriInputStream.getFileSize(uri, app));
            assertEquals("image/png", UriInputStream.getMimeType(uri, app));
            try (InputStream in = UriInputStream.openStream(uri, app))
            {
                assertEquals(bytes.length, in.readAllBytes().length);
            }
            assertEquals(32, UriInputStream.decodeBitmap(uri, app, null).getWidth());
        }
        // A file outside the shared files directory cannot be mapped and throws.
        assertThrows(IllegalArgumentException.class,
                () -> FileUris.getUriForFile(app, FILES, new File(app.getExternalCacheDir(), "x.png")));
    }

    @Test
    public void unknownUrisGiveNullOrZero()
    {
        // One URI names a provider that does not exist, the other a file that was never written.
        Uri noProvider = Uri.parse("content://nobody.example/a.png");
        Uri missing = Uri.fromFile(new File(app.getFilesDir(), "gone.zzq"));
        for (Uri uri : new Uri[] {noProvider, missing})
        {
            assertNull(UriInputStream.openStream(uri, app));
            assertNull(UriInputStream.decodeBitmap(uri, app, null));
            assertNull(UriInputStream.getMimeType(uri, app));
            assertEquals(0, UriInputStream.getFileSize(uri, app));
        }
        assertNull(UriInputStream.getDisplayName(noProvider, app));
        // For a file URI the name comes from the last path segment, even when the file is missing.
        // The unknown provider gives no name.
        assertEquals("gone.zzq", UriInputStream.getDisplayName(missing, app));
        // A scheme that is neither file nor content reports size 0.
        assertEquals(0, UriInputStream.getFileSize(Uri.parse("mailto:a@b.example"), app));
        assertNull(UriInputStream.getDisplayName(null, app));
    }
}

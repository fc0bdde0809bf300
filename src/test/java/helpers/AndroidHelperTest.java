/*
 * Calls scanFile twice on a seven-byte temp file, first with the test activity's target SDK as
 * configured, then with it lowered to Q. The content resolver shadow records each insert and
 * captures the bytes written to image row 1. The activity shadow records the last permission
 * request. Together they tell whether the file was saved or storage was asked for.
 */
package helpers;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.ContentUris;
import android.content.ContentValues;
import android.os.Build;
import android.provider.MediaStore.Images.ImageColumns;
import android.provider.MediaStore.Images.Media;

import com.telvavan.nofland.mk.AppTestBase;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowContentResolver;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;

/**
 * On R+ with an R+ target, scanFile copies the JPEG into MediaStore with no storage permission (none can be
 * granted there); an older target asks for storage (code 100) and saves nothing.
 */
public class AndroidHelperTest extends AppTestBase {
    @Test
    public void scanFileSavesToGalleryWithoutLegacyStoragePermission() throws Throwable {
        File jpg = File.createTempFile("shot", ".jpg");
        byte[] bytes = {(byte) 0xFF, (byte) 0xD8, 1, 2, 3, (byte) 0xFF, (byte) 0xD9};
        Files.write(jpg.toPath(), bytes);
        ShadowContentResolver cr = shadowOf(game.getContentResolver());
        ByteArrayOutputStream saved = new ByteArrayOutputStream();
        // scanFile's first insert is expected to get row 1 from the shadow resolver, so this
        // stream captures what is written to that row.
        cr.registerOutputStream(ContentUris.withAppendedId(Media.EXTERNAL_CONTENT_URI, 1), saved);

        AndroidHelper.scanFile(jpg.getPath());
        assertNull("no storage request", shadowOf(game).getLastRequestedPermission());
        ContentValues row = cr.getInsertStatements().get(0).getContentValues();
        assertEquals(jpg.getName(), row.getAsString(ImageColumns.DISPLAY_NAME));
        assertEquals(bytes.length, (long) row.getAsLong(ImageColumns.SIZE));
        // A value in seconds, times 1000, stays at or below now; a value in milliseconds would
        // land far in the future.
        assertTrue("DATE_ADDED in seconds", row.getAsLong(ImageColumns.DATE_ADDED) * 1000 <= System.currentTimeMillis());
        assertArrayEquals(bytes, saved.toByteArray());

        game.getApplicationInfo().targetSdkVersion = Build.VERSION_CODES.Q;
        AndroidHelper.scanFile(jpg.getPath());
        ShadowActivity.PermissionsRequest asked = shadowOf(game).getLastRequestedPermission();
        assertEquals(100, asked.requestCode);
        assertEquals(Arrays.asList(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE),
                Arrays.asList(asked.requestedPermissions));
        // Still the single insert from the first call: with the older target, nothing was saved.
        assertEquals(1, cr.getInsertStatements().size());
    }
}

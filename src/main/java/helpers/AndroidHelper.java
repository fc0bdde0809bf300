/*
 * Publishes an image file from a Unity activity into the device's media gallery by one of two
 * routes. On scoped storage, scanFile inserts a MediaStore image row and copies the file's bytes
 * into it. Otherwise it has the media scanner index the file in place, once
 * CheckExternalStoragePermission reports both storage permissions granted. Both methods use
 * UnityPlayer.currentActivity as their context.
 */
package helpers;

import android.Manifest;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.pm.PackageManager;
import android.media.MediaScannerConnection;
import android.os.Build;
import android.provider.MediaStore;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.unity3d.player.UnityPlayer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

public class AndroidHelper {

    public static void scanFile(String filePath) throws IOException {
        // Both the device and the app's target SDK must be R or later for the MediaStore copy,
        // which needs no storage permission; otherwise the path is only scanned in place, and
        // without both storage permissions nothing is scanned on this call.
        boolean scopedStorage = Build.VERSION.SDK_INT >= Build.VERSION_CODES.R && UnityPlayer.currentActivity.getApplicationInfo().targetSdkVersion >= Build.VERSION_CODES.R;
        if (!scopedStorage && !CheckExternalStoragePermission()) {
            return;
        }

        if (scopedStorage) {
            // Scoped storage: copy the image into the MediaStore camera folder instead of scanning the path
            ContentResolver resolver = UnityPlayer.currentActivity.getContentResolver();
            // One timestamp feeds all three date columns, so they agree: DATE_TAKEN is in
            // milliseconds while the other two are in seconds, e.g. 5432100 ms becomes 5432 s.
            long now = System.currentTimeMillis();
            File file = new File(filePath);
            ContentValues values = new ContentValues();

            values.put(MediaStore.Images.Media.RELATIVE_PATH, "DCIM/Camera");
            values.put(MediaStore.Images.ImageColumns.TITLE, file.getName());
            values.put(MediaStore.Images.ImageColumns.DISPLAY_NAME, file.getName());
            values.put(MediaStore.Images.ImageColumns.MIME_TYPE, "image/jpeg");
            values.put(MediaStore.Images.ImageColumns.DATE_TAKEN, now);
            values.put(MediaStore.Images.ImageColumns.DATE_MODIFIED, now / 1000);
            values.put(MediaStore.Images.ImageColumns.DATE_ADDED, now / 1000);
            values.put(MediaStore.Images.ImageColumns.ORIENTATION, 0);
            values.put(MediaStore.Images.ImageColumns.SIZE, file.length());
            // insert creates the gallery row and returns its URI, which is opened in "w" mode;
            // try-with-resources closes the stream once the copy finishes or throws.
            try (OutputStream out = resolver.openOutputStream(resolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values), "w")) {
                Files.copy(file.toPath(), out);
            }
            // The source file is only marked for deletion when the virtual machine terminates, so
            // it stays on disk for the rest of the run.
            file.deleteOnExit();
        } else {
            // Null MIME types and an empty callback mean this call returns without waiting for the
            // scan.
            MediaScannerConnection.scanFile(
                    UnityPlayer.currentActivity,
                    new String []{ filePath }, null, (path, uri) -> { });
        }
    }
    /**
     * Returns true only when both permissions are already held; otherwise it requests just the
     * missing ones with request code 100 and returns false without waiting for the user's answer.
     */
    public static boolean CheckExternalStoragePermission() {
        List<String> needed_permission = new ArrayList<>(2);
        if (ContextCompat.checkSelfPermission(UnityPlayer.currentActivity, Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            needed_permission.add(Manifest.permission.READ_EXTERNAL_STORAGE);
        }
        if (ContextCompat.checkSelfPermission(UnityPlayer.currentActivity, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            needed_permission.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        }

        // A list size is never negative, so this branch means both permissions were granted.
        if (needed_permission.size() <= 0) {
            return true;
        }

        String[] needed_permission_array = needed_permission.toArray(new String[needed_permission.size()]);

        ActivityCompat.requestPermissions(UnityPlayer.currentActivity, needed_permission_array, 100);
        return false;
    }
}

/*
 * Shows toasts and turns a view into an image saved to the gallery. showToast posts to the UI
 * thread, so it can be called from any thread. snapShotWithStatusBar draws a view onto a white
 * bitmap, measuring it first if it has no size yet. saveImageToGallery writes such a bitmap as a
 * JPEG through MediaStore, so even a view that was never shown can be saved.
 */
package com.mk.sdk.utils.ui;

import android.app.Activity;
import android.content.ContentValues;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import com.mk.sdk.common.MkConstant;
import com.mk.sdk.utils.MkLog;

import java.io.OutputStream;

/**
 * UI工具：Toast、截图、保存图片到相册
 */
public class MKUIUtils {

    public static void showToast(final Activity activity, final String msg) {
        // A null activity or an empty message shows nothing.
        if (activity == null || TextUtils.isEmpty(msg)) {
            return;
        }
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(activity.getApplicationContext(), msg, Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * 把 view 画成图片；view 尚未测量（如弹窗显示前）时先按屏幕大小测量并布局。失败返回 null
     */
    public static Bitmap snapShotWithStatusBar(Activity activity, View view) {
        if (activity == null || view == null) {
            return null;
        }
        try {
            // A view not yet laid out reports size 0. It is measured with AT_MOST the screen size,
            // so it takes its wrap size capped at the screen, then is laid out at the origin.
            if (view.getWidth() <= 0 || view.getHeight() <= 0) {
                int widthSpec = View.MeasureSpec.makeMeasureSpec(MKScreenUtils.getScreenWidth(activity), View.MeasureSpec.AT_MOST);
                int heightSpec = View.MeasureSpec.makeMeasureSpec(MKScreenUtils.getScreenHeight(activity), View.MeasureSpec.AT_MOST);
                view.measure(widthSpec, heightSpec);
                view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());
            }
            // A view still zero-sized after measuring returns null, since createBitmap rejects a
            // zero width or height.
            if (view.getWidth() <= 0 || view.getHeight() <= 0) {
                return null;
            }
            // ARGB_8888 uses 4 bytes per pixel, so a 1080x1920 view needs about 8.3 MB.
            Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(bitmap);
            // JPEG 没有透明通道，先铺白底
            canvas.drawColor(Color.WHITE);
            view.draw(canvas);
            return bitmap;
        } catch (Exception e) {
            MkLog.e(e.getMessage(), e);
            return null;
        }
    }

    /**
     * 以 JPEG 保存到系统相册，返回是否成功
     */
    public static boolean saveImageToGallery(Activity activity, Bitmap bitmap) {
        if (activity == null || bitmap == null) {
            return false;
        }
        OutputStream out = null;
        try {
            ContentValues values = new ContentValues();
            // The current milliseconds go into the name so repeated saves get distinct file names.
            values.put(MediaStore.Images.Media.DISPLAY_NAME, "mk_account_" + System.currentTimeMillis() + ".jpg");
            values.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg");
            // RELATIVE_PATH is applied only from Android 10 (Q). Earlier versions insert without
            // it.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                values.put(MediaStore.Images.Media.RELATIVE_PATH, Environment.DIRECTORY_PICTURES + "/" + MkConstant.PLATFORM_PATH);
            }
            // insert returns null when it fails, which is reported as false.
            Uri uri = activity.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
            if (uri == null) {
                return false;
            }
            out = activity.getContentResolver().openOutputStream(uri);
            if (out == null) {
                return false;
            }
            // Quality is 100, and compress's result is returned directly. The finally block closes
            // the stream on every path once it has been opened.
            return bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
        } catch (Exception e) {
            MkLog.e(e.getMessage(), e);
            return false;
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (Exception ignored) {
                }
            }
        }
    }
}

/*
 * Static helpers used across the SDK: reading and writing text and asset files, showing toasts,
 * checking runtime permissions and API levels, reading package and manifest data, flattening JSON
 * into a map, copying to the clipboard, launching a group-join link and ending the app. The class
 * holds no state of its own. Most methods catch their exceptions and return a fallback such as an
 * empty string, false, 0 or null instead of throwing. Toasts go through the three-argument
 * showTip, which the two-argument form and the password and group-join helpers call. Permission
 * checks go through the MkPermissionHandler singleton, and the group key comes from the
 * UsLocalSaveHelper singleton.
 */
package com.mk.sdk.utils;

import android.Manifest;
import android.app.Activity;
import android.app.ActivityManager;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.Process;
import android.text.TextUtils;
import android.widget.Toast;

import com.welbelix.permission.MkPermissionHandler;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.HashMap;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONObject;

public class MkUtil {
    /**
     * True only for the fully mounted, writable state; a read-only mount reports a different state
     * string and gives false.
     */
    public static boolean isSDMOUNTED() {
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }

    /**
     * Returns the file's lines joined with their line breaks removed, so a file holding "a\nb"
     * reads back as "ab". A missing path, a directory or a read error yields an empty or partial
     * string rather than an exception.
     */
    public static String readerFile(String path) {
        StringBuilder sb = new StringBuilder();
        File file = new File(path);
        if (file.exists() && file.isFile()) {
            FileReader fileReader = null;
            BufferedReader reader = null;
            try {
                fileReader = new FileReader(file);
                reader = new BufferedReader(fileReader);
                for (String s = reader.readLine(); s != null; s = reader.readLine()) {
                    sb.append(s);
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                try {
                    if (fileReader != null) {
                        fileReader.close();
                    }
                    if (reader != null) {
                        reader.close();
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return sb.toString();
    }

    /**
     * Overwrites any existing file at filePath/fileName, writing UTF-8. Returns false on any
     * exception, including a null content.
     */
    public static boolean writeTxtFile(String content, String filePath, String fileName) {
        boolean flag = true;
        // Joins directory and name with the platform separator; for example "/sdcard/x" and
        // "a.txt" give "/sdcard/x/a.txt".
        String filePathAndName = filePath + File.separator + fileName;
        try {
            File fileDir = new File(filePath);
            // Parent directories are created first because FileOutputStream does not create them
            // and would throw.
            if (!fileDir.exists()) {
                fileDir.mkdirs();
            }
            // try-with-resources closes the stream even if the write throws, and the outer catch
            // turns that failure into false.
            try (FileOutputStream fos = new FileOutputStream(filePathAndName)) {
                fos.write(content.getBytes("utf-8"));
            }
        } catch (Exception e) {
            e.printStackTrace();
            flag = false;
        }
        return flag;
    }

    public static void showTip(Activity activity, String msg) {
        showTip(activity, msg, Toast.LENGTH_SHORT);
    }

    /**
     * 新密码为6-20位且与确认密码一致，否则提示并返回false
     */
    public static boolean checkNewPassword(Activity activity, String password, String password2, String lengthTip) {
        // The length check runs before the match check, so a matching pair of 5 characters still
        // gets lengthTip; 6 and 20 pass, 21 fails. A null password throws.
        if (password.length() < 6 || password.length() > 20) {
            showTip(activity, lengthTip);
            return false;
        }
        if (!password.equals(password2)) {
            showTip(activity, "两次输入的密码不一致！");
            return false;
        }
        return true;
    }

    /**
     * duration is the Toast duration (Toast.LENGTH_SHORT or LENGTH_LONG). When
     * the activity is finishing, the message is only logged.
     */
    public static void showTip(Activity activity, String msg, int duration) {
        // A null activity or message is dropped without any output.
        if (activity == null || msg == null) {
            return;
        }
        if (!activity.isFinishing()) {
            Toast.makeText(activity, msg, duration).show();
            return;
        }
        MkLog.e("showTip:" + msg);
    }

    /**
     * Each of these permission checks only asks whether the permission is already granted; none of
     * them requests it.
     */
    public static boolean checkWriteStoragePermission(Activity ctx) {
        return MkPermissionHandler.getInstance().checkSelfPermission(ctx, Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    public static boolean checkReadStoragePermission(Activity ctx) {
        return MkPermissionHandler.getInstance().checkSelfPermission(ctx, Manifest.permission.READ_EXTERNAL_STORAGE);
    }

    public static boolean checkReadPhoneStatePermission(Activity ctx) {
        return MkPermissionHandler.getInstance().checkSelfPermission(ctx, Manifest.permission.READ_PHONE_STATE);
    }

    /**
     * Reads the label from the calling app's own package info; any failure is logged and yields an
     * empty string.
     */
    public static String getAppName(Context ctx) {
        String appName = "";
        PackageManager packageManager = ctx.getPackageManager();
        try {
            PackageInfo packageInfo = packageManager.getPackageInfo(ctx.getPackageName(), PackageManager.MATCH_UNINSTALLED_PACKAGES);
            appName = packageInfo.applicationInfo.loadLabel(ctx.getPackageManager()).toString();
        } catch (Exception e) {
            e.printStackTrace();
            MkLog.e(e.getMessage());
            appName = "";
        }
        return appName;
    }

    /**
     * Flattens a JSON object into hashMap in place, recursing into nested objects so their keys
     * land at the top level; when a nested key repeats an outer one, whichever is visited last
     * wins. Arrays go to parseJSONArrayData. Returns the same map, or null if jsonStr does not
     * parse.
     */
    private static HashMap<String, Object> parseJsonObjectData(HashMap<String, Object> hashMap, String jsonStr) {
        try {
            JSONObject jsonObj = new JSONObject(jsonStr);
            Iterator<String> iterator = jsonObj.keys();
            while (iterator.hasNext()) {
                String key = iterator.next();
                Object value = jsonObj.opt(key);
                if (value == null) {
                    MkLog.e("parseJson, key=" + key + ", value is null");
                }
                if (jsonObj.opt(key) instanceof JSONObject) {
                    parseJsonObjectData(hashMap, jsonObj.opt(key).toString());
                } else if (jsonObj.opt(key) instanceof JSONArray) {
                    parseJSONArrayData(hashMap, jsonObj, key, value);
                } else {
                    hashMap.put(key, value);
                }
            }
            return hashMap;
        } catch (Exception e) {
            MkLog.e("jsonStr=" + jsonStr);
            MkLog.e("getMapForJson:" + e.getMessage(), e);
            return null;
        }
    }

    /**
     * arr is non-null because the caller only comes here for JSONArray values. A String or Integer
     * element stores the whole array under key, and repeated puts store the same array; object or
     * array elements are flattened into the same map. Other element types, such as Long, Double or
     * Boolean, add nothing.
     */
    private static void parseJSONArrayData(HashMap<String, Object> hashMap, JSONObject jsonObj, String key, Object value) {
        JSONArray arr = jsonObj.optJSONArray(key);
        for (int i = 0; i < arr.length(); i++) {
            if ((arr.opt(i) instanceof String) || (arr.opt(i) instanceof Integer)) {
                hashMap.put(key, value);
            } else if ((arr.opt(i) instanceof JSONObject) || (arr.opt(i) instanceof JSONArray)) {
                parseJsonObjectData(hashMap, arr.opt(i).toString());
            }
        }
    }

    /**
     * Returns 0 if reading the ApplicationInfo throws.
     */
    public static int getApkTargetVersion(Context context) {
        int targetSdkVersion = 0;
        try {
            ApplicationInfo appInfo = context.getApplicationInfo();
            targetSdkVersion = appInfo.targetSdkVersion;
        } catch (Exception e) {
            MkLog.e(e.getMessage(), e);
        }
        return targetSdkVersion;
    }

    /**
     * Falls back to "1.0.0" only when the app's own package is not found; a null versionName is
     * returned as is.
     */
    public static String getAppVersionName(Context context) {
        try {
            PackageInfo pInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            return pInfo.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            return "1.0.0";
        }
    }

    /**
     * Runtime permission prompts apply only when the device runs API 23 (M) or later and the app
     * also targets 23 or later; for example, a device on 29 with target 22 gives false.
     */
    public static boolean needRequestPermission(Context context) {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && getApkTargetVersion(context) >= Build.VERSION_CODES.M;
    }

    public static boolean hasGetImeiPermission(Activity activity) {
        return MkPermissionHandler.getInstance().checkSelfPermission(activity, Manifest.permission.READ_PHONE_STATE);
    }

    /**
     * True only below Android Q (API 29) when READ_PHONE_STATE is not yet granted. API 28 without
     * the grant gives true; API 29 gives false whatever the grant. If the check throws, false is
     * returned, so the caller does not prompt.
     */
    public static boolean needRequestImeiPermission(Activity ctx) {
        boolean flag = true;
        try {
            int sdkInt = Build.VERSION.SDK_INT;
            boolean hasPermission = hasGetImeiPermission(ctx);
            if (sdkInt >= Build.VERSION_CODES.Q || hasPermission) {
                MkLog.d("不需要获取imei权限, Sdk Int:" + sdkInt + ", Permission:" + hasPermission);
                flag = false;
            }
            return flag;
        } catch (Exception e) {
            MkLog.e(e.getMessage(), e);
            return false;
        }
    }

    /**
     * Finishes the activity unless it is already finishing, then kills the current process in
     * every case, so code after this call does not run.
     */
    public static void exitApp(Activity act) {
        if (!act.isFinishing()) {
            act.finish();
        }
        Process.killProcess(Process.myPid());
    }

    /**
     * Compares the package of the first running task's top activity with this app's package; an
     * empty task list, a null result or any other exception gives false.
     */
    public static boolean appIsRunningForeground(Context context) {
        try {
            ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
            ComponentName cn = am.getRunningTasks(1).get(0).topActivity;
            String currentPackageName = cn.getPackageName();
            if (TextUtils.isEmpty(currentPackageName) || !currentPackageName.equals(context.getPackageName())) {
                return false;
            }
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * Takes the text between "&method=" and the next "&". Example: "a=1&method=login&t=2" splits
     * into "a=1" and "login&t=2", and cutting at index 5 gives "login". Without "&method=", or
     * without a later "&", split or substring throws.
     */
    public static String getPostParamMethodName(String post) {
        String temp = post.split("&method=")[1];
        return temp.substring(0, temp.indexOf("&"));
    }

    public static boolean isQVersion(Context context) {
        // context is not used.
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q;
    }

    /**
     * Opens and closes the asset only to probe for it; an IOException means it is absent and gives
     * false.
     */
    public static boolean assetsFileIsExists(Context ctx, String fileName) {
        try {
            ctx.getAssets().open(fileName).close();
            return true;
        } catch (IOException e) {
            MkLog.e("找不到对应的assets文件 " + e.getMessage());
            return false;
        }
    }

    /**
     * Appends "\r\n" after every line including the last, so "a\nb" comes back as "a\r\nb\r\n". A
     * missing asset or an unsupported encoding is logged, and whatever was read so far is
     * returned.
     */
    public static String getFileInfo4Assets(Context ctx, String fileName, String encoding) {
        StringBuffer result = new StringBuffer();
        BufferedInputStream bis = null;
        BufferedReader br = null;
        try {
            bis = new BufferedInputStream(ctx.getResources().getAssets().open(fileName));
            br = new BufferedReader(new InputStreamReader(bis, encoding));
            String line;
            while ((line = br.readLine()) != null) {
                result.append(line + "\r\n");
            }
        } catch (Exception e) {
            MkLog.e(e.getMessage(), e);
        } finally {
            try {
                if (bis != null) {
                    bis.close();
                }
                if (br != null) {
                    br.close();
                }
            } catch (IOException e) {
                MkLog.e(e.getMessage(), e);
            }
        }
        return result.toString();
    }

    /**
     * Appends key to a fixed group-join URI and starts it; if no installed app handles the URI,
     * startActivity throws and false is returned.
     */
    public static boolean joinQQGroup(Activity activity, String key) {
        Intent intent = new Intent();
        intent.setData(Uri.parse("mqqopensdkapi://bizAgent/qm/qr?url=http%3A%2F%2Fqm.qq.com%2Fcgi-bin%2Fqm%2Fqr%3Ffrom%3Dapp%26p%3Dandroid%26jump_from%3Dwebapi%26k%3D" + key));
        try {
            activity.startActivity(intent);
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * Uses the group key saved in UsLocalSaveHelper; an empty key and a failed launch each show
     * their own tip.
     */
    public static void joinQQGroup(Activity activity) {
        if (TextUtils.isEmpty(UsLocalSaveHelper.getInstance().getQqGroupKey())) {
            showTip(activity, "暂时没有群消息");
        } else if (!joinQQGroup(activity, UsLocalSaveHelper.getInstance().getQqGroupKey())) {
            showTip(activity, "未安装手Q或安装的版本不支持");
        }
    }

    /**
     * Puts the trimmed text on the clipboard as plain text labelled "text/plain"; a null text or a
     * missing clipboard service is caught and gives false.
     */
    public static boolean copy(String text, Context context) {
        try {
            ClipboardManager cm = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
            ClipData clipData = ClipData.newPlainText("text/plain", text.trim());
            cm.setPrimaryClip(clipData);
            return true;
        } catch (Exception e) {
            MkLog.e(e.getMessage(), e);
            return false;
        }
    }

    /**
     * Without GET_META_DATA metaData is not filled. An absent key
     * returns null. An app with no meta-data throws inside the try, so "" is returned.
     */
    public static String getValue4ManifestFile(Context context, String key) {
        String value = "";
        try {
            PackageManager packageManager = context.getPackageManager();
            ApplicationInfo applicationInfo = packageManager.getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            value = applicationInfo.metaData.getString(key);
        } catch (Exception e) {
            MkLog.e(e.getMessage(), e);
        }
        return value;
    }
}

/*
 * Collects device and network facts for SDK requests, plus small helpers: a random alphanumeric
 * string, lowercase MD5, and error logging through MkLog. Each device query catches its own
 * exceptions and returns "", 未知 or none instead of throwing, so callers always get a usable string
 * when a permission or service is missing. getImei chains the IMEI, the OAID cached in
 * UsLocalSaveHelper and ANDROID_ID, taking the first usable one.
 */
package com.mk.sdk.utils.biz;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;

import com.mk.sdk.utils.MkLog;
import com.mk.sdk.utils.UsLocalSaveHelper;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.SecureRandom;

/**
 * 业务工具：设备信息、随机串、MD5、日志
 */
public class MKBizUtils {
    private static final String RANDOM_CHARS = "abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ0123456789";
    /**
     * One SecureRandom created at class load and shared by every getRandomString call.
     */
    private static final SecureRandom RANDOM = new SecureRandom();

    /**
     * Both log helpers have the same body and send the message to MkLog.e under the MkSDK tag.
     */
    public static void mkPrivateLogE(String msg) {
        MkLog.e(msg);
    }

    public static void mkManagerLogE(String msg) {
        MkLog.e(msg);
    }

    /**
     * 是否模拟器
     */
    public static boolean isVirtualMachine(Context context) {
        // Build fields may be null, so each is passed through String.valueOf before comparison. A
        // null field becomes "null" and matches none of the checks.
        String fingerprint = String.valueOf(Build.FINGERPRINT);
        String model = String.valueOf(Build.MODEL);
        // Any single match returns true; a fingerprint starting with "generic" is enough on its
        // own. BRAND and DEVICE count only when both start with "generic".
        return fingerprint.startsWith("generic") || fingerprint.contains("unknown")
                || model.contains("google_sdk") || model.contains("Emulator") || model.contains("Android SDK built for")
                || String.valueOf(Build.MANUFACTURER).contains("Genymotion")
                || (String.valueOf(Build.BRAND).startsWith("generic") && String.valueOf(Build.DEVICE).startsWith("generic"))
                || "google_sdk".equals(Build.PRODUCT) || "sdk".equals(Build.PRODUCT);
    }

    @SuppressLint({"HardwareIds", "MissingPermission"})
    public static String getLocalMacAddressFromWifiInfo(Context context) {
        try {
            // A null service or null connection info throws inside the try and returns "". A null
            // MAC also becomes "".
            WifiManager wifiManager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
            String mac = wifiManager.getConnectionInfo().getMacAddress();
            return mac == null ? "" : mac;
        } catch (Exception e) {
            MkLog.e("getMac " + e.getMessage());
            return "";
        }
    }

    @SuppressLint("HardwareIds")
    public static String getAndroidId(Context context) {
        try {
            // A null ANDROID_ID and any exception both give "".
            String androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
            return androidId == null ? "" : androidId;
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * 设备IMEI（无权限或 Android 10 及以上取不到，返回空串）
     */
    @SuppressLint({"HardwareIds", "MissingPermission"})
    public static String getPhoneIMEI(Activity activity) {
        try {
            TelephonyManager tm = (TelephonyManager) activity.getSystemService(Context.TELEPHONY_SERVICE);
            // getDeviceId throws when the phone permission is missing or the platform refuses it.
            // The catch turns that into "", and a null result also becomes "".
            String imei = tm.getDeviceId();
            return imei == null ? "" : imei;
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * 设备标识：IMEI，取不到时用 OAID，再取不到用 ANDROID_ID
     */
    public static String getImei(Activity activity) {
        String imei = getPhoneIMEI(activity);
        // Fallback order: a non-empty IMEI wins, then a real OAID. An empty or "unknown" OAID, as
        // MiitHelper reports, falls through to ANDROID_ID, which may itself be "".
        if (TextUtils.isEmpty(imei)) {
            String oaid = UsLocalSaveHelper.getInstance().getDeviceOaid();
            imei = TextUtils.isEmpty(oaid) || "unknown".equals(oaid) ? getAndroidId(activity) : oaid;
        }
        return imei;
    }

    /**
     * 指定长度的随机字母数字串
     */
    public static String getRandomString(int length) {
        StringBuilder sb = new StringBuilder(length);
        // Each character is drawn independently from 62 letters and digits, so length 10 gives
        // 62^10 possible strings. Length 0 returns "", and a negative length throws from the
        // StringBuilder capacity.
        for (int i = 0; i < length; i++) {
            sb.append(RANDOM_CHARS.charAt(RANDOM.nextInt(RANDOM_CHARS.length())));
        }
        return sb.toString();
    }

    /**
     * 运营商名称
     */
    public static String getOperators4Str(Context context) {
        try {
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            String op = tm.getSimOperator();
            if (op != null) {
                // Matches on the prefix of the SIM operator code; for example "46001" maps to
                // 中国联通. A null code, an unlisted prefix or an exception all give 未知.
                if (op.startsWith("46000") || op.startsWith("46002") || op.startsWith("46004") || op.startsWith("46007")) {
                    return "中国移动";
                } else if (op.startsWith("46001") || op.startsWith("46006") || op.startsWith("46009")) {
                    return "中国联通";
                } else if (op.startsWith("46003") || op.startsWith("46005") || op.startsWith("46011")) {
                    return "中国电信";
                }
            }
        } catch (Exception e) {
            MkLog.e("getOperators " + e.getMessage());
        }
        return "未知";
    }

    /**
     * 网络类型：wifi / 2g / 3g / 4g / 5g / mobile / none
     */
    @SuppressLint("MissingPermission")
    public static String getAPNType(Context context) {
        try {
            ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo info = cm.getActiveNetworkInfo();
            // With no active network, or one that is not connected, the result is none before the
            // type is checked.
            if (info == null || !info.isConnected()) {
                return "none";
            }
            if (info.getType() == ConnectivityManager.TYPE_WIFI) {
                return "wifi";
            }
            // Every connection other than Wi-Fi is classified by its subtype. Unknown subtypes,
            // and transports whose subtype matches no case, give mobile.
            switch (info.getSubtype()) {
                case TelephonyManager.NETWORK_TYPE_GPRS:
                case TelephonyManager.NETWORK_TYPE_EDGE:
                case TelephonyManager.NETWORK_TYPE_CDMA:
                case TelephonyManager.NETWORK_TYPE_1xRTT:
                case TelephonyManager.NETWORK_TYPE_IDEN:
                    return "2g";
                case TelephonyManager.NETWORK_TYPE_UMTS:
                case TelephonyManager.NETWORK_TYPE_EVDO_0:
                case TelephonyManager.NETWORK_TYPE_EVDO_A:
                case TelephonyManager.NETWORK_TYPE_HSDPA:
                case TelephonyManager.NETWORK_TYPE_HSUPA:
                case TelephonyManager.NETWORK_TYPE_HSPA:
                case TelephonyManager.NETWORK_TYPE_EVDO_B:
                case TelephonyManager.NETWORK_TYPE_EHRPD:
                case TelephonyManager.NETWORK_TYPE_HSPAP:
                    return "3g";
                case TelephonyManager.NETWORK_TYPE_LTE:
                    return "4g";
                case TelephonyManager.NETWORK_TYPE_NR:
                    return "5g";
                default:
                    return "mobile";
            }
        } catch (Exception e) {
            MkLog.e("getAPNType " + e.getMessage());
            return "none";
        }
    }

    /**
     * 屏幕分辨率，如 1080x1920
     */
    public static String getScreenDensity_ByResources(Context context) {
        // A null context gives "" rather than throwing.
        if (context == null) {
            return "";
        }
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        // Width comes first, then height, in the current orientation; a portrait display 1080 wide
        // and 1920 tall gives "1080x1920".
        return dm.widthPixels + "x" + dm.heightPixels;
    }

    /**
     * MD5，小写十六进制；null 按空串处理
     */
    public static String md5(String str) {
        try {
            // Hashes the UTF-8 bytes, so non-ASCII text hashes by its UTF-8 encoding. null hashes
            // the same as "".
            byte[] digest = MessageDigest.getInstance("MD5").digest((str == null ? "" : str).getBytes(StandardCharsets.UTF_8));
            StringBuilder sb = new StringBuilder();
            for (byte b : digest) {
                // b & 0xff maps the signed byte to 0..255 so %02x prints two digits; byte -1
                // becomes ff. The 16-byte digest yields 32 hex characters.
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (Exception e) {
            MkLog.e(e.getMessage(), e);
            return "";
        }
    }
}

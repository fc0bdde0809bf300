// Stand-in for the fusion (aggregated SDK) server https://fusion.gamevendor.example: POST /api (method =
// priPopupSwitch, init, login, changeQruuidStatus, createAndroidOrder, getChannelUid), /api/action (qrLogin,
// reportRole, reportAction), /api/openApi/getTIMUserSig, /Notify/huaweimarket, /api/payNotify and the BI beat
// GET /bi. Answers {"code":0,"msg":"..","data":{..}}; checks the sign (fusion_app_key); a login's MK token is
// checked against the MK stand-in. Reports are printed as "fusion <- <method> {...}" and kept in received.
package host;

import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

import static host.StandInServers.map;

public class FusionServer {
    public static class User {
        public int userId;
        public String username, token, accessToken, channelUid;
    }

    /** init's update.versionCode (the app is versionCode 1: a larger value shows the update prompt; the console: -Dfusion.updateVersionCode=2). */
    public volatile int updateVersionCode = Integer.getInteger("fusion.updateVersionCode", 1);
    /** When set, init answers code 1 with this message (the console: -Dfusion.initError=...). */
    public volatile String initError = System.getProperty("fusion.initError");
    /** priPopupSwitch's switch ("1" = show the policy dialog). */
    public volatile String popupSwitch = "1";
    public volatile int biEverySeconds = 30;
    public final Map<String, User> users = new LinkedHashMap<>();
    public final Map<String, User> tokens = new LinkedHashMap<>();
    public final Map<String, Map<String, String>> orders = new LinkedHashMap<>();
    /** Every request's params; "method" is set for the path-only calls too (bi, payNotify, getTIMUserSig, huaweimarket). */
    public final List<Map<String, String>> received = new ArrayList<>();
    private static final Set<String> COMMON = Set.of("gid", "sgid", "pid", "sdk_name", "sdk_version", "device_id", "oaid", "ts", "sign", "token");
    private final String base, appKey;
    private final MkServer mk;
    private int nextUserId = 100001, nextBill = 1;

    FusionServer(String base, String appKey, MkServer mk) {
        this.base = base;
        this.appKey = appKey;
        this.mk = mk;
    }

    public synchronized Map<String, String> last(String method) {
        for (int i = received.size() - 1; i >= 0; i--) if (method.equals(received.get(i).get("method"))) return received.get(i);
        return null;
    }

    public synchronized String lastBillNo() {
        String id = null;
        for (String k : orders.keySet()) id = k;
        return id;
    }

    synchronized Map<String, Object> handle(String path, Map<String, String> p) {
        if (path.endsWith("/") && path.length() > 1) path = path.substring(0, path.length() - 1);
        boolean signed = path.equals("/bi") || StandInServers.signOk(p, appKey);
        String m = p.getOrDefault("method", "");
        if (path.equals("/bi")) m = "bi";
        else if (path.equals("/api/payNotify")) m = "payNotify";
        else if (path.equals("/api/openApi/getTIMUserSig")) m = "getTIMUserSig";
        else if (path.equals("/Notify/huaweimarket")) m = "huaweimarket";
        else if (!path.equals("/api") && !path.equals("/api/action")) return res(404, "未知接口 " + path, map());
        p.put("method", m);
        received.add(p);
        if (!signed) return res(1, "签名错误", map());
        if (m.equals("bi")) {
            print("BI " + p.getOrDefault("metric", ""), p);
            return res(0, "ok", map());
        }
        User me = tokens.get(p.getOrDefault("token", ""));
        boolean action = path.equals("/api/action");
        switch (action ? "action:" + m : m) {
            case "priPopupSwitch":
                return res(0, "ok", map("switch", popupSwitch));
            case "init":
                if (initError != null) return res(1, initError, map());
                return res(0, "初始化成功", map("ipStr", "127.0.0.1",
                        "bi_keys", map("huai_gameid", "g" + p.getOrDefault("gid", ""), "huai_snid", "s" + p.getOrDefault("sgid", ""),
                                "huai_everytime", biEverySeconds, "huai_biurl", base + "/bi"),
                        "update", map("versionCode", updateVersionCode, "versionName", updateVersionCode > 1 ? "1." + updateVersionCode + ".0" : "1.0.0",
                                "fileSize", "15MB", "downloadUrl", base + "/download/game.apk")));
            case "login": {
                Map<String, String> ext;
                try {
                    ext = StandInServers.GSON.fromJson(p.getOrDefault("ext", ""), new TypeToken<Map<String, String>>() {
                    }.getType());
                } catch (Exception e) {
                    ext = null;
                }
                MkServer.Account a = ext == null ? null : mk.byToken(ext.get("token"));
                if (a == null) return res(1, "渠道登录校验失败", map());
                User u = users.get(a.userId);
                boolean first = u == null;
                if (first) {
                    u = new User();
                    u.userId = nextUserId++;
                    u.channelUid = a.userId;
                    users.put(a.userId, u);
                }
                u.username = a.username;
                u.token = "fst" + StandInServers.md5(a.userId + System.nanoTime());
                u.accessToken = "fsa" + StandInServers.md5(u.token).substring(0, 16);
                tokens.put(u.token, u);
                return res(0, "登录成功", map("userId", u.userId, "username", u.username, "token", u.token, "accessToken", u.accessToken,
                        "channelUid", u.channelUid, "channelName", "mk", "ext", "{\"isFirst\":" + (first ? 1 : 0) + "}"));
            }
            case "createAndroidOrder": {
                if (me == null) return res(1, "登录已失效，请重新登录", map());
                long fee;
                try {
                    fee = (long) Double.parseDouble(p.getOrDefault("totalFee", ""));
                } catch (Exception e) {
                    fee = 0;
                }
                if (fee < 1) return res(1, "金额错误", map());
                String bill = "FS" + System.currentTimeMillis() + (nextBill++);
                orders.put(bill, p);
                print("createAndroidOrder " + bill, p);
                return res(0, "下单成功", map("billNo", bill, "notifyUrl", base + "/api/payNotify", "totalFee", fee));
            }
            case "getChannelUid":
                for (User u : users.values()) {
                    if (String.valueOf(u.userId).equals(p.get("uid"))) return res(0, "ok", map("channelUid", u.channelUid));
                }
                return res(1, "用户不存在", map());
            case "getTIMUserSig":
                return res(0, "ok", map("userSig", "sig-" + p.getOrDefault("uid", "")));
            case "huaweimarket":
                return res(0, "ok", map());
            case "payNotify":
                print("payNotify", p);
                return res(0, "通知成功", map());
            case "changeQruuidStatus":
            case "action:qrLogin":
                print(m, p);
                if (me == null) return res(1, "登录已失效，请重新登录", map());
                return res(0, m.equals("qrLogin") ? "扫码登录成功" : "已扫码", map());
            case "action:reportRole":
            case "action:reportAction":
                print(m, p);
                return res(0, "ok", map());
            default:
                return res(404, "未知方法 " + m, map());
        }
    }

    private static void print(String what, Map<String, String> p) {
        Map<String, String> m = new TreeMap<>(p);
        m.keySet().removeAll(COMMON);
        m.remove("method");
        System.out.println("fusion <- " + what + " " + StandInServers.GSON.toJson(m));
    }

    private static Map<String, Object> res(int code, String msg, Object data) {
        return map("code", code, "msg", msg, "data", data);
    }
}
